/*
 * Runs the home screen. It counts launches in shared preferences, decides whether to show a
 * license dialog or a rating prompt, gives four buttons a press-scale effect, and reopens after
 * recreation whichever dialog was open. The open dialog is recorded in a static byte where bits 0
 * to 3 stand for the license, rate, my-car and no-internet dialogs. Each show method sets its bit,
 * onSaveInstanceState stores the byte, and onCreate reads it back to rebuild that dialog. Only one
 * dialog at a time is held, in the static dialog field.
 */
package com.velnetix.potenzadrive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.engine.AesDecryptor;
import app.engine.AppUtils;
import app.engine.FavoriteClickListener;
import app.engine.GarageNavListener;
import app.engine.ObdState;
import app.engine.SettingsNavListener;
import app.engine.TuneNavListener;
import app.ui.press.PressScaleEffect;

import java.util.Objects;

public class MainActivity extends AppCompatActivity
{
    public Activity activity;
    public Context context;
    /**
     * The launch count, incremented once per fresh creation. On recreation it is restored from the
     * bundle, so a rotation does not count as a launch.
     */
    public int runCounter;
    public boolean firstRun;
    public boolean checkBoxChecked;
    public long epochRunSeconds;
    /**
     * Seconds between now and the stored rating time. abs keeps the value non-negative if the
     * stored time lies in the future.
     */
    public long epochSinceLastRunSeconds;
    /**
     * The dialog most recently built. It is static so click handlers and onDestroy can dismiss it.
     */
    public static AlertDialog dialog;
    /**
     * Bit flags: 1 license, 2 rate, 4 my car, 8 no internet; 0 means no dialog.
     */
    public static byte dialogState;
    
    /**
     * Stops timers before finishing, then System.exit ends the whole process rather than only this
     * activity.
     */
    public void onBackPressed() {
        AppUtils.stopAllTimers();
        this.finish();
        System.exit(0);
    }
    
