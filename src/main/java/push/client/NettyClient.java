/*
 * Process-wide singleton that owns one app.net.client.NettyClient connection to the configured
 * push host and port and registers itself as its callback. connect starts the connection thread
 * only when not already connected; state changes and messages arriving through the callback are
 * only logged.
 */
package push.client;

import android.content.Context;

import app.net.client.ConnectionCallback;
import com.android.httplib.http.model.Hosts;
import util.log.Log;

public class NettyClient implements ConnectionCallback {

  public static volatile NettyClient instance;
  /**
   * Double-checked locking on the volatile field creates one instance; the Context of the first
   * caller is kept and later ones are ignored.
   */
  public static NettyClient getInstance(Context context) {
    if (instance == null) {
      synchronized (NettyClient.class) {
        if (instance == null)
          instance = new NettyClient(context);
      }
    }
    return instance;
  }

  public Context context;
  public app.net.client.NettyClient connection;
  public NettyClient(Context context) {
    this.context = context;
    connection = new app.net.client.NettyClient(Hosts.pushHost(), Hosts.pushPort());
  }

  @Override
  public void onState(int state) {
    // Every state other than 1 is logged as a warning and nothing else.
    if (state != 1) {
      // 断开连接处理
      Log.warn("NettyClientMsg onServiceStatusConnectChanged:" + state);
    }

  }

  @Override
  public void onMessage(Object msg) {
    Log.info("onMessageResponse:" + msg);
  }

  /**
   * synchronized so two concurrent callers check isConnected and start the thread one at a time;
   * the callback is set before the thread starts.
   */
  public synchronized void connect() {
    Log.info("NettyClientMsg connect");
    if (connection.isConnected()) {
      return;
    }
    // 连接
    connection.setCallback(this);
    connection.startConnectThread();
  }

  public void disconnect() {
    Log.info("NettyClientMsg dissConnect");
    if (connection != null)
      connection.disconnect();
  }

  /**
   * 没有收到服务器的回复
   */
  public void reconnectOnReadTimeout() {
    Log.warn("NettyClientMsg reconnectWithReadDataFromServerOverTime");
    if (connection != null) connection.reconnectOnReadTimeout();
  }
}
