// Stand-in for the TMS push server's HTTP API (deviceCert.m, login.m, logout.m, newMsg.m, readMsg.m,
// clickMsg.m, collectLog.m), on loopback only. Devices and messages are kept in memory.
package local.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tms.sdk.internal.crypto.CipherUtil;
import com.tms.sdk.settings.SdkSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requests are POSTs with the form field d: for deviceCert.m the params encrypted under the SDK's
 * default key; for every other call {"id": appUserId, "data": params encrypted} encrypted under the
 * key that deviceCert.m handed to that device. Replies are plain JSON with code ("000" = success) and msg.
 */
public class PushApiServer {

    /** One certified device. */
    static class Device {
        String appUserId, encKey, uuid, appKey, pushToken, custId = "";
        final Set<String> read = new HashSet<>();
        final JSONArray clicks = new JSONArray();
        final JSONArray logs = new JSONArray();
    }

    private final HttpServer server;
    private final Map<String, Device> devicesByUuid = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private String collectLogFlag = "N";

    public PushApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Queues a message for every device; userMsgId and msgId are given in order of sending. */
    public synchronized JSONObject send(JSONObject msg) throws Exception {
        int id = messages.size() + 1;
        msg.put("userMsgId", String.valueOf(id));
        if (!msg.has("msgId")) {
            msg.put("msgId", String.valueOf(id));
        }
        messages.add(msg);
        return msg;
    }

    public synchronized List<String> readMsgIds(String uuid) {
        Device d = devicesByUuid.get(uuid);
        return d == null ? new ArrayList<String>() : new ArrayList<>(d.read);
    }

    /** The clicks, logs and customer id the device reported; empty for an unknown device. */
    public synchronized JSONArray clicks(String uuid) throws Exception {
        Device d = devicesByUuid.get(uuid);
        return d == null ? new JSONArray() : new JSONArray(d.clicks.toString());
    }

    public synchronized JSONArray logs(String uuid) throws Exception {
        Device d = devicesByUuid.get(uuid);
        return d == null ? new JSONArray() : new JSONArray(d.logs.toString());
    }

    public synchronized String custId(String uuid) {
        Device d = devicesByUuid.get(uuid);
        return d == null ? "" : d.custId;
    }

    /** "Y" asks devices certified from now on to collect and upload their API and private logs. */
    public synchronized void setCollectLogFlag(String flag) {
        collectLogFlag = flag;
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            String d = formField(readAll(ex.getRequestBody()), "d");
            reply = answer(path.substring(path.lastIndexOf('/') + 1), d);
        } catch (Exception e) {
            reply = result("999", "bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    synchronized JSONObject answer(String api, String d) throws Exception {
        if (d == null) {
            return result("905", "params are null");
        }
        if ("deviceCert.m".equals(api)) {
            String plain = CipherUtil.decrypt(d, SdkSettings.getDefaultEncKey());
            if (plain == null) {
                return result("101", "cannot decrypt");
            }
            return deviceCert(new JSONObject(plain));
        }
        for (Device dev : devicesByUuid.values()) {
            String outer = CipherUtil.decrypt(d, dev.encKey);
            if (outer == null) {
                continue;
            }
            JSONObject wrap = new JSONObject(outer);
            if (!dev.appUserId.equals(wrap.optString("id"))) {
                continue;
            }
            JSONObject params = new JSONObject(CipherUtil.decrypt(wrap.getString("data"), dev.encKey));
            switch (api) {
                case "login.m":
                    dev.custId = params.optString("custId");
                    return flags(result("000", "success"));
                case "logout.m":
                    dev.custId = "";
                    return flags(result("000", "success"));
                case "newMsg.m":
                    return newMsg(dev, params);
                case "readMsg.m":
                    JSONArray reads = params.getJSONArray("reads");
                    for (int i = 0; i < reads.length(); i++) {
                        Object r = reads.get(i);
                        dev.read.add(r instanceof JSONObject ? ((JSONObject) r).getString("msgId") : r.toString());
                    }
                    return result("000", "success");
                case "clickMsg.m":
                    JSONArray clicks = params.getJSONArray("clicks");
                    for (int i = 0; i < clicks.length(); i++) {
                        dev.clicks.put(clicks.get(i));
                    }
                    return result("000", "success");
                case "collectLog.m":
                    dev.logs.put(params);
                    return result("000", "success");
                default:
                    return result("404", "unknown api " + api);
            }
        }
        return result("101", "unknown device");
    }

    private JSONObject deviceCert(JSONObject p) throws Exception {
        String uuid = p.getString("uuid");
        Device dev = devicesByUuid.get(uuid);
        if (dev == null) {
            dev = new Device();
            dev.uuid = uuid;
            dev.appUserId = String.valueOf(nextUserId++);
            devicesByUuid.put(uuid, dev);
        }
        dev.appKey = p.optString("appKey");
        dev.pushToken = p.optString("pushToken");
        dev.custId = p.optString("custId");
        dev.encKey = newKey();
        JSONObject r = result("000", "success");
        r.put("appUserId", dev.appUserId);
        r.put("encKey", dev.encKey);
        r.put("collectApiLogFlag", collectLogFlag);
        r.put("collectPrivateLogFlag", collectLogFlag);
        r.put("privateFlag", "Y");
        r.put("privateProtocol", "T");
        return flags(r);
    }

    private JSONObject newMsg(Device dev, JSONObject p) throws Exception {
        long from = parseLong(p.optString("reqUserMsgId"));
        String grp = p.optString("msgGrpCd");
        JSONObject pageInfo = p.getJSONObject("pageInfo");
        int page = Math.max(1, (int) parseLong(pageInfo.optString("page", "1")));
        int row = Math.max(1, (int) parseLong(pageInfo.optString("row", "20")));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : messages) {
            boolean inGroup = grp.isEmpty() || "-1".equals(grp) || grp.equals(m.optString("msgGrpCd"));
            if (parseLong(m.getString("userMsgId")) > from && inGroup) {
                found.add(m);
            }
        }
        JSONArray msgs = new JSONArray();
        for (int i = (page - 1) * row; i < Math.min(found.size(), page * row); i++) {
            JSONObject m = new JSONObject(found.get(i).toString());
            m.put("readYn", dev.read.contains(m.getString("msgId")) ? "Y" : "N");
            msgs.put(m);
        }
        JSONObject r = result("000", "success");
        r.put("maxUserMsgId", String.valueOf(Math.max(from, messages.size())));
        r.put("msgs", msgs);
        return r;
    }

    private static JSONObject flags(JSONObject r) throws Exception {
        r.put("notiFlag", "Y");
        r.put("mktFlag", "Y");
        return r;
    }

    private static JSONObject result(String code, String msg) {
        JSONObject r = new JSONObject();
        try {
            r.put("code", code);
            r.put("msg", msg);
        } catch (Exception ignored) {
        }
        return r;
    }

    private String newKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String formField(String form, String name) throws Exception {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** Runs the stand-in on loopback: args[0] = port (default 18501). */
    public static void main(String[] args) throws Exception {
        PushApiServer s = new PushApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 18501);
        s.start();
        System.out.println("push API stand-in on http://127.0.0.1:" + s.getPort() + "/");
    }
}
