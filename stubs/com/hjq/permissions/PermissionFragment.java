// Stand-in for XXPermissions' PermissionFragment (com.hjq.permissions, not served): working replacement.
package com.hjq.permissions;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks for one set of permissions: first the all-files access page when
 * MANAGE_EXTERNAL_STORAGE is asked on Android 11+, then the system dialog for the runtime ones.
 * It then reports: onDenied(denied, never) if any is denied, onGranted(granted, all) if any is
 * granted, and removes itself.
 */
public final class PermissionFragment extends Fragment {

    private List<String> permissions;
    private OnPermissionCallback callback;

    private final ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> requestRuntime());
    private final ActivityResultLauncher<String[]> runtimeLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> report());

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Recreated by the system without its request: nothing to ask.
            remove();
            return;
        }
        // Only MANAGE_EXTERNAL_STORAGE gets a settings page in this stub. Other special
        // permissions such as SYSTEM_ALERT_WINDOW or WRITE_SETTINGS are passed to the runtime
        // dialog with the rest. XXPermissions itself opens the settings page for each of those.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                && !XXPermissions.isGranted(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            settingsLauncher.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + requireContext().getPackageName())));
        } else {
            requestRuntime();
        }
    }

    private void requestRuntime() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    addIfMissing(missing, Manifest.permission.READ_EXTERNAL_STORAGE);
                    addIfMissing(missing, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                addIfMissing(missing, permission);
            }
        }
        if (missing.isEmpty()) {
            report();
        } else {
            runtimeLauncher.launch(missing.toArray(new String[0]));
        }
    }

    private void addIfMissing(List<String> missing, String permission) {
        if (!missing.contains(permission) && !XXPermissions.isGranted(requireContext(), permission)) {
            missing.add(permission);
        }
    }

    private void report() {
        FragmentActivity activity = requireActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A denied runtime permission the system no longer explains is denied for good.
                never |= !Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        OnPermissionCallback callback = this.callback;
        remove();
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
