/*
 * Covers the home, garage and tune screens under Robolectric. Home screen state lives in
 * MainActivity statics: dialog is the shown dialog and dialogState says which (0 none, 2 rate
 * prompt, 4 My Car, 8 no internet, as asserted). With only AesDecryptor.lastValue set, home shows
 * the unauthorized-app dialog and its buttons start nothing; licensed() sets both values equal,
 * letting them open screens. setUp clears preferences and both values, and next() pops started
 * activities from the shadow's queue.
 */
package com.velnetix.potenzadrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.engine.AesDecryptor;
import app.engine.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeGarageTuneTest {
    /**
     * Preferences from TestSupport.reset, edited to seed rating epoch, run counter and favorites.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = TestSupport.reset();
        // Both values are static and would otherwise carry a licence from one test into the next.
        AesDecryptor.lastValue = null;
        AesDecryptor.pendingValue = null;
    }

    void licensed() {
        AesDecryptor.lastValue = "device";
        AesDecryptor.pendingValue = "device";
    }

    /**
     * Class name of the next started intent, its data string when it has no component, as for the
     * market link, or null when nothing started.
     */
    String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheirScreensOnlyWithoutTheLicenceDialog() {
        AesDecryptor.lastValue = "device";
        AppUtils.rewardCounter = 5;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = MainActivity.dialog.findViewById(R.id.piracy_checker_description);
        assertEquals(home.getString(R.string.piracy_checker_unauthorized_app_found), text.getText().toString());
        for (int id : new int[]{R.id.button_my_car, R.id.button_my_garage, R.id.button_tune, R.id.button_settings}) {
            home.findViewById(id).performClick();
        }
        assertNull(next(home));

        // setUp clears the unlicensed round; the epoch at now keeps the rate prompt closed, so
        // dialogState starts at 0.
        setUp();
        licensed();
        prefs.edit().putLong("key_main_rating_epoch_seconds", System.currentTimeMillis() / 1000).commit();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, MainActivity.dialogState);
        home.findViewById(R.id.button_my_garage).performClick();
        assertEquals(GarageActivity.class.getName(), next(home));
        home.findViewById(R.id.button_tune).performClick();
        assertEquals(TuneActivity.class.getName(), next(home));
        home.findViewById(R.id.button_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(home));
        // With no favorite, My Car opens dialog 4 instead of a screen; after Return and saving
        // favorite 7904, the same button starts the vehicle screen with that id.
        home.findViewById(R.id.button_my_car).performClick();
        assertEquals(4, MainActivity.dialogState);
        MainActivity.dialog.findViewById(R.id.button_return).performClick();
        prefs.edit().putInt("key_my_car_favorite", 7904).commit();
        home.findViewById(R.id.button_my_car).performClick();
        // This start is read from the application's queue, not the activity's.
        Intent myCar = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(7904, myCar.getIntExtra("VehicleID", 0));
    }

    @Test
    public void ratePromptFollowsRunsDaysAndTheReadBox() {
        licensed();
        long now = System.currentTimeMillis() / 1000;
        // Counter 1 and epoch now make this the second run on the same day, so no prompt opens;
        // the next build is the third run and opens prompt 2.
        prefs.edit().putLong("key_main_rating_epoch_seconds", now).putInt("key_main_rating_run_counter", 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("second run, same day", 0, MainActivity.dialogState);

        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = third.get();
        assertEquals("third run", 2, MainActivity.dialogState);
        // Read box ticked, Rate opens the market link for the premium package and stores the read
        // flag, so neither recreation nor three later runs show the prompt.
        MainActivity.dialog.findViewById(R.id.checkbox_read).performClick();
        MainActivity.dialog.findViewById(R.id.button_rate).performClick();
        assertEquals("market://details?id=" + home.getString(R.string.app_package_name_premium), next(home));
        assertTrue(prefs.getBoolean("key_main_rating_read", false));
        third.recreate();
        assertEquals("rated, then rotated", 0, MainActivity.dialogState);
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("marked read", 0, MainActivity.dialogState);

        // 259200 s is 3 days at 86400 s a day; with counter 2, the next run is the third and
        // prompt 2 opens again.
        prefs.edit().clear().putLong("key_main_rating_epoch_seconds", now - 259200).putInt("key_main_rating_run_counter", 2).commit();
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("three days later, third run", 2, MainActivity.dialogState);
        MainActivity.dialog.findViewById(R.id.button_cancel).performClick();
        // Reading with default true proves Cancel wrote the flag as false rather than leaving it
        // absent.
        assertFalse(prefs.getBoolean("key_main_rating_read", true));
        assertEquals(0, MainActivity.dialogState);
        later.recreate();
        assertEquals("cancelled, then rotated", 0, MainActivity.dialogState);

        // Epoch -1 with counter 5 opens no prompt.
        prefs.edit().clear().putLong("key_main_rating_epoch_seconds", -1L).putInt("key_main_rating_run_counter", 5).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("never again", 0, MainActivity.dialogState);
    }

    @Test
    public void homeRebuildsTheOpenDialogAfterRecreation() {
        licensed();
        prefs.edit().putLong("key_main_rating_epoch_seconds", System.currentTimeMillis() / 1000).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().showNoInternetDialog();
        // Recreation rebuilds the dialog named by dialogState, here 8 with its Return button.
        controller.recreate();
        assertEquals(8, MainActivity.dialogState);
        assertTrue(MainActivity.dialog.isShowing());
        assertTrue(MainActivity.dialog.findViewById(R.id.button_return) != null);
        MainActivity.dialog.onBackPressed();
        // Idling lets Back's dismissal run, so dialogState is 0 before the next recreation.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        assertEquals("dismissed with Back", 0, MainActivity.dialogState);
        controller.get().showMyCarDialog();
        controller.recreate();
        assertEquals(4, MainActivity.dialogState);
        assertTrue(MainActivity.dialog.isShowing());
    }

    @Test
    public void garageShowsSevenCarsAndTheSpecsOfTheSelectedOne() {
        GarageActivity garage = Robolectric.buildActivity(GarageActivity.class).setup().visible().get();
        ViewPager pager = garage.findViewById(R.id.viewpager_cars);
        // Seven cars; both kW figures match hp × 0.7355 rounded, 600 giving 441 and 650 giving
        // 478.
        assertEquals(7, pager.getAdapter().getCount());
        TextView power = garage.findViewById(R.id.textview_engine_power_value);
        assertEquals("600 hp (441 kW)", power.getText().toString());

        // Jumping with smoothScroll false updates the spec views at once.
        pager.setCurrentItem(2, false);
        assertEquals("650 hp (478 kW)", power.getText().toString());
        assertEquals(R.drawable.flag_italy, shadowOf(((ImageView) garage.findViewById(R.id.imageview_engine_country_value)).getDrawable()).getCreatedFromResId());
        // Only pages near the current one are children, so each is searched for the Urus image
        // before tapping its car button, which starts id 6011.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (shadowOf(((ImageView) page.findViewById(R.id.imageview_car)).getDrawable()).getCreatedFromResId() == R.drawable.lamborghini_urus) {
                page.findViewById(R.id.button_car).performClick();
            }
        }
        assertEquals(6011, shadowOf(garage).getNextStartedActivity().getIntExtra("VehicleID", 0));
    }

    @Test
    public void tunePickersShowAndSaveTheRpm() {
        TuneActivity tune = Robolectric.buildActivity(TuneActivity.class).setup().get();
        // Defaults are 800 idle and 5000 redline; index 0 of the idle values is 1300 and the last
        // redline value is 3000, both saved and read back by a new activity.
        assertEquals("800", TuneActivity.idleRpmValues[tune.idlePicker.getValue()]);
        assertEquals("5000", TuneActivity.redlineRpmValues[tune.redlinePicker.getValue()]);
        pick(tune.idlePicker, 0);
        pick(tune.redlinePicker, TuneActivity.redlineRpmValues.length - 1);
        assertEquals(1300, prefs.getInt("key_tune_rpm_idle", 0));
        assertEquals(3000, prefs.getInt("key_tune_rpm_redline", 0));
        tune = Robolectric.buildActivity(TuneActivity.class).setup().get();
        assertEquals("1300", TuneActivity.idleRpmValues[tune.idlePicker.getValue()]);
    }

    /**
     * setValue does not notify listeners, so the registered listener is called by hand with the
     * old and new index.
     */
    static void pick(NumberPicker picker, int index) {
        int old = picker.getValue();
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
    }
}
