/*
 * Stand-in for the parse host https://parse-host.example, which can't be had here. It serves
 * /version/*.json from stubs/device/version and answers /vparse.php?url=U with a result computed
 * from the link in U. The hosts file stubs/hosts and the trust store point the app at it.
 */
package parsehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ParseHost {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    /** Starts the host on port 443 once per JVM. */
    public static synchronized void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        } catch (BindException e) {
            return; // already up
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/host.p12")) {
            keyStore.load(in, password);
        }
        Provider provider = Conscrypt.newProvider();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX", provider);
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", provider);
        context.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/version/", exchange ->
                reply(exchange, Files.readAllBytes(Paths.get("stubs/device" + exchange.getRequestURI().getPath()))));
        server.createContext("/vparse.php", exchange ->
                reply(exchange, parse(exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    static String parse(URI uri) {
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        int at = query.indexOf("url=");
        String u = at < 0 ? "" : URLDecoder.decode(query.substring(at + 4), StandardCharsets.UTF_8);
        Matcher matcher = LINK.matcher(u);
        try {
            if (!matcher.find()) {
                return new JSONObject().put("status", "201").toString();
            }
            String link = matcher.group();
            JSONObject data = new JSONObject().put("image", link + "/cover.jpg").put("title", "作品 " + link);
            // the path, after the scheme and host
            if (link.replaceFirst("^https?://[^/]*", "").contains("/photo/")) {
                data.put("atlas", new JSONArray().put(link + "/1.jpg").put(link + "/2.jpg"));
            } else {
                data.put("video", link + "/video.mp4").put("music", new JSONObject().put("url", link + "/music.mp3"));
            }
            return new JSONObject().put("status", "101").put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
