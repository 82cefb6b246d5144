/*
 * Called on the UI thread with a message's id, the reply's state (200, or -20 when no reply came)
 * and the reply's JSON text.
 */
package platform.network;

public interface MessageCallback {
    void operate(int id, int state, Object arg);
}
