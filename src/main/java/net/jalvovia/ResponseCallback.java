/*
 * Receives a request's HTTP status, response body and success flag, normally on the main thread.
 */
package net.jalvovia;

public interface ResponseCallback {
    void onResult(int statusCode, String response, boolean success);
}
