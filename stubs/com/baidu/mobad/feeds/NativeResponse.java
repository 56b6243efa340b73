// Stand-in for the Baidu mobile ads SDK: one item of a native ad list.
package com.baidu.mobad.feeds;

import android.view.View;

/** An item the lists can show; the app's NewsRaiders implements it for its own articles. */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    void handleClick(View view);

    void recordImpression(View view);
}
