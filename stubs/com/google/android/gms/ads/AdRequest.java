// Stand-in for AdMob's AdRequest (com.google.android.gms:play-services-ads is not served by Maven Central).
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
