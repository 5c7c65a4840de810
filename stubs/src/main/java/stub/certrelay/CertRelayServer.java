// Stand-in for the certificate copy relay that com.lumensoft.icrp.a reaches (CertManager's
// SERVER_CERT_RELAY_IP_EXPIMP, port SERVER_ICRP_RELAY_PORT; the import listener com.lumensoft.ks.h_2
// on SERVER_CERT_RELAY_PORT). Loopback only, kept in memory.
// Its own protocol, one text line each way per connection:
//   NUM                      -> SC200 <code>           a new 8-digit code
//   PUT <code> <cert> <key>  -> SC202                   keeps the Base64 certificate and key under the code
//   GET <code>               -> SC201 <cert> <key>      hands them over, and the code ends
// An unknown code gets SC404, nothing sent yet SC204, anything else SC400 (each with a message).
// Start: java -cp target/classes stub.certrelay.CertRelayServer [port]
package stub.certrelay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class CertRelayServer {

	final ServerSocket server;
	final Map<String, String> kept = new HashMap<>();	// code -> "<cert> <key>", "" until sent
	final SecureRandom random = new SecureRandom();

	public CertRelayServer(int port) throws IOException {
		server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
	}

	public int getPort() { return server.getLocalPort(); }

	public void start() {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					String line = in.readLine();
					out.println(answer(line == null ? "" : line));
				} catch (IOException e) {
					// closed by stop(), or the caller hung up
				}
			}
		}, "cert-relay");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException { server.close(); }

	synchronized String answer(String line) {
		String[] f = line.trim().split(" ");
		if (f[0].equals("NUM")) {
			String code;
			do code = String.format("%08d", random.nextInt(100000000)); while (kept.containsKey(code));
			kept.put(code, "");
			return "SC200 " + code;
		}
		if (f.length < 2 || !(f[0].equals("PUT") && f.length == 4 || f[0].equals("GET")))
			return "SC400 잘못된 요청입니다.";
		if (!kept.containsKey(f[1]))
			return "SC404 발급되지 않은 인증번호입니다.";
		if (f[0].equals("PUT")) {
			kept.put(f[1], f[2] + " " + f[3]);
			return "SC202";
		}
		if (kept.get(f[1]).isEmpty())
			return "SC204 아직 보낸 인증서가 없습니다.";
		return "SC201 " + kept.remove(f[1]);
	}

	public static void main(String[] args) throws Exception {
		CertRelayServer s = new CertRelayServer(args.length > 0 ? Integer.parseInt(args[0]) : 10500);
		s.start();
		System.out.println("certificate relay stand-in on 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}
}