    public void onCreate(final Bundle state) {
        super.onCreate(state);
        this.setContentView(R.layout.activity_main);
        AppUtils.initPrefs(this.getApplicationContext());
        // On recreation every value comes from the bundle, so the launch counter and stored time
        // are not touched again.
        if (state != null) {
            this.firstRun = state.getBoolean("isFirstRun");
            MainActivity.dialogState = state.getByte("isAlertDialog");
            this.checkBoxChecked = state.getBoolean("isCheckBox");
            this.epochRunSeconds = state.getLong("EPOCH_RUN_SECONDS");
            this.epochSinceLastRunSeconds = state.getLong("EPOCH_SINCE_LAST_RUN_SECONDS");
            this.runCounter = state.getInt("COUNTER_RUN");
        }
        else {
            this.firstRun = true;
            MainActivity.dialogState = 0;
            this.checkBoxChecked = false;
            // Milliseconds divided by 1000 gives seconds, matching the unit of the stored rating
            // time.
            this.epochRunSeconds = System.currentTimeMillis() / 1000L;
            // With no stored time the default 0 makes the difference equal to the current epoch
            // seconds. That is far above the three-day window, so the prompt counts as due.
            this.epochSinceLastRunSeconds = Math.abs(this.epochRunSeconds - AppUtils.prefs.getLong("key_main_rating_epoch_seconds", 0L));
            this.runCounter = AppUtils.prefs.getInt("key_main_rating_run_counter", 0);
            // Pre-increment stores the new count: a stored 2 becomes 3, which alone meets the run
            // threshold below. commit blocks until the write finishes.
            AppUtils.prefsEditor.putInt("key_main_rating_run_counter", ++this.runCounter);
            AppUtils.prefsEditor.commit();
        }
        this.activity = this;
        this.context = this;
        // When the two values differ, the license dialog is considered and the rating prompt is
        // skipped for this creation. A rewardCounter of 127 shows no dialog at all.
        if (!Objects.equals(AesDecryptor.lastValue, AesDecryptor.pendingValue)) {
            final int rewardCounter = AppUtils.rewardCounter;
            if (rewardCounter != 127) {
                this.showLicenseDialog(rewardCounter);
            }
        }
        // 259200 seconds = 3 days
        else if (!AppUtils.prefs.getBoolean("key_main_rating_read", false) && AppUtils.prefs.getLong("key_main_rating_epoch_seconds", 0L) != -1L && (this.epochSinceLastRunSeconds >= 259200L || this.runCounter >= 3)) {
            // Reached only if not marked read and the stored time is not -1. Resetting both
            // counter and time, here and in the fields that a rotation restores, means the next
            // prompt needs 3 more runs or 3 more days.
            AppUtils.prefsEditor.putInt("key_main_rating_run_counter", 0);
            AppUtils.prefsEditor.apply();
            AppUtils.prefsEditor.putLong("key_main_rating_epoch_seconds", this.epochRunSeconds);
            AppUtils.prefsEditor.apply();
            this.runCounter = 0;
            this.epochSinceLastRunSeconds = 0L;
            this.showRateDialog();
        }
        // All four buttons get the same press setup: scale value 0.97 at index 0, 50 ms to press
        // and 125 ms to release. Only the view and the click listener differ.
        final PressScaleEffect myCarButtonPress = PressScaleEffect.attachTo(this.findViewById(R.id.button_my_car));
        myCarButtonPress.setScaleValue(0, 0.97f);
        myCarButtonPress.pressDuration = 50L;
        myCarButtonPress.releaseDuration = 125L;
        myCarButtonPress.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        myCarButtonPress.releaseInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        myCarButtonPress.setClickListener(new FavoriteClickListener(this));
        final PressScaleEffect garageButtonPress = PressScaleEffect.attachTo(this.findViewById(R.id.button_my_garage));
        garageButtonPress.setScaleValue(0, 0.97f);
        garageButtonPress.pressDuration = 50L;
        garageButtonPress.releaseDuration = 125L;
        garageButtonPress.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        garageButtonPress.releaseInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        garageButtonPress.setClickListener(new GarageNavListener(this));
        final PressScaleEffect tuneButtonPress = PressScaleEffect.attachTo(this.findViewById(R.id.button_tune));
        tuneButtonPress.setScaleValue(0, 0.97f);
        tuneButtonPress.pressDuration = 50L;
        tuneButtonPress.releaseDuration = 125L;
        tuneButtonPress.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        tuneButtonPress.releaseInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        tuneButtonPress.setClickListener(new TuneNavListener(this));
        final PressScaleEffect settingsButtonPress = PressScaleEffect.attachTo(this.findViewById(R.id.button_settings));
        settingsButtonPress.setScaleValue(0, 0.97f);
        settingsButtonPress.pressDuration = 50L;
        settingsButtonPress.releaseDuration = 125L;
        settingsButtonPress.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        settingsButtonPress.releaseInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        settingsButtonPress.setClickListener(new SettingsNavListener(this));
        // The copy is taken after the checks above, so it may already hold a bit set by a dialog
        // shown earlier in this method.
        final byte dialogState = MainActivity.dialogState;
        // A dialog still referenced from an earlier instance is dismissed before one is rebuilt
        // for this activity.
        if (!this.activity.isFinishing()) {
            if (MainActivity.dialog != null && MainActivity.dialog.isShowing()) {
                MainActivity.dialog.dismiss();
            }
        }
        // The bits are tested in order, so when several are set only the lowest one reopens. For
        // example, state 6 (rate and my car) reopens just the rate dialog.
        if ((dialogState >> 0 & 0x1) == 0x1) {
            final int rewardCounter2 = AppUtils.rewardCounter;
            if (rewardCounter2 != 127) {
                this.showLicenseDialog(rewardCounter2);
            }
        }
        else if ((dialogState >> 1 & 0x1) == 0x1) {
            this.showRateDialog();
        }
        else if ((dialogState >> 2 & 0x1) == 0x1) {
            this.showMyCarDialog();
        }
        else if ((dialogState >> 3 & 0x1) == 0x1) {
            this.showNoInternetDialog();
        }
    }
    
    public void onDestroy() {
        super.onDestroy();
        // If the activity is not finishing, the dialog is dropped so that the static field does
        // not keep the destroyed window alive.
        if (!this.activity.isFinishing() && MainActivity.dialog != null) {
            if (MainActivity.dialog.isShowing()) {
                MainActivity.dialog.dismiss();
            }
            MainActivity.dialog = null;
        }
        // Leaving with a nonzero ObdState resets it to 0 and releases the engine reference. A zero
        // state leaves the engine untouched.
        if (VehicleActivity.engine != null && ObdState.state != 0) {
            ObdState.setState(0);
            VehicleActivity.engine = null;
        }
    }
    
