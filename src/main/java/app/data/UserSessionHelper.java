/*
 * Static helpers that treat the user table as holding the current user: they read its first row,
 * insert or update a bean, wipe the table, and build a bean from a login response. fillUser only
 * prepares a bean; storing it takes a separate insertUser or updateUser call.
 */
package app.data;

import android.text.TextUtils;

import com.android.httplib.http.response.authbean.LoginBean;

import java.util.List;

public class UserSessionHelper {

    public static UserBean getUser() {
        // Loads every user row and keeps the first, so with several rows the result depends on the
        // order the rows come back in; an empty table gives null.
        List<UserBean> list = Repositories.getInstance().getUserRepository().loadAll();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static void insertUser(UserBean userBean) {
        Repositories.getInstance().getUserRepository().insert(userBean);
    }

    /**
     * Reuses the given bean when it is non-null, overwriting its fields in place, or else creates
     * a new one; a null response returns null without touching userBean.
     */
    public static UserBean fillUser(LoginBean data, UserBean userBean, int loginType, String sockeId) {
        UserBean finalUser = userBean;
        if (data == null) {
            return null;
        }

        if (finalUser == null) {
            finalUser = new UserBean();
        }
        finalUser.setDriverName(data.getDriverName());
        finalUser.setGender(data.getGender());
        finalUser.setMobile(data.getMobile());
        finalUser.setPhoto(data.getPhoto());
        finalUser.setOrderCount(data.getOrderCount());
        finalUser.setCompletedCount(data.getOrderCount());
        finalUser.setState(data.getState());
        finalUser.setDriverStatus(data.getDriverStatus());
        finalUser.setToken(data.getToken());
        finalUser.setCompName(data.getCompName());
        finalUser.setDriverType(data.getDriverType());
        finalUser.setDriverType(data.getDriverType());
        finalUser.setTripId(data.getTripId());
        finalUser.setVehicleId(data.getVehicleId());
        finalUser.setVehicleNo(data.getVehicleNo());
        finalUser.setVehicleNo(data.getVehicleNo());
        finalUser.setBrand(data.getBrand());
        finalUser.setVehicleColor(data.getVehicleColor());
        finalUser.setModel(data.getModel());
        finalUser.setScore(data.getScore());
        finalUser.setIdx(data.getIdx());
        finalUser.setJobSeniorityCard(data.getJobSeniorityCard());
        finalUser.setUploadGps(data.isUploadGps());
        // Login types 0 and 2 take the socket id branch and leave abRole unchanged; any other
        // value, such as 1, sets abRole and leaves socketId as it was.
        if (loginType == 0 || loginType == 2) {
            if (!TextUtils.isEmpty(data.getSocketId())){
                finalUser.setSocketId(data.getSocketId());
            }else {
                finalUser.setSocketId(sockeId);
            }
        }else {
            finalUser.setAbRole(data.getAbRole());
        }

        return finalUser;

    }

    public static void updateUser(UserBean userBean) {
        Repositories.getInstance().getUserRepository().update(userBean);
    }

    public static void clearUser() {
        Repositories.getInstance().getUserRepository().createTable();
    }
}
