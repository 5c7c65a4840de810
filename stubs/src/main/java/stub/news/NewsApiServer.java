// Stand-in for the news web API that app.news.api.NewsClient calls (haystack/v1: search, article,
// topics, trending topics, company entities), on loopback only. Articles, topics and companies come
// from a JSON data file (stubs/news-server/data.json); every answer is computed from the request.
package stub.news;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Paths (all under /haystack/v1/):
 * <ul>
 * <li>{cat}/{sec}/_search and {cat}/_search: docs of that category/section ("_all" = any) matching
 * query ("*" = all; ';'-separated terms, each atoms joined by " or " / " and "; an atom "KRX:code" or
 * securities.symbol:"x" / securities.name:"x" = a security's symbol or name; else a word, quoted or not, in
 * the title, content or a security name), newest first, paged by count/page, with last_page.</li>
 * <li>{cat}/{sec}/{uid}: that article.</li>
 * <li>topics/trending/news: every topic under its section, with its keywords and articles.</li>
 * <li>topics/{cat}/{sec}/{uid}: that topic under the section sec.</li>
 * <li>entities/company/_search: one bucket with the companies whose name or symbol holds query, or that
 * are securities of an article whose title or content holds it, or of an article of a topic whose keyword holds it.</li>
 * </ul>
 * A request without an Authorization header gets 401.
 */
public class NewsApiServer {

    private static final String BASE = "/haystack/v1/";

    private final HttpServer server;
    private final JsonArray docs;
    private final JsonObject topics;
    private final JsonArray companies;

