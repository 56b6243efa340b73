// Stand-in for the GDT (Tencent) ads SDK: an interstitial that serves no ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ad without ads: loadAD tells the listener onNoAD on the main looper, and show
 * does nothing as there is never an ad to show.
 */
public class InterstitialAD {

    /** Error code reported for "no ad". */
    private static final int NO_AD = 1;

    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }

    public void show() {
    }
}
