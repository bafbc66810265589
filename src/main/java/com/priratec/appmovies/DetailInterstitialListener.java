/*
 * Listens to the detail screen's interstitial ad and shows it the moment it has loaded; every
 * other ad event, errors included, is ignored.
 */
package com.priratec.appmovies;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class DetailInterstitialListener implements InterstitialAdListener {

    final DetailActivity activity;

    DetailInterstitialListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the ad through the activity's field as soon as loading completes.
        activity.interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
