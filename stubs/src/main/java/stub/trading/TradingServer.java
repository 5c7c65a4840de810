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

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.json.JSONArray;
import org.json.JSONObject;

import org.anarres.lzo.LzoDecompressor1x_safe;
import com.quarira.transkey.TransKeyCipher;
import org.anarres.lzo.lzo_uintp;

public class TradingServer {

	static final Charset EUC_KR = Charset.forName("EUC-KR");
	static final byte STX = 0x02, ETX = 0x03;
	static final byte CMD_TR = 'E', CMD_MSG = 'P', CMD_RELEASE = 'F', CMD_SYSERR = 'Q', CMD_REAL = 'D';
	static final byte CMD_REAL_REG = 0x41, CMD_REAL_REL = 0x42, CMD_REAL_REG_LAST = 0x43, CMD_SET_KEY = 0x58;
	static final byte CMD_REGIST_USER = 0x4F;
	static final byte CMD_CERT_KEY = 0x59, CMD_ETC_KEY = 0x4D;   // the public key a login signs with (certificate; FIDO, PIN)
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

	static class User {
		String id, pwd, custNo, orderPwd, name; int orderPwdFails; List<String[]> accounts = new ArrayList<>();
		int idPwdFails;            // wrong ID passwords in a row (E9223); the fifth locks the ID (92000) until E0940 releases it
		int certPwdFails;          // wrong certificate passwords in a row (E9243, E9299); from the fifth the app asks for a new certificate
		String reconKey = "";      // issued by each login (mb_rcnn_kyz18), asked back by E9256
		boolean multiAllow;        // E9228: several devices may be logged in at once
		String[] lastLogin = {"", ""};   // date and time of the last login here (last_ymdz8, last_timez6 of the next)
		// messagez5 of its logins by TR ("" any): data.txt loginresult (97210 temporary password, 97220 long unused, 97102 temporary ID)
		final Map<String, String> results = new HashMap<>();
	}
	static class Stock { String code, market, name; long prev, price, volume; final List<String[]> days = new ArrayList<>(); }
	// E4601 daily chart: in code, count, key (older than this date; blank: the newest); out the name and price, then day rows
	static final int[] CHART_IN = {6, 4, 8};
	static final int[] CHART_DAY = {8, 9, 9, 9, 9, 12};

	final Map<String, User> users = new HashMap<>();
	final Map<String, Stock> stocks = new LinkedHashMap<>();
	final Map<String, Stock> rights = new LinkedHashMap<>();   // preemptive rights (E1118)
	final Map<String, Stock> derivatives = new LinkedHashMap<>();   // futures and options (E1644/E1645)
	final Map<String, Integer> realKeyLength = new HashMap<>();
	// orders of data.txt not yet filled: {userId, accountNo, code, side, qty}; filled once the user registers d2
	final List<String[]> fills = new ArrayList<>();
	// market alarms {a3, userId, market, number, code} and notices {g7, userId, "title|text"} not yet pushed; pushed
	// once with the user's fills
	final List<String[]> alarms = new ArrayList<>();
	int orderNo = 0;
	final ServerSocket server;
	// update files (E0008/E0009 by server path) under files/ beside the data file; their version for E0021
	final File files;
	String fileVersion = "1";

	public TradingServer(int port, String dataFile) throws IOException {
		load(dataFile);
		for (String[] line : strategyLines) strategies.add(strategyOf(line));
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
					case "loginresult": users.get(f[1]).results.put(f.length > 3 ? f[3] : "", f[2]); break;
					case "account": users.get(f[1]).accounts.add(new String[] {f[2], f[3], rest(f, 4)}); break;
					case "stock": {
						Stock s = new Stock();
						s.code = f[1]; s.market = f[2]; s.prev = Long.parseLong(f[3]); s.price = Long.parseLong(f[4]);
						s.volume = Long.parseLong(f[5]); s.name = rest(f, 6);
						stocks.put(s.code, s);
						break;
					}
					case "derivative": {
						Stock s = new Stock();
						s.code = f[1]; s.market = f[2]; s.prev = Long.parseLong(f[3]); s.price = Long.parseLong(f[4]);
						s.name = rest(f, 5);
						derivatives.put(s.code, s);
						break;
					}
					case "right": {
						Stock s = new Stock();
						s.code = f[1]; s.market = "R"; s.prev = Long.parseLong(f[2]); s.price = Long.parseLong(f[3]);
						s.volume = Long.parseLong(f[4]); s.name = rest(f, 5);
						rights.put(s.code, s);
						break;
					}
					case "day": stocks.get(f[1]).days.add(Arrays.copyOfRange(f, 2, 8)); break;
					case "version": fileVersion = f[1]; break;
					case "real": realKeyLength.put(f[1], Integer.parseInt(f[2])); break;
					case "fill": fills.add(Arrays.copyOfRange(f, 1, 6)); break;
					case "alarm": alarms.add(new String[] {"a3", f[1], f[2], f[3], f[4]}); break;
					case "pushnotice": alarms.add(new String[] {"g7", f[1], rest(f, 2)}); break;
					case "holding": holdings.add(Arrays.copyOfRange(f, 1, 6)); break;
					case "cond": conds.put(f[1], Arrays.copyOfRange(f, 2, f.length)); break;
					case "strategy": strategyLines.add(Arrays.copyOfRange(f, 1, f.length)); break;
					case "rank": ranking.addAll(Arrays.asList(f).subList(1, f.length)); break;
					case "member": members.add(new String[] {f[1], rest(f, 2)}); break;
					case "notice": notices.add(new String[] {f[1], f[2], rest(f, 3)}); break;
					case "plan": plans.add(new String[] {f[1], f[2], f[3], f[4], f[5], f[6], f[7], rest(f, 8)}); break;
					case "watchcat": watchCats.add(new String[] {f[1], rest(f, 2)}); break;
					case "watchcard": watchCards.add(new String[] {f[1], f[2], f[3], f[4], f[5], f[6], rest(f, 7)}); break;
					case "watchbanner": watchBanners.add(new String[] {f[1], f[2], f[3], f[4], f[5], rest(f, 6)}); break;
					case "branch": branches.add(new String[] {f[1], f[2], f[3], f[4], rest(f, 5)}); break;
					case "cert": certs.put(f[1], readCert(new File(new File(file).getAbsoluteFile().getParentFile(), f[2]))); break;
					case "cloudinfo": cloudInfos.put(f[1], Arrays.copyOfRange(f, 2, 5)); break;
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
		Socket socket;
		String regUser = "", regPhone = "";   // the 0x4F user registration: who uses this connection, from which phone
		PublicKey signKey;                    // the key the login registered (0x59, 0x4D): certify TRs are signed with it
		String signKind = "";                 // certificate, FIDO or PIN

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
			c.socket = sock;
			synchronized (conns) { conns.add(c); }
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
			synchronized (conns) { conns.remove(c); }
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
			case CMD_REGIST_USER:
				registerUser(c, body);
				c.send((byte) 3, rqId, CMD_RELEASE, new byte[0]);
				break;
			case CMD_CERT_KEY:
			case CMD_ETC_KEY:
				sessionKey(c, cmd, body);
				c.send((byte) 3, rqId, CMD_RELEASE, new byte[0]);
				break;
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
		if ((body[0] & 8) != 0) {   // a certify TR: the signature follows its data
			byte[] unsigned = unsign(c, body);
			if (unsigned == null) {
				Reply f = new Reply(c, rqId, Arrays.copyOf(body, TR_HEADER), new byte[0]);
				f.message("99999", "signature does not verify");
				f.release();
				return;
			}
			body = unsigned;
		}
		byte[] trHeader = Arrays.copyOf(body, TR_HEADER);
		String trCode = new String(body, 1, 5, EUC_KR).trim();
		int dhSize = ((body[9] & 0xff) << 8) | (body[10] & 0xff);
		byte[] dataHeader = Arrays.copyOfRange(body, TR_HEADER, Math.min(body.length, TR_HEADER + dhSize));
		byte[] data = Arrays.copyOfRange(body, Math.min(body.length, TR_HEADER + dhSize), body.length);
		Reply r = new Reply(c, rqId, trHeader, dataHeader);
		switch (trCode) {
			case "E9223": login(c, r, data); break;
			case "t1033": certDn(c, r); break;
			case "E9243": certLogin(c, r, data); break;
			case "y0009": certSignCheck(c, r, data); break;
			case "E9299": certPwdCount(r, data); break;
			case "E9257": pinLogin(c, r, data); break;
			case "E9262": fidoLogin(c, r, data); break;
			case "E9881": fds(r, data); break;
			case "E9361": motuLogin(r, data); break;
			case "E4272": quoteList(r, data); break;
			case "GWANS": watchQuotes(r, data); break;
			case "E1155": codeList(r, data); break;
			case "E3718": holdings(c, r, data); break;
			case "E1118": itemMaster(r, data); break;
			case "E4601": dailyChart(r, data); break;
			case "E0021": version(r, data); break;
			case "E0008":
			case "E0009":
			case "E0012": file(c, r, rqId, data); break;
			case "E0018":
			case "E0019": fileBatch(c, r, rqId, data); break;
			case "E9313": memoList(r, data); break;
			case "E9314": memoSave(r, data); break;
			case "E9316": memoRead(r, data); break;
			case "E0940": orderPwdCheck(r, data); break;
			case "r0030": condSearch(r, data, false); break;
			case "r0032": condSearch(r, data, true); break;
			case "r0037": strategyList(r, data); break;
			case "r0038": strategySave(r, data); break;
			case "r0039": strategyLoad(r, data); break;
			case "r0055": r.block("r0055OutBlock", rankingReply()); break;
			case "r0058": r.block("r0058OutBlock", memberReply()); break;
			// session work after a login (LoginTranProc)
			case "E9256": relogin(c, r, data); break;
			case "E9226": logout(c, r, data); break;
			case "E9236": multiLoginList(c, r, data); break;
			case "E9239": multiLoginKill(c, r, data); break;
			case "E9228": multiLoginSet(r, data); break;
			case "E9434": noticeCount(r, data); break;
			case "E5952": pushRegister(r, data); break;
			case "E9191": cloudSave(r, data, 0); break;
			case "E9193": cloudSave(r, data, 1); break;
			case "E9341": cloudLoad(r, data); break;
			// pension plans after a login (PensionPlanProc)
			case "M0599": planList(r, data); break;
			case "M0604": planState(r, data); break;
			case "PIN01": case "PIN02": case "PIN03": case "PIN04": case "PIN06": case "PIN07": case "PIN08": case "PIN09":
			case "PIN10": case "PIN11": case "PIN12": case "PIN13": case "MOTP2": pin(r, trCode, data); break;
			case "E7621": fidoRegReady(r, data); break;
			case "E7622": fidoReg(r, data); break;
			case "E9266": fidoRegUser(r, data); break;
			case "E9263": fidoLoginReady1(r, data); break;
			case "E9264": fidoLoginReady2(r, data); break;
			case "E9265": fidoLoginAuth(r, data); break;
			case "E7627": fidoAuthReady(r, data); break;
			case "E7628": fidoAuth(r, data); break;
			case "E7623": fidoUnreg(r, data); break;
			// Kakao Pay certificate relay: Kakao's service cannot be reached from here (as the SDK stand-in)
			case "E9802": case "E9803": case "E9805": case "E9806": case "E9808":
				r.message("99999", "Kakao Pay certificate service unavailable"); break;
			case "E9202": accountCloudSave(r, data); break;
			case "E9324": cloudSaveGroup(r, data); break;
			case "E9325": cloudGroup(r, data); break;
			case "E9326": cloudGroupList(r, data); break;
			case "E9327": cloudItems(r, data); break;
			case "E9328": cloudReorder(r, data); break;
			case "E9329": cloudDeleteAll(r, data); break;
			case "E9342": watchCards(r, data); break;
			case "E0947": branchList(r, data); break;
			case "E1111": priceLimits(r, data); break;
			case "E1110": priceLimitsQuote(r, data); break;
			case "E1101": orderBook(r, data); break;
			case "E1644":
			case "E1645": derivativeLimits(r, trCode, data); break;
			case "E9204": cloudInfo(r, data); break;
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
		if (u == null) {
			r.message("01001", "ID or password does not match");
			return;
		}
		boolean ok = u.pwd.equals(pwd);
		if (!ok || u.idPwdFails >= 5) {
			// 91200 with the wrong passwords before this one (fail_cntz3); a locked ID with its right password: 92000
			String code = ok ? "92000" : "91200";
			int fails;
			synchronized (u) { fails = u.idPwdFails; if (!ok) u.idPwdFails++; }
			loginRefused(r, u, "E9223OutBlock", code, fails, loginMessage(code));
			return;
		}
		u.idPwdFails = 0;
		loginReply(c, r, u, "E9223OutBlock", null, null);
	}

	/** A refused login's out block: the code (messagez5), the user and the fail count (fail_cntz3), and its message. */
	void loginRefused(Reply r, User u, String outBlock, String code, int fails, String message) throws IOException {
		String[] v = new String[LOGIN_OUT.length];
		Arrays.fill(v, "");
		v[0] = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		v[1] = "STUB";
		v[2] = code;
		v[3] = u.id;
		v[10] = String.valueOf(fails);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < LOGIN_OUT.length; i++) put(out, v[i], LOGIN_OUT[i]);
		r.block(outBlock, out.toByteArray());
		r.message(code, message);
	}

