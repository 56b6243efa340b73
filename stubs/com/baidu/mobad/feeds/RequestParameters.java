// Stand-in for the Baidu mobile ads SDK: options of an ad request (ignored, no ad is served).
package com.baidu.mobad.feeds;

/** Options of a native ad request, made by its Builder. */
public class RequestParameters {

    /** Collects the options; the stand-in keeps none of them. */
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
