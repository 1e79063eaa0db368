// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the reward a shown ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
