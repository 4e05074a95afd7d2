/*
 * Tests RetryingHttpClient against a local HttpServer that is bound to a free port before each
 * test. Its handler records each request's raw query and X-Key header, then answers with a queued
 * status and a "pong" body. The get helper sends one request on a single-thread executor, waits
 * for that executor to finish, then idles the Robolectric main looper so that callbacks posted
 * there have run. The tests cover sending queries and headers, retry counts, error reporting, an
 * unreachable server and the output of QueryStringBuilder.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryingHttpClientTest {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private final Queue<Integer> statuses = new ArrayDeque<>();
    private HttpServer server;

    /** Answers each request with the next queued status, the last one over again. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("X-Key"));
            int status;
            synchronized (statuses) {
                // A status is taken off the queue only while more than one remains, so the last is
                // repeated: with 500,500,500,500,200 the fifth and every later request gets 200.
                status = statuses.size() > 1 ? statuses.poll() : statuses.peek();
            }
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
    }

    /** Every result the callback got, with whether it came on the main thread. */
    private List<String> get(String url, JSONObject query, JSONObject headers) throws Exception {
        List<String> results = new ArrayList<>();
        new RetryingHttpClient(executor, 2000, 0).get(url, query, headers, (status, body, success) ->
                results.add(status + " " + body + " " + success + " " + (Looper.myLooper() == Looper.getMainLooper())));
        // Shutting down after the single get lets awaitTermination return once the request and its
        // retries are done; JUnit builds a new instance per test, so each executor serves one
        // call.
        executor.shutdown();
        assertTrue(executor.awaitTermination(30, TimeUnit.SECONDS));
        // Under Robolectric, callbacks posted to the main looper stay queued until idle runs them,
        // so results must be read only after this.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void aGetSendsQueryAndHeadersAndAnswersOnTheMainThread() throws Exception {
        statuses.add(200);
        List<String> results = get(url(), new JSONObject().put("a", 1).put("b", "x"), new JSONObject().put("X-Key", "k"));

        assertEquals(List.of("200 pong true true"), results);
        assertEquals(List.of("a=1&b=x k"), seen);
    }

    @Test
    public void failuresAreRetriedUpToFiveAttemptsAndReportedOnce() throws Exception {
        statuses.addAll(List.of(500, 500, 500, 500, 200));
        assertEquals(List.of("200 pong true true"), get(url(), null, null));
        // Four 500 answers and then a 200 make five requests reach the server, yet the callback
        // fires only once.
        assertEquals(5, seen.size());
    }

    @Test
    public void anErrorStatusIsReportedAfterTheLastAttempt() throws Exception {
        statuses.add(404);
        assertEquals(List.of("404 null false true"), get(url(), null, null));
        // The 404 is repeated for every request, so all five attempts are made, and the last one
        // reports status 404 with a null body and success false.
        assertEquals(5, seen.size());
    }

    @Test
    public void aServerThatIsNotThereGivesStatusZero() throws Exception {
        int port;
        // Binding and closing a socket yields a port with nothing listening, so the connection
        // fails and the client reports status 0.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals(List.of("0 null false true"), get("http://127.0.0.1:" + port + "/ping", null, null));
    }

    @Test
    public void queryStringsAreJoinedUnencodedWithoutQuotes() throws Exception {
        QueryStringBuilder builder = new QueryStringBuilder();
        JSONObject query = new JSONObject().put("a", "x y").put("b", "\"q\"").put("c", new JSONObject().put("d", "e"));

        // Values are written raw: the space stays, the quotes around a string are dropped, and a
        // nested object loses the quotes on its keys.
        assertEquals("a=x y&b=q&c={d:e}", builder.buildQuery(query));
        assertEquals("", builder.buildQuery(new JSONObject()));
        assertTrue(builder.isEmpty(null));
    }
}