	/** The message that goes with a login's messagez5. */
	static String loginMessage(String code) {
		switch (code) {
			case "91000": return "login done";
			case "91200": return "ID or password does not match";
			case "92000": return "ID locked after 5 wrong passwords: release it with the order password";
			case "97210": return "logged in with a temporary password: change it";
			case "97220": return "ID not used for a long time: release it";
			case "97102": return "logged in with a temporary ID: register your ID";
			case "91110": case "91120": return "no registered certificate";
			case "91111": case "91121": return "the registered certificate's serial differs";
			case "91505": return "certificate in use on another device";
			default: return "login result " + code;
		}
	}

	/** The login's out blocks (block0 named outBlock, then its accounts), 91000; cert {DN, serial} marks the registered certificate (ca_stat 3), trmId follows the block (the PIN and FIDO logins'). */
	void loginReply(Conn c, Reply r, User u, String outBlock, String[] cert, String trmId) throws IOException {
		c.user = u;
		Date now = new Date();
		String[] v = new String[LOGIN_OUT.length];
		Arrays.fill(v, "");
		v[0] = new SimpleDateFormat("yyyyMMddHHmmss").format(now);  // datez14
		v[1] = "STUB";                                                // servernamez15
		v[2] = u.results.getOrDefault(outBlock.substring(0, 5), u.results.getOrDefault("", "91000"));   // messagez5
		v[3] = u.id;                                                  // useridz8
		v[6] = orderHash(u);                                          // en_jm_pwdz44
		v[7] = String.valueOf(u.orderPwd.length());                   // jm_pwd_lenz3
		v[10] = "0"; v[11] = "0";                                     // fail counts
		v[12] = String.valueOf(u.accounts.size());                    // gyejasuz3
		v[15] = "0"; v[16] = "0"; v[17] = "0"; v[18] = "0";           // ca_stat/use/err, corp_gb
		v[19] = "1";                                                  // custom_gbz1
		v[20] = u.name;                                               // ca_namez40
		v[22] = u.lastLogin[0]; v[23] = u.lastLogin[1];               // last_ymdz8, last_timez6: the login before
		u.lastLogin = new String[] {new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmss").format(now)};
		v[26] = "1"; v[27] = "1";                                     // own_wigjz1, expire_wigj_5z1
		v[28] = "1";                                                  // multi_login_gbz1
		v[35] = new SimpleDateFormat("yyyyMMdd").format(now);         // login_ymdz8
		v[36] = new SimpleDateFormat("HHmmssSSS").format(now);        // login_timez10
		v[37] = u.custNo;                                             // cust_noz9
		v[5] = customerKey(u);                                        // jumin_noz32: the customer's key
		u.reconKey = String.format("%018d", Math.abs(new java.security.SecureRandom().nextLong()) % 1000000000000000000L);
		v[45] = u.reconKey;                                           // mb_rcnn_kyz18
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (cert != null) { v[13] = cert[0]; v[14] = cert[1]; v[15] = "3"; }   // dnz256, serialz20, ca_stat_gbz1
		else if (outBlock.equals("E9223OutBlock") && certs.containsKey(u.id)) {   // an ID login: the registered certificate's DN and serial, no certificate check
			v[13] = dnOf(certs.get(u.id)); v[14] = certs.get(u.id).getSerialNumber().toString();
		}
		for (int i = 0; i < LOGIN_OUT.length; i++) put(out, v[i], LOGIN_OUT[i]);
		if (trmId != null) put(out, trmId, 64);
		r.block(outBlock, out.toByteArray());

		ByteArrayOutputStream acc = new ByteArrayOutputStream();
		for (String[] a : u.accounts) {
			String[] f = new String[LOGIN_ACC.length];
			Arrays.fill(f, "");
			f[0] = a[0]; f[2] = a[1]; f[5] = a[2]; f[6] = a[2];
			f[17] = "1";   // smart_gbz1: registered for the app (the ACCOUNT control lists only these)
			f[19] = "Y";   // disp_gbz1: shown
			for (int i = 0; i < LOGIN_ACC.length; i++) put(acc, f[i], LOGIN_ACC[i]);
		}
		r.block(outBlock.replaceFirst("0?$", "1"), acc.toByteArray());
		r.message("00000", loginMessage(v[2]));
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
		byte[] f = fileOf(path);
		if (f == null) {
			c.send((byte) 3, rqId, CMD_SYSERR, text("99998no file " + path, 85));
			return;
		}
		r.block("E0008OutBlock", f);
	}

	/**
	 * E0018 (small files, up to two) and E0019 (large files and the masters other than E0012's, one): in count (3),
	 * 2 blanks and the server paths (100 each); out count (3), then per file its path (100), size (8) and bytes.
	 * A path it does not hold gets 'Q', as E0008.
	 */
	void fileBatch(Conn c, Reply r, int rqId, byte[] data) throws IOException {
		int n = Integer.parseInt(new String(data, 0, 3, EUC_KR).trim());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(String.format("%03d", n), 3));
		for (int i = 0; i < n && 5 + 100 * i < data.length; i++) {
			String path = new String(data, 5 + 100 * i, Math.min(100, data.length - 5 - 100 * i), EUC_KR).trim();
			byte[] f = fileOf(path);
			if (f == null) {
				c.send((byte) 3, rqId, CMD_SYSERR, text("99998no file " + path, 85));
				return;
			}
			out.write(text(path, 100));
			out.write(text(String.format("%08d", f.length), 8));
			out.write(f);
		}
		chunked(r, "E0018OutBlock", out.toByteArray());
	}

	/** The bytes of a server path under files/; a ".zip" path of a file held unzipped is zipped on the way (one entry). */
	byte[] fileOf(String path) throws IOException {
		File f = new File(files, path.replaceFirst("^/+", ""));
		if (path.contains("..")) return null;
		if (f.isFile()) return Files.readAllBytes(f.toPath());
		File plain = new File(f.getPath().replaceFirst("\\.zip$", ""));
		if (!path.endsWith(".zip") || !plain.isFile()) return null;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
			z.putNextEntry(new java.util.zip.ZipEntry(plain.getName()));
			z.write(Files.readAllBytes(plain.toPath()));
		}
		return b.toByteArray();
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

	/** t1033 the customer's registered certificate: "90000" (the check is skipped) with the DN and serial of the user's `cert` line, if any. */
	void certDn(Conn c, Reply r) throws IOException {
		java.security.cert.X509Certificate x = c.user == null ? null : certs.get(c.user.id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text("90000", 5));
		out.write(text(x == null ? "" : dnOf(x), 256));
		out.write(text(x == null ? "" : x.getSerialNumber().toString(), 12));
		r.block("t1033OutBlock", out.toByteArray());
	}

	// ---- logins by certificate (E9243, then y0009), PIN (E9257) and FIDO (E9262); the FDS log after each (E9881);
	// the public key the login then registers (0x59, 0x4D), with which the certify TRs are signed

	final Map<String, java.security.cert.X509Certificate> certs = new HashMap<>();   // user id -> registered certificate
	final Map<String, String> pinUsers = new HashMap<>();     // PIN device key -> the user logged in when it was registered
	final Map<String, String> pinLogged = new HashMap<>();    // PIN device key -> session (work date and sequence) of its finished login
	final Map<String, String> fidoUsers = new HashMap<>();    // FIDO app id -> the customer it was registered for
	final Map<String, String> fidoLogged = new HashMap<>();   // work date and sequence of a finished FIDO login -> app id
	final Map<String, String> signedTrs = new HashMap<>();    // user id -> "<kind> <TR code>" of the last certify TR verified

