/*
 * Per-vehicle screen that shows the chosen vehicle's image, wires the engine, tune, favorite and
 * volume buttons to listener objects, and manages a set of modal dialogs. The open dialog is
 * recorded as one bit in alertDialogState. That bit is saved across recreation along with the
 * tuning and volume values, and onCreate reopens the dialog for the lowest set bit. Static fields
 * such as dialog, engine, appContext, vehicleId and engineRunning are shared with the listener
 * classes. Leaving with back resets the OBD state, timers, audio focus and foreground service,
 * then finishes.
 */
package com.velnetix.potenzadrive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.engine.AppUtils;
import app.engine.AudioFocusHandler;
import app.engine.ConnectClickListener;
import app.engine.DisclaimerConfirmListener;
import app.engine.DisconnectClickListener;
import app.engine.FavoriteToggleListener;
import app.engine.ModeToggleListener;
import app.engine.ObdState;
import app.engine.PointsListener;
import app.engine.PointsTracker;
import app.engine.ScanCallback;
import app.engine.TipsPageListener;
import app.engine.TipsPagerAdapter;
import app.engine.VehicleCancelListener;
import app.engine.VehicleCheckListener;
import app.engine.VehicleCloseListener;
import app.engine.VehicleDismissListener;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.press.PressScaleEffect;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public class VehicleActivity extends AppCompatActivity {
    /**
     * The single dialog held by this screen. Each show method replaces it, and onCreate dismisses
     * any leftover one before building a new dialog.
     */
    public static AlertDialog dialog;
    /**
     * Twenty-one volume offsets from 10 down to -10, where the picker index equals the array
     * position, so 0 sits at index 10. The entries have no units, so they parse with
     * Integer.parseInt.
     */
    public static final String[] volumeValues
            =
            {
                    "10", "9", "8", "7", "6", "5", "4", "3", "2", "1", "0", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8",
                    "-9", "-10"
            };
    public static Handler handler;
    public static Runnable pendingRunnable;
    public static CountDownTimer countdownTimer;
    public TipsPagerAdapter tipsAdapter;
    public ViewPager tipsPager;
    public ProgressBar progressBar;
    public FirebaseAnalytics analytics;
    /**
     * Created fresh in each onCreate and cleared on back. ObdState.state itself is static and
     * outlives this instance.
     */
    public static ObdState engine;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static boolean engineRunning;
    /**
     * Taken from the launching intent's VehicleID extra; it is 0 when the extra is absent.
     */
    public static int vehicleId;
    public ImageButton engineButton;
    public ImageView favoriteIcon;
    public TextView pointsView;
    /**
     * firstRun is true only on a fresh start and turns false in onCreate before any state is
     * saved, so a recreated instance never resets the OBD state again.
     */
    public boolean firstRun, checkBoxChecked, audioFocus;
    /**
     * Bit flags for the open dialog: 1 disclaimer, 2 tune, 4 volume, 8 tips, 16 reward, and 0 for
     * none. The show methods set a single bit, and closing a dialog sets the value back to 0.
     */
    public byte alertDialogState;
    /**
     * rpmIdle, rpmRedline and volume hold the values being edited in a dialog, which can differ
     * from the preferences until applied. tipsPage is the tips pager's current page.
     */
    public int tipsPage, rpmIdle, rpmRedline, volume;
    public Activity activity;

    @Override
    public void onBackPressed() {
        // Resets only when an ObdState exists and is not already in state 0.
        if (engine != null && ObdState.state != 0) {
            ObdState.setState(0);
            engine = null;
        }

        engineRunning = false;
        AppUtils.stopAllTimers();

        // Focus is abandoned only when it was gained and both shared handler objects exist.
        if (audioFocus && AudioFocusHandler.audioManager != null && AudioFocusHandler.instance != null)
            AudioFocusHandler.audioManager.abandonAudioFocus(AudioFocusHandler.instance);

        // Stopping the foreground service can throw; the error is logged so the exit still goes
        // on.
        try {
            stopService(new Intent(appContext, ForegroundService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Falls back to a plain finish if the transition finish throws.
            finishAfterTransition();
        } catch (Exception ignored) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This branch runs when the activity is destroyed without finishing, as on a configuration
        // change. The static dialog would otherwise outlive this window, so it is dismissed and
        // cleared, and the new instance rebuilds it from the saved bits.
        if (!activity.isFinishing()) {
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
                dialog = null;
            }
        }
        // Timers stop on every destroy; onCreate restarts the countdown when AppUtils.timerState
        // is still 1.
        AppUtils.stopAllTimers();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        AppUtils.initPrefs(getApplicationContext());

        // A restored instance keeps unapplied dialog edits, such as a tune pick not yet saved,
        // instead of rereading preferences.
        if (savedInstanceState != null) {
            firstRun = savedInstanceState.getBoolean("isFirstRun");
            alertDialogState = savedInstanceState.getByte("isAlertDialog");
            checkBoxChecked = savedInstanceState.getBoolean("isCheckBox");
            rpmIdle = savedInstanceState.getInt("rpm_idle");
            rpmRedline = savedInstanceState.getInt("rpm_redline");
            audioFocus = savedInstanceState.getBoolean("audioFocus");
            volume = savedInstanceState.getInt("volume");
            tipsPage = savedInstanceState.getInt("pageAlertDialogTips");
        } else {
            // On a fresh start, state 1 queues the disclaimer, tuning and volume come from
            // preferences, and the shared countdown state is reset.
            firstRun = true;
            alertDialogState = 1;
            checkBoxChecked = false;
            rpmIdle = AppUtils.prefs.getInt("key_tune_rpm_idle", 800); // Default value (rpm)
            rpmRedline = AppUtils.prefs.getInt("key_tune_rpm_redline", 5000); // Default value (rpm)
            audioFocus = false;
            volume = AppUtils.prefs.getInt("key_my_car_volume", 5);
            tipsPage = 0;
            AppUtils.timerState = 0;
            AppUtils.countdownRemaining = 0;
            AppUtils.countdownTapped = false;
        }

        activity = this;
        appContext = VehicleActivity.this;
        // A new ObdState is created on every create, including recreation.
        engine = new ObdState();

        // The handler is rebuilt only while focus is not held. A restored instance that holds
        // focus therefore keeps the existing handler, which onBackPressed later passes to
        // abandonAudioFocus.
        if (!audioFocus) {
            AudioFocusHandler.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            AudioFocusHandler.instance = new AudioFocusHandler();
        }

        analytics = FirebaseAnalytics.getInstance(appContext);

        if (firstRun) {
            ObdState.setState(0);
            firstRun = false;
        }

        vehicleId = getIntent().getIntExtra("VehicleID", 0);
        final ImageView carImage = findViewById(R.id.imageview_car);

        // Each known ID selects its drawable. Any other ID, including the default 0, leaves the
        // layout's own image.
        switch (vehicleId) {
            case 1004:
                carImage.setImageResource(R.drawable.audi_rs6_avant_c8);
                break;
            case 1507:
                carImage.setImageResource(R.drawable.bmw_m8_f92);
                break;
            case 6011:
                carImage.setImageResource(R.drawable.lamborghini_urus);
                break;
            case 6403:
                carImage.setImageResource(R.drawable.lexus_rc_f_track_edition);
                break;
            case 7312:
                carImage.setImageResource(R.drawable.mercedes_amg_gt_63_s_4_door_4matic_coupe_x290);
                break;
            case 7904:
                carImage.setImageResource(R.drawable.nissan_gt_r_r35);
                break;
            case 8901:
                carImage.setImageResource(R.drawable.porsche_911_turbo_s_992);
                break;
            case 1234567890:
                carImage.setImageResource(R.drawable.obd2);
                break;
        }

        engineButton = findViewById(R.id.button_engine_start_stop);
        AppUtils.updateEngineButton(activity, engineButton, ObdState.state);
        favoriteIcon = findViewById(R.id.imageview_button_favorite);
        // The star is filled only when the stored favorite ID equals this vehicle; the default -1
        // matches no vehicle.
        favoriteIcon.setImageResource(AppUtils.prefs.getInt("key_my_car_favorite", -1) == vehicleId
                ? R.drawable.star_fill
                : R.drawable.star);

        // The engine button gets a scale value of 0.97 and the other three get 0.9. All four use
        // press and release durations of 50 and 125.
        PressScaleEffect engineButtonPress = PressScaleEffect.attachTo(engineButton);
        engineButtonPress.setScaleValue(0, 0.97F);
        engineButtonPress.pressDuration = 50L;
        engineButtonPress.releaseDuration = 125L;
        engineButtonPress.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        engineButtonPress.releaseInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        engineButtonPress.setClickListener(new ModeToggleListener(this));

        PressScaleEffect tuneButtonPress = PressScaleEffect.attachTo(findViewById(R.id.button_tune));
        tuneButtonPress.setScaleValue(0, 0.9F);
        tuneButtonPress.pressDuration = 50L;
        tuneButtonPress.releaseDuration = 125L;
        tuneButtonPress.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        tuneButtonPress.releaseInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        tuneButtonPress.setClickListener(new ConnectClickListener(this));

        PressScaleEffect favoriteButtonPress = PressScaleEffect.attachTo(findViewById(R.id.button_favorite));
        favoriteButtonPress.setScaleValue(0, 0.9F);
        favoriteButtonPress.pressDuration = 50L;
        favoriteButtonPress.releaseDuration = 125L;
        favoriteButtonPress.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        favoriteButtonPress.releaseInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        favoriteButtonPress.setClickListener(new FavoriteToggleListener(this));

        PressScaleEffect volumeButtonPress = PressScaleEffect.attachTo(findViewById(R.id.button_volume));
        volumeButtonPress.setScaleValue(0, 0.9F);
        volumeButtonPress.pressDuration = 50L;
        volumeButtonPress.releaseDuration = 125L;
        volumeButtonPress.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        volumeButtonPress.releaseInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        volumeButtonPress.setClickListener(new DisconnectClickListener(this));

        // Callbacks are stored in static fields, so they point at this instance until the next one
        // created replaces them.
        ObdState.listener = new ScanCallback(this);
        final PointsListener pointsListener = new PointsListener();
        pointsListener.activity = this;
        PointsTracker.listener = pointsListener;
        // A rewarded ad is requested at create time; showRewardDialog later calls
        // showRewardedAdForPoints with the same unit ID.
        AppUtils.loadRewardedAd(this, "ca-app-pub-0000000000000000/0000000000");

        // A fresh start resets timerState to 0, so this resumes only a countdown carried over from
        // before recreation.
        if (AppUtils.timerState == 1)
            AppUtils.startCountdown(activity, -1, true);

        // Each bit of the saved state reopens one dialog
        final byte dialogState = alertDialogState;
        // A dialog still referenced from a previous instance is dismissed before any new one is
        // built.
        if (!activity.isFinishing())
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // The else-if chain reopens at most one dialog, testing bits from 1 upward; for a state of
        // 6, only the tune dialog returns.
        if ((dialogState & 1) == 1) {
            // Once the disclaimer's read flag is set, this branch shows nothing, and no other
            // dialog is tried for this state.
            if (!AppUtils.prefs.getBoolean("key_my_car_disclaimer_read", false)
                    && (alertDialogState & 1) == 1) {
                final View dialogView;
                final CheckBox checkBox;
                AlertDialog.Builder dialogBuilder
                        = new AlertDialog.Builder(appContext);
                dialogView = getLayoutInflater().inflate(R.layout.popup_disclaimer, null);
                dialogBuilder.setView(dialogView);
                dialog = dialogBuilder.create();
                checkBox = dialogView.findViewById(R.id.checkbox_read);
                // Restores the checkbox to its state before recreation.
                checkBox.setChecked(checkBoxChecked);
                checkBox.setOnClickListener(new VehicleCheckListener(this, checkBox));
                dialogView.findViewById(R.id.button_accept).setOnClickListener(new DisclaimerConfirmListener
                        (this, checkBox));
                dialogView.findViewById(R.id.button_cancel).setOnClickListener(new VehicleCloseListener(this));
                dialog.show();
                dialog.setOnCancelListener(new VehicleDismissListener(this));
            }
        } else if ((dialogState >> 1 & 1) == 1) {
            showTuneDialog();
        } else if ((dialogState >> 2 & 1) == 1) {
            showVolumeDialog();
        } else if ((dialogState >> 3 & 1) == 1) {
            // The tips dialog is built inline rather than by a show method, so it sets its own bit
            // here.
            alertDialogState = 8;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext);
            @SuppressLint("InflateParams") final View dialogView = getLayoutInflater().inflate(R.layout.popup_tips, null);
            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            tipsAdapter = new TipsPagerAdapter(appContext);
            tipsPager = dialogView.findViewById(R.id.viewpager_tips);
            tipsPager.setAdapter(tipsAdapter);
            tipsPager.setPadding(35, 35, 35, -30);

            // Page labels are one-based, so a saved page of 2 shows 3 / 4. Page 0 keeps the
            // layout's initial label.
            if (tipsPage != 0) {
                tipsPager.setCurrentItem(tipsPage);
                ((TextView) dialogView.findViewById(R.id.page_number_tips)).setText((tipsPage + 1) + " / 4");
            }

            tipsPager.addOnPageChangeListener(new TipsPageListener(this, dialogView));
            dialog.show();
            dialog.setOnCancelListener(new VehicleCancelListener(this));
        } else if ((dialogState >> 4 & 1) == 1) {
            showRewardDialog();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves exactly the fields that onCreate restores, under the same keys; renaming a key on
        // one side only loses that value.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstRun", firstRun);
        outState.putByte("isAlertDialog", alertDialogState);
        outState.putBoolean("isCheckBox", checkBoxChecked);
        outState.putInt("rpm_idle", rpmIdle);
        outState.putInt("rpm_redline", rpmRedline);
        outState.putBoolean("audioFocus", audioFocus);
        outState.putInt("volume", volume);
        outState.putInt("pageAlertDialogTips", tipsPage);
    }

    /**
     * Opens the tune dialog on the shared idle and redline tables. Wheel moves change only rpmIdle
     * and rpmRedline. Apply pushes them to the audio engine and preferences, while Cancel or a
     * dialog cancel rereads both from preferences and drops the edit.
     */
    public final void showTuneDialog() {
        alertDialogState = 2;
        final View dialogView;
        AlertDialog.Builder dialogBuilder
                = new AlertDialog.Builder(appContext);
        dialogView = getLayoutInflater().inflate(R.layout.popup_my_car_tune, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        final NumberPicker idlePicker, redlinePicker;
        idlePicker = dialogView.findViewById(R.id.numberpicker_rpm_idle);
        redlinePicker = dialogView.findViewById(R.id.numberpicker_rpm_redline);
        idlePicker.setMinValue(0);
        idlePicker.setMaxValue(TuneActivity.idleRpmValues.length - 1);
        idlePicker.setWrapSelectorWheel(false);
        idlePicker.setDisplayedValues(TuneActivity.idleRpmValues);
        idlePicker.setValue(Arrays.asList(TuneActivity.idleRpmValues).indexOf(String.valueOf(rpmIdle)));
        redlinePicker.setMinValue(0);
        redlinePicker.setMaxValue(TuneActivity.redlineRpmValues.length - 1);
        redlinePicker.setWrapSelectorWheel(false);
        redlinePicker.setDisplayedValues(TuneActivity.redlineRpmValues);
        redlinePicker.setValue(Arrays.asList(TuneActivity.redlineRpmValues).indexOf(String.valueOf(rpmRedline)));
        idlePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, final int oldValue, final int newValue) {
                // Converts the picked index back to an int through the same table the wheel
                // displays.
                rpmIdle = Integer.parseInt(TuneActivity.idleRpmValues[idlePicker.getValue()]);
            }
        });
        redlinePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, final int oldValue, final int newValue) {
                rpmRedline = Integer.parseInt(TuneActivity.redlineRpmValues[redlinePicker.getValue()]);
            }
        });
        dialogView.findViewById(R.id.button_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialogState = 0;
                // The native side is updated only when its thread exists. Preferences are written
                // either way, so a later start reads the new values.
                if (FMODService.fmodThread != null)
                    FMODService.setRPMFromJNI(rpmIdle, rpmRedline);
                AppUtils.prefsEditor.putInt("key_tune_rpm_idle", rpmIdle);
                AppUtils.prefsEditor.putInt("key_tune_rpm_redline", rpmRedline);
                AppUtils.prefsEditor.apply();
                dialog.dismiss();
            }
        });
        // Dismisses first, then drops the unapplied picks by rereading preferences, so the next
        // opening starts from the saved values.
        dialogView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialogState = 0;
                dialog.dismiss();
                rpmIdle = AppUtils.prefs.getInt("key_tune_rpm_idle", 800); // Default value (rpm)
                rpmRedline = AppUtils.prefs.getInt("key_tune_rpm_redline", 5000); // Default value (rpm)
            }
        });
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Size is set after show, from the display metrics. Portrait uses 80% of the width and 70%
        // of the height; landscape uses 60% and 85%. A 1080 x 2340 portrait screen gives 864 x
        // 1638.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final WindowManager.LayoutParams params
                = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = VehicleActivity.appContext.getResources().getConfiguration().orientation == Configuration
        .ORIENTATION_PORTRAIT
                ? (int) (metrics.widthPixels * 0.8F)
                : (int) (metrics.widthPixels * 0.6F);
        params.height = VehicleActivity.appContext.getResources().getConfiguration().orientation == Configuration
        .ORIENTATION_PORTRAIT
                ? (int) (metrics.heightPixels * 0.7F)
                : (int) (metrics.heightPixels * 0.85F);
        dialog.getWindow().setAttributes(params);
        // Cancelling the dialog behaves the same as the Cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                alertDialogState = 0;
                rpmIdle = AppUtils.prefs.getInt("key_tune_rpm_idle", 800); // Default value (rpm)
                rpmRedline = AppUtils.prefs.getInt("key_tune_rpm_redline", 5000); // Default value (rpm)
            }
        });
    }

    /**
     * Opens the volume dialog. Unlike tuning, each wheel move takes effect at once: it goes to the
     * audio side when running, is saved to preferences, and updates the icon.
     */
    public final void showVolumeDialog() {
        alertDialogState = 4;
        AlertDialog.Builder dialogBuilder
                = new AlertDialog.Builder(appContext);
        final View dialogView;
        dialogView = getLayoutInflater().inflate(R.layout.popup_my_car_volume, null);
        dialogBuilder.setView(dialogView);
        final ImageView volumeIcon = dialogView.findViewById(R.id.imageview_volume);
        // Icon bands: 6 to 10 is max, 0 to 5 high, -5 to -1 low, and -6 to -10 min; the default 5
        // shows high.
        volumeIcon.setImageResource(volume >= 6
                ? R.drawable.volume_max
                : volume >= 0
                ? R.drawable.volume_high
                : volume >= -5
                ? R.drawable.volume_low
                : R.drawable.volume_min);
        dialog = dialogBuilder.create();
        // Display strings get a dB suffix, while volumeValues stays numeric for parsing and
        // indexOf.
        final String[] volumeValuesDisplay = new String[VehicleActivity.volumeValues.length];
        for (int i = 0; i < VehicleActivity.volumeValues.length; i++)
            volumeValuesDisplay[i] = VehicleActivity.volumeValues[i] + " dB";
        final NumberPicker volumePicker = dialogView.findViewById(R.id.numberpicker_volume);
        volumePicker.setMinValue(0);
        volumePicker.setMaxValue(VehicleActivity.volumeValues.length - 1);
        volumePicker.setWrapSelectorWheel(false);
        volumePicker.setDisplayedValues(volumeValuesDisplay);
        // The stored volume maps to its index; for example, 5 maps to 5 and -3 to 13.
        volumePicker.setValue(Arrays.asList(VehicleActivity.volumeValues).indexOf(String.valueOf(volume)));
        volumePicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(final NumberPicker picker, final int oldValue, final int newValue) {
                        volume = Integer
                                .parseInt(VehicleActivity.volumeValues[volumePicker.getValue()]);
                        if (FMODService.fmodThread != null)
                            FMODService.setVolumeFromJNI(volume);
                        AppUtils.prefsEditor.putInt("key_my_car_volume", volume);
                        AppUtils.prefsEditor.apply();
                        volumeIcon.setImageResource(volume >= 6 ? R.drawable.volume_max
                                : volume >= 0 ? R.drawable.volume_high : volume >= -5 ? R.drawable.volume_low : R.drawable.volume_min);
                    }
                });
        dialogView.findViewById(R.id.button_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Return keeps the current volume, which the change listener has already saved.
                alertDialogState = 0;
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = VehicleActivity.appContext.getResources().getConfiguration().orientation == Configuration
        .ORIENTATION_PORTRAIT ? (int) (metrics.widthPixels * 0.8F) : (int) (metrics.widthPixels * 0.6F);
        params.height = VehicleActivity.appContext.getResources().getConfiguration().orientation == Configuration
        .ORIENTATION_PORTRAIT ? (int) (metrics.heightPixels * 0.7F) : (int) (metrics.heightPixels * 0.85F);
        dialog.getWindow().setAttributes(params);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                alertDialogState = 0;
                // Preferences already hold the last picked value, so this keeps it rather than
                // undoing it.
                volume = AppUtils.prefs.getInt("key_my_car_volume", 5);
            }
        });
    }

    /**
     * Offers two choices: watch a rewarded ad for points, or open the store page for the package
     * named in app_package_name_premium.
     */
    public final void showRewardDialog() {
        alertDialogState = 16;
        AlertDialog.Builder dialogBuilder
                = new AlertDialog.Builder(appContext);
        final View dialogView;
        dialogView = getLayoutInflater().inflate(R.layout.popup_reward, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialogView.findViewById(R.id.button_watch_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialogState = 0;
                AppUtils.showRewardedAdForPoints(activity, "ca-app-pub-0000000000000000/0000000000");
                dialog.dismiss();
                // The static reference is cleared after dismiss, so onCreate and onDestroy find no
                // dialog.
                dialog = null;
            }
        });
        dialogView.findViewById(R.id.button_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The market URI opens a store app; when none can handle it,
                    // ActivityNotFoundException falls through to the web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.app_package_name_premium))));
                } catch (final ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + getString(R.string.app_package_name_premium))));
                }
                dialog.dismiss();
                dialog = null;
                // After the store opens, this screen finishes and System.exit ends the whole
                // process.
                finish();
                System.exit(0);
            }
        });
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                // Backing out clears only the state bit; the dialog reference stays in the static
                // field.
                alertDialogState = 0;
            }
        });
    }

    /**
     * This is built during construction, before onCreate runs. When the result code equals
     * RESULT_OK, the OBD state moves to 1.
     */
    public final ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(final ActivityResult result) {
                    // Any other result code, including a cancel, leaves the OBD state as it was.
                    if (result.getResultCode() == RESULT_OK)
                        ObdState
                                .setState(1);
                }
            });

    static {
        // Loads the native libraries when the class is initialized, before any instance is built
        // and before any native call from this screen.
        System.loadLibrary("fmod");
        System.loadLibrary("fmodstudio");
        System.loadLibrary("native-lib");
    }
}
