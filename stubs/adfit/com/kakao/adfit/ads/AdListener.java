/*
 * Stand-in for Kakao AdFit's ad listener (an ad service, not served by any registry here; not
 * rebuilt): the members this app calls.
 */
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
