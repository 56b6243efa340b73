// Stand-in for the GDT (Tencent) ads SDK: interstitial ad listener.
package com.qq.e.ads.interstitial;

/** Hears whether an interstitial ad came. */
public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceive();
}
