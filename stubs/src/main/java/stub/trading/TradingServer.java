// Stand-in for the broker's trading server (the app's TCP protocol as app.packet2.PacketManager
// writes and reads it). Loopback only; its data is stubs/trading-server/data.txt.
// Start: java -cp target/classes stub.trading.TradingServer [port] [dataFile]
package stub.trading;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.anarres.lzo.LzoDecompressor1x_safe;
import com.quarira.transkey.TransKeyCipher;
import org.anarres.lzo.lzo_uintp;

public class TradingServer {

	static final Charset EUC_KR = Charset.forName("EUC-KR");
	static final byte STX = 0x02, ETX = 0x03;
	static final byte CMD_TR = 'E', CMD_MSG = 'P', CMD_RELEASE = 'F', CMD_SYSERR = 'Q', CMD_REAL = 'D';
	static final byte CMD_REAL_REG = 0x41, CMD_REAL_REL = 0x42, CMD_REAL_REG_LAST = 0x43, CMD_SET_KEY = 0x58;
	static final int TR_HEADER = 22;

	// E9223 out blocks, as LoginOutput and LoginAccItem read them (one attribute byte after each field)
	static final int[] LOGIN_OUT = {14, 15, 5, 8, 13, 32, 44, 3, 1, 1, 3, 3, 3, 256, 20, 1, 1, 1, 1, 1, 40, 1, 8, 6, 15, 15,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 8, 10, 9, 88, 13, 13, 8, 13, 1, 1, 18, 4, 2, 1, 1, 14, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 10, 5, 20, 10, 10, 10, 10};
	static final int[] LOGIN_ACC = {11, 11, 3, 4, 44, 40, 40, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 1};
	// E9223 in block: 19 fields of 1437 bytes
	static final int[] LOGIN_IN = {1, 1, 300, 1, 560, 2, 15, 15, 12, 60, 24, 10, 8, 1, 1, 1, 1, 400, 24};
	// E9361 mock-trading login out block, as LoginHandler reads it (no attribute bytes)
	static final int[] MOTU_OUT = {14, 15, 5, 8, 13, 44, 3, 2, 3, 3, 3, 10, 256, 20, 4, 1, 20, 1, 2, 8, 6, 15, 15, 78, 13, 8, 14};
	// E4272 in/out (app.net.request layout; E4272 has no attribute bytes)
	static final int[] QUOTE_IN = {1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1};
	static final int[] QUOTE_OUT = {1, 6, 40, 7, 1, 6, 5, 9};
	// E0021 version check: in (media, market, app id), out (file-set version first, then texts the check shows)
	static final int[] VERSION_IN = {2, 2, 10};
	static final int[] VERSION_OUT = {8, 32, 32, 32, 32, 32, 1024, 8, 8, 8, 15};
	// E1118 item master record (E1118Item, 163 bytes with attributes)
	static final int[] MASTER_OUT = {9, 18, 18, 12, 7, 20, 7, 1, 6, 5, 7, 8, 9, 7, 6, 7};

	static class User { String id, pwd, custNo, orderPwd, name; int orderPwdFails; List<String[]> accounts = new ArrayList<>(); }
	static class Stock { String code, market, name; long prev, price, volume; final List<String[]> days = new ArrayList<>(); }
	// E4601 daily chart: in code, count, key (older than this date; blank: the newest); out the name and price, then day rows
	static final int[] CHART_IN = {6, 4, 8};
	static final int[] CHART_DAY = {8, 9, 9, 9, 9, 12};

	final Map<String, User> users = new HashMap<>();
	final Map<String, Stock> stocks = new LinkedHashMap<>();
	final Map<String, Integer> realKeyLength = new HashMap<>();
	// orders of data.txt not yet filled: {userId, accountNo, code, side, qty}; filled once the user registers d2
	final List<String[]> fills = new ArrayList<>();
	int orderNo = 0;
	final ServerSocket server;
	// update files (E0008/E0009 by server path) under files/ beside the data file; their version for E0021
	final File files;
	String fileVersion = "1";

