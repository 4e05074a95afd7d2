/*
 * Sends NetworkClient requests to a real HTTPS server on the loopback address. startServer makes
 * an RSA key pair with the JDK's keytool and uses that one keystore as both the server's key and
 * the client's only trust source, then binds to a free port. Each request is recorded in seen as
 * "method body X-Token". The server answers 200 "accepted" for /report and 404 "no such path" for
 * any other path, so tests can check success and error paths.
 */
package io.appmetrica.analytics.network.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.appmetrica.analytics.network.internal.NetworkClient;
import io.appmetrica.analytics.network.internal.Request;
import io.appmetrica.analytics.network.internal.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCallTest {

    private static final char[] PASSWORD = "password".toCharArray();
    /**
     * Shared by all tests in the class; tests read only its last entry.
     */
    private static final List<String> seen = new ArrayList<>();
    private static HttpsServer server;
    private static NetworkClient client;

    /** An HTTPS server on loopback with a key made by keytool, and a client that trusts only it. */
    @BeforeClass
    public static void startServer() throws Exception {
        File keyStoreFile = File.createTempFile("localhost", ".p12");
        // keytool is given a path with no file, so it writes a fresh keystore rather than trying
        // to load the empty file createTempFile left.
        keyStoreFile.delete();
        // The SAN of dns:localhost lets the certificate match the "localhost" URLs the tests
        // build.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", "password", "-keypass", "password").inheritIO().start();
        // A nonzero exit means no keystore was written, so setup stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream input = new FileInputStream(keyStoreFile)) {
            keyStore.load(input, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        // The client trusts only what is in this keystore, so the self-made server certificate
        // passes its checks.
        clientContext.init(null, trust.getTrustManagers(), null);

        // Port 0 takes a free ephemeral port; url reads the actual port back from the server.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + body + " " + exchange.getRequestHeaders().getFirst("X-Token"));
            boolean found = exchange.getRequestURI().getPath().equals("/report");
            byte[] answer = (found ? "accepted" : "no such path").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, answer.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(answer);
            }
        });
        server.start();
        // The client is given the socket factory of the trusting client context.
        client = new NetworkClient(5000, 5000, false, false, clientContext.getSocketFactory(), 1 << 20);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static Response post(String url) {
        byte[] body = "event=1".getBytes(StandardCharsets.UTF_8);
        // Every post sends the body "event=1" with X-Token "t1", so a successful call is recorded
        // as "POST event=1 t1".
        return client.newCall(new Request(url, "POST", body, Map.of("X-Token", "t1"))).execute();
    }

    private static String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    @Test
    public void aPostReachesTheServerAndReadsItsAnswer() {
        Response response = post(url("/report"));

        assertTrue(response.isCompleted());
        assertEquals(200, response.getCode());
        assertArrayEquals("accepted".getBytes(StandardCharsets.UTF_8), response.getResponseData());
        assertEquals("POST event=1 t1", seen.get(seen.size() - 1));
    }

    @Test
    public void errorsComeBackInTheResponse() {
        Response missing = post(url("/elsewhere"));
        assertTrue(missing.isCompleted());
        assertEquals(404, missing.getCode());
        // A 404 still counts as completed, and its body is returned as error data.
        assertArrayEquals("no such path".getBytes(StandardCharsets.UTF_8), missing.getErrorData());

        // A plain http URL fails before any answer arrives, with an IllegalArgumentException kept
        // in the response.
        Response plain = post("http://localhost:" + server.getAddress().getPort() + "/report");
        assertFalse(plain.isCompleted());
        assertTrue(plain.getException() instanceof IllegalArgumentException);

        // A string with no scheme fails with a MalformedURLException, also kept in the response
        // instead of thrown.
        Response malformed = post("no scheme");
        assertFalse(malformed.isCompleted());
        assertTrue(malformed.getException() instanceof MalformedURLException);
    }
}
