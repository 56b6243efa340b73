// Stand-in for the Umeng push SDK: no push service.
package com.umeng.message;

import android.content.Context;

/** Push entry point; onAppStart does nothing. */
public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
