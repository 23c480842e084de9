/*
 * Stand-in for TedPermission's result event (com.gun0912:tedpermission 1.x/2.x, not served by any
 * registry here): a small replacement written from this app's calls.
 */
package com.gun0912.tedpermission.busevent;

import java.util.ArrayList;

public class TedPermissionEvent {
    private final boolean permission;
    private final ArrayList<String> deniedPermissions;

    public TedPermissionEvent(boolean permission, ArrayList<String> deniedPermissions) {
        this.permission = permission;
        this.deniedPermissions = deniedPermissions;
    }

    public boolean hasPermission() {
        return permission;
    }

    public ArrayList<String> getDeniedPermissions() {
        return deniedPermissions;
    }
}
