// Stand-in for the Facebook Audience Network SDK's load error (see InterstitialAd).
package com.facebook.ads;

public class AdError {
}
