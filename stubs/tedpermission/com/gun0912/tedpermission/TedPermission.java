/*
 * Stand-in for TedPermission (com.gun0912:tedpermission 1.x/2.x, not served by any registry here):
 * a small replacement written from this app's calls. check() looks each requested permission up
 * and, once the caller's current step (such as onCreate) has returned, posts the result on
 * TedBusProvider's bus: granted, or the list of the permissions not granted. It asks the user for
 * nothing; the host grants permissions as a user would.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.busevent.TedBusProvider;
import com.gun0912.tedpermission.busevent.TedPermissionEvent;

import java.util.ArrayList;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        final ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        TedBusProvider.getInstance().register(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TedBusProvider.getInstance().post(new TedPermissionEvent(denied.isEmpty(), denied));
            }
        });
    }
}
