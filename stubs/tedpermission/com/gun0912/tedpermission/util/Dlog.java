/*
 * Stand-in for TedPermission's debug log (com.gun0912:tedpermission 1.x/2.x, not served by any
 * registry here): a small replacement written from this app's calls.
 */
package com.gun0912.tedpermission.util;

import android.util.Log;

public class Dlog {
    public static void d(String message) {
        Log.d("TedPermission", message);
    }
}
