/*
 * Two-call lifecycle shared by the wrapper, stateful and no-op sessions.
 */
package analytics.omid;

public interface OmSession {
    void finish();
    void start();
}
