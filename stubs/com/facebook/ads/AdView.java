// Stand-in for the Facebook Audience Network SDK's banner view, which DetailActivity declares and
// never builds (see InterstitialAd).
package com.facebook.ads;

public class AdView {
}
