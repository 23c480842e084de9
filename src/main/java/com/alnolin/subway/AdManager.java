/*
 * Chooses a banner ad provider by flag and drives a single AdFit banner view from the activity
 * layout through its lifecycle. init must run first: it validates the flag, looks up the view, and
 * configures and loads it only when a network is connected and the display is wider than 240
 * pixels, keeping it in mAdViewAdFit. Start and Stop then show and resume, or hide and pause, that
 * stored view; exit hides, pauses and destroys it, and Destroy destroys it. Every method except
 * init acts only when the AdFit flag was chosen.
 */
package com.alnolin.subway;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

public class AdManager
{
    /**
     * Values accepted as nAdvertisingFlag; any other value makes init log an error and return
     * without touching a view.
     */
    public final static int AdFit = 0 ;
    public final static int AdMob = 1 ;
    private static final String TAG = "AdManager";
    private BannerAdView mAdViewAdFit = null;


    Activity act = null;
    /**
     * Stays -1 only until the constructor stores the caller's flag.
     */
    int      nAdvertising = -1 ;
    /**
     * Zero means no view id was given, and init and exit then skip the lookup by id.
     */
    int      nAdFitViewId = 0 ;
    int      nAdMobViewId = 0 ;
    String   strClientId = "" ;

    public AdManager(Activity act, int adFitViewId, int AdMobViewId, int nAdvertisingFlag) {
        this.act = act;


        nAdFitViewId = adFitViewId ;
        nAdMobViewId = AdMobViewId ;
        // Any flag other than AdFit, including an invalid one, takes the second client id.
        if ( nAdvertisingFlag == AdFit )
            strClientId = "DAN-XXXXXXXXXXXXXXX" ;
        else
			strClientId = "ca-app-pub-0000000000000000/0000000000";

        nAdvertising = nAdvertisingFlag ;

    }

    /**
     * 광고 뷰를 초기화 한다.
     */
    public void init() {
        if ( (nAdvertising != AdFit) && (nAdvertising != AdMob) ) {
            Log.e(TAG, "광고주 인수 오류");
            return;
        }

        // 인터넷 연결 상태 체크하여, 인터넷이 연결 되어 있을때만 광고를 표시 합니다.
        ConnectivityManager cm = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // 네트워크 접속 불가능
        if (networkInfo == null || !networkInfo.isConnected()) {
            // When offline, the view is only looked up and not configured or loaded, so the later
            // lifecycle calls still have a view to show, hide or destroy.
            mAdViewAdFit = (BannerAdView) act.findViewById(nAdFitViewId);
            return;
        }



        WindowManager wm = (WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width in pixels; at 240 or less nothing below runs and mAdViewAdFit keeps whatever it
        // held before.
        int w = display.getWidth();

        if (w > 240)
        {
            if (nAdvertising == AdFit && nAdFitViewId!=0) {
                // Catch the BannerAdView object in the layout.
                mAdViewAdFit = (BannerAdView) act.findViewById(nAdFitViewId);
                if (mAdViewAdFit != null) {
                    mAdViewAdFit.setClientId(strClientId);

                    // Set an adListener.
                    mAdViewAdFit.setRequestInterval(12);
                    mAdViewAdFit.setAdListener(new AdListener() {

                        // Called when an advertisement is received successfully and is ready to be displayed.
                        @Override
                        public void onAdLoaded() {
                            Log.d(TAG,"onAdLoaded");
                        }

                        // Called when an advertisement fails to be received.
                        @Override
                        public void onAdFailed(int errorCode) {
                            Log.d(TAG,"onAdFailed "+errorCode);
                        }

                        // Called when the user clicks on an advertisement.
                        @Override
                        public void onAdClicked() {
                            Log.d(TAG,"onAdClicked");
                        }

                    });

                    // The client id, listener and a fixed 320x50 size are all set before loadAd.
                    mAdViewAdFit.setAdUnitSize("320x50");
                    mAdViewAdFit.loadAd();
                    mAdViewAdFit.setVisibility(View.VISIBLE);
                }
                else
                {
                    Log.e(TAG, "AdFit 초기화 실패") ;

                }
            }
            else
            {
                // AdFit 을 쓰지 않을 때는 AdFit 뷰를 숨긴다.
                if ( nAdMobViewId!=0 && nAdFitViewId!=0 )
                {
                    mAdViewAdFit = (BannerAdView) act.findViewById(nAdFitViewId);
                    mAdViewAdFit.setVisibility(View.GONE);
                }
            }
        }
    }

    public void exit()
    {
        if ( nAdvertising == AdFit )
        {
            // The view is looked up again, so exit works even if init skipped the lookup because
            // the display was too narrow.
            if ( nAdFitViewId!=0 )
                mAdViewAdFit = (BannerAdView) act.findViewById(nAdFitViewId);
            if (mAdViewAdFit != null)
            {
                mAdViewAdFit.setVisibility(View.GONE);
                mAdViewAdFit.pause();
                mAdViewAdFit.destroy();
                // Clearing the reference makes later Start, Stop and Destroy calls do nothing.
                mAdViewAdFit = null;
            }
        }
    }

    /**
     * 광고를 해제 한다.
     */
    public void Destroy()
    {
        // Unlike exit, this neither hides nor pauses the view before destroying it.
        if ( nAdvertising == AdFit ) {
            if ( mAdViewAdFit != null){
                mAdViewAdFit.destroy();
                mAdViewAdFit = null;
            }
        }
    }

    public void Start()
    {
        // Shows and resumes the view kept by init; no view is looked up or loaded here.
        if ( nAdvertising == AdFit ) {
            if (mAdViewAdFit != null) {
                mAdViewAdFit.setVisibility(View.VISIBLE);
                mAdViewAdFit.resume();
            }
        }
    }

    public void Stop()
    {
        if ( nAdvertising == AdFit ) {
            if ( mAdViewAdFit != null) {
                mAdViewAdFit.setVisibility(View.GONE);
                mAdViewAdFit.pause();
            }
        }
    }
}