    public NewsApiServer(int port, String dataFile) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        docs = data.getAsJsonArray("docs");
        topics = data.getAsJsonObject("topics");
        companies = data.getAsJsonArray("companies");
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

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestHeaders().getFirst("Authorization") == null) {
                reply(ex, 401, error("no key"));
                return;
            }
            if (!path.startsWith(BASE)) {
                reply(ex, 404, error("not found"));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] seg = path.substring(BASE.length()).split("/");
            JsonObject body;
            if (seg.length == 3 && seg[0].equals("topics") && seg[1].equals("trending")) {
                body = trending();
            } else if (seg.length == 4 && seg[0].equals("topics")) {
                body = topic(seg[2], seg[3]);
            } else if (seg.length == 3 && seg[0].equals("entities") && seg[2].equals("_search")) {
                body = companies(q.getOrDefault("query", "*"));
            } else if (seg.length == 2 && seg[1].equals("_search")) {
                body = search(seg[0], "_all", q);
            } else if (seg.length == 3 && seg[2].equals("_search")) {
                body = search(seg[0], seg[1], q);
            } else if (seg.length == 3) {
                body = article(seg[2]);
            } else {
                body = null;
            }
            if (body == null) reply(ex, 404, error("not found"));
            else reply(ex, 200, body);
        } catch (RuntimeException e) {
            reply(ex, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private JsonObject search(String cat, String sec, Map<String, String> q) {
        int count = Integer.parseInt(q.getOrDefault("count", "30"));
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        String query = q.getOrDefault("query", "*");
        JsonArray hits = new JsonArray();
        for (JsonElement e : docs) {
            JsonObject d = e.getAsJsonObject();
            if (!cat.equals("_all") && !cat.equals(str(d, "category"))) continue;
            if (!sec.equals("_all") && !sec.equals(str(d, "section"))) continue;
            if (matches(d, query)) hits.add(d);
        }
        // newest first: created_at is an ISO date-time, so text order is time order
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        hits.forEach(sorted::add);
        sorted.sort((a, b) -> str(b.getAsJsonObject(), "created_at").compareTo(str(a.getAsJsonObject(), "created_at")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(sorted.size(), page * count); i++) out.add(sorted.get(i));
        JsonObject data = new JsonObject();
        data.add("docs", out);
        data.addProperty("last_page", Math.max(1, (sorted.size() + count - 1) / count));
        data.addProperty("total_items", sorted.size());
        return wrap(data);
    }

    // A term is "A or B" (any), "A and B" (all) of atoms: KRX:code or field:"value" (a security's
    // symbol or name, exactly), else a word, quoted or not, in the title, content or a security name.
    private boolean matches(JsonObject d, String query) {
        if (query.isEmpty() || query.equals("*")) return true;
        for (String term : query.split(";")) {
            if (term.trim().isEmpty()) continue;
            for (String any : term.split(" or ")) {
                boolean all = true;
                for (String atom : any.split(" and ")) all &= matchesAtom(d, atom.trim());
                if (all) return true;
            }
        }
        return false;
    }

    private boolean matchesAtom(JsonObject d, String atom) {
        if (atom.startsWith("KRX:")) atom = "securities.symbol:\"" + atom.substring(4) + "\"";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("securities\\.(symbol|name):\"(.*)\"").matcher(atom);
        if (m.matches()) {
            for (JsonElement s : arr(d, "securities"))
                if (m.group(2).equals(str(s.getAsJsonObject(), m.group(1)))) return true;
            return false;
        }
        String t = atom.replace("\"", "").toLowerCase(Locale.ROOT);
        if (str(d, "title").toLowerCase(Locale.ROOT).contains(t) || str(d, "content").toLowerCase(Locale.ROOT).contains(t)) return true;
        for (JsonElement s : arr(d, "securities"))
            if (str(s.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(t)) return true;
        return false;
    }

    private JsonObject article(String uid) {
        for (JsonElement e : docs) {
            if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                JsonArray one = new JsonArray();
                one.add(e);
                JsonObject data = new JsonObject();
                data.add("docs", one);
                return wrap(data);
            }
        }
        return null;
    }

    // A topic of the data file names its articles by uid ("doc_uids"); replies carry the articles.
    private JsonObject fullTopic(String sec, JsonObject t) {
        JsonObject out = new JsonObject();
        out.addProperty("uid", str(t, "uid"));
        out.addProperty("category", "news");
        out.addProperty("section", sec);
        out.addProperty("topic", str(t, "topic"));
        JsonArray keywords = new JsonArray();
        for (JsonElement k : arr(t, "keywords")) {
            JsonObject kw = new JsonObject();
            kw.addProperty("keyword", k.getAsString());
            keywords.add(kw);
        }
        out.add("keywords", keywords);
        JsonArray topicDocs = new JsonArray();
        for (JsonElement u : arr(t, "doc_uids")) {
            for (JsonElement e : docs)
                if (u.getAsString().equals(str(e.getAsJsonObject(), "uid"))) topicDocs.add(e);
        }
        out.add("docs", topicDocs);
        return out;
    }

    private JsonObject trending() {
        JsonObject news = new JsonObject();
        for (Map.Entry<String, JsonElement> sec : topics.entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement t : sec.getValue().getAsJsonArray()) list.add(fullTopic(sec.getKey(), t.getAsJsonObject()));
            news.add(sec.getKey(), list);
        }
        return topicsReply(news);
    }

    private JsonObject topic(String sec, String uid) {
        for (Map.Entry<String, JsonElement> s : topics.entrySet()) {
            for (JsonElement t : s.getValue().getAsJsonArray()) {
                if (uid.equals(str(t.getAsJsonObject(), "uid"))) {
                    JsonArray list = new JsonArray();
                    list.add(fullTopic(s.getKey(), t.getAsJsonObject()));
                    JsonObject news = new JsonObject();
                    news.add(sec, list);
                    return topicsReply(news);
                }
            }
        }
        return null;
    }

    private JsonObject topicsReply(JsonObject news) {
        JsonObject t = new JsonObject();
        t.add("news", news);
        JsonObject data = new JsonObject();
        data.add("topics", t);
        return wrap(data);
    }

    private JsonObject companies(String query) {
        String t = query.equals("*") ? "" : query.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement c : companies) {
            JsonObject o = c.getAsJsonObject();
            if (str(o, "name").toLowerCase(Locale.ROOT).contains(t) || str(o, "symbol").contains(t) || inArticles(str(o, "symbol"), t)
                    || inTopics(str(o, "symbol"), t)) found.add(o);
        }
        JsonObject bucket = new JsonObject();
        bucket.add("entities", found);
        JsonArray buckets = new JsonArray();
        buckets.add(bucket);
        JsonObject data = new JsonObject();
        data.add("buckets", buckets);
        return wrap(data);
    }

    // The company is a security of an article whose title or content holds the word.
    private boolean inArticles(String symbol, String word) {
        for (JsonElement e : docs) {
            JsonObject d = e.getAsJsonObject();
            if ((str(d, "title").toLowerCase(Locale.ROOT).contains(word) || str(d, "content").toLowerCase(Locale.ROOT).contains(word))
                    && hasSecurity(d, symbol)) return true;
        }
        return false;
    }

    // The company is a security of an article of a topic whose keyword holds the word (the keywords the app lists).
    private boolean inTopics(String symbol, String word) {
        for (Map.Entry<String, JsonElement> sec : topics.entrySet())
            for (JsonElement t : sec.getValue().getAsJsonArray()) {
                boolean hit = false;
                for (JsonElement k : arr(t.getAsJsonObject(), "keywords")) hit |= k.getAsString().toLowerCase(Locale.ROOT).contains(word);
                JsonArray uids = arr(t.getAsJsonObject(), "doc_uids");
                for (JsonElement e : docs)
                    if (hit && uids.contains(e.getAsJsonObject().get("uid")) && hasSecurity(e.getAsJsonObject(), symbol)) return true;
            }
        return false;
    }

    private static boolean hasSecurity(JsonObject d, String symbol) {
        for (JsonElement s : arr(d, "securities"))
            if (symbol.equals(str(s.getAsJsonObject(), "symbol"))) return true;
        return false;
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void reply(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8600;
        String data = args.length > 1 ? args[1] : "stubs/news-server/data.json";
        NewsApiServer s = new NewsApiServer(port, data);
        s.start();
        System.out.println("news stand-in on 127.0.0.1:" + s.getPort());
    }
}
