// Stand-in for Google Mobile Ads (an ad service, not rebuilt): an error while loading an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
