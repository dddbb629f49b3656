package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for the app store's update service, which the app asks whether a newer version of
 * itself is out and where to download it: a small HTTP server on this machine (a port chosen when
 * it starts) holding apps (app id -> versionCode, package file). stubUpdateCheck.as answers
 * resultCode 2 when it holds a higher versionCode than the one asked with, 1 when not, 0 for an
 * app it doesn't hold; stubDownload.as answers 1, a download URI on itself and the signature of
 * the package's signer as the app checks it (the signer certificate's signature bytes as signed
 * decimals), or 0 for an app it doesn't hold. It serves the package files.
 */
public class StoreServer {
    /** By app id. */
    public final Map<String, Integer> versionCodes = new ConcurrentHashMap<>();
    /** JAR-signed package files, by app id. */
    public final Map<String, File> packages = new ConcurrentHashMap<>();
    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer mServer;

    public StoreServer() throws IOException {
        mServer = FirmwareServer.start(this::handle);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String appId = FirmwareServer.param(exchange, "appId");
        Integer held = versionCodes.get(appId);
        String result;
        if (path.endsWith("/stubUpdateCheck.as")) {
            int code = held == null ? 0 : held > Integer.parseInt(FirmwareServer.param(exchange, "versionCode")) ? 2 : 1;
            result = "<appId>" + appId + "</appId><resultCode>" + code + "</resultCode>";
        } else if (path.endsWith("/stubDownload.as") && held != null) {
            StringBuilder signature = new StringBuilder();
            for (byte b : signer(packages.get(appId)).getSignature()) {
                signature.append(b);
            }
            result = "<appId>" + appId + "</appId><resultCode>1</resultCode><downloadURI>" + url() + "/package/"
                    + appId + ".apk</downloadURI><signature>" + signature + "</signature>";
        } else if (path.endsWith("/stubDownload.as")) {
            result = "<appId>" + appId + "</appId><resultCode>0</resultCode>";
        } else {
            File file = packages.get(path.replaceFirst("^/package/(.*)\\.apk$", "$1"));
            FirmwareServer.send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : Files.readAllBytes(file.toPath()));
            return;
        }
        FirmwareServer.send(exchange, 200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + result + "</result>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The certificate that signed a JAR-signed file: its first signed entry's, read and so checked. */
    public static X509Certificate signer(File file) throws IOException {
        try (JarFile jar = new JarFile(file, true)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(new byte[8192]) != -1) {
                        // Read whole, so that its digest is checked.
                    }
                }
                if (!entry.getName().startsWith("META-INF/") && entry.getCodeSigners() != null) {
                    return (X509Certificate) entry.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0);
                }
            }
        }
        return null;
    }
}