	static java.security.cert.X509Certificate readCert(File f) throws IOException {
		try (FileInputStream in = new FileInputStream(f)) {
			return (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (java.security.cert.CertificateException e) {
			throw new IOException(f + ": " + e.getMessage());
		}
	}

	static String dnOf(java.security.cert.X509Certificate x) {
		return x.getSubjectX500Principal().getName(javax.security.auth.x500.X500Principal.RFC2253);
	}

	/** E9243: DN (256), serial (20), 'T' when the password opened the key on the phone; a registered certificate logs its user in. */
	void certLogin(Conn c, Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {256, 20, 1});
		for (Map.Entry<String, java.security.cert.X509Certificate> e : certs.entrySet()) {
			if (!dnOf(e.getValue()).equals(in[0]) || !e.getValue().getSerialNumber().toString().equals(in[1])) continue;
			User u = users.get(e.getKey());
			if (!"T".equals(in[2])) {
				// 91200 with the wrong certificate passwords so far, this one counted (as LoginManager shows it)
				int fails;
				synchronized (u) { fails = ++u.certPwdFails; }
				loginRefused(r, u, "E9243OutBlock0", "91200", fails, "certificate password does not match");
				return;
			}
			u.certPwdFails = 0;
			loginReply(c, r, u, "E9243OutBlock0", new String[] {in[0], in[1]}, null);
			return;
		}
		r.message("01001", "certificate not registered");
	}

	/** E9299: channel (1), user (13), 'F' a wrong certificate password on the phone (counted with E9243's), else the count cleared; out 5 and the count (8). */
	void certPwdCount(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 13, 1});
		User u = users.get(in[1]);
		if (u == null) { r.message("01001", "user not registered"); return; }
		int fails;
		synchronized (u) { fails = u.certPwdFails = "F".equals(in[2]) ? u.certPwdFails + 1 : 0; }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "00000", 5);
		put(out, String.format("%08d", fails), 8);
		r.block("E9299OutBlock", out.toByteArray());
	}

	/** y0009: the length (4) and the signature over the user ID (8) and the serial (12, zero-padded), checked with the user's registered certificate. */
	void certSignCheck(Conn c, Reply r, byte[] data) throws IOException {
		java.security.cert.X509Certificate x = c.user == null ? null : certs.get(c.user.id);
		boolean ok = false;
		try {
			int len = Integer.parseInt(new String(data, 0, 4, EUC_KR).trim());
			byte[] plain = new byte[20];
			System.arraycopy(text(c.user.id, 8), 0, plain, 0, 8);
			byte[] sn = x.getSerialNumber().toString().getBytes(EUC_KR);
			System.arraycopy(sn, 0, plain, 8, Math.min(12, sn.length));
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(x.getPublicKey());
			s.update(plain);
			ok = s.verify(Arrays.copyOfRange(data, 4, 4 + len));
		} catch (Exception e) {
			ok = false;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(ok ? "00000" : "01501", 5));
		out.write(text(ok ? "certificate signature verified" : "certificate signature does not verify", 80));
		r.block("y0009OutBlock", out.toByteArray());
	}

	/** E9257: device key (64), ..., work date (8) and sequence (10) of the PIN login just finished (PIN11) on that device. */
	void pinLogin(Conn c, Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {64, 1, 1, 560, 8, 10});
		String session, user;
		synchronized (pinDevices) { session = pinLogged.remove(in[0]); user = pinUsers.get(in[0]); }
		if (session == null || user == null || !session.equals(in[4] + in[5])) {
			r.message("01001", "no PIN login of this device and work sequence");
			return;
		}
		loginReply(c, r, users.get(user), "E9257OutBlock0", null, in[0]);
	}

	/** E9262: device id (64), OS (1), work date and sequence (8 each) of the FIDO login just finished (E9265). */
	void fidoLogin(Conn c, Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {64, 1, 8, 8});
		String user = null;
		synchronized (fidoKeys) {
			String appId = fidoLogged.remove(in[2] + in[3]);
			if (appId != null) user = fidoUsers.get(appId);
		}
		if (user == null) {
			r.message("01001", "no FIDO login of this work sequence");
			return;
		}
		loginReply(c, r, users.get(user), "E9262OutBlock0", null, in[0]);
	}

	/** E9881 the FDS log after a login or logout (no attribute bytes): user (8) ... result code (5 at 112), login kind (2 at 137). */
	void fds(Reply r, byte[] data) throws IOException {
		String log = new String(data, 0, Math.min(data.length, 139), EUC_KR);
		r.message("00000", "FDS " + log.substring(0, Math.min(8, log.length())).trim() + " "
				+ (log.length() >= 139 ? log.substring(112, 117) + " " + log.substring(137, 139) : ""));
	}

	/** 0x59 "%04d" length and the certificate's public key (it must be the user's registered one); 0x4D length, '3' FIDO or '4' PIN, and the key. */
	void sessionKey(Conn c, byte cmd, byte[] body) {
		try {
			int len = Integer.parseInt(new String(body, 0, 4, EUC_KR).trim());
			int from = cmd == CMD_CERT_KEY ? 4 : 5;
			byte[] key = Arrays.copyOfRange(body, from, from + len);
			String kind = cmd == CMD_CERT_KEY ? "certificate" : body[4] == '3' ? "FIDO" : body[4] == '4' ? "PIN" : "";
			if (c.user == null || kind.isEmpty()) return;
			if (cmd == CMD_CERT_KEY && (!certs.containsKey(c.user.id) || !Arrays.equals(key, certs.get(c.user.id).getPublicKey().getEncoded()))) return;
			c.signKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			c.signKind = kind;
		} catch (Exception e) {
			// not a key this stand-in reads: certify TRs stay unverifiable
		}
	}

	/**
	 * A certify TR: its signature (as long as the key's modulus) follows the data; it must verify over
	 * what comes after the TR header with the key the login registered: SHA256withRSA (certificate,
	 * PIN), RSA-PSS with SHA-256 and a 32-byte salt (FIDO). The TR without its signature and flag, or null.
	 */
	byte[] unsign(Conn c, byte[] body) {
		try {
			int n = (((java.security.interfaces.RSAPublicKey) c.signKey).getModulus().bitLength() + 7) / 8;
			Signature s;
			if (c.signKind.equals("FIDO")) {
				s = Signature.getInstance("RSASSA-PSS");
				s.setParameter(new java.security.spec.PSSParameterSpec("SHA-256", "MGF1", java.security.spec.MGF1ParameterSpec.SHA256, 32, 1));
			} else {
				s = Signature.getInstance("SHA256withRSA");
			}
			s.initVerify(c.signKey);
			s.update(body, TR_HEADER, body.length - n - TR_HEADER);
			if (!s.verify(Arrays.copyOfRange(body, body.length - n, body.length))) return null;
			synchronized (signedTrs) { signedTrs.put(c.user.id, c.signKind + " " + new String(body, 1, 5, EUC_KR).trim()); }
			byte[] out = Arrays.copyOf(body, body.length - n);
			out[0] &= ~8;
			return out;
		} catch (Exception e) {
			return null;
		}
	}

	/** The kind of login and the TR code of the user's last certify TR whose signature verified, or null. */
	public String lastSignedTr(String user) { synchronized (signedTrs) { return signedTrs.get(user); } }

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

	/**
	 * GWANS (DataServiceManager's own code for the chart sample watch list's quote TR; no attribute bytes): in the
	 * codes one after another, 7 bytes each (the code type, then the code in 6); out, in the layout GwanView.setTRData
	 * reads (ChartSettings' GWANSIM_O, GWANSIM_ITEM_O), the count (8), then a record a code in the order asked: price
	 * (10), sign (1), change rate (6, signed) and volume (12). A code data.txt does not hold gets a blank record.
	 */
	void watchQuotes(Reply r, byte[] data) throws IOException {
		int n = data.length / 7;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(String.valueOf(n), 8));
		for (int i = 0; i < n; i++) {
			Stock s = stocks.get(new String(data, i * 7 + 1, 6, EUC_KR).trim());
			String[] v = {"", "", "", ""};
			if (s != null) {
				long price, volume;
				synchronized (s) { price = s.price; volume = s.volume; }
				long diff = price - s.prev;
				v = new String[] {String.valueOf(price), sign(diff), String.format("%.2f", diff * 100.0 / s.prev), String.valueOf(volume)};
			}
			out.write(text(v[0], 10));
			out.write(text(v[1], 1));
			out.write(text(v[2], 6));
			out.write(text(v[3], 12));
		}
		r.block("GWANSOutBlock", out.toByteArray());
		r.message("00000", n + " stocks");
	}

	/**
	 * E1155 (attribute bytes; the topic's related stocks, FormViewTopicCode): in count (3) and code, count records of
	 * code (9), sequence (3), real flag (1); out E1155OutBlock0 a record per stock of data.txt or of the served master
	 * (files/windows/wmv m_new_stksp.mst KOSPI, m_stksq.mst KOSDAQ: code;name;... a line) among them: code (9),
	 * name (40: the market digit, then the name; the form drops the first character).
	 */
	void codeList(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {3, 1300});
		int count = in[0].isEmpty() ? 0 : Integer.parseInt(in[0]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// the served masters' names by code, each with its market digit first, read once
		Map<String, String> master = new HashMap<>();
		String[] masters = {"m_new_stksp.mst", "m_stksq.mst"};
		for (int m = 0; m < masters.length; m++) {
			File f = new File(files, "windows/wmv/" + masters[m]);
			for (String line : f.exists() ? Files.readAllLines(f.toPath(), EUC_KR) : new ArrayList<String>()) {
				String[] p = line.split(";");
				if (p.length > 1) master.putIfAbsent(p[0], (m + 1) + p[1]);
			}
		}
		int n = 0;
		for (int i = 0; i < count && (i + 1) * 13 <= in[1].length(); i++) {
			String code = in[1].substring(i * 13, i * 13 + 9).trim();
			Stock s = stocks.get(code);
			String name = s != null ? s.market + s.name : master.get(code);
			if (name == null) continue;
			put(out, code, 9);
			put(out, name, 40);
			n++;
		}
		r.block("E1155OutBlock0", out.toByteArray());
		r.message("00000", n + " stocks");
	}

	final List<String[]> holdings = new ArrayList<>();   // {userId, accountNo, code, quantity, avgPrice}

	/**
	 * E3718 (attribute bytes) holdings of an account of the logged-in user: OutBlock0 the total
	 * purchase amount, OutBlock1 a record per held stock (code, code, name, kind, purchase price,
	 * loan date, quantity); another's account or no login gets 'P' 00001.
	 */
	void holdings(Conn c, Reply r, byte[] data) throws IOException {
		String account = fields(data, new int[] {11})[0];
		if (c.user == null || c.user.accounts.stream().noneMatch(a -> a[0].equals(account))) { r.message("00001", "no account " + account); return; }
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		long total = 0;
		for (String[] h : holdings) {
			Stock s = stocks.get(h[2]);
			if (!h[0].equals(c.user.id) || !h[1].equals(account) || s == null) continue;
			total += Long.parseLong(h[3]) * Long.parseLong(h[4]);
			String[] v = {"A" + s.code, s.code, s.name, "1".equals(s.market) ? "KOSPI" : "KOSDAQ", h[4], "", h[3]};
			int[] w = {12, 12, 60, 30, 18, 8, 18};
			for (int i = 0; i < w.length; i++) put(items, v[i], w[i]);
		}
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		put(head, String.valueOf(total), 18);
		r.block("E3718OutBlock0", head.toByteArray());
		r.block("E3718OutBlock1", items.toByteArray());
		r.message("00000", items.size() / 165 + " holdings");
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
		// the message text leads with its own five-digit number: 00221, a lookup done (the order calculator raises no toast for it)
		r.message("00000", "00221 " + s.name);
	}

	/**
	 * E1110 (attribute bytes; the price popup's kind 'P'): the stock's limits as E1111 computes them,
	 * in the layout PricePopupDialog reads (the widths are inferred from its parser): kind 1, return
	 * code 6, quantity 13, current price 7, upper limit 7, lower limit 7, previous close 7. The blank
	 * stretches between them are the parser's seek counts (58, 33, 511 bytes), fields the popup does
	 * not read.
	 */
	void priceLimitsQuote(Reply r, byte[] data) throws IOException {
		String code = new String(data, 0, Math.min(11, data.length), EUC_KR).trim();
		Stock s = stocks.get(code);
		if (s == null) { r.message("00001", "no stock " + code); return; }
		long price;
		synchronized (s) { price = s.price; }
		long up = s.prev * 13 / 10, down = s.prev * 7 / 10;
		up -= up % tick(up);
		if (down % tick(down) != 0) down += tick(down) - down % tick(down);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, s.market, 1);
		put(out, "00000", 6);
		put(out, "", 13);
		put(out, String.valueOf(price), 7);
		out.write(text("", 58), 0, 58);
		put(out, String.valueOf(up), 7);
		out.write(text("", 33), 0, 33);
		put(out, String.valueOf(down), 7);
		out.write(text("", 511), 0, 511);
		put(out, String.valueOf(s.prev), 7);
		r.block("E1110OutBlock", out.toByteArray());
		r.message("00000", "00221 " + s.name);
	}

	/**
	 * E1101 (the order-book screen's own TR code, no attribute bytes): in code(6); one record of
	 * 9-wide fields: five ask prices from the fifth down to the first (one tick a step above the
	 * price), their quantities, five bid prices from the first (the price) down, their quantities
	 * (a thousandth of the day's volume times the step), then the upper and lower limit and the
	 * previous close (as E1111 computes them).
	 */
	void orderBook(Reply r, byte[] data) throws IOException {
		String code = new String(data, 0, Math.min(6, data.length), EUC_KR).trim();
		Stock s = stocks.get(code);
		if (s == null) { r.message("00001", "no stock " + code); return; }
		long price, volume;
		synchronized (s) { price = s.price; volume = s.volume; }
		long[] ask = new long[5], bid = new long[5];
		for (int k = 0; k < 5; k++) ask[k] = k == 0 ? price + tick(price) : ask[k - 1] + tick(ask[k - 1]);
		for (int k = 0; k < 5; k++) bid[k] = k == 0 ? price : bid[k - 1] - tick(bid[k - 1] - 1);
		long up = s.prev * 13 / 10, down = s.prev * 7 / 10;
		up -= up % tick(up);
		if (down % tick(down) != 0) down += tick(down) - down % tick(down);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int k = 4; k >= 0; k--) out.write(text(String.valueOf(ask[k]), 9));
		for (int k = 4; k >= 0; k--) out.write(text(String.valueOf(volume / 1000 * (k + 1)), 9));
		for (int k = 0; k < 5; k++) out.write(text(String.valueOf(bid[k]), 9));
		for (int k = 0; k < 5; k++) out.write(text(String.valueOf(volume / 1000 * (k + 1)), 9));
		out.write(text(String.valueOf(up), 9));
		out.write(text(String.valueOf(down), 9));
		out.write(text(String.valueOf(s.prev), 9));
		r.block("E1101OutBlock", out.toByteArray());
		r.message("00000", s.name);
	}

	/**
	 * E1644 futures, E1645 options (attribute bytes; the price popup's kinds 'F' and 'O'): in "k " and
	 * the code (11); the `derivative` of data.txt with limits 8% either side of the previous close
	 * (the exchange's first stage), on the tick (0.05; 0.01 for an option under 10.00). Prices in
	 * hundredths, 5 wide each (the widths are inferred from PricePopupDialog's parser). E1644: kind 4,
	 * return code 12, current price, upper limit, lower limit, previous close; E1645: return code 8,
	 * code 14, current price, upper and lower limit, previous close. The blank stretches are the
	 * parser's seek counts (E1644: 75, 26, 346; E1645: 123, 330), fields the popup does not read.
	 */
	void derivativeLimits(Reply r, String tr, byte[] data) throws IOException {
		String code = new String(data, 0, Math.min(11, data.length), EUC_KR).trim();
		if (code.startsWith("k ")) code = code.substring(2).trim();
		Stock s = derivatives.get(code);
		if (s == null || !s.market.equals("E1644".equals(tr) ? "F" : "O")) { r.message("00001", "no " + tr + " item " + code); return; }
		long tick = "O".equals(s.market) && s.prev < 1000 ? 1 : 5;
		long up = s.prev * 108 / 100, down = s.prev * 92 / 100;
		up -= up % tick;
		if (down % tick != 0) down += tick - down % tick;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ("E1644".equals(tr)) {
			put(out, s.market, 4);
			put(out, "00000", 12);
			put(out, String.valueOf(s.price), 5);
			out.write(text("", 75), 0, 75);
			put(out, String.valueOf(up), 5);
			out.write(text("", 26), 0, 26);
			put(out, String.valueOf(down), 5);
			out.write(text("", 346), 0, 346);
		} else {
			put(out, "00000", 8);
			put(out, s.code, 14);
			put(out, String.valueOf(s.price), 5);
			out.write(text("", 123), 0, 123);
			put(out, String.valueOf(up), 5);
			put(out, String.valueOf(down), 5);
			out.write(text("", 330), 0, 330);
		}
		put(out, String.valueOf(s.prev), 5);
		r.block(tr + "OutBlock", out.toByteArray());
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

	/** E1118 kind '2' (what ItemMaster asks): the preemptive rights (right lines), whose list ItemMaster keeps apart. */
	void itemMaster(Reply r, byte[] data) throws IOException {
		String kind = fields(data, new int[] {1})[0];
		if (!"2".equals(kind)) { r.message("00001", "no items of kind " + kind); return; }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (Stock s : rights.values()) {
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
	 * 'T' counts only with the user's hash; failures count up, the fifth locks (92300). Kind ' ' is
	 * the ID lock's release: the keypad's order password, which clears the lock (else 92400 from the fifth).
	 */
	void orderPwdCheck(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 13, 1, 300, 1, 2, 5, 2, 15, 12});
		User u = users.get(in[1]);
		if (u == null) { r.message("01001", "unknown user"); return; }
		// kind ' ' (LoginManager.requestReleaseLimitLogin): the ID lock's release, the keypad's order password ('E') itself
		boolean release = in[4].isEmpty();
		boolean ok = release ? "E".equals(in[2]) && u.orderPwd.equals(TransKeyCipher.decryptSecureData(in[3]))
				: "T".equals(in[4]) && ("E".equals(in[2]) || orderHash(u).equals(in[3]));
		synchronized (u) { u.orderPwdFails = ok ? 0 : u.orderPwdFails + 1; if (ok && release) u.idPwdFails = 0; }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, ok ? "91000" : u.orderPwdFails >= 5 ? (release ? "92400" : "92300") : "91200", 5);
		put(out, String.valueOf(u.orderPwdFails), 8);
		put(out, String.valueOf(u.orderPwdFails), 8);
		r.block("E0940OutBlock", out.toByteArray());
	}

	// ---- session work after a login: relogin, user registration and multi-login, notices, settings cloud

	final List<Conn> conns = new ArrayList<>();
	final List<String[]> notices = new ArrayList<>();           // {no, urgent Y/N, text}, oldest first
	final Map<String, String[][]> clouds = new HashMap<>();     // customer key -> {E9191 fields, E9193 fields}

	/** What stands for the customer's encrypted resident number: the MD5 of the customer number, in hex. */
	static String customerKey(User u) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(u.custNo.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 0x4F: user id (8), phone (15), media (2), kind (1), MAC (12). */
	void registerUser(Conn c, byte[] body) {
		if (body.length < 23) return;
		c.regUser = new String(body, 0, 8, EUC_KR).trim();
		c.regPhone = new String(body, 8, 15, EUC_KR).trim();
	}

	/** Whether a connection registered the user (0x4F). */
	public boolean registered(String userId) { return !sessionsOf(userId, null).isEmpty(); }

	List<Conn> sessionsOf(String userId, Conn except) {
		List<Conn> out = new ArrayList<>();
		synchronized (conns) {
			for (Conn o : conns) if (o != except && o.regUser.equals(userId)) out.add(o);
		}
		return out;
	}

	/** E9256 automatic relogin after a reconnect: the user id and the reconnect key the last login issued. */
	void relogin(Conn c, Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 560, 2, 8, 15, 15, 12, 60, 24, 10, 8, 1, 1, 18, 24});
		User u = users.get(in[1]);
		boolean ok = u != null && !u.reconKey.isEmpty() && u.reconKey.equals(in[13]);
		Date now = new Date();
		String[] v = new String[25];
		Arrays.fill(v, "");
		v[0] = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
		v[1] = "STUB";
		v[2] = ok ? "91000" : "01003";
		if (ok) {
			c.user = u;
			v[3] = new SimpleDateFormat("yyyyMMdd").format(now);
			v[4] = new SimpleDateFormat("HHmmssSSS").format(now);
			v[8] = u.multiAllow ? "Y" : "N";
			v[13] = String.valueOf(u.orderPwdFails);
			v[24] = u.reconKey;
		}
		int[] widths = {14, 15, 5, 8, 10, 1, 1, 1, 1, 1, 1, 1, 13, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 18};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < widths.length; i++) put(out, v[i], widths[i]);
		r.block("E9256OutBlock0", out.toByteArray());
		r.message(ok ? "00000" : "01003", ok ? "relogin done" : "reconnect key does not match");
	}

	/** E9226 logout: in user id (8), media (2), host (8), phone (15), IP (15); the connection's user logs out. */
	void logout(Conn c, Reply r, byte[] data) throws IOException {
		String id = fields(data, new int[] {8, 2, 8, 15, 15})[0];
		if (c.user == null || !c.user.id.equals(id)) { r.message("01003", "not logged in: " + id); return; }
		c.user = null;
		r.message("00000", "logout done");
	}

	/** E9236: the user's other registered sessions (phone, company, ..., date), with the user's multi-login setting. */
	void multiLoginList(Conn c, Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 8, 2, 15, 1, 8, 48});
		User u = users.get(in[1]);
		List<Conn> others = sessionsOf(in[1], c);
		ByteArrayOutputStream head = new ByteArrayOutputStream(), list = new ByteArrayOutputStream();
		put(head, "91000", 5);
		put(head, u != null && u.multiAllow ? "Y" : "N", 1);
		put(head, String.valueOf(others.size()), 3);
		put(head, "", 48);
		for (Conn o : others) {
			put(list, o.regPhone, 15); put(list, "01", 2); put(list, "", 8); put(list, "", 6); put(list, "Y", 1);
			put(list, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 20);
		}
		r.block("E9236OutBlock0", head.toByteArray());
		r.block("E9236OutBlock1", list.toByteArray());
	}

	/** E9239: '1' ends the user's other sessions. */
	void multiLoginKill(Conn c, Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {8, 2, 15, 1, 8, 1});
		int n = 0;
		if ("1".equals(in[3]))
			for (Conn o : sessionsOf(in[0], c)) { o.socket.close(); n++; }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		r.block("E9239OutBlock", out.toByteArray());
		r.message("00000", n + " sessions ended");
	}

	/** E9228 kind '2': stores whether the user allows several devices at once. */
	void multiLoginSet(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 8, 2, 1, 1});
		User u = users.get(in[1]);
		if (u == null) { r.message("01001", "unknown user"); return; }
		u.multiAllow = "Y".equals(in[3]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		r.block("E9228OutBlock", out.toByteArray());
	}

	final Map<String, String> pushTokens = new HashMap<>();   // user id -> push registration id (E5952)

	/** E5952 (fields without attribute bytes): keeps the device's push registration id for the user. */
	void pushRegister(Reply r, byte[] data) throws IOException {
		String user = new String(data, 0, 11, EUC_KR).trim(), token = new String(data, 616, 500, EUC_KR).trim();
		if (!users.containsKey(user)) { r.message("01001", "unknown user"); return; }
		synchronized (pushTokens) { pushTokens.put(user, token); }
		r.message("00000", "push registered");
	}

	public String pushToken(String user) { synchronized (pushTokens) { return pushTokens.get(user); } }

	/** E9434: how many notices there are, the newest one, and the newest urgent one. */
	void noticeCount(Reply r, byte[] data) throws IOException {
		String[] last = {"", "", ""}, urgent = {"", "", ""};
		for (String[] n : notices) {
			last = n;
			if ("Y".equals(n[1])) urgent = n;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		put(out, String.valueOf(notices.size()), 3);
		put(out, last[0], 7); put(out, last[2], 100);
		put(out, urgent[0], 7); put(out, urgent[2], 100);
		r.block("E9434OutBlock0", out.toByteArray());
	}

	/** E9191 (ticker and quick menu) and E9193 (chart settings): two versioned fields each, kept per customer key. */
	void cloudSave(Reply r, byte[] data, int part) throws IOException {
		int[] w = part == 0 ? new int[] {1, 1, 560, 2, 1, 1, 2, 12, 1500, 12, 2000} : new int[] {1, 1, 560, 2, 1, 1, 2, 12, 600, 12, 3000};
		String[] in = fields(data, w);
		if (in[2].isEmpty()) { r.message("01001", "no customer"); return; }
		synchronized (clouds) {
			clouds.computeIfAbsent(in[2], k -> new String[2][])[part] = Arrays.copyOfRange(in, 7, 11);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		r.block(part == 0 ? "E9191OutBlock" : "E9193OutBlock", out.toByteArray());
	}

	/** E9341: what E9191 and E9193 stored for the customer key. */
	void cloudLoad(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 560, 2, 1, 1, 2});
		String[][] saved;
		synchronized (clouds) { saved = clouds.get(in[1]); }
		if (saved == null) { r.message("00001", "no settings saved"); return; }
		String[] none = {"", "", "", ""};
		String[] a = saved[0] != null ? saved[0] : none, b = saved[1] != null ? saved[1] : none;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		put(out, a[0], 12); put(out, a[1], 1500); put(out, a[2], 12); put(out, a[3], 2000);
		put(out, b[0], 12); put(out, b[1], 600); put(out, b[2], 12); put(out, b[3], 3000);
		r.block("E9341OutBlock0", out.toByteArray());
	}

	// ---- pension plans: {userId, accountNo, planNo, registration kind, user kind, status, status name, plan name}

	final List<String[]> plans = new ArrayList<>();
	static final String[] PLAN_KINDS = {"", "DB", "DC", "Enterprise IRP", "Personal IRP"};

	User userByKey(String key) {
		for (User u : users.values()) if (customerKey(u).equals(key)) return u;
		return null;
	}

	/** M0599: the customer's plans (by the customer key), one 961-byte record each. */
	void planList(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {11, 1, 300, 1, 560});
		User u = userByKey(in[4]);
		if (u == null) { r.message("01001", "unknown customer"); return; }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (String[] p : plans) {
			if (!p[0].equals(u.id)) continue;
			int kind = Integer.parseInt(p[3]);
			String[] v = {p[1], u.name, u.custNo, p[4], p[2], p[7], p[3], kind < PLAN_KINDS.length ? PLAN_KINDS[kind] : "", p[5], p[6],
					"01", "", "", "", p[1], "", "", "0", "N", "N", "", p[1], "1", "", ""};
			int[] w = {11, 40, 9, 1, 14, 50, 1, 20, 2, 20, 2, 20, 10, 60, 11, 8, 8, 18, 1, 1, 2, 11, 1, 3, 637};
			for (int i = 0; i < w.length; i++) put(out, v[i], w[i]);
			n++;
		}
		r.block("M0599OutBlock0", out.toByteArray());
		r.message("00000", n + " plans");
	}

	/** M0604: the state of the customer's accounts of the asked product (014: pension), one 171-byte record each. */
	void planState(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 560, 3, 1, 2});
		User u = userByKey(in[1]);
		if (u == null) { r.message("01001", "unknown customer"); return; }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (String[] a : u.accounts) {
			if (!a[1].equals(in[2])) continue;
			String[] plan = null;
			for (String[] p : plans) if (p[1].equals(a[0])) plan = p;
			String[] v = {a[0], a[0], u.name, a[1], "N", plan != null ? "Y" : "N", plan != null ? plan[3] : "", plan != null ? "Y" : "N",
					plan != null ? plan[5] : "", plan != null ? plan[6] : ""};
			int[] w = {11, 11, 40, 3, 1, 1, 1, 1, 2, 100};
			for (int i = 0; i < w.length; i++) put(out, v[i], w[i]);
			n++;
		}
		r.block("M0604OutBlock0", out.toByteArray());
		r.message("00000", n + " accounts");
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

	// ---- condition search: condition hits, stored strategies, popular conditions, member firms

	// tag -> {mapType, t1, t2, codes...}: the stocks that meet a condition now
	final Map<String, String[]> conds = new LinkedHashMap<>();
	// data.txt's strategy lines: {customer number or "-" (recommended), group, title, tags...}
	final List<String[]> strategyLines = new ArrayList<>();
	// kind: 'U' the user's, 'E' the user's easy-mode ones, 'S' the recommended ones (owner "-")
	static class Strategy { String owner, kind, group, title, date, time, seq, logic; final List<byte[]> items = new ArrayList<>(); }
	final List<Strategy> strategies = new ArrayList<>();
	int strategySeq = 0;
	final List<String> ranking = new ArrayList<>();
	final List<String[]> members = new ArrayList<>();
	// CondItemPacket, 670 bytes: Name, TagName, FileName, TitleName ... Type(30), Type1, Type2 ... LogicElement(53), LogicOperation ...
	static final int[] COND_ITEM = {40, 10, 40, 40, 1, 4, 1, 1, 1, 1, 1, 1, 40, 40, 40, 40, 1, 2, 2, 2, 2, 4, 4, 2, 4, 4, 1, 10,
			4, 4, 4, 2, 2, 4, 4, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 2, 3, 1, 1, 10, 2};

	/**
	 * r0030 (ConditionSearchPacket, 6105 bytes, then 361 per condition): the logic (szTargetExp at 55) over the
	 * conditions' elements, each the stocks its type (Type 4, Type1 2, Type2 2 at 20) meets, reversed by Reverse (at 60);
	 * and/or, or '&'/'|' as a saved strategy sends it.
	 * Out: date 10, time 8, count 4 (-900: none found), then 215 bytes a stock (code, name, previous close, price).
	 * r0032 (the easy search) sends the same request; its reply has the number of conditions and each one's count of
	 * stocks before the stock count, and 211 bytes a stock.
	 */
	void condSearch(Reply r, byte[] data, boolean easy) throws IOException {
		if (data.length < 6105) { r.message("99999", "short r0030 input"); return; }
		String logic = new String(data, 55, 240, EUC_KR).trim();
		Map<String, Set<String>> elements = new LinkedHashMap<>();
		for (int p = 6105; p + 361 <= data.length; p += 361) {
			String type = new String(data, p + 20, 4, EUC_KR).trim() + "/" + new String(data, p + 24, 2, EUC_KR).trim()
					+ "/" + new String(data, p + 26, 2, EUC_KR).trim();
			Set<String> hits = new LinkedHashSet<>();
			for (String[] c : conds.values())
				if (type.equals(c[0] + "/" + c[1] + "/" + c[2])) hits.addAll(Arrays.asList(c).subList(3, c.length));
			if (data[p + 60] == '1') { Set<String> all = new LinkedHashSet<>(stocks.keySet()); all.removeAll(hits); hits = all; }
			elements.put(new String(data, p + 62, 1, EUC_KR).trim(), hits);
		}
		Set<String> found;
		try {
			String[] tokens = logic.replace("(", " ( ").replace(")", " ) ").replace("|", " or ").replace("&", " and ").trim().split("\\s+");
			int[] at = {0};
			found = logicOr(tokens, at, elements);
		} catch (RuntimeException e) {
			r.message("99999", "bad logic " + logic);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[] now = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()).split(" ");
		out.write(text(now[0], 10));
		out.write(text(now[1], 8));
		if (easy) out.write(text(String.valueOf(elements.size()), 4));
		int n = 0;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (Stock s : stocks.values()) {
			if (!found.contains(s.code)) continue;
			long price;
			synchronized (s) { price = s.price; }
			rows.write(text(s.market, 1));
			rows.write(text(s.code, 9));
			rows.write(text(s.name, 40));
			rows.write(text(sign(price - s.prev), 1));
			rows.write(text(String.valueOf(s.prev), 16));
			rows.write(text("", 16 * 3));
			rows.write(text(String.valueOf(price), 16));
			rows.write(text("", (easy ? 0 : 4) + 16 * 5));
			n++;
		}
		out.write(text(n == 0 ? "-900" : String.valueOf(n), 4));
		if (easy) for (Set<String> hits : elements.values()) out.write(text(String.valueOf(hits.size()), 4));
		out.write(rows.toByteArray());
		r.block(easy ? "r0032OutBlock" : "r0030OutBlock", out.toByteArray());
	}

	/** or-terms of and-terms of elements or bracketed expressions */
	static Set<String> logicOr(String[] t, int[] at, Map<String, Set<String>> el) {
		Set<String> v = logicAnd(t, at, el);
		while (at[0] < t.length && t[at[0]].equalsIgnoreCase("or")) { at[0]++; v = new LinkedHashSet<>(v); v.addAll(logicAnd(t, at, el)); }
		return v;
	}

	static Set<String> logicAnd(String[] t, int[] at, Map<String, Set<String>> el) {
		Set<String> v = logicTerm(t, at, el);
		while (at[0] < t.length && t[at[0]].equalsIgnoreCase("and")) { at[0]++; v = new LinkedHashSet<>(v); v.retainAll(logicTerm(t, at, el)); }
		return v;
	}

	static Set<String> logicTerm(String[] t, int[] at, Map<String, Set<String>> el) {
		String tok = t[at[0]++];
		if (tok.equals("(")) {
			Set<String> v = logicOr(t, at, el);
			if (!t[at[0]++].equals(")")) throw new IllegalArgumentException("no )");
			return v;
		}
		Set<String> v = el.get(tok);
		if (v == null) throw new IllegalArgumentException("no element " + tok);
		return v;
	}

	/** A strategy of data.txt: its conditions are the tags' cond lines, joined with "and". */
	Strategy strategyOf(String[] line) {
		Strategy st = new Strategy();
		st.owner = line[0]; st.kind = "-".equals(line[0]) ? "S" : "U"; st.group = line[1]; st.title = line[2];
		st.date = "20261201"; st.time = "090000"; st.seq = String.valueOf(++strategySeq);
		StringBuilder logic = new StringBuilder();
		for (int i = 3; i < line.length; i++) {
			String[] c = conds.get(line[i]);
			String element = String.valueOf((char) ('A' + i - 3));
			String[] v = new String[COND_ITEM.length];
			Arrays.fill(v, "");
			v[0] = line[i]; v[1] = line[i]; v[2] = line[i]; v[3] = line[i];
			v[5] = "0"; v[16] = "1"; v[17] = String.valueOf(i - 3);
			if (c != null) { v[30] = c[0]; v[31] = c[1]; v[32] = c[2]; }
			v[53] = element; v[54] = "and"; v[56] = "1"; v[58] = "0";
			ByteArrayOutputStream item = new ByteArrayOutputStream();
			for (int k = 0; k < COND_ITEM.length; k++) item.write(text(v[k], COND_ITEM[k]), 0, COND_ITEM[k]);
			st.items.add(item.toByteArray());
			logic.append(i == 3 ? "" : " and ").append(element);
		}
		st.logic = logic.toString();
		return st;
	}

	/** r0037 in: 'M', user 40, kind 'U' (the user's), 'E' (the user's easy-mode ones) or 'S' (recommended). Out: kind 1, count 4, 500 bytes a strategy. */
	void strategyList(Reply r, byte[] data) throws IOException {
		String user = new String(data, 1, Math.min(40, data.length - 1), EUC_KR).trim();
		String kind = data.length > 41 ? new String(data, 41, 1, EUC_KR) : "U";
		String owner = "S".equals(kind) ? "-" : user;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		int n = 0;
		synchronized (strategies) {
			for (Strategy s : strategies) {
				if (!s.owner.equals(owner) || !s.kind.equals(kind)) continue;
				rows.write(text("0", 1));
				rows.write(text(s.group, 40));
				rows.write(text(s.title, 40));
				rows.write(text(s.date, 8));
				rows.write(text(s.time, 6));
				rows.write(text(s.seq, 4));
				rows.write(text("0", 1));
				rows.write(text("", 400));
				n++;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(kind, 1));
		out.write(text(String.valueOf(n), 4));
		out.write(rows.toByteArray());
		r.block("r0037OutBlock", out.toByteArray());
	}

	/**
	 * r0038 (CondRequest: 1052 bytes, then a CondItemPacket a condition) by its job flag: 'I' stores the user's strategy
	 * (replacing one of the same group and title), 'U' renames the one of its date, time and seq (and replaces its
	 * conditions when it sends any), 'D' deletes the one of its group and title, 'G' a whole group. Out: result 1
	 * ("1" done, "0" not: no such strategy, or a job flag the stand-in does not serve).
	 */
	void strategySave(Reply r, byte[] data) throws IOException {
		if (data.length < 1052) { r.message("99999", "short r0038 input"); return; }
		String job = new String(data, 1, 1, EUC_KR), user = new String(data, 2, 40, EUC_KR).trim();
		String kind = "E".equals(new String(data, 60, 1, EUC_KR)) ? "E" : "U";
		String date = new String(data, 42, 8, EUC_KR).trim(), time = new String(data, 50, 6, EUC_KR).trim();
		String seq = new String(data, 56, 4, EUC_KR).trim();
		String title = new String(data, 62, 40, EUC_KR).trim(), group = new String(data, 102, 40, EUC_KR).trim();
		String logic = new String(data, 154, 240, EUC_KR).trim();
		List<byte[]> items = new ArrayList<>();
		for (int p = 1052; p + 670 <= data.length; p += 670) items.add(Arrays.copyOfRange(data, p, p + 670));
		boolean done = false;
		synchronized (strategies) {
			if ("I".equals(job)) {
				strategies.removeIf(s -> s.owner.equals(user) && s.kind.equals(kind) && s.group.equals(group) && s.title.equals(title));
				Strategy st = new Strategy();
				st.owner = user; st.kind = kind; st.group = group; st.title = title; st.logic = logic;
				String[] now = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()).split(" ");
				st.date = now[0]; st.time = now[1]; st.seq = String.valueOf(++strategySeq);
				st.items.addAll(items);
				done = strategies.add(st);
			} else if ("U".equals(job)) {
				for (Strategy s : strategies) {
					if (!s.owner.equals(user) || !s.date.equals(date) || !s.time.equals(time) || !s.seq.equals(seq)) continue;
					s.title = title; s.group = group;
					if (!items.isEmpty()) { s.items.clear(); s.items.addAll(items); s.logic = logic; }
					done = true;
				}
			} else if ("D".equals(job)) {
				done = strategies.removeIf(s -> s.owner.equals(user) && s.kind.equals(kind) && s.group.equals(group) && s.title.equals(title));
			} else if ("G".equals(job)) {
				done = strategies.removeIf(s -> s.owner.equals(user) && s.kind.equals(kind) && s.group.equals(group));
			}
		}
		r.block("r0038OutBlock", text(done ? "1" : "0", 1));
	}

	/**
	 * r0039 in: 'M', user 40, date 8, time 6, seq 4, sysflag 1, group 40, title 40. Out: group 40, title 40, blind 1,
	 * memo 400, count 2, logic 240, then one CondItemPacket per condition.
	 */
	void strategyLoad(Reply r, byte[] data) throws IOException {
		if (data.length < 140) { r.message("99999", "short r0039 input"); return; }
		String user = new String(data, 1, 40, EUC_KR).trim(), flag = new String(data, 59, 1, EUC_KR).trim();
		String group = new String(data, 60, 40, EUC_KR).trim(), title = new String(data, 100, 40, EUC_KR).trim();
		String kind = "E".equals(flag) || "S".equals(flag) ? flag : "U", owner = "S".equals(kind) ? "-" : user;
		synchronized (strategies) {
			for (Strategy s : strategies) {
				if (!s.owner.equals(owner) || !s.kind.equals(kind) || !s.group.equals(group) || !s.title.equals(title)) continue;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(text(group, 40));
				out.write(text(title, 40));
				out.write(text("0", 1));
				out.write(text("", 400));
				out.write(text(String.valueOf(s.items.size()), 2));
				out.write(text(s.logic, 240));
				for (byte[] item : s.items) out.write(item);
				r.block("r0039OutBlock", out.toByteArray());
				return;
			}
		}
		r.message("00001", "no strategy " + group + "/" + title);
	}

	/** r0055: count 4, then the popular conditions' tags, 10 bytes each. */
	byte[] rankingReply() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(String.valueOf(ranking.size()), 4), 0, 4);
		for (String tag : ranking) out.write(text(tag, 10), 0, 10);
		return out.toByteArray();
	}

	/** r0058: count 4, then id 5, name 20 and a spare byte a member firm. */
	byte[] memberReply() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(String.valueOf(members.size()), 4), 0, 4);
		for (String[] m : members) {
			out.write(text(m[0], 5), 0, 5);
			out.write(text(m[1], 20), 0, 20);
			out.write(' ');
		}
		return out.toByteArray();
	}

	// ---- PIN (software UAF authenticator) registration, check and cancellation. The codes and the
	// field layout (each field a five-digit length, its bytes, both with an attribute byte) are
	// PinRequester's own: the tree names none. Reply fields in PinRequester's order: UAF/CMS data,
	// hashed password, work date, work sequence, mOTP code, registered flag.

	static final String PIN_APP_ID = "stub-pin";
	// the server's R certificate (self-signed RSA, made at start) and its key
	KeyPair pinKey;
	String pinCert;
	// registration id (the UAF header's serverData) -> {user hash, device key, hashed password, srand, ruid}
	final Map<String, String[]> pinPending = new HashMap<>();
	// user hash -> registered device keys
	final Map<String, Set<String>> pinDevices = new HashMap<>();
	// registered device key -> {user hash, hashed password, srand, ruid, previous srand}; login work sequence
	final Map<String, String[]> pinRegs = new HashMap<>();
	int pinSeq = 0;
	// login id (the UAF header's serverData) -> {device key, srand, session, device public key}
	final Map<String, String[]> pinLogins = new HashMap<>();

	/** A PIN request the server turns down: its text goes back as a 99999 message. */
	static class PinRefused extends Exception {
		PinRefused(String msg) { super(msg); }
	}

	void pin(Reply r, String trCode, byte[] data) throws IOException {
		List<String> in = pinFields(data);
		String[] out = new String[6];
		Arrays.fill(out, "");
		try {
			switch (trCode) {
				case "PIN01": {   // registration ready 1: the unique key the device keeps
					byte[] ukey = new byte[16];
					new SecureRandom().nextBytes(ukey);
					out[0] = new JSONObject().put("otp", new JSONObject().put("UKEY", hex(ukey)).toString()).toString();
					break;
				}
				case "PIN02": out = pinRegReady2(in.get(0), in.get(1), new JSONObject(in.get(2)), out); break;
				case "PIN03": out[0] = pinReg(new JSONObject(in.get(0)), r.c.user); break;
				case "PIN04":    // confirmation of a registration ('1') or of a cancellation ('2'): kept as it is
					break;
				case "PIN06": {   // cancellation of a device key for the user
					boolean removed;
					synchronized (pinDevices) {
						removed = pinDevices.getOrDefault(in.get(0), new LinkedHashSet<>()).remove(in.get(1));
						if (removed) pinRegs.remove(in.get(1));
					}
					out[0] = removed ? "000000" : "NODATA";
					break;
				}
				case "PIN12": {   // login work date and sequence for a registered device
					pinRegOf(in.get(0));
					out[2] = new SimpleDateFormat("yyyyMMdd").format(new Date());
					synchronized (pinRegs) { out[3] = String.format("%04d", ++pinSeq); }
					break;
				}
				case "PIN09": out = pinSecretKey(in.get(0), in.get(1), out); break;
				case "MOTP2": {   // the server's GMT time for the mobile OTP, in the 21-digit form NeoClient.getGMTTime reads
					SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
					f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
					out[0] = motpTime(f.format(new Date()));
					out[4] = "00000";
					break;
				}
				case "PIN07": out = pinAuthReady(in.get(0), in.get(1), new JSONObject(in.get(2)), out); break;
				case "PIN08": out[0] = pinAuth(new JSONObject(in.get(0))); break;
				case "PIN10": out[0] = pinSession(new JSONObject(in.get(0))); break;
				case "PIN11": out[0] = pinSessionResult(new JSONObject(in.get(0))); break;
				case "PIN13": {   // is the device key registered for a user
					out[5] = pinRegisteredAnyUser(in.get(0)) ? "Y" : "N";
					break;
				}
			}
		} catch (PinRefused e) {
			r.message("99999", e.getMessage());
			return;
		} catch (Exception e) {
			r.message("99999", "PIN request could not be read: " + e);
			return;
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (String v : out) {
			byte[] bytes = v.getBytes(EUC_KR);
			b.write(text(String.format("%05d", bytes.length), 5));
			b.write(0x20);
			b.write(bytes);
			b.write(0x20);
		}
		r.block(trCode + "OutBlock", b.toByteArray());
		r.message("00000", trCode + " done");
	}

	boolean pinRegisteredAnyUser(String deviceKey) {
		synchronized (pinDevices) {
			for (Set<String> keys : pinDevices.values()) if (keys.contains(deviceKey)) return true;
		}
		return false;
	}

	/** The UAF registration request: header, policy (the software authenticator's AAID), challenge, R certificate, SRand and RUID sealed to the device key. */
	String[] pinRegReady2(String deviceKey, String password, JSONObject req, String[] out) throws Exception {
		String userName = req.getJSONObject("context").getString("userName");
		String userHash = new String(unUrl(userName), StandardCharsets.UTF_8);
		JSONObject otp = new JSONObject(req.getString("otp"));
		PublicKey cpub = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getMimeDecoder().decode(otp.getString("CPubkey"))));
		byte[] rnd = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(rnd);
		String regId = hex(rnd);
		random.nextBytes(rnd);
		String srand = hex(rnd);
		random.nextBytes(rnd);
		String ruid = hex(rnd);
		random.nextBytes(rnd);
		String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(rnd);
		// the device's PIN value: the server's hash of the password (PIN_HASHPWD)
		String hashPwd = sha256Hex(deviceKey + password);
		synchronized (pinPending) { pinPending.put(regId, new String[] {userHash, deviceKey, hashPwd, srand, ruid}); }

		JSONObject header = new JSONObject().put("upv", new JSONObject().put("major", 1).put("minor", 0))
				.put("op", "Reg").put("appID", PIN_APP_ID).put("serverData", regId);
		JSONObject policy = new JSONObject().put("accepted",
				new JSONArray().put(new JSONArray().put(new JSONObject().put("aaid", new JSONArray().put("FFFF#0001")))));
		JSONObject uaf = new JSONObject().put("header", header).put("policy", policy)
				.put("challenge", challenge).put("username", userName);
		JSONObject sOtp = new JSONObject().put("RCert", pinCert())
				.put("SRand", pinSeal(cpub, srand)).put("RUID", pinSeal(cpub, ruid));
		out[0] = new JSONObject().put("statusCode", 1200).put("uafRequest", new JSONArray().put(uaf).toString())
				.put("otp", sOtp.toString()).toString();
		out[1] = hashPwd;
		return out;
	}

	/** The registration response: accepted (1200) when its header names a pending registration and its PIN (OPIN, sealed to the R key) is the hash of the hashed password. */
	String pinReg(JSONObject req, User user) throws Exception {
		JSONObject uaf = new JSONArray(req.getString("uafResponse")).getJSONObject(0);
		String regId = uaf.getJSONObject("header").getString("serverData");
		String[] p;
		synchronized (pinPending) { p = pinPending.remove(regId); }
		int status = 1401;
		if (p != null) {
			JSONObject otp = new JSONObject(req.getString("otp"));
			String opin = pinOpen(otp.getString("OPIN"));
			if (sha256Hex(p[2]).equals(opin) && uaf.getJSONArray("assertions").length() > 0) {
				synchronized (pinDevices) {
					pinDevices.computeIfAbsent(p[0], k -> new LinkedHashSet<>()).add(p[1]);
					pinRegs.put(p[1], new String[] {p[0], p[2], p[3], p[4], p[3]});
					if (user != null) pinUsers.put(p[1], user.id);
				}
				status = 1200;
			}
		}
		return new JSONObject().put("statusCode", status).toString();
	}

	String[] pinRegOf(String deviceKey) throws PinRefused {
		String[] reg;
		synchronized (pinDevices) { reg = pinRegs.get(deviceKey); }
		if (reg == null) throw new PinRefused("no PIN registered for this device");
		return reg;
	}

	/** The secret key step: the registration's SRand among decoys (the device finds its RUID with it) and the hashed password. */
	String[] pinSecretKey(String deviceKey, String password, String[] out) throws Exception {
		String[] reg = pinRegOf(deviceKey);
		byte[] rnd = new byte[16];
		SecureRandom random = new SecureRandom();
		// the SRand of the last login (or of the registration), the one before it, a decoy
		random.nextBytes(rnd);
		JSONObject req = new JSONObject().put("SRand1", reg[2]).put("SRand2", reg[4]).put("SRand3", hex(rnd))
				.put("RCertExpDate", "20361231");
		out[0] = new JSONObject().put("statusCode", 1200).put("uafRequest", req.toString()).toString();
		out[1] = sha256Hex(deviceKey + password);
		return out;
	}

	/** Login ready 1: the device proves its registration by the RUID sealed to the R key; the answer is a UAF login request with a new SRand. */
	String pinSession(JSONObject req) throws Exception {
		String deviceKey = req.getString("auid");
		String[] reg = pinRegOf(deviceKey);
		JSONObject otp = new JSONObject(req.getString("otp"));
		if (!otp.has("RUID") || !reg[3].equals(pinOpen(otp.getString("RUID"))))
			return new JSONObject().put("statusCode", 1401).toString();
		byte[] rnd = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(rnd);
		String regId = hex(rnd);
		random.nextBytes(rnd);
		String srand = hex(rnd);
		random.nextBytes(rnd);
		String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(rnd);
		PublicKey cpub = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getMimeDecoder().decode(otp.getString("CPubkey"))));
		String session = otp.has("SessionID") ? new String(unUrl(otp.getString("SessionID")), StandardCharsets.UTF_8) : "";
		synchronized (pinLogins) { pinLogins.put(regId, new String[] {deviceKey, srand, session, otp.getString("CPubkey")}); }
		return pinAuthRequest(regId, challenge, req.getJSONObject("context").getString("userName"), pinSeal(cpub, srand));
	}

	/** A UAF authentication request (the software authenticator's AAID) with the new SRand sealed to the device key. */
	static String pinAuthRequest(String id, String challenge, String userName, String sealedSRand) throws Exception {
		JSONObject header = new JSONObject().put("upv", new JSONObject().put("major", 1).put("minor", 0))
				.put("op", "Auth").put("appID", PIN_APP_ID).put("serverData", id);
		JSONObject policy = new JSONObject().put("accepted",
				new JSONArray().put(new JSONArray().put(new JSONObject().put("aaid", new JSONArray().put("FFFF#0001")))));
		JSONObject uaf = new JSONObject().put("header", header).put("policy", policy).put("challenge", challenge)
				.put("username", userName);
		return new JSONObject().put("statusCode", 1200).put("uafRequest", new JSONArray().put(uaf).toString())
				.put("otp", new JSONObject().put("SRand", sealedSRand).toString()).toString();
	}

	/** Full signature ready: for a registered device and its user's password, an authentication request. */
	String[] pinAuthReady(String deviceKey, String password, JSONObject req, String[] out) throws Exception {
		String[] reg = pinRegOf(deviceKey);
		String hashPwd = sha256Hex(deviceKey + password);
		out[1] = hashPwd;
		if (!hashPwd.equals(reg[1])) {
			out[0] = new JSONObject().put("statusCode", 1401).toString();
			return out;
		}
		JSONObject otp = new JSONObject(req.getString("otp"));
		PublicKey cpub = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getMimeDecoder().decode(otp.getString("CPubkey"))));
		byte[] rnd = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(rnd);
		String id = hex(rnd);
		random.nextBytes(rnd);
		String srand = hex(rnd);
		random.nextBytes(rnd);
		String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(rnd);
		synchronized (pinLogins) { pinLogins.put(id, new String[] {deviceKey, srand, "", otp.getString("CPubkey")}); }
		out[0] = pinAuthRequest(id, challenge, req.getJSONObject("context").getString("userName"), pinSeal(cpub, srand));
		return out;
	}

	/** Full signature: the signed assertion for a pending request, with the client certificate this server issued. */
	String pinAuth(JSONObject req) throws Exception {
		JSONObject uaf = new JSONArray(req.getString("uafResponse")).getJSONObject(0);
		String[] p;
		synchronized (pinLogins) { p = pinLogins.remove(uaf.getJSONObject("header").getString("serverData")); }
		JSONObject otp = new JSONObject(req.getString("otp"));
		boolean ok = p != null && p[0].equals(req.optString("auid")) && uaf.getJSONArray("assertions").length() > 0
				&& otp.has("CCert");
		return new JSONObject().put("statusCode", ok ? 1200 : 1401).put("otp", new JSONObject().toString()).toString();
	}

	/** Login ready 2: the signed assertion for a pending login gets the client certificate (issued by the R key) and the session. */
	String pinSessionResult(JSONObject req) throws Exception {
		JSONObject uaf = new JSONArray(req.getString("uafResponse")).getJSONObject(0);
		String[] p;
		synchronized (pinLogins) { p = pinLogins.remove(uaf.getJSONObject("header").getString("serverData")); }
		if (p == null || !p[0].equals(req.optString("auid")) || uaf.getJSONArray("assertions").length() == 0)
			return new JSONObject().put("statusCode", 1401).toString();
		String[] reg = pinRegOf(p[0]);
		// the device now keeps its RUID under this login's SRand
		synchronized (pinDevices) { reg[4] = reg[2]; reg[2] = p[1]; pinLogged.put(p[0], p[2]); }
		PublicKey cpub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(p[3])));
		JSONObject otp = new JSONObject().put("CCert", pinCertFor(cpub, "CN=" + p[0]))
				.put("username", Base64.getUrlEncoder().encodeToString(reg[0].getBytes(StandardCharsets.UTF_8)))
				.put("SessionID", Base64.getUrlEncoder().encodeToString(p[2].getBytes(StandardCharsets.UTF_8)));
		return new JSONObject().put("statusCode", 1200).put("otp", otp.toString()).toString();
	}

	/**
	 * The 14-digit time as seven triplets (two digits, one digit) that NeoClient.parseGmtTime
	 * reads back: the digit is the time's digit from the end, the two digits the one from the front
	 * plus that digit plus a running offset (a random start, growing by the triplet's index).
	 */
	static String motpTime(String t) {
		int sum = 10 + new SecureRandom().nextInt(30);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			int d = t.charAt(13 - i) - '0';
			sb.append(String.format("%02d%d", (t.charAt(i) - '0') + d + sum, d));
			sum += i;
		}
		return sb.toString();
	}

	static List<String> pinFields(byte[] data) {
		List<String> v = new ArrayList<>();
		int p = 0;
		while (p + 5 <= data.length) {
			int len = Integer.parseInt(new String(data, p, 5, EUC_KR).trim());
			p += 6;
			v.add(new String(data, p, Math.min(len, data.length - p), EUC_KR));
			p += len + 1;
		}
		return v;
	}

	synchronized String pinCert() throws Exception {
		if (pinCert == null) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			pinKey = gen.generateKeyPair();
			pinCert = pinCertFor(pinKey.getPublic(), "CN=stub PIN server");
		}
		return pinCert;
	}

	/** A certificate (Base64 X.509) for the key, issued by the server's R key. */
	String pinCertFor(PublicKey key, String subject) throws Exception {
		AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(System.nanoTime()));
		tbs.setIssuer(new X500Name("CN=stub PIN server"));
		tbs.setSubject(new X500Name(subject));
		tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 3650L * 86400000L)));
		tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
		tbs.setSignature(alg);
		TBSCertificate t = tbs.generateTBSCertificate();
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(pinKey.getPrivate());
		s.update(t.getEncoded("DER"));
		byte[] der = new DERSequence(new ASN1Encodable[] {t, alg, new DERBitString(s.sign())}).getEncoded("DER");
		return Base64.getEncoder().encodeToString(der);
	}

	/** As the device's RsaSigner seals: six-digit length, the value, PKCS#1 v1.5, URL-safe Base64. */
	static String pinSeal(PublicKey key, String value) throws Exception {
		byte[] v = (String.format("%06d", value.length()) + value).getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getUrlEncoder().encodeToString(c.doFinal(v));
	}

	String pinOpen(String sealed) throws Exception {
		pinCert();
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, pinKey.getPrivate());
		byte[] v = c.doFinal(unUrl(sealed));
		int len = Integer.parseInt(new String(v, 0, 6, StandardCharsets.US_ASCII));
		return new String(v, 6, len, StandardCharsets.UTF_8);
	}

	/** URL-safe Base64 as Android writes it (padded, lines wrapped). */
	static byte[] unUrl(String s) {
		return Base64.getMimeDecoder().decode(s.replace('-', '+').replace('_', '/'));
	}

	static String sha256Hex(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	// ---- FIDO (fingerprint via the KFTC link app) registration, FidoSession's layouts. The server
	// message of E7621 is the challenge the link app signs; E7622 brings the link app's public key
	// and signature, which are checked before the app id counts as registered (E9266).

	static final int[] FIDO_OUT0 = {4, 6, 1, 4, 5, 8, 8, 8, 1947};
	static final int[] FIDO_REGREADY_IN = {1, 560, 1985, 21, 64, 1, 64, 3, 2, 3, 8, 5, 2048, 1770};
	static final int[] FIDO_REGREADY_OUT1 = {21, 64, 1, 64, 3, 2, 3, 8, 5, 2048, 1770};
	static final int[] FIDO_REG_IN = {1, 560, 1, 64, 1918, 21, 5, 6000, 5, 1024, 5, 1024, 2908};
	// without its trailing 2908-byte filler: a single reply packet of more than 8 KB overflows the app's buffer
	static final int[] FIDO_REG_OUT1 = {21, 5, 2048, 5, 2000, 5, 2000};
	// request key -> {app id, challenge}; app id -> the link app's public key
	final Map<String, String[]> fidoPending = new HashMap<>();
	final Map<String, String> fidoKeys = new HashMap<>();

	void fidoOut0(Reply r, String trCode, String errCode) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		String[] v = new String[FIDO_OUT0.length];
		Arrays.fill(v, "");
		v[3] = errCode;
		for (int i = 0; i < v.length; i++) put(b, v[i], FIDO_OUT0[i]);
		r.block(trCode + "OutBlock0", b.toByteArray());
	}

	void fidoRegReady(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, FIDO_REGREADY_IN);
		byte[] rnd = new byte[16];
		new SecureRandom().nextBytes(rnd);
		String reqKey = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", ++orderNo);
		String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(rnd);
		synchronized (fidoPending) { fidoPending.put(reqKey, new String[] {in[6], challenge}); }
		fidoOut0(r, "E7621", "0000");
		String[] v = new String[FIDO_REGREADY_OUT1.length];
		Arrays.fill(v, "");
		v[0] = reqKey;
		v[7] = "1.0";
		v[8] = String.format("%05d", challenge.length());
		v[9] = challenge;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < v.length; i++) put(b, v[i], FIDO_REGREADY_OUT1[i]);
		r.block("E7621OutBlock1", b.toByteArray());
		r.message("00000", "E7621 done");
	}

	void fidoReg(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, FIDO_REG_IN);
		String[] p;
		synchronized (fidoPending) { p = fidoPending.remove(in[5]); }
		boolean ok = false;
		if (p != null && p[0].equals(in[3])) {
			try {
				PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(in[7])));
				Signature s = Signature.getInstance("SHA256withRSA");
				s.initVerify(key);
				s.update(p[1].getBytes(StandardCharsets.UTF_8));
				ok = s.verify(Base64.getMimeDecoder().decode(in[9]));
			} catch (Exception e) {
				ok = false;
			}
		}
		if (ok) synchronized (fidoKeys) {
			fidoKeys.put(in[3], in[7]);
			for (User u : users.values()) if (customerKey(u).equals(in[1])) fidoUsers.put(in[3], u.id);
		}
		// 0000 registered; 1501 (this stand-in's code) the link app's signature does not check
		fidoOut0(r, "E7622", ok ? "0000" : "1501");
		String[] v = new String[FIDO_REG_OUT1.length];
		Arrays.fill(v, "");
		v[0] = in[5];
		v[2] = ok ? "registered" : "signature does not verify";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < v.length; i++) put(b, v[i], FIDO_REG_OUT1[i]);
		r.block("E7622OutBlock1", b.toByteArray());
		r.message("00000", "E7622 done");
	}

	// app id -> {work date, work sequence, challenge} of the login in progress
	final Map<String, String[]> fidoLogins = new HashMap<>();

	/** E9263 login ready 1: the work date and sequence for a registered app id, else 91180 (no fingerprint registered). */
	void fidoLoginReady1(Reply r, byte[] data) throws IOException {
		String appId = fields(data, new int[] {64})[0];
		boolean reg;
		synchronized (fidoKeys) { reg = fidoKeys.containsKey(appId); }
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String seq = String.format("%08d", ++orderNo);
		if (reg) synchronized (fidoLogins) { fidoLogins.put(appId, new String[] {date, seq, ""}); }
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		put(b, reg ? "00000" : "91180", 5);
		put(b, "", 8);   // no push user id: the login's answer comes with E9265
		put(b, reg ? date : "", 8);
		put(b, reg ? seq : "", 8);
		r.block("E9263OutBlock0", b.toByteArray());
	}

	/** E9264 login ready 2: for the work sequence of E9263, the challenge the link app signs (the server message). */
	void fidoLoginReady2(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {64, 1, 8, 8, 2});
		String[] login;
		synchronized (fidoLogins) { login = fidoLogins.get(in[0]); }
		boolean ok = login != null && login[0].equals(in[2]) && login[1].equals(in[3]);
		byte[] rnd = new byte[16];
		new SecureRandom().nextBytes(rnd);
		String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(rnd);
		if (ok) login[2] = challenge;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		put(b, ok ? "00000" : "91180", 5);
		put(b, "", 5);
		put(b, ok ? "0000" : "", 4);
		put(b, "", 40);
		put(b, "1.0", 8);
		put(b, "", 8);
		put(b, ok ? challenge : "", 6000);
		r.block("E9264OutBlock0", b.toByteArray());
	}

	/** E9265 login: the link app's signature over the challenge, checked with the key registered for the app id. */
	void fidoLoginAuth(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {64, 1, 8, 8, 4, 9, 5, 1024, 8, 5, 4500, 2});
		String[] login;
		String key;
		synchronized (fidoLogins) { login = fidoLogins.remove(in[0]); }
		synchronized (fidoKeys) { key = fidoKeys.get(in[0]); }
		boolean ok = false;
		if (login != null && key != null && !login[2].isEmpty() && login[0].equals(in[8])) {
			try {
				Signature s = Signature.getInstance("SHA256withRSA");
				s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key))));
				s.update(login[2].getBytes(StandardCharsets.UTF_8));
				ok = s.verify(Base64.getMimeDecoder().decode(in[7]));
			} catch (Exception e) {
				ok = false;
			}
		}
		if (ok) synchronized (fidoKeys) { fidoLogged.put(login[0] + login[1], in[0]); }
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// 1501: this stand-in's code for a signature that does not check
		put(b, ok ? "00000" : "01501", 5);
		r.block("E9265OutBlock0", b.toByteArray());
	}

	static final int[] FIDO_AUTHREADY_OUT1 = {21, 64, 1, 1, 64, 3, 1, 1, 64, 5, 100, 64, 8, 8, 5, 6000};
	static final int[] FIDO_AUTH_IN = {1, 560, 1, 64, 1918, 21, 4, 9, 5, 1024, 1, 8, 2, 5, 4500, 5, 6000, 1403};
	static final int[] FIDO_AUTH_OUT1 = {21, 4, 9, 5, 1024, 1, 8, 2, 5, 4500, 5, 6000};

	/** E7627 authentication ready: for a registered app id a request key and the challenge (server message), else 91180. */
	void fidoAuthReady(Reply r, byte[] data) throws IOException {
		String appId = fields(data, new int[] {1, 560, 1, 64})[3];
		boolean reg;
		synchronized (fidoKeys) { reg = fidoKeys.containsKey(appId); }
		byte[] rnd = new byte[16];
		new SecureRandom().nextBytes(rnd);
		String reqKey = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", ++orderNo);
		String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(rnd);
		if (reg) synchronized (fidoPending) { fidoPending.put(reqKey, new String[] {appId, challenge}); }
		ByteArrayOutputStream b0 = new ByteArrayOutputStream();
		String[] v0 = new String[FIDO_OUT0.length];
		Arrays.fill(v0, "");
		v0[3] = reg ? "0000" : "9118";
		v0[4] = reg ? "00001" : "";   // site code
		for (int i = 0; i < v0.length; i++) put(b0, v0[i], FIDO_OUT0[i]);
		r.block("E7627OutBlock0", b0.toByteArray());
		String[] v = new String[FIDO_AUTHREADY_OUT1.length];
		Arrays.fill(v, "");
		v[0] = reg ? reqKey : "";
		v[12] = "1.0";
		v[15] = reg ? challenge : "";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < v.length; i++) put(b, v[i], FIDO_AUTHREADY_OUT1[i]);
		r.block("E7627OutBlock1", b.toByteArray());   // without its trailing filler (one packet)
		r.message("00000", "E7627 done");
	}

	/**
	 * E7628 authentication: the link app's signature over the challenge of the request key,
	 * checked with the app id's key; the CMS data is the checked signature. The reply block is
	 * larger than the app takes in one packet, so it goes in chunks as the app sends them.
	 */
	void fidoAuth(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, FIDO_AUTH_IN);
		String[] p;
		synchronized (fidoPending) { p = fidoPending.remove(in[5]); }
		String key = null;
		if (p != null) synchronized (fidoKeys) { key = fidoKeys.get(p[0]); }
		boolean ok = false;
		if (key != null && p[0].equals(in[3])) {
			try {
				Signature s = Signature.getInstance("SHA256withRSA");
				s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key))));
				s.update(p[1].getBytes(StandardCharsets.UTF_8));
				ok = s.verify(Base64.getMimeDecoder().decode(in[14]));
			} catch (Exception e) {
				ok = false;
			}
		}
		fidoOut0(r, "E7628", ok ? "0000" : "1501");
		String[] v = new String[FIDO_AUTH_OUT1.length];
		Arrays.fill(v, "");
		v[0] = in[5];
		v[7] = ok ? "00" : "01";     // fail count
		v[11] = ok ? in[14] : "";     // CMS data
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < v.length; i++) put(b, v[i], FIDO_AUTH_OUT1[i]);
		chunked(r, "E7628OutBlock1", b.toByteArray());
		r.message("00000", "E7628 done");
	}

	/** E7623 cancellation: the app id's key is dropped ("0000"), or there is none ("9118"). */
	void fidoUnreg(Reply r, byte[] data) throws IOException {
		String appId = fields(data, new int[] {1, 560, 1, 64})[3];
		boolean removed;
		synchronized (fidoKeys) { removed = fidoKeys.remove(appId) != null; }
		fidoOut0(r, "E7623", removed ? "0000" : "9118");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int[] w = {64, 64, 3, 5, 1024};
		String[] v = {"", appId, "001", "", removed ? "cancelled" : "no fingerprint registered"};
		for (int i = 0; i < w.length; i++) put(b, v[i], w[i]);
		r.block("E7623OutBlock1", b.toByteArray());
		r.message("00000", "E7623 done");
	}

	/** E9266: is a fingerprint registered for the app id. */
	void fidoRegUser(Reply r, byte[] data) throws IOException {
		String appId = fields(data, new int[] {64, 1, 2})[0];
		boolean reg;
		synchronized (fidoKeys) { reg = fidoKeys.containsKey(appId); }
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		put(b, "00000", 5);
		put(b, reg ? "Y" : "N", 1);
		r.block("E9266OutBlock0", b.toByteArray());
	}

	// ---- cloud switches (E9204), per user ID: data.txt's cloudinfo lines

	final Map<String, String[]> cloudInfos = new HashMap<>();   // userId -> {account 0/1, display, interest 0/1}

	/** E9204 kind 'I' with the saved user ID: the user's account-cloud, display and interest-cloud settings; blanks for a user with none stored. */
	void cloudInfo(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 14, 2});
		String[] v = cloudInfos.getOrDefault(in[1], new String[] {"", "", ""});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "", 5);
		for (String s : v) put(out, s, 1);
		r.block("E9204OutBlock0", out.toByteArray());
	}

	/** E9202 the account cloud: user (8), then the accounts shown (nothing here reads them back: E9201 is never asked);
	 *  a known user gets 91000, an unknown one 91200. */
	void accountCloudSave(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {8});
		boolean known = users.containsKey(in[0]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, known ? "91000" : "91200", 5);
		r.block("E9202OutBlock0", out.toByteArray());
		if (!known) r.message("91200", "unknown user " + in[0]);
	}

	// ---- watch-group cloud (E9324-E9329), per customer (the session's jumin field): groups by number

	static class CloudGroup { String name, ymd, time; int order; final List<String[]> items = new ArrayList<>(); }
	static final int[] CLOUD_ITEM = {3, 1, 1, 15, 200, 12, 8};
	final Map<String, Map<String, CloudGroup>> cloudGroups = new HashMap<>();

	Map<String, CloudGroup> cloudOf(String jumin) {
		synchronized (cloudGroups) { return cloudGroups.computeIfAbsent(jumin, k -> new LinkedHashMap<>()); }
	}

	static int fieldsSize(int[] widths) { int n = 0; for (int w : widths) n += w + 1; return n; }

	/**
	 * work 'E' stores the group with its item rows (rows without a blank flag are padding), 'D' deletes it.
	 * The app packs this TR's body with LZO itself (apZip), without a packet flag.
	 */
	void cloudSaveGroup(Reply r, byte[] packed) throws IOException {
		byte[] data = unpack(packed);
		if (data == null) { r.message("99999", "E9324 body could not be unpacked"); return; }
		int[] head = {1, 1, 560, 2, 2, 1, 1, 2, 20, 15};
		String[] in = fields(data, head);
		Map<String, CloudGroup> m = cloudOf(in[2]);
		String[] now = new SimpleDateFormat("yyyyMMdd HHmmssSSS").format(new Date()).split(" ");
		synchronized (m) {
			if ("D".equals(in[0])) m.remove(in[7]);
			else {
				CloudGroup g = new CloudGroup();
				g.name = in[8]; g.order = Integer.parseInt(in[3].isEmpty() ? "0" : in[3]); g.ymd = now[0]; g.time = now[1];
				int rec = fieldsSize(CLOUD_ITEM);
				for (int p = fieldsSize(head); p + rec <= data.length; p += rec) {
					String[] item = fields(Arrays.copyOfRange(data, p, p + rec), CLOUD_ITEM);
					if (!item[1].isEmpty()) g.items.add(item);
				}
				m.put(in[7], g);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5); put(out, now[0], 8); put(out, now[1], 9); put(out, in[7], 2);
		r.block("E9324OutBlock", out.toByteArray());
	}

	/** One group's name, order and version; a group the customer has not stored answers 91100. */
	void cloudGroup(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 560, 1, 1, 1, 2});
		Map<String, CloudGroup> m = cloudOf(in[1]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		synchronized (m) {
			CloudGroup g = m.get(in[5]);
			put(out, g == null ? "91100" : "91000", 5);
			put(out, g == null ? "" : g.name, 20);
			put(out, g == null ? "" : String.format("%02d", g.order), 2);
			put(out, g == null ? "" : g.ymd, 8);
			put(out, g == null ? "" : g.time, 9);
			put(out, in[5], 2);
		}
		r.block("E9325OutBlock", out.toByteArray());
	}

	/** The customer's groups in their order. */
	void cloudGroupList(Reply r, byte[] data) throws IOException {
		Map<String, CloudGroup> m = cloudOf(fields(data, new int[] {1, 560})[1]);
		ByteArrayOutputStream head = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		synchronized (m) {
			List<Map.Entry<String, CloudGroup>> list = new ArrayList<>(m.entrySet());
			list.sort((a, b) -> Integer.compare(a.getValue().order, b.getValue().order));
			put(head, "91000", 5);
			put(head, String.format("%04d", list.size()), 4);
			for (Map.Entry<String, CloudGroup> e : list) {
				CloudGroup g = e.getValue();
				put(out, e.getKey(), 2); put(out, g.name, 20); put(out, String.format("%02d", g.order), 2);
				put(out, g.ymd, 8); put(out, g.time, 9);
			}
		}
		r.block("E9326OutBlock", head.toByteArray());
		r.block("E9326OutBlock1", out.toByteArray());
	}

	void cloudItems(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 560, 1, 1, 1, 2});
		Map<String, CloudGroup> m = cloudOf(in[1]);
		ByteArrayOutputStream head = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		synchronized (m) {
			CloudGroup g = m.get(in[5]);
			put(head, g == null ? "91100" : "91000", 5);
			put(head, g == null ? "" : g.ymd, 8);
			put(head, g == null ? "" : g.time, 9);
			put(head, String.format("%04d", g == null ? 0 : g.items.size()), 4);
			put(head, in[5], 2);
			if (g != null) for (String[] item : g.items) for (int i = 0; i < CLOUD_ITEM.length; i++) put(out, item[i], CLOUD_ITEM[i]);
		}
		r.block("E9327OutBlock", head.toByteArray());
		r.block("E9327OutBlock1", out.toByteArray());
	}

	/** New order and name of each listed group. */
	void cloudReorder(Reply r, byte[] data) throws IOException {
		int[] head = {1, 560, 1, 1, 4}, row = {2, 2, 20};
		Map<String, CloudGroup> m = cloudOf(fields(data, head)[1]);
		synchronized (m) {
			for (int p = fieldsSize(head); p + fieldsSize(row) <= data.length; p += fieldsSize(row)) {
				String[] g = fields(Arrays.copyOfRange(data, p, p + fieldsSize(row)), row);
				CloudGroup cg = m.get(g[0]);
				if (cg != null) { cg.order = Integer.parseInt(g[1]); cg.name = g[2]; }
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		r.block("E9328OutBlock", out.toByteArray());
	}

	/** work 'X' deletes every group of the customer. */
	void cloudDeleteAll(Reply r, byte[] data) throws IOException {
		String[] in = fields(data, new int[] {1, 560, 1, 1, 1});
		Map<String, CloudGroup> m = cloudOf(in[1]);
		if ("X".equals(in[4])) synchronized (m) { m.clear(); }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, "91000", 5);
		r.block("E9329OutBlock", out.toByteArray());
	}

	// ---- watch board cards and banners (E9342): data.txt's watchcat, watchcard and watchbanner lines

	static final int[] WATCH_CAT = {10, 20};
	static final int[] WATCH_CARD = {1, 8, 40, 10, 1, 16, 1, 20, 1, 40, 1, 1, 8, 8};
	static final int[] WATCH_BANNER = {10, 1, 40, 100, 1, 1, 8, 8, 8, 100, 100, 200};
	final List<String[]> watchCats = new ArrayList<>(), watchCards = new ArrayList<>(), watchBanners = new ArrayList<>();

	/** Categories, the cards of the asked media (in: kind 20, media 1, use 1, expose 1) and the banners. */
	void watchCards(Reply r, byte[] data) throws IOException {
		String media = fields(data, new int[] {20, 1})[1];
		ByteArrayOutputStream head = new ByteArrayOutputStream(), cats = new ByteArrayOutputStream(),
				cards = new ByteArrayOutputStream(), banners = new ByteArrayOutputStream();
		put(head, "91000", 5);
		for (String[] c : watchCats) { put(cats, c[0], 10); put(cats, c[1], 20); }
		// watchcard <code> <category> <subKey> <screen> <use Y/N> <default Y/N> <name...>
		for (String[] c : watchCards) {
			String[] v = {media, c[0], c[6], c[1], "1", c[2], c[4], c[3], "N", "", "N", c[5], "20260101", "20260101"};
			for (int i = 0; i < WATCH_CARD.length; i++) put(cards, v[i], WATCH_CARD[i]);
		}
		// watchbanner <seq> <from yyyyMMdd> <to yyyyMMdd> <card to add, - for none> <cards it shows on, comma-separated> <name...>[|<link> <link data>]
		for (String[] b : watchBanners) {
			String[] name = b[5].split("\\|", 2), link = (name.length > 1 ? name[1] : "").split(" ", 2);
			String[] v = {b[0], media, name[0], "", "Y", "1", b[1], b[2], "-".equals(b[3]) ? "" : b[3], link[0], link.length > 1 ? link[1] : "", b[4]};
			for (int i = 0; i < WATCH_BANNER.length; i++) put(banners, v[i], WATCH_BANNER[i]);
		}
		r.block("E9342OutBlock0", head.toByteArray());
		r.block("E9342OutBlock1", cats.toByteArray());
		r.block("E9342OutBlock3", cards.toByteArray());
		r.block("E9342OutBlock5", banners.toByteArray());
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
		for (int p = 3; keyLen > 0 && p + keyLen < body.length; p += keyLen) {   // a3, g7: no keys
			String key = new String(body, p, keyLen, EUC_KR).trim();
			synchronized (c.realKeys) { keys.add(key); }
			if ("d2".equals(bc)) { fill(c, key); alarm(c, key); }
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
			sendReal(c, rec.toByteArray());
		}
	}

	/**
	 * The user's market alarms and notices, once each, to a session that registered their real codes: a3 (28 bytes:
	 * market, state, number, time, code) and g7 (user, code 9, title 100, type 'K', text 1060), as RealDataHandler
	 * reads them.
	 */
	void alarm(Conn c, String userId) throws IOException {
		List<String[]> due = new ArrayList<>();
		synchronized (alarms) {
			synchronized (c.realKeys) {
				for (String[] a : alarms) if (a[1].equals(userId) && c.realKeys.containsKey(a[0])) due.add(a);
			}
			alarms.removeAll(due);
		}
		for (String[] a : due) {
			ByteArrayOutputStream rec = new ByteArrayOutputStream();
			rec.write(text(a[0], 2));
			rec.write('0');
			if ("a3".equals(a[0])) {
				rec.write(text(a[2], 1));
				rec.write(text("", 1));
				rec.write(text(a[3], 3));
				rec.write(text(new SimpleDateFormat("HHmmss").format(new Date()), 8));
				rec.write(text("-".equals(a[4]) ? "" : a[4], 15));
			} else {
				String[] note = a[2].split("\\|", 2);
				rec.write(text(userId, 8));
				rec.write(text("", 9));
				rec.write(text(note[0], 100));
				rec.write('K');
				rec.write(text(note.length > 1 ? note[1] : "", 1060));
			}
			sendReal(c, rec.toByteArray());
		}
	}

	/** A real-time record, behind its length (2 bytes). */
	static void sendReal(Conn c, byte[] r) throws IOException {
		byte[] body = new byte[r.length + 2];
		body[0] = (byte) (r.length >> 8);
		body[1] = (byte) r.length;
		System.arraycopy(r, 0, body, 2, r.length);
		c.send((byte) 3, 0xff, CMD_REAL, body);
	}

	/** One 'D' record: len(2) bc(2) index key price(7) sign(1) change(6) volume(9) time(6, HHmmss). */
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
		rec.write(text(new SimpleDateFormat("HHmmss").format(new Date()), 6));
		sendReal(c, rec.toByteArray());
	}

	// ---- E0947 branch list (shell part: BranchDatabase)

	/** branch lines of data.txt: code, longitude, latitude, tel, "name|address". */
	final List<String[]> branches = new ArrayList<>();

	/**
	 * A block longer than the app takes in one packet (RequestTranData grows by 4096 a packet) goes as the server
	 * sends it: a first packet (flag 1) with the headers and the block name, middle ones (2), a last one (3).
	 */
	void chunked(Reply r, String name, byte[] data) throws IOException {
		final int part = 4000;
		for (int pos = 0; pos < data.length; pos += part) {
			byte[] piece = Arrays.copyOfRange(data, pos, Math.min(data.length, pos + part));
			boolean last = pos + part >= data.length;
			if (pos == 0 && last) { r.block(name, piece); return; }
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			if (pos == 0) {
				byte[] h = r.trHeader.clone();
				h[19] = 0; h[20] = 0;
				b.write(h);
				b.write(r.dataHeader);
				b.write(text(name, 16));
			}
			b.write(piece);
			r.c.send((byte) (pos == 0 ? 1 : last ? 3 : 2), r.rqId, CMD_TR, b.toByteArray());
		}
	}

	/** E0947 record as BranchDatabase reads it (an attribute byte after each field). */
	static final int[] BRANCH_REC = {4, 50, 50, 18, 18, 4000, 6, 200, 200, 4000, 4000, 4000, 1, 20, 20, 128};

	/** In: the count the app already holds (7); answers the branches from there on, count 0 once all are sent. */
	void branchList(Reply r, byte[] data) throws IOException {
		String offset = fields(data, new int[] {7})[0];
		int from = offset.isEmpty() ? 0 : Integer.parseInt(offset);
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		ByteArrayOutputStream recs = new ByteArrayOutputStream();
		int n = 0;
		for (int i = from; i < branches.size(); i++, n++) {
			String[] b = branches.get(i);
			String[] nameAddr = b[4].split("\\|", 2);
			String[] v = new String[BRANCH_REC.length];
			v[0] = b[0]; v[1] = nameAddr[0]; v[3] = b[3]; v[7] = nameAddr.length > 1 ? nameAddr[1] : ""; v[13] = b[1]; v[14] = b[2];
			for (int k = 0; k < BRANCH_REC.length; k++) {
				recs.write(text(v[k], BRANCH_REC[k]));
				recs.write(' ');
			}
		}
		head.write(text("00000", 5)); head.write(' ');
		head.write(text(String.valueOf(n), 7)); head.write(' ');
		r.block("E0947OutBlock0", head.toByteArray());
		if (n > 0) chunked(r, "E0947OutBlock1", recs.toByteArray());
		r.message("00000", n + " branches");
	}
}
