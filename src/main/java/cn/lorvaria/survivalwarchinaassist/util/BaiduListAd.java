package cn.lorvaria.survivalwarchinaassist.util;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;

/**
 * Requests the native ads shown inside content lists; the result goes to the listener.
 */
public class BaiduListAd {

    public BaiduListAd(Context context, BaiduNative.BaiduNativeNetworkListener listener) {
        new BaiduNative(context, "YOUR_BAIDU_LIST_AD_PLACE_ID", listener)
                .makeRequest(new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(1)
                        .build());
    }
}
