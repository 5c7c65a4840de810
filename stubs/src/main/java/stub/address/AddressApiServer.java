// Stand-in for the road-address search API that FormViewAddress posts to (form fields currentPage,
// countPerPage, keyword, confmKey, resultType). Loopback only; its addresses are
// stubs/address-server/data.txt. Every word of the keyword must occur in the road or lot address;
// the answer is the page asked for, wrapped in parentheses as the API's JSONP form is. An empty key
// or keyword gets the API's error codes (E0001, E0005) and no juso list.
// Start: java -cp target/classes:<gson jar> stub.address.AddressApiServer [port] [dataFile]
package stub.address;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressApiServer {

	static final String[] FIELDS = {"zipNo", "roadAddrPart1", "roadAddrPart2", "jibunAddr", "rnMgtSn", "emdNo", "udrtYn",
			"buldMnnm", "buldSlno", "bdMgtSn"};

	final List<String[]> addresses = new ArrayList<>();
	final HttpServer server;

	public AddressApiServer(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			if (f.length >= FIELDS.length) addresses.add(f);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 8);
		server.createContext("/addrlink/addrLinkApiJsonp.do", this::search);
	}

	public int getPort() { return server.getAddress().getPort(); }

	public void start() { server.start(); }

	public void stop() { server.stop(0); }

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
		AddressApiServer s = new AddressApiServer(port, args.length > 1 ? args[1] : "stubs/address-server/data.txt");
		s.start();
		System.out.println("address API stand-in on 127.0.0.1:" + s.getPort());
	}

	void search(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String raw : new String[] {body, query == null ? "" : query})
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) form.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		int page = Math.max(1, number(form.get("currentPage"), 1)), per = Math.max(1, number(form.get("countPerPage"), 10));
		String keyword = form.getOrDefault("keyword", "").trim();
		JsonObject common = new JsonObject(), results = new JsonObject(), root = new JsonObject();
		common.addProperty("currentPage", page);
		common.addProperty("countPerPage", per);
		results.add("common", common);
		root.add("results", results);
		if (form.getOrDefault("confmKey", "").isEmpty()) {
			error(common, "E0001", "승인되지 않은 KEY 입니다.");
		} else if (keyword.isEmpty()) {
			error(common, "E0005", "검색어가 입력되지 않았습니다.");
		} else {
			List<String[]> hits = new ArrayList<>();
			for (String[] a : addresses) {
				boolean all = true;
				for (String w : keyword.split("\\s+")) all &= (a[1] + " " + a[2] + " " + a[3]).contains(w);
				if (all) hits.add(a);
			}
			JsonArray juso = new JsonArray();
			for (int i = (page - 1) * per; i < Math.min(hits.size(), page * per); i++) {
				String[] a = hits.get(i);
				JsonObject j = new JsonObject();
				for (int k = 0; k < FIELDS.length; k++) j.addProperty(FIELDS[k], a[k]);
				j.addProperty("roadAddr", a[1] + " " + a[2]);
				juso.add(j);
			}
			common.addProperty("totalCount", hits.size());
			common.addProperty("errorCode", "0");
			common.addProperty("errorMessage", "정상");
			results.add("juso", juso);
		}
		byte[] out = ("(" + root + ")").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/javascript; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}

	static void error(JsonObject common, String code, String message) {
		common.addProperty("totalCount", 0);
		common.addProperty("errorCode", code);
		common.addProperty("errorMessage", message);
	}

	static int number(String s, int dflt) {
		try { return Integer.parseInt(s); } catch (Exception e) { return dflt; }
	}
}
