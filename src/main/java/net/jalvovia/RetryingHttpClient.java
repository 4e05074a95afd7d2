/*
 * Runs HTTP requests on the supplied executor and appends a query string built by
 * QueryStringBuilder. It makes up to five attempts with a fixed sleep between them. Each attempt
 * opens an HTTPS or plain connection and sets timeouts, method and headers. It then writes a JSON
 * body for POST or PUT and reads the whole response. A status below 400 ends the loop with
 * success, while a status of 400 or above, or any exception, leads to another attempt; only the
 * final failure is reported. Results reach the callback through a main-looper Handler, and get is
 * the only public entry point.
 */
package net.jalvovia;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class RetryingHttpClient {

    /**
     * performRequest runs here, so the blocking sleeps and network I/O happen on this executor's
     * threads.
     */
    private final Executor executor;
    private final QueryStringBuilder queryBuilder = new QueryStringBuilder();
    /**
     * Applied separately to connecting and to each read, per attempt.
     */
    private int timeoutMillis = 15000; // default
    /**
     * Slept before attempts two to five, so at most four delays occur per request.
     */
    private long retryDelayMillis = 1000; // default: wait 1 second between retries

    /**
     * Keeps the default one-second retry delay.
     */
    public RetryingHttpClient(Executor executor, int timeoutMillis) {
        this.executor = executor;
        this.timeoutMillis = timeoutMillis;
    }

    public RetryingHttpClient(Executor executor, int timeoutMillis, long retryDelayMillis) {
        this.executor = executor;
        this.timeoutMillis = timeoutMillis;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * A null callback is allowed; the result is then dropped.
     */
    private static void notifyCallback(final ResponseCallback callback, int status, String body, boolean success) {
        if (callback != null) {
            callback.onResult(status, body, success);
        }
    }

    private void performRequest(
            String baseUrl,
            JSONObject headers,
            String method,
            JSONObject query,
            JSONObject body,
            ResponseCallback callback) {
        String finalUrl = baseUrl;

        // Append query string
        if (!queryBuilder.isEmpty(query)) {
            // For base u and query {"a":1} the request goes to u?a=1; a null or empty query leaves
            // the URL unchanged.
            finalUrl += "?" + queryBuilder.buildQuery(query);
        }

        // Five attempts in total: the first try plus four retries.
        final int maxAttempts = 5;
        int attempt = 0;

        while (attempt < maxAttempts) {
            attempt++;
            // True only on the fifth attempt; failures before it are not reported and simply loop
            // again.
            boolean afterRetry = attempt == maxAttempts;
            if (attempt > 1) {
                try {
                    Thread.sleep(retryDelayMillis);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, so each later sleep throws at once and the
                    // remaining attempts run without delay.
                    Thread.currentThread().interrupt();
                }
            }

            OutputStream wr = null;
            InputStreamReader reader = null;
            try {
                URL urlObj = new URL(finalUrl);
                int responseCode;
                StringBuilder response = new StringBuilder();

                // The protocol is compared exactly; any other scheme takes the HttpURLConnection
                // branch, where a non-HTTP connection fails the cast and counts as a failed
                // attempt.
                if (urlObj.getProtocol().equals("https")) {
                    HttpsURLConnection conn = (HttpsURLConnection) urlObj.openConnection();

                    // Set timeouts
                    conn.setReadTimeout(timeoutMillis);
                    conn.setConnectTimeout(timeoutMillis);

                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    // An unsupported method name throws here and is handled like any other failed
                    // attempt.
                    conn.setRequestMethod(method);

                    // Enable output stream for POST/PUT requests
                    if (method.equals("POST") || method.equals("PUT")) {
                        // Output must be enabled before getOutputStream is called for the body.
                        conn.setDoOutput(true);
                    }

                    // Set headers
                    if (headers != null) {
                        Iterator<String> keys = headers.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            conn.setRequestProperty(key, headers.optString(key));
                        }
                    }

                    conn.connect();

                    // Send body for POST/PUT
                    if (body != null && (method.equals("POST") || method.equals("PUT"))) {
                        String data = body.toString();
                        wr = new BufferedOutputStream(conn.getOutputStream());
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        wr.write(data.getBytes());
                        wr.flush();
                    }

                    // Read response
                    responseCode = conn.getResponseCode();
                    // Error statuses carry their body on the error stream, not the input stream.
                    if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        reader = new InputStreamReader(conn.getErrorStream());
                    } else {
                        reader = new InputStreamReader(conn.getInputStream());
                    }
                    BufferedReader br = new BufferedReader(reader);
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line endings, so a multi-line body arrives joined with
                        // no newlines.
                        response.append(line);
                    }

                    if (wr != null) {
                        wr.close();
                    }
                    reader.close();
                    conn.disconnect();
                } else {
                    // Handle non-HTTPS requests (e.g., HTTP)
                    HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();

                    // Set timeouts
                    conn.setReadTimeout(timeoutMillis);
                    // Same steps as the HTTPS branch, and only the connection class differs, so a
                    // change to one branch has to be copied to the other.
                    conn.setConnectTimeout(timeoutMillis);

                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.setRequestMethod(method);

                    // Enable output stream for POST/PUT requests
                    if (method.equals("POST") || method.equals("PUT")) {
                        conn.setDoOutput(true);
                    }

                    // Set headers
                    if (headers != null) {
                        Iterator<String> keys = headers.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            conn.setRequestProperty(key, headers.optString(key));
                        }
                    }

                    conn.connect();

                    // Send body for POST/PUT
                    if (body != null && (method.equals("POST") || method.equals("PUT"))) {
                        String data = body.toString();
                        wr = new BufferedOutputStream(conn.getOutputStream());
                        wr.write(data.getBytes());
                        wr.flush();
                    }

                    // Read response
                    responseCode = conn.getResponseCode();
                    if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        reader = new InputStreamReader(conn.getErrorStream());
                    } else {
                        reader = new InputStreamReader(conn.getInputStream());
                    }
                    BufferedReader br = new BufferedReader(reader);
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }

                    if (wr != null) {
                        wr.close();
                    }
                    reader.close();
                    conn.disconnect();
                }

                // Check response code for success
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    // Statuses 100 to 399 count as success and carry the read body; an error
                    // status before the last attempt falls through to the next iteration.
                    postResult(callback, responseCode, response.toString(), true);
                    break;
                } else if (afterRetry) {
                    // Max retries reached, return failure
                    postResult(callback, responseCode, null, false);
                    // On the last attempt an error status is reported with a null body, even
                    // though its error body was read.
                    break;
                }
            } catch (Exception ignore) {
                // Exception occurred, will retry if not max attempts
                if (afterRetry) {
                    // Max retries reached, return failure
                    postResult(callback, 0, null, false);
                    // Status 0 marks a failure with no usable HTTP response, such as a timeout, a
                    // bad URL or a failed stream.
                    break;
                }
            }
        }
    }

    /**
     * The callback is posted to the main looper. If creating the Handler or posting throws, the
     * callback runs directly on the current worker thread instead.
     */
    private void postResult(final ResponseCallback callback, final int status, final String body, final boolean success) {
        try {
            new Handler(Looper.getMainLooper()).post(() -> notifyCallback(callback, status, body, success));
        } catch (Exception ex) {
            // Fall back to calling the callback directly
            if (callback != null) {
                callback.onResult(status, body, success);
            }
        }
    }

    /**
     * Parameter order differs from performRequest's, so the lambda maps each argument by name.
     */
    private void enqueueRequest(String url, String method, JSONObject query, JSONObject headers, JSONObject body,
                                ResponseCallback callback) {
        executor.execute(() -> performRequest(url, headers, method, query, body, callback));
    }

    /**
     * The empty body object is never sent, because bodies are written only for POST and PUT;
     * headers may be null.
     */
    public void get(String url, JSONObject query, JSONObject headers, ResponseCallback callback) {
        enqueueRequest(url, "GET", query, headers, new JSONObject(), callback);
    }

}
