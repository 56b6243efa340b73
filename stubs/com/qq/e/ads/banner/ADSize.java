// Stand-in for the GDT (Tencent) ads SDK: banner sizes.
package com.qq.e.ads.banner;

/** Size of a banner ad. */
public enum ADSize {
    BANNER
}
