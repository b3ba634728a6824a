/*
 * Routes the https hosts that the code names to stand-in servers on this machine: the code's URLs
 * stay as written, and https://HOST/path?query is opened as http://127.0.0.1:PORT/path?query.
 * A host with no route fails as an unknown host, so nothing leaves the machine.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public final class LocalHttps {
    private static final String PREFIX = "stubs.route.";

    private LocalHttps() {
    }

    /**
     * Sends https requests for host to the stand-in on this port. The routes live in system
     * properties, so they reach the one handler a JVM can install whichever class loader asks.
     */
    public static synchronized void route(String host, int port) {
        System.setProperty(PREFIX + host, String.valueOf(port));
        if (System.getProperty(PREFIX + "installed") == null) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler() : null);
            System.setProperty(PREFIX + "installed", "true");
        }
    }

    /** A request body as UTF-8 text, for the stand-in servers. */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String port = System.getProperty(PREFIX + url.getHost());
            if (port == null) {
                throw new UnknownHostException(url.getHost());
            }
            return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
        }
    }
}
