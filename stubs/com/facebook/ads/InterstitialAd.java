// Stand-in for the Facebook Audience Network SDK's interstitial. The served SDK 5.1.0 can't run
// under Robolectric (its bytecode fails the JVM's verifier, and it binds a service that the host
// does not have), and no ad service is rebuilt: loading hands the listener a placeholder ad at
// once, and showing it marks it used.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded || shown) {
            return false;
        }
        shown = true;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    /** True once the loaded ad was shown: a shown ad can't be shown again. */
    public boolean isAdInvalidated() {
        return shown;
    }
}