    /**
     * Stores exactly what onCreate reads when it receives a non-null bundle, so the keys must
     * match the ones used there.
     */
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("isFirstRun", this.firstRun);
        bundle.putByte("isAlertDialog", MainActivity.dialogState);
        bundle.putBoolean("isCheckBox", this.checkBoxChecked);
        bundle.putLong("EPOCH_RUN_SECONDS", this.epochRunSeconds);
        bundle.putLong("EPOCH_SINCE_LAST_RUN_SECONDS", this.epochSinceLastRunSeconds);
        bundle.putInt("COUNTER_RUN", this.runCounter);
    }
    
    /**
     * Sets its bit before building, and Return or cancelling clears it.
     */
    public final void showNoInternetDialog() {
        // Assigning the value rather than OR-ing it in clears any other bit, so only this dialog
        // is remembered.
        MainActivity.dialogState = 8;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        final View inflate = this.getLayoutInflater().inflate(R.layout.popup_internet, null);
        builder.setView(inflate);
        MainActivity.dialog = builder.create();
        inflate.findViewById(R.id.button_return).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.dialogState = 0;
                MainActivity.dialog.dismiss();
            }
        });
        MainActivity.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialogInterface) {
                // Back or an outside touch cancels the dialog and clears the state. dismiss from
                // the button does not fire this listener, which is why the button resets the state
                // itself.
                MainActivity.dialogState = 0;
            }
        });
        MainActivity.dialog.show();
    }
    
    /**
     * n picks the message: 3 debug, 4 emulator, 5 unauthorized app found, 6 unauthorized app
     * blocked, 7 unauthorized store, and any other value unlicensed. Bit 1 is never cleared here,
     * because both buttons end the process.
     */
    public void showLicenseDialog(final int n) {
        MainActivity.dialogState = 1;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        final View inflate = this.getLayoutInflater().inflate(R.layout.popup_license, null);
        builder.setView(inflate);
        (MainActivity.dialog = builder.create()).setCancelable(false);
        MainActivity.dialog.setCanceledOnTouchOutside(false);
        ((Button)inflate.findViewById(R.id.button_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.this.finish();
                System.exit(0);
            }
        });
        ((Button)inflate.findViewById(R.id.button_download)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                try {
                    // The market URI opens a store app. If no app handles it,
                    // ActivityNotFoundException triggers the fallback to the web page.
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getString(R.string.app_package_name_premium))));
                }
                catch (ActivityNotFoundException ex) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getString(R.string.app_package_name_premium))));
                }
                MainActivity.dialog.dismiss();
                MainActivity.dialog = null;
                MainActivity.this.finish();
                System.exit(0);
            }
        });
        ((TextView)inflate.findViewById(R.id.piracy_checker_description)).setText((n == 3) ? R.string.piracy_checker_debug_app : ((n == 4) ? R.string.piracy_checker_emulator_app : ((n == 5) ? R.string.piracy_checker_unauthorized_app_found : ((n == 6) ? R.string.piracy_checker_unauthorized_app_blocked : ((n == 7) ? R.string.piracy_checker_unauthorized_store_found : R.string.piracy_checker_unlicensed_app)))));
        MainActivity.dialog.show();
    }
    
    public final void showRateDialog() {
        MainActivity.dialogState = 2;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        final View inflate = this.getLayoutInflater().inflate(R.layout.popup_rate, null);
        builder.setView(inflate);
        MainActivity.dialog = builder.create();
        final CheckBox checkBox = inflate.findViewById(R.id.checkbox_read);
        // The checkbox starts from the field, which the bundle carries across recreation, so the
        // tick survives a rotation.
        checkBox.setChecked(this.checkBoxChecked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.this.checkBoxChecked = checkBox.isChecked();
            }
        });
        inflate.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.dialogState = 0;
                // A ticked box is saved as read, which stops onCreate from showing the rating
                // prompt on later launches.
                AppUtils.prefsEditor.putBoolean("key_main_rating_read", checkBox.isChecked());
                AppUtils.prefsEditor.apply();
                MainActivity.dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.button_rate).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.dialogState = 0;
                try {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getString(R.string.app_package_name_premium))));
                }
                catch (ActivityNotFoundException ex) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getString(R.string.app_package_name_premium))));
                }
                MainActivity.dialog.dismiss();
                MainActivity.dialog = null;
                // Rate also saves the checkbox, so rating without ticking it leaves the prompt
                // able to return.
                AppUtils.prefsEditor.putBoolean("key_main_rating_read", checkBox.isChecked());
                AppUtils.prefsEditor.apply();
            }
        });
        MainActivity.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialogInterface) {
                MainActivity.dialogState = 0;
            }
        });
        MainActivity.dialog.show();
    }
    
    /**
     * Follows the same pattern as the no-internet dialog, with its own layout and bit value 4.
     * Return resets the state, and cancelling clears it through the listener.
     */
    public final void showMyCarDialog() {
        MainActivity.dialogState = 4;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        final View inflate = this.getLayoutInflater().inflate(R.layout.popup_my_car, null);
        builder.setView(inflate);
        MainActivity.dialog = builder.create();
        inflate.findViewById(R.id.button_return).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.dialogState = 0;
                MainActivity.dialog.dismiss();
            }
        });
        MainActivity.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialogInterface) {
                MainActivity.dialogState = 0;
            }
        });
        MainActivity.dialog.show();
    }
}
