package app.logistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import app.route.RoutePlan;

/**
 * Base of the logistics request managers: the order they work for and the handler that gets their
 * results, each as a message whose bundle holds the result under "p_result".
 */
public class BaseNetManager {
    public Context context;
    public boolean logEnabled;
    public String orderId;
    public RoutePlan routePlan;
    public Handler responseListener;

    public BaseNetManager(Context context) {
        this.context = context;
    }

    public void setResponseListener(Handler listener) {
        this.responseListener = listener;
    }

    public void setOrderInfo(RoutePlan plan) {
        this.routePlan = plan;
        this.orderId = plan == null ? null : plan.getName();
    }

    /** Sends the result to the listener; a null result is sent as a message without it. */
    public void postMessage(int what, Parcelable result) {
        Handler listener = responseListener;
        if (listener == null) {
            return;
        }
        Message message = listener.obtainMessage(what);
        Bundle bundle = new Bundle();
        if (result != null) {
            bundle.putParcelable("p_result", result);
        }
        message.setData(bundle);
        listener.sendMessage(message);
    }
}
