// Stand-in for the Baidu mobile ads SDK: the reason a request failed.
package com.baidu.mobad.feeds;

/** Why no native ad came; the stand-in only ever reports NO_AD. */
public enum NativeErrorCode {
    NO_AD
}
