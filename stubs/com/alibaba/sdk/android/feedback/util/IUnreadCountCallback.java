// Stand-in for the Alibaba feedback SDK: unread count callback.
package com.alibaba.sdk.android.feedback.util;

/** Hears the number of unread feedback replies. */
public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
