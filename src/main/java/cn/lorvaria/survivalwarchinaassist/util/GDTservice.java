/*
 * Builds the banner when the service is created and takes it out of its container when the service
 * is destroyed. onCreate reads the activity from MainApplication, so that activity must already be
 * set and have a bannerContainer view before the service starts. The banner is configured, added
 * to the container and only then loaded.
 */
package cn.lorvaria.survivalwarchinaassist.util;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.ViewGroup;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.R;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

/**
 * Shows the GDT banner ad in the bannerContainer of the activity that MainApplication holds,
 * for as long as the service runs.
 */
public class GDTservice extends Service {
    private ViewGroup bannerContainer;
    private BannerView bv;

    @Override
    public void onCreate() {
        super.onCreate();
        // A null activity, or one whose layout has no bannerContainer, makes this or the addView
        // below throw.
        Activity activity = ((MainApplication) getApplication()).getMactivity();
        bannerContainer = activity.findViewById(R.id.bannerContainer);
        bv = new BannerView(activity, ADSize.BANNER, "YOUR_GDT_APP_ID",
                "YOUR_GDT_BANNER_POS_ID");
        bv.setRefresh(30);
        bv.setShowClose(true);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(int errorCode) {
                Log.i("AD_DEMO", "BannerNoADCode=" + errorCode);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        // Added before loadAD, so the banner is already in the layout when an ad arrives.
        bannerContainer.addView(bv);
        bv.loadAD();
    }

    @Override
    public void onDestroy() {
        bannerContainer.removeView(bv);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null gives binding clients no interface, so the service works only when started.
        return null;
    }
}