	public TradingServer(int port, String dataFile) throws IOException {
		load(dataFile);
		files = new File(new File(dataFile).getAbsoluteFile().getParentFile(), "files");
		server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
	}

	public int getPort() { return server.getLocalPort(); }

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8500;
		String data = args.length > 1 ? args[1] : "stubs/trading-server/data.txt";
		TradingServer s = new TradingServer(port, data);
		System.out.println("trading server on 127.0.0.1:" + s.getPort());
		s.serve();
	}

	public void start() {
		Thread t = new Thread(this::serve, "trading-server");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException { server.close(); }

	void serve() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> session(s), "trading-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void load(String file) throws IOException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\\s+");
				switch (f[0]) {
					case "user": {
						User u = new User();
						u.id = f[1]; u.pwd = f[2]; u.custNo = f[3]; u.orderPwd = f[4]; u.name = rest(f, 5);
						users.put(u.id, u);
						break;
					}
					case "account": users.get(f[1]).accounts.add(new String[] {f[2], f[3], rest(f, 4)}); break;
					case "stock": {
						Stock s = new Stock();
						s.code = f[1]; s.market = f[2]; s.prev = Long.parseLong(f[3]); s.price = Long.parseLong(f[4]);
						s.volume = Long.parseLong(f[5]); s.name = rest(f, 6);
						stocks.put(s.code, s);
						break;
					}
					case "day": stocks.get(f[1]).days.add(Arrays.copyOfRange(f, 2, 8)); break;
					case "version": fileVersion = f[1]; break;
					case "real": realKeyLength.put(f[1], Integer.parseInt(f[2])); break;
					case "fill": fills.add(Arrays.copyOfRange(f, 1, 6)); break;
					default: break;
				}
			}
		}
	}

	static String rest(String[] f, int from) { return String.join(" ", Arrays.copyOfRange(f, from, f.length)); }

	// ---- one client connection

	class Conn {
		final OutputStream out;
		final Map<Integer, ByteArrayOutputStream> pending = new HashMap<>();
		final Map<String, Set<String>> realKeys = new HashMap<>();
		User user;
		Timer pusher;

		Conn(OutputStream out) { this.out = out; }

		synchronized void send(byte flag, int rqId, byte cmd, byte[] body) throws IOException {
			int len = 6 + body.length + 1;
			byte[] p = new byte[len];
			p[0] = STX;
			p[1] = (byte) ((len - 4) >> 8);
			p[2] = (byte) (len - 4);
			p[3] = flag;
			p[4] = (byte) rqId;
			p[5] = cmd;
			System.arraycopy(body, 0, p, 6, body.length);
			p[len - 1] = ETX;
			out.write(p);
			out.flush();
		}
	}

	void session(Socket s) {
		Conn c = null;
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			c = new Conn(sock.getOutputStream());
			while (true) {
				int stx = in.read();
				if (stx < 0) return;
				if (stx != STX) continue;
				int len = in.readUnsignedShort();
				byte[] rest = new byte[len + 1];
				in.readFully(rest);
				if (rest[rest.length - 1] != ETX) continue;
				byte flag = rest[0];
				int rqId = rest[1] & 0xff;
				byte cmd = rest[2];
				byte[] body = Arrays.copyOfRange(rest, 3, rest.length - 1);
				if ((flag & 0x20) != 0) body = unpack(body);
				if (body == null) { c.send((byte) 3, rqId, CMD_SYSERR, text("compressed data could not be read", 80)); continue; }
				if ((flag & 0x10) != 0) { c.send((byte) 3, rqId, CMD_SYSERR, text("no secure channel", 80)); continue; }
				int seq = flag & 0x0f;
				ByteArrayOutputStream acc = c.pending.computeIfAbsent(rqId, k -> new ByteArrayOutputStream());
				acc.write(body);
				if (seq == 1 || seq == 2) continue;
				c.pending.remove(rqId);
				handle(c, rqId, cmd, acc.toByteArray());
			}
		} catch (IOException e) {
			// client went away
		} finally {
			if (c != null && c.pusher != null) c.pusher.cancel();
		}
	}

	static byte[] unpack(byte[] body) {
		byte[] dst = new byte[64 * 1024];
		lzo_uintp len = new lzo_uintp(dst.length);
		if (LzoDecompressor1x_safe.decompress(body, 0, body.length, dst, 0, len, null) != 0) return null;
		return Arrays.copyOf(dst, len.value);
	}

	void handle(Conn c, int rqId, byte cmd, byte[] body) throws IOException {
		switch (cmd) {
			case CMD_TR: handleTr(c, rqId, body); break;
			case CMD_REAL_REG:
			case CMD_REAL_REG_LAST: registerReal(c, body, cmd == CMD_REAL_REG_LAST); break;
			case CMD_REAL_REL: releaseReal(c, body); break;
			case CMD_SET_KEY:
				// no key exchange here: a one-byte status (1, not done) and no key, so the channel stays plain
				c.send((byte) 3, rqId, CMD_SET_KEY, new byte[] {1});
				break;
			default:
				// other commands ('N', 'T', 0x4F ...) are taken and closed
				c.send((byte) 3, rqId, CMD_RELEASE, new byte[0]);
				break;
		}
	}

	// ---- TR requests

	void handleTr(Conn c, int rqId, byte[] body) throws IOException {
		if (body.length < TR_HEADER) { c.send((byte) 3, rqId, CMD_SYSERR, text("short TR header", 80)); return; }
		byte[] trHeader = Arrays.copyOf(body, TR_HEADER);
		String trCode = new String(body, 1, 5, EUC_KR).trim();
		int dhSize = ((body[9] & 0xff) << 8) | (body[10] & 0xff);
		byte[] dataHeader = Arrays.copyOfRange(body, TR_HEADER, Math.min(body.length, TR_HEADER + dhSize));
		byte[] data = Arrays.copyOfRange(body, Math.min(body.length, TR_HEADER + dhSize), body.length);
		Reply r = new Reply(c, rqId, trHeader, dataHeader);
		switch (trCode) {
			case "E9223": login(c, r, data); break;
			case "t1033": certDn(r); break;
			case "E9361": motuLogin(r, data); break;
			case "E4272": quoteList(r, data); break;
			case "E1118": itemMaster(r, data); break;
			case "E4601": dailyChart(r, data); break;
			case "E0021": version(r, data); break;
			case "E0008":
			case "E0009":
			case "E0012": file(c, r, rqId, data); break;
			case "E9313": memoList(r, data); break;
			case "E9314": memoSave(r, data); break;
			case "E9316": memoRead(r, data); break;
			case "E0940": orderPwdCheck(r, data); break;
			case "E1111": priceLimits(r, data); break;
			default: r.message("99999", "unknown TR " + trCode); break;
		}
		r.release();
	}

	class Reply {
		final Conn c; final int rqId; final byte[] trHeader, dataHeader;
		Reply(Conn c, int rqId, byte[] trHeader, byte[] dataHeader) {
			this.c = c; this.rqId = rqId; this.trHeader = trHeader; this.dataHeader = dataHeader;
		}
		void block(String name, byte[] data) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] h = trHeader.clone();
			h[19] = 0; h[20] = 0;   // orgDataLength: the reply is not packed
			b.write(h);
			b.write(dataHeader);
			b.write(text(name, 16));
			b.write(data);
			c.send((byte) 3, rqId, CMD_TR, b.toByteArray());
		}
		void message(String code, String msg) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(text(code, 5));
			byte[] m = msg.getBytes(EUC_KR);
			b.write(m, 0, Math.min(80, m.length));
			c.send((byte) 3, rqId, CMD_MSG, b.toByteArray());
		}
		void release() throws IOException { c.send((byte) 3, rqId, CMD_RELEASE, new byte[0]); }
	}

	/** Fixed-width fields, each followed by an attribute byte. */
	static String[] fields(byte[] data, int[] widths) {
		String[] v = new String[widths.length];
		int p = 0;
		for (int i = 0; i < widths.length; i++) {
			int w = Math.max(0, Math.min(widths[i], data.length - p));
			v[i] = new String(data, p, w, EUC_KR).trim();
			p += widths[i] + 1;
		}
		return v;
	}

	static void put(ByteArrayOutputStream b, String value, int width) {
		b.write(text(value, width), 0, width);
		b.write(0x20);
	}

	static byte[] text(String s, int width) {
		byte[] out = new byte[width];
		Arrays.fill(out, (byte) ' ');
		byte[] v = (s == null ? "" : s).getBytes(EUC_KR);
		System.arraycopy(v, 0, out, 0, Math.min(width, v.length));
		return out;
	}

	void login(Conn c, Reply r, byte[] data) throws IOException {
		String[] in = fields(data, LOGIN_IN);
		String id = in[2], pwdKind = in[3], pwd = in[4];
		// 'E': the secure keypad's end-to-end data, which the broker's keypad server opens
		if ("E".equals(pwdKind)) pwd = TransKeyCipher.decryptSecureData(pwd);
		User u = users.get(id);
		if (u == null || !u.pwd.equals(pwd)) {
			r.message("01001", "ID or password does not match");
			return;
		}
		c.user = u;
		Date now = new Date();
		String[] v = new String[LOGIN_OUT.length];
		Arrays.fill(v, "");
		v[0] = new SimpleDateFormat("yyyyMMddHHmmss").format(now);  // datez14
		v[1] = "STUB";                                                // servernamez15
		v[2] = "91000";                                               // messagez5
		v[3] = u.id;                                                  // useridz8
		v[6] = orderHash(u);                                          // en_jm_pwdz44
		v[7] = String.valueOf(u.orderPwd.length());                   // jm_pwd_lenz3
		v[10] = "0"; v[11] = "0";                                     // fail counts
		v[12] = String.valueOf(u.accounts.size());                    // gyejasuz3
		v[15] = "0"; v[16] = "0"; v[17] = "0"; v[18] = "0";           // ca_stat/use/err, corp_gb
		v[19] = "1";                                                  // custom_gbz1
		v[26] = "1"; v[27] = "1";                                     // own_wigjz1, expire_wigj_5z1
		v[28] = "1";                                                  // multi_login_gbz1
		v[35] = new SimpleDateFormat("yyyyMMdd").format(now);         // login_ymdz8
		v[36] = new SimpleDateFormat("HHmmssSSS").format(now);        // login_timez10
		v[37] = u.custNo;                                             // cust_noz9
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < LOGIN_OUT.length; i++) put(out, v[i], LOGIN_OUT[i]);
		r.block("E9223OutBlock", out.toByteArray());

		ByteArrayOutputStream acc = new ByteArrayOutputStream();
		for (String[] a : u.accounts) {
			String[] f = new String[LOGIN_ACC.length];
			Arrays.fill(f, "");
			f[0] = a[0]; f[2] = a[1]; f[5] = a[2]; f[6] = a[2];
			f[19] = "Y";   // disp_gbz1: shown
			for (int i = 0; i < LOGIN_ACC.length; i++) put(acc, f[i], LOGIN_ACC[i]);
		}
		r.block("E9223OutBlock1", acc.toByteArray());
		r.message("00000", "login done");
	}

	void version(Reply r, byte[] data) throws IOException {
		String[] v = new String[VERSION_OUT.length];
		Arrays.fill(v, "");
		v[0] = fileVersion;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < VERSION_OUT.length; i++) put(out, v[i], VERSION_OUT[i]);
		r.block("E0021OutBlock", out.toByteArray());
	}

	/** One file by its server path (100 bytes, no attribute); a path it does not hold gets 'Q'. */
	void file(Conn c, Reply r, int rqId, byte[] data) throws IOException {
		String path = new String(data, 0, Math.min(100, data.length), EUC_KR).trim();
		File f = new File(files, path.replaceFirst("^/+", ""));
		if (path.contains("..") || !f.isFile()) {
			c.send((byte) 3, rqId, CMD_SYSERR, text("99998no file " + path, 85));
			return;
		}
		r.block("E0008OutBlock", Files.readAllBytes(f.toPath()));
	}

	/** E9361 mock-trading login: id (300) and password (560) after two flag bytes, then the password kind. */
	void motuLogin(Reply r, byte[] data) throws IOException {
		if (data.length < 863) { r.message("99999", "short E9361 input"); return; }
		String id = new String(data, 2, 300, EUC_KR).trim(), pwd = new String(data, 303, 560, EUC_KR).trim();
		if (data[302] == 'E') pwd = TransKeyCipher.decryptSecureData(pwd);
		User u = users.get(id);
		boolean ok = u != null && u.pwd.equals(pwd);
		Date now = new Date();
		String[] v = new String[MOTU_OUT.length];
		Arrays.fill(v, "");
		v[0] = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
		v[1] = "STUB";
		v[2] = ok ? "91000" : "91200";                                // 91200: wrong ID password
		v[6] = ok ? String.valueOf(u.orderPwd.length()) : "0";
		v[8] = "000";                                                 // login password fail count
		if (ok) {
			v[3] = u.id;
			v[5] = orderHash(u);
			v[15] = "1";                                              // regular member
			v[16] = u.name;
			v[19] = new SimpleDateFormat("yyyyMMdd").format(now);
			v[20] = new SimpleDateFormat("HHmmss").format(now);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < MOTU_OUT.length; i++) out.write(text(v[i], MOTU_OUT[i]));
		r.block("E9361OutBlock", out.toByteArray());
		if (ok) r.message("00000", "login done");
		else r.message("01001", "ID or password does not match");
	}

	/** t1033 the customer's registered certificate: the stand-in keeps none, so "90000" (check skipped), no DN, no serial. */
	void certDn(Reply r) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text("90000", 5));
		out.write(text("", 256));
		out.write(text("", 12));
		r.block("t1033OutBlock", out.toByteArray());
	}

	/** What SecureChannelManager.getHashText2(3, id, pwd) gives for the order password. */
	static String orderHash(User u) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(u.id.getBytes(StandardCharsets.UTF_8));
			md.update(u.orderPwd.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(md.digest());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** E4272 sends and reads no attribute bytes (hasAttr false). Kind 'T' (the ticker's ranking lists) lists every stock. */
	void quoteList(Reply r, byte[] data) throws IOException {
		String market = new String(data, 0, Math.min(QUOTE_IN[0], data.length), EUC_KR).trim();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (Stock s : stocks.values()) {
			if (!market.isEmpty() && !"0".equals(market) && !"T".equals(market) && !market.equals(s.market)) continue;
			long price, volume;
			synchronized (s) { price = s.price; volume = s.volume; }
			long diff = price - s.prev;
			String[] v = {s.market, s.code, s.name, String.valueOf(price), sign(diff), String.valueOf(Math.abs(diff)),
					String.format("%.2f", Math.abs(diff) * 100.0 / s.prev), String.valueOf(volume)};
			for (int i = 0; i < QUOTE_OUT.length; i++) out.write(text(v[i], QUOTE_OUT[i]));
			n++;
		}
		if (n == 0) { r.message("00001", "no stock for market " + market); return; }
		r.block("E4272OutBlock", out.toByteArray());
		r.message("00000", n + " stocks");
	}

	/** The stock price tick of a price (the exchange's table). */
	static long tick(long price) {
		return price < 2000 ? 1 : price < 5000 ? 5 : price < 20000 ? 10 : price < 50000 ? 50
				: price < 200000 ? 100 : price < 500000 ? 500 : 1000;
	}

	/**
	 * E1111 (attribute bytes; the price popup): the stock's previous close, its price limits
	 * (30% either side of the previous close, on the tick), open and current price.
	 */
	void priceLimits(Reply r, byte[] data) throws IOException {
		String code = new String(data, 0, Math.min(11, data.length), EUC_KR).trim();
		Stock s = stocks.get(code);
		if (s == null) { r.message("00001", "no stock " + code); return; }
		long price;
		synchronized (s) { price = s.price; }
		long up = s.prev * 13 / 10, down = s.prev * 7 / 10;
		up -= up % tick(up);
		if (down % tick(down) != 0) down += tick(down) - down % tick(down);
		String open = s.days.isEmpty() ? String.valueOf(price) : s.days.get(s.days.size() - 1)[1];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "00000", 6);
		put(out, s.code, 12);
		out.write(text("", 6), 0, 6);
		put(out, "", 9);
		put(out, String.valueOf(s.prev), 9);
		put(out, String.valueOf(up), 9);
		put(out, String.valueOf(down), 9);
		put(out, open, 8);
		put(out, String.valueOf(price), 9);
		r.block("E1111OutBlock", out.toByteArray());
		r.message("00000", s.name);
	}

	/** E4601 (no attribute bytes): the stock's day rows older than the key, newest first, at most count. */
	void dailyChart(Reply r, byte[] data) throws IOException {
		String[] in = new String[CHART_IN.length];
		for (int i = 0, p = 0; i < in.length; p += CHART_IN[i++])
			in[i] = p >= data.length ? "" : new String(data, p, Math.min(CHART_IN[i], data.length - p), EUC_KR).trim();
		Stock s = stocks.get(in[0]);
		if (s == null) { r.message("00001", "no stock " + in[0]); return; }
		int count = in[1].isEmpty() ? s.days.size() : Integer.parseInt(in[1]);
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		int n = 0;
		for (int i = s.days.size() - 1; i >= 0 && n < count; i--) {
			String[] d = s.days.get(i);
			if (!in[2].isEmpty() && d[0].compareTo(in[2]) >= 0) continue;
			for (int k = 0; k < CHART_DAY.length; k++) rows.write(text(d[k], CHART_DAY[k]));
			n++;
		}
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		head.write(text(s.name, 40));
		synchronized (s) { head.write(text(String.valueOf(s.price), 9)); }
		r.block("E4601OutBlock", head.toByteArray());
		r.block("E4601OutBlock1", rows.toByteArray());
		r.message("00000", n + " days");
	}

	void itemMaster(Reply r, byte[] data) throws IOException {
		String market = fields(data, new int[] {1})[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (Stock s : stocks.values()) {
			if (!market.isEmpty() && !"0".equals(market) && !market.equals(s.market)) continue;
			long price, volume;
			synchronized (s) { price = s.price; volume = s.volume; }
			long diff = price - s.prev;
			String[] v = {s.code, s.name, s.name, "KR7" + s.code + "003", "A" + s.code, "", String.valueOf(price), sign(diff),
					String.valueOf(Math.abs(diff)), String.format("%.2f", Math.abs(diff) * 100.0 / s.prev), "",
					String.valueOf(volume / 1000), String.valueOf(price * volume / 1000000), String.valueOf(s.prev), s.code,
					String.valueOf(price)};
			for (int i = 0; i < MASTER_OUT.length; i++) put(out, v[i], MASTER_OUT[i]);
			n++;
		}
		r.block("E1118OutBlock", out.toByteArray());
		r.message("00000", n + " items");
	}

	// ---- item memos, per customer (the session's jumin field): code -> {market, memo, date, time}

	final Map<String, Map<String, String[]>> memos = new HashMap<>();

	Map<String, String[]> memosOf(String jumin) {
		synchronized (memos) { return memos.computeIfAbsent(jumin, k -> new LinkedHashMap<>()); }
	}

	void memoList(Reply r, byte[] data) throws IOException {
		Map<String, String[]> m = memosOf(fields(data, new int[] {1, 560})[1]);
		ByteArrayOutputStream head = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		synchronized (m) {
			put(head, "91000", 5);
			put(head, String.valueOf(m.size()), 5);
			for (Map.Entry<String, String[]> e : m.entrySet()) {
				put(out, e.getKey(), 15); put(out, e.getValue()[0], 1); put(out, e.getValue()[2], 8); put(out, e.getValue()[3], 6);
			}
		}
		r.block("E9313OutBlock", head.toByteArray());
		r.block("E9313OutBlock1", out.toByteArray());
	}

	/** work 'E' stores the memo, 'D' deletes it. */
	void memoSave(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 560, 1, 1, 15, 4000});
		Map<String, String[]> m = memosOf(in[1]);
		String[] now = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()).split(" ");
		synchronized (m) {
			if ("D".equals(in[2])) m.remove(in[4]);
			else m.put(in[4], new String[] {in[3], in[5], now[0], now[1]});
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		r.block("E9314OutBlock", out.toByteArray());
	}

	/**
	 * E0940: the app's own order-password check result ('T'/'F') with the password hash it holds.
	 * 'T' counts only with the user's hash; failures count up, the fifth locks (92300).
	 */
	void orderPwdCheck(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 13, 1, 300, 1, 2, 5, 2, 15, 12});
		User u = users.get(in[1]);
		if (u == null) { r.message("01001", "unknown user"); return; }
		boolean ok = "T".equals(in[4]) && ("E".equals(in[2]) || orderHash(u).equals(in[3]));
		synchronized (u) { u.orderPwdFails = ok ? 0 : u.orderPwdFails + 1; }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, ok ? "91000" : u.orderPwdFails >= 5 ? "92300" : "91200", 5);
		put(out, String.valueOf(u.orderPwdFails), 8);
		put(out, String.valueOf(u.orderPwdFails), 8);
		r.block("E0940OutBlock", out.toByteArray());
	}

	void memoRead(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 560, 15, 1});
		Map<String, String[]> m = memosOf(in[1]);
		String[] memo;
		synchronized (m) { memo = m.get(in[2]); }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		put(out, memo == null ? "" : memo[1], 4000);
		r.block("E9316OutBlock", out.toByteArray());
	}

	static String sign(long diff) { return diff > 0 ? "2" : diff < 0 ? "5" : "3"; }

	// ---- real time: body is bc(2) '|' keys ';'

	void registerReal(Conn c, byte[] body, boolean sendLast) throws IOException {
		if (body.length < 4) return;
		String bc = new String(body, 0, 2, EUC_KR);
		Integer keyLen = realKeyLength.get(bc);
		if (keyLen == null) return;
		Set<String> keys;
		synchronized (c.realKeys) { keys = c.realKeys.computeIfAbsent(bc, k -> new LinkedHashSet<>()); }
		for (int p = 3; p + keyLen < body.length; p += keyLen) {
			String key = new String(body, p, keyLen, EUC_KR).trim();
			synchronized (c.realKeys) { keys.add(key); }
			if ("d2".equals(bc)) fill(c, key);
			else if (sendLast) push(c, bc, key, false);
		}
		synchronized (c) {
			if (c.pusher == null) {
				c.pusher = new Timer("trading-real", true);
				final Conn conn = c;
				c.pusher.scheduleAtFixedRate(new TimerTask() {
					@Override public void run() { tick(conn); }
				}, 1000, 1000);
			}
		}
	}

	void releaseReal(Conn c, byte[] body) {
		if (body.length < 4) return;
		String bc = new String(body, 0, 2, EUC_KR);
		Integer keyLen = realKeyLength.get(bc);
		synchronized (c.realKeys) {
			Set<String> keys = c.realKeys.get(bc);
			if (keys == null || keyLen == null) return;
			if (body.length == 4) { keys.clear(); return; }
			for (int p = 3; p + keyLen < body.length; p += keyLen)
				keys.remove(new String(body, p, keyLen, EUC_KR).trim());
		}
	}

	void tick(Conn c) {
		List<String[]> due = new ArrayList<>();
		synchronized (c.realKeys) {
			for (Map.Entry<String, Set<String>> e : c.realKeys.entrySet())
				for (String k : e.getValue()) due.add(new String[] {e.getKey(), k});
		}
		try {
			for (String[] d : due) push(c, d[0], d[1], true);
		} catch (IOException e) {
			c.pusher.cancel();
		}
	}

	/** The user's orders are filled at the stock's current price: one d2 record each (89 bytes, as RealDataHandler reads it). */
	void fill(Conn c, String userId) throws IOException {
		List<String[]> due = new ArrayList<>();
		synchronized (fills) {
			for (String[] f : fills) if (f[0].equals(userId)) due.add(f);
			fills.removeAll(due);
		}
		for (String[] f : due) {
			Stock s = stocks.get(f[2]);
			if (s == null) continue;
			long price;
			synchronized (s) { price = s.price; }
			ByteArrayOutputStream rec = new ByteArrayOutputStream();
			rec.write(text("d2", 2));
			rec.write('0');
			rec.write(text(f[0], 8));                          // user
			rec.write('1');                                    // item kind: stock
			rec.write(text(f[1], 11));                         // account
			rec.write(text(String.format("%010d", ++orderNo), 10));
			rec.write(text(f[2], 15));                         // code
			rec.write(text(f[3], 1));                          // side: 1 sell, 2 buy
			rec.write(text(f[4], 10));                         // quantity
			rec.write(text(String.valueOf(price), 11));
			rec.write(text(new SimpleDateFormat("HHmmss").format(new Date()), 6));
			rec.write(text("00", 2));                          // a new order, not rejected
			rec.write(text("", 3 + 2 + 8 + 1));                // fund, credit, loan date, auto correction
			byte[] r = rec.toByteArray();
			byte[] body = new byte[r.length + 2];
			body[0] = (byte) (r.length >> 8);
			body[1] = (byte) r.length;
			System.arraycopy(r, 0, body, 2, r.length);
			c.send((byte) 3, 0xff, CMD_REAL, body);
		}
	}

	/** One 'D' record: len(2) bc(2) index key price(7) sign(1) change(6) volume(9). */
	void push(Conn c, String bc, String key, boolean trade) throws IOException {
		Stock s = stocks.get(key);
		if (s == null) return;
		long price, volume;
		synchronized (s) {
			if (trade) {
				// one tick up or down, kept within 3% of the previous close
				long step = Math.max(1, s.prev / 1000);
				long next = s.price + ((System.nanoTime() >> 10 & 1) == 0 ? step : -step);
				if (Math.abs(next - s.prev) * 100 <= s.prev * 3) s.price = next;
				s.volume += 1 + (System.nanoTime() >> 12 & 0xff);
			}
			price = s.price; volume = s.volume;
		}
		long diff = price - s.prev;
		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		rec.write(text(bc, 2));
		rec.write('0');
		rec.write(text(key, realKeyLength.get(bc)));
		rec.write(text(String.valueOf(price), 7));
		rec.write(text(sign(diff), 1));
		rec.write(text(String.valueOf(Math.abs(diff)), 6));
		rec.write(text(String.valueOf(volume), 9));
		byte[] r = rec.toByteArray();
		byte[] body = new byte[r.length + 2];
		body[0] = (byte) (r.length >> 8);
		body[1] = (byte) r.length;
		System.arraycopy(r, 0, body, 2, r.length);
		c.send((byte) 3, 0xff, CMD_REAL, body);
	}
}
