/*
 * Logout body with the same 43-byte layout and encoding as the login body; only its toString label
 * differs.
 */
package app.protocol.body.login;

import java.util.Arrays;

/**
 * @Description 注销登录消息体结构
 */
public class LogoutBody extends LoginBody {

    @Override
    public String toString() {
        return "LogoutBody{" +
                "userId=" + userId +
                ", ConnectTime=" + Arrays.toString(connectTime) +
                ", MAC=" + Arrays.toString(mac) +
                '}';
    }
}
