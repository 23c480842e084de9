/*
 * Stand-in for TedPermission's listener (com.gun0912:tedpermission 1.x/2.x, not served by any
 * registry here): a small replacement written from this app's calls.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
