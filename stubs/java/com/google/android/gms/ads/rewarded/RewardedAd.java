// Stand-in for Google Mobile Ads (an ad service, not rebuilt): a local ad service. load() hands
// a loaded ad to the callback on the main thread; show() plays it once and reports the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.Objects;

public class RewardedAd {
    public FullScreenContentCallback fullScreenContentCallback;
    public boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        Objects.requireNonNull(context, "Context cannot be null.");
        Objects.requireNonNull(adUnitId, "AdUnitId cannot be null.");
        Objects.requireNonNull(request, "AdRequest cannot be null.");
        Objects.requireNonNull(callback, "LoadCallback cannot be null.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError());
            return;
        }
        shown = true;
        if (callback != null) callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(new RewardItem() {
        });
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
