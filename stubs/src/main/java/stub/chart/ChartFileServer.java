// Stand-in for the chart's file server (the sample screens' master files such as kospi100.dat, the
// code helper's code files), on loopback only: GET /<path> answers the file of that path under a
// folder (stubs/chart-server), as it is stored; an unknown path or one leaving the folder gets 404.
package stub.chart;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ChartFileServer {
    private final HttpServer server;
    private final Path root;

    public ChartFileServer(int port, String folder) throws IOException {
        root = Paths.get(folder).toAbsolutePath().normalize();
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
        Path file = root.resolve(ex.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
        byte[] body = null;
        if (file.startsWith(root) && Files.isRegularFile(file)) body = Files.readAllBytes(file);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /** Arguments: port (default 18502, the port of the app's chart_sample_url), folder (default stubs/chart-server). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18502;
        ChartFileServer s = new ChartFileServer(port, args.length > 1 ? args[1] : "stubs/chart-server");
        s.start();
        System.out.println("chart file server on 127.0.0.1:" + s.getPort());
    }
}
