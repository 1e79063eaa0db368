package app.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.velnetix.potenzadrive.R;
import com.velnetix.potenzadrive.VehicleActivity;

import java.util.Collections;
import java.util.List;

public class AppUtils {

	public static Toast toast;

	public static PiracyChecker piracyChecker;

	public static SharedPreferences prefs;

	public static SharedPreferences.Editor prefsEditor;

	public static RewardedAd rewardedAd;

	public static int rewardCounter;

	public static boolean countdownTapped;

	public static int timerState;

	public static int countdownRemaining;

	/**
	 * Result lands in rewardedAd asynchronously; a failure clears it so showRewardedAdForPoints
	 * skips showing.
	 */
	public static void loadRewardedAd(Context context, String adUnitId) {
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest request = builder.build();
		RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				rewardedAd = null;
			}

			@Override
			public void onAdLoaded(RewardedAd o){
				rewardedAd = o;
			}
		};
		RewardedAd.load(context, adUnitId, request, loadCallback);
	}


	public static void initPrefs(Context context) {
		// Runs once. Later calls ignore context and keep sharing the same editor.
		if (prefs == null || prefsEditor == null) {
			prefs = context.getSharedPreferences("potenza_drive_saved_preferences", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
		}
	}

	/**
	 * State 0 shows the stop image, 2 the run image, 1 starts the animation, and other values
	 * change nothing.
	 */
	public static void updateEngineButton(Activity activity, ImageButton imageButton, int state) {
		int imageRes;
		if (state == 0) {
			imageRes = R.drawable.button_engine_stop;
        } else if (state == 1) {
            // The handler and runnable are kept so stopAnimation can cancel this animation later.
            VehicleActivity.handler = new Handler(Looper.getMainLooper());
            // One-element array so the runnable can advance the frame index.
            int[] frameIndex = {0};
			activity.runOnUiThread(VehicleActivity.pendingRunnable = new EngineStartAnimator(imageButton, frameIndex));
			return;
		} else if (state != 2) {
			return;
		} else {
			imageRes = R.drawable.button_engine_run;
		}
		imageButton.setImageResource(imageRes);
	}

	@SuppressLint("ObsoleteSdkInt")
	public static int getNetworkType(Context context) {
		int result = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkCapabilities networkCapabilities =
					connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
			if (networkCapabilities != null) {
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					result = 1;
				} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					result = 1;
				} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
					result = 1;
				}
			}
		}
		return result;
	}

	public static void stopAnimation() {
		final Handler handler = VehicleActivity.handler;
		// Does nothing when no animation was started; otherwise cancels it and clears both fields.
		if (handler != null) {
			handler.removeCallbacks(VehicleActivity.pendingRunnable);
			VehicleActivity.pendingRunnable = null;
			VehicleActivity.handler = null;
		}
	}

	public static final boolean isWhitespaceChar(char c) {
		// Either test suffices, so no-break space (a space char but not Java whitespace) counts.
		if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
			return false;
		}
		return true;
	}

	public static final <T> List<T> singletonList(T element) {
		// The list is immutable; add or set throws UnsupportedOperationException.
		List list = Collections.singletonList(element);
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
		return list;
	}

	public static final int floorMod(int value, int divisor) {
		int remainder = value % divisor;
		// Example: -7 % 3 = -1, so this returns 2. The range is [0, divisor) only for positive
		// divisors; 0 throws.
		return remainder < 0 ? remainder + divisor : remainder;
	}

	public static void spinWait(int millis) {
		long startTime = System.currentTimeMillis();
		long elapsed = 0L;

		// Busy loop that holds the thread for the whole wait. It also stops if the clock goes
		// backwards, and millis <= 0 returns at once.
		while(elapsed < (long)millis && elapsed >= 0L) {
			elapsed = System.currentTimeMillis() - startTime;
		}

	}

	public static void startCountdown(Activity activity, int timeout, boolean fastComm) {
		timerState = 1;
		// -1 means use countdownRemaining.
		if (timeout == -1) {
			timeout = countdownRemaining;
		}
		// Cancels any running timer so only one countdown ticks at a time.
		if (VehicleActivity.countdownTimer != null) {
			VehicleActivity.countdownTimer.cancel();
			VehicleActivity.countdownTimer = null;
		}
		// Ticks every 200 ms.
		VehicleActivity.countdownTimer = new ReadyCountdownTimer(timeout, 200L, fastComm, activity).start();
	}

	public static void showRewardedAdForPoints(final Activity activity, final String adUnit) {
		// Points are read once here, so the reward below adds to this snapshot, not to a later
		// value.
		final int points = AppUtils.prefs.getInt("key_my_car_points", 0);
		// Nothing is shown at 100 points or more, or before an ad has loaded.
		if (points < 100 && AppUtils.rewardedAd != null) {
			AppUtils.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {}
				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {}
				@Override
				public void onAdShowedFullScreenContent() {
					// Loads a fresh ad for the same unit so the next call has one ready.
					AppUtils.loadRewardedAd(activity, adUnit);
				}
			});
			AppUtils.rewardedAd.show(activity, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					// Tiers: below 30 adds 30, below 70 adds 20, below 80 adds 10, otherwise 5
					// capped at 100. Examples: 25 to 55, 85 to 90, 97 to 100.
					if (points < 30) {
						PointsTracker.setPoints(points + 30);
						AppUtils.prefsEditor.putInt("key_my_car_points", points + 30);
					} else if (points < 70) {
						PointsTracker.setPoints(points + 20);
						AppUtils.prefsEditor.putInt("key_my_car_points", points + 20);
					} else if (points < 80) {
						PointsTracker.setPoints(points + 10);
						AppUtils.prefsEditor.putInt("key_my_car_points", points + 10);
					} else if (points + 5 > 100) {
						PointsTracker.setPoints(100);
						AppUtils.prefsEditor.putInt("key_my_car_points", 100);
					} else {
						PointsTracker.setPoints(points + 5);
						AppUtils.prefsEditor.putInt("key_my_car_points", points + 5);
					}
					// Tracker and stored value are set together so they stay equal; apply writes
					// asynchronously.
					AppUtils.prefsEditor.apply();
				}
			});
		}
	}


	public static void showToast(Context context, String message, int duration)
	{
		// Cancels the previous toast so messages replace each other instead of queueing.
		if (toast != null)
		{
			toast.cancel();
		}
		toast = Toast.makeText(context, message, duration);
		toast.show();
	}

	/**
	 * Cancels both the engine animation and the countdown.
	 */
	public static void stopAllTimers() {
		stopAnimation();
		if (VehicleActivity.countdownTimer != null) {
			VehicleActivity.countdownTimer.cancel();
			VehicleActivity.countdownTimer = null;
		}
	}

}
