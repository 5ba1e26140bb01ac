/*
 * Base callback for permission requests that reacts to denials. A plain denial shows a toast. A
 * permanent denial shows a dialog on the top activity whose message names the denied permission
 * groups and whose confirm button opens the permission settings. Subclasses supply the remaining
 * OnPermissionCallback behaviour. getPermissionHint builds the dialog text, so new permission
 * strings must be mapped there to be named.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.manager.ActivityStack;
import app.ui.dialog.common.AlertDialogBuilder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import com.android.pairtaxi.driver.R;

import java.util.ArrayList;
import java.util.List;

//运行时权限申请回调处理

public abstract class PermissionDeniedHandler implements OnPermissionCallback {

    /**
     * Callback for denied runtime permissions. With doNotAskAgain a dialog leading to settings is
     * shown. Otherwise ToastUtils.show gets common_permission_fail_4 when background location is the only
     * denied permission, and common_permission_fail_1 in every other case.
     */
    @Override
    public void onDenied(List<String> deniedPermissions, boolean doNotAskAgain) {
        // The doNotAskAgain flag decides between the settings dialog and a toast, since a
        // permanently denied permission cannot be requested again from the app.
        if (doNotAskAgain) {
            showPermissionSettingDialog(deniedPermissions);
        } else {
            ToastUtils.show(deniedPermissions.size() == 1 && "android.permission.ACCESS_BACKGROUND_LOCATION".equals(deniedPermissions.get(0)) ?
                    R.string.common_permission_fail_4 : R.string.common_permission_fail_1);
        }
    }

    /**
     * Maps raw permission strings to localized group names, keeps each name once in first-seen
     * order, and formats them into common_permission_fail_3. A null list, an empty list, or one
     * with no recognised entries yields common_permission_fail_2. Example: CAMERA, READ_CONTACTS
     * and WRITE_CONTACTS give "camera、contacts " inside the message.
     */
    public String getPermissionHint(Context context, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }
        List<String> permissionNames = new ArrayList<>();
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    // Each group follows this pattern: several permissions share one name, so a
                    // name is added only if it is not already listed.
                    if (!permissionNames.contains(context.getString(R.string.common_permission_calendar))) {
                        permissionNames.add(context.getString(R.string.common_permission_calendar));
                    }
                    break;
                case "android.permission.CAMERA":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_camera))) {
                        permissionNames.add(context.getString(R.string.common_permission_camera));
                    }
                    break;
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.GET_ACCOUNTS":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_contacts))) {
                        permissionNames.add(context.getString(R.string.common_permission_contacts));
                    }
                    break;
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    // From Android 10 call-log permissions get their own name; on older versions
                    // the case falls through into the phone group below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!permissionNames.contains(context.getString(R.string.common_permission_call_log))) {
                            permissionNames.add(context.getString(R.string.common_permission_call_log));
                        }
                        break;
                    }
                    // Android 10 以下归入电话权限
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_phone))) {
                        permissionNames.add(context.getString(R.string.common_permission_phone));
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_microphone))) {
                        permissionNames.add(context.getString(R.string.common_permission_microphone));
                    }
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                    // The label depends on the whole list: if it contains fine or coarse location,
                    // every location entry maps to the plain location name; only a list with
                    // background location alone maps to the background-location name.
                    if (!permissionNames.contains(context.getString(permissions.contains("android.permission.ACCESS_FINE_LOCATION") ||
                            permissions.contains("android.permission.ACCESS_COARSE_LOCATION") ?
                            R.string.common_permission_location : R.string.common_permission_location_background))) {
                        permissionNames.add(context.getString(permissions.contains("android.permission.ACCESS_FINE_LOCATION") ||
                                permissions.contains("android.permission.ACCESS_COARSE_LOCATION") ?
                                R.string.common_permission_location : R.string.common_permission_location_background));
                    }
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_activity_recognition))) {
                        permissionNames.add(context.getString(R.string.common_permission_activity_recognition));
                    }
                    break;
                case "android.permission.BODY_SENSORS":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_sensors))) {
                        permissionNames.add(context.getString(R.string.common_permission_sensors));
                    }
                    break;
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_sms))) {
                        permissionNames.add(context.getString(R.string.common_permission_sms));
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_install))) {
                        permissionNames.add(context.getString(R.string.common_permission_install));
                    }
                    break;
                case "android.permission.NOTIFICATION_SERVICE":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_notification))) {
                        permissionNames.add(context.getString(R.string.common_permission_notification));
                    }
                    break;
                case "android.permission.WRITE_SETTINGS":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_setting))) {
                        permissionNames.add(context.getString(R.string.common_permission_setting));
                    }
                    break;
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_storage))) {
                        permissionNames.add(context.getString(R.string.common_permission_storage));
                    }
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    if (!permissionNames.contains(context.getString(R.string.common_permission_window))) {
                        permissionNames.add(context.getString(R.string.common_permission_window));
                    }
                    break;
                // Unrecognised permissions contribute no name.
                default:
                    break;
            }
        }

        if (!permissionNames.isEmpty()) {
            final StringBuilder builder = new StringBuilder();
            for (String permissionName : permissionNames) {
                if (builder.length() != 0) {
                    // Names are joined with an ideographic comma, placed only between entries.
                    builder.append("\u3001");
                }
                builder.append(permissionName);
            }
            // A trailing space is appended to the joined names before they are formatted into the
            // message.
            return context.getString(R.string.common_permission_fail_3, builder.append(" ").toString());
        }
        return context.getString(R.string.common_permission_fail_2);
    }

    /**
     * Shows the dialog on the top activity from ActivityStack. It is skipped when there is no top
     * activity or it is finishing or destroyed, since a dialog needs a live window. The dialog
     * cannot be cancelled, and confirming passes the denied list to XXPermissions.startPermissionActivity.
     */
    public void showPermissionSettingDialog(List<String> deniedPermissions) {
        final Activity topActivity = ActivityStack.getInstance().getTopActivity();
        // Dialog text is built from the top activity's resources, and the settings screen is
        // launched from it.
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        new AlertDialogBuilder(topActivity).setTitle(R.string.common_permission_alert).setMessage(getPermissionHint(topActivity, deniedPermissions))
                .setConfirm(R.string.common_permission_goto).setCancel(null).setCancelable(false).setListener(dialog -> XXPermissions.startPermissionActivity(topActivity, deniedPermissions)).show();
    }
}
