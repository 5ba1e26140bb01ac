// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served): working replacement.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all of the asked permissions are granted; all tells which. */
    void onGranted(List<String> permissions, boolean all);

    /** Some asked permissions are denied; never means the system will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
