package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the earbuds' firmware server, which the app asks for the latest firmware of a
 * model and downloads it from: a small HTTP server on this machine (a port chosen when it starts)
 * holding a catalogue (model -> version, image, release notes). downloadUrlList.do with
 * prd_mdl_name=<model>FOTA answers the XML that the app reads: the version, a download URL on
 * itself ending in the image's .bin name, and the release notes in a block for each language code
 * that the app reads and under a tag of their own for Korean; a model it doesn't hold gets 404. It
 * serves each image with its length. An image begins with its version (11 ASCII characters),
 * which the earbuds take up after a copy.
 */
public class FirmwareServer {
    /** The language codes whose blocks the app reads from a description. */
    private static final String[] LANGUAGES =
            {"ENG", "CHN", "DEU", "ESP", "ESP_LAT", "FRA", "ITA", "JPN", "NLD", "PRT", "RUS", "TUR", "TWN", "VNM"};

    public static class Firmware {
        public final String version;
        public final byte[] image;
        public final String notes;

        Firmware(String version, byte[] image, String notes) {
            this.version = version;
            this.image = image;
            this.notes = notes;
        }
    }

    /** By model, e.g. SM-R140. */
    public final Map<String, Firmware> catalogue = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public FirmwareServer() throws IOException {
        mServer = start(this::handle);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Holds a firmware for a model: an image of 16 KiB that begins with its version. */
    public void add(String model, String version, String notes) {
        byte[] image = new byte[16 * 1024];
        new Random(version.hashCode()).nextBytes(image);
        byte[] name = version.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, image, 0, name.length);
        catalogue.put(model, new Firmware(version, image, notes));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/downloadUrlList.do")) {
            Firmware firmware = catalogue.get(param(exchange, "prd_mdl_name").replaceFirst("FOTA$", ""));
            if (firmware == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            // Each block: <code>, a line break, the text, a line break and <code> again.
            StringBuilder description = new StringBuilder();
            for (String language : LANGUAGES) {
                description.append("&lt;").append(language).append("&gt;\n").append(firmware.notes)
                        .append("\n&lt;").append(language).append("&gt;\n");
            }
            send(exchange, 200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FWInfo><FWVersion>" + firmware.version
                    + "</FWVersion><DownloadURL>" + url() + "/firmware/download.do?file=" + firmware.version
                    + ".bin</DownloadURL><Description>" + description + "</Description><DescriptionKor>"
                    + firmware.notes + "</DescriptionKor></FWInfo>").getBytes(StandardCharsets.UTF_8));
        } else {
            for (Firmware firmware : catalogue.values()) {
                if (path.equals("/firmware/download.do") && (firmware.version + ".bin").equals(param(exchange, "file"))) {
                    send(exchange, 200, firmware.image);
                    return;
                }
            }
            send(exchange, 404, new byte[0]);
        }
    }

    /** An HTTP server on 127.0.0.1 at a free port, each request on a thread of its own. */
    static HttpServer start(com.sun.net.httpserver.HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "HttpServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    /** A query parameter of the request, decoded, or "" without it. */
    static String param(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return "";
    }

    /** Sends a body with its length; a client that reads only the headers ends the exchange. */
    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            out.write(body);
        } catch (IOException e) {
            // The app's size check reads the length and disconnects.
        } finally {
            exchange.close();
        }
    }
}
