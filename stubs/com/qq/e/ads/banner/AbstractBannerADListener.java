// Stand-in for the GDT (Tencent) ads SDK: banner ad listener.
package com.qq.e.ads.banner;

/** Hears whether a banner ad came. */
public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
