// Stand-in for the crypto exchange's public API that FormViewUpbit and the script WebApi reach: the
// REST ticker (GET /v1/ticker?markets=A,B) and the ticker web socket (/websocket/v1: a JSON
// subscription [{ticket},{type:ticker,codes:[...]}] answered with one binary JSON frame per code).
// Loopback only; its data is stubs/upbit-server/data.txt.
// Start: java -cp target/classes:<gson jar> stub.upbit.UpbitServer [port] [dataFile]
package stub.upbit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UpbitServer {

	static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

	final Map<String, JsonObject> tickers = new LinkedHashMap<>();
	final ServerSocket server;

	public UpbitServer(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 6 || !f[0].equals("ticker")) continue;
			// Each ticker carries only these six fields, taken from one data-file line, whereas
			// the exchange's ticker also reports opening, high and low prices, timestamps and
			// signed change fields.
			JsonObject t = new JsonObject();
			t.addProperty("type", "ticker");
			t.addProperty("code", f[1]);
			t.addProperty("trade_price", Double.parseDouble(f[2]));
			t.addProperty("change_price", Math.abs(Double.parseDouble(f[3])));
			t.addProperty("change", Double.parseDouble(f[3]) > 0 ? "RISE" : Double.parseDouble(f[3]) < 0 ? "FALL" : "EVEN");
			t.addProperty("change_rate", Double.parseDouble(f[4]));
			t.addProperty("acc_trade_volume", Double.parseDouble(f[5]));
			tickers.put(f[1], t);
		}
		server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
	}

	public int getPort() { return server.getLocalPort(); }

	public void start() {
		Thread t = new Thread(this::serve, "upbit-server");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException { server.close(); }

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8700;
		String data = args.length > 1 ? args[1] : "stubs/upbit-server/data.txt";
		UpbitServer s = new UpbitServer(port, data);
		System.out.println("upbit stand-in on 127.0.0.1:" + s.getPort());
		s.serve();
	}

	void serve() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> connection(s), "upbit-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
		return c < 0 && b.size() == 0 ? null : b.toString("UTF-8");
	}

	void connection(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			String request = readLine(in);
			if (request == null) return;
			Map<String, String> headers = new HashMap<>();
			for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
				int i = h.indexOf(':');
				if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
			}
			String target = request.split(" ").length > 1 ? request.split(" ")[1] : "/";
			String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
			if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && path.equals("/websocket/v1")) {
				webSocket(in, out, headers.get("sec-websocket-key"));
			} else if (path.equals("/v1/ticker")) {
				restTicker(out, target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
			} else {
				http(out, 404, error("Not found"));
			}
		} catch (Exception e) {
			// client went away
		}
	}

	void restTicker(OutputStream out, String query) throws IOException {
		String markets = "";
		for (String p : query.split("&"))
			if (p.startsWith("markets=")) markets = URLDecoder.decode(p.substring(8), "UTF-8");
		JsonArray list = new JsonArray();
		for (String m : markets.split(",")) {
			JsonObject t = tickers.get(m.trim());
			if (t == null) { http(out, 404, error("Code not found")); return; }
			JsonObject r = t.deepCopy();
			r.remove("type");
			r.add("market", r.remove("code"));
			list.add(r);
		}
		http(out, 200, list);
	}

	static JsonObject error(String message) {
		JsonObject e = new JsonObject(), o = new JsonObject();
		e.addProperty("name", "404");
		e.addProperty("message", message);
		o.add("error", e);
		return o;
	}

	static void http(OutputStream out, int code, JsonElement body) throws IOException {
		byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
				+ "Content-Length: " + b.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(b);
		out.flush();
	}

	// ---- web socket (RFC 6455): client frames are masked, ours are not

	void webSocket(InputStream raw, OutputStream out, String key) throws Exception {
		String accept = Base64.getEncoder().encodeToString(
				MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
		out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
				+ "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
		DataInputStream in = new DataInputStream(raw);
		while (true) {
			int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
			int opcode = b0 & 0x0f;
			long len = b1 & 0x7f;
			if (len == 126) len = in.readUnsignedShort();
			else if (len == 127) len = in.readLong();
			byte[] mask = new byte[4];
			if ((b1 & 0x80) != 0) in.readFully(mask);
			byte[] payload = new byte[(int) len];
			in.readFully(payload);
			for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
			if (opcode == 8) { frame(out, 8, payload); return; }
			if (opcode == 9) { frame(out, 10, payload); continue; }
			if (opcode == 1 || opcode == 2) subscribe(out, new String(payload, StandardCharsets.UTF_8));
		}
	}

	/** [{ticket},{type:"ticker",codes:[...]}]: the current ticker of each known code, as a binary frame each. */
	void subscribe(OutputStream out, String message) throws IOException {
		JsonElement json;
		try { json = JsonParser.parseString(message); } catch (Exception e) { frame(out, 1, error("Invalid JSON").toString().getBytes(StandardCharsets.UTF_8)); return; }
		if (!json.isJsonArray()) return;
		for (JsonElement e : json.getAsJsonArray()) {
			// Only "ticker" entries are served: trade and orderbook subscriptions, which the
			// exchange also offers, get no answer here.
			if (!e.isJsonObject() || !"ticker".equals(e.getAsJsonObject().has("type") ? e.getAsJsonObject().get("type").getAsString() : "")) continue;
			for (JsonElement code : e.getAsJsonObject().getAsJsonArray("codes")) {
				JsonObject t = tickers.get(code.getAsString());
				// The frames are a single snapshot sent once per subscription message, while the
				// exchange keeps pushing a new ticker frame each time a subscribed market changes.
				if (t != null) frame(out, 2, t.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	static synchronized void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(0x80 | opcode);
		if (payload.length < 126) f.write(payload.length);
		else if (payload.length < 65536) { f.write(126); f.write(payload.length >> 8); f.write(payload.length); }
		else { f.write(127); for (int i = 7; i >= 0; i--) f.write((int) ((long) payload.length >> (8 * i))); }
		f.write(payload);
		out.write(f.toByteArray());
		out.flush();
	}
}
