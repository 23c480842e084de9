/*
 * Stand-in for TedPermission's event bus (com.gun0912:tedpermission 1.x/2.x, not served by any
 * registry here): a small replacement written from this app's calls. post() hands a permission
 * result to the listener of the last check().
 */
package com.gun0912.tedpermission.busevent;

import com.gun0912.tedpermission.PermissionListener;

public class TedBusProvider {
    private static final TedBusProvider INSTANCE = new TedBusProvider();
    private PermissionListener listener;

    public static TedBusProvider getInstance() {
        return INSTANCE;
    }

    public void register(PermissionListener listener) {
        this.listener = listener;
    }

    public void post(TedPermissionEvent event) {
        if (listener == null) return;
        if (event.hasPermission()) listener.onPermissionGranted();
        else listener.onPermissionDenied(event.getDeniedPermissions());
    }
}
