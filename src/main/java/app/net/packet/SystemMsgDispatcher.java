/*
 * Routes push JSON into EventBus events according to its msgType field. Hub messages post a
 * NOTIFY_TRANSHUB_HUB_SHORTAGE event with fields taken from data. MSG_SYSTEM messages go to
 * postSystemMsg, which extracts a display type and two long values and posts INSERT_SYSTEM_MSG.
 * The static lastUid persists across calls and suppresses a repeat event for the same uid arriving
 * back to back.
 */
package app.net.packet;

import android.text.TextUtils;

import common.event.MessageEvent;
import app.data.MessageBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgDispatcher {

    /**
     * Holds the uid of the last INSERT_SYSTEM_MSG event posted; null until the first one.
     */
    public static String lastUid;

    public static void dispatch(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsonObject.put("receiver_msg_time", System.currentTimeMillis());
            // A missing msgType or uid becomes an empty string; an empty msgType falls to the
            // default branch and is dropped.
            String msgType = jsonObject.optString("msgType", "");
            String uid = jsonObject.optString("uid", "");
            switch (msgType) {
                case "M_NOTIFY_TRANSHUB":
                case "HUB_DATA_PULL":
                case "M_HUB_SHORTAGE":
                    if (jsonObject.has("data")) {
                        // Only hubCode is checked; if expiredTime or notifyId is missing,
                        // getString throws JSONException, the catch logs it and no event is
                        // posted.
                        if (jsonObject.getJSONObject("data").has("hubCode")) {
                            EventBus.getDefault().post(new MessageEvent("NOTIFY_TRANSHUB_HUB_SHORTAGE",
                                    jsonObject.getJSONObject("data").getString("hubCode"),
                                    jsonObject.getJSONObject("data").getString("expiredTime"),
                                    jsonObject.getJSONObject("data").getString("notifyId")
                            ));
                        }
                    }
                    break;
                // HUB_ARRIVE and unknown types are accepted and ignored.
                case "HUB_ARRIVE":
                    break;
                case "MSG_SYSTEM":
                    postSystemMsg(uid, msgType, jsonStr);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析系统消息参数并发送 INSERT_SYSTEM_MSG 事件，同一 uid 连续到达时只发送一次
     */
    public static void postSystemMsg(String uid, String msgType, String jsonStr) {
        String displayType = "1";
        long createdAt = 0;
        long updatedAt = 0;
        try {
            JSONObject pushMsgJson = new JSONObject(jsonStr);
            // type, pushId and recDate must all be present under data.param; otherwise the
            // defaults (type "1", both longs 0) are posted.
            if (pushMsgJson.has("data") && pushMsgJson.getJSONObject("data").has("param")
                    && pushMsgJson.getJSONObject("data").getJSONObject("param").has("type")
                    && pushMsgJson
                    .getJSONObject("data").getJSONObject("param").has("pushId")
                    && pushMsgJson
                    .getJSONObject("data").getJSONObject("param").has("recDate")
            ) {
                displayType = pushMsgJson.getJSONObject("data").getJSONObject("param").getString("type");
                // If pushId or recDate is not numeric, getLong throws, values set before the throw
                // are kept, and the event is still posted because the catch does not return.
                createdAt = pushMsgJson.getJSONObject("data").getJSONObject("param").getLong("pushId"); // 推送消息id
                updatedAt = pushMsgJson.getJSONObject("data").getJSONObject("param").getLong("recDate"); // 推送时间

                // 类型为 "0" 的弹窗消息
                if (pushMsgJson.getJSONObject("data").getJSONObject("param").has("displayType") &&
                        "POPUP".equals(pushMsgJson.getJSONObject("data").getJSONObject("param").getString("displayType")) &&
                        "0".equals(displayType)
                ) {
                    List<MessageBean> messageBeans = new ArrayList<>();
                    MessageBean messageBean = new MessageBean();
                    messageBean.setCreatedAt(createdAt);
                    messageBean.setUpdatedAt(updatedAt);
                    messageBeans.add(messageBean);
                    // 弹窗消息以类型 "1" 上报
                    displayType = "1";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty covers null and "", so the first call always posts and an empty uid
        // never suppresses the next one; for example uids a, a, b post only for the first and
        // third.
        if (TextUtils.isEmpty(lastUid) || !lastUid.equals(uid)) {
            lastUid = uid;
            EventBus.getDefault().post(new MessageEvent("INSERT_SYSTEM_MSG", msgType, jsonStr, displayType, createdAt, updatedAt));
        }
    }
}
