// Stand-in for the Alibaba feedback SDK: no feedback server here.
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

/**
 * Feedback entry point without a service: there is no feedback screen, and the unread count is 0
 * unless a test set it.
 */
public class FeedbackAPI {

    private static int unreadCount;

    /** For tests only: the count that getFeedbackUnreadCount reports from now on. */
    public static void setUnreadCount(int count) {
        unreadCount = count;
    }

    public static void openFeedbackActivity() {
    }

    /** Calls back onSuccess at once with the unread count. */
    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(unreadCount);
    }
}
