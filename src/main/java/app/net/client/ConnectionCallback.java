/*
 * Declares the two notifications a connection reports: state changes and inbound messages.
 */
package app.net.client;

public interface ConnectionCallback {
    void onState(int state); // 1 已连接 0 未连接
    void onMessage(Object message);
}
