/*
 * Stand-in for the pathway content host (pathways.example), which cannot be had here. It serves
 * the files of one folder over HTTPS on 127.0.0.1, by default stubs/content on port 443, the port
 * the app's URLs imply, and answers 404 for a file that is not there. Its certificate is the one
 * in the key store that the JDK's javax.net.ssl.keyStore setting names; the build makes one for
 * pathways.example (target/pathways.example.p12), and the tests trust it.
 *
 * Run: java -Djavax.net.ssl.keyStore=target/pathways.example.p12 -Djavax.net.ssl.keyStorePassword=stand-in
 *      stubs/server/contentserver/ContentServer.java [folder] [port]
 */
package contentserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class ContentServer {

    public static HttpsServer start(Path folder, int port) throws IOException, GeneralSecurityException {
        Path root = folder.toAbsolutePath().normalize();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(folder, port);
        System.out.println("Serving " + folder + " on https://127.0.0.1:" + port + "/");
    }
}
