package com.velnetix.potenzadrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.engine.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleScreenTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = TestSupport.reset();
    }

    ActivityController<VehicleActivity> vehicle(int id) {
        Intent intent = new Intent(TestSupport.app(), VehicleActivity.class).putExtra("VehicleID", id);
        return Robolectric.buildActivity(VehicleActivity.class, intent).setup();
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void vehicleScreenShowsTheCarDisclaimerAndFavourite() {
        VehicleActivity activity = vehicle(7312).get();
        assertEquals(R.drawable.mercedes_amg_gt_63_s_4_door_4matic_coupe_x290, image(activity.findViewById(R.id.imageview_car)));
        assertEquals(R.drawable.button_engine_stop, image(activity.engineButton));
        assertTrue(VehicleActivity.dialog.isShowing());
        VehicleActivity.dialog.findViewById(R.id.checkbox_read).performClick();
        VehicleActivity.dialog.findViewById(R.id.button_accept).performClick();
        assertTrue(prefs.getBoolean("key_my_car_disclaimer_read", false));

        activity.findViewById(R.id.button_favorite).performClick();
        assertEquals(7312, prefs.getInt("key_my_car_favorite", -1));
        assertEquals(R.drawable.star_fill, image(activity.favoriteIcon));
        assertEquals(activity.getString(R.string.vehicleactivity_favorite_car_add), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button_favorite).performClick();
        assertEquals(-1, prefs.getInt("key_my_car_favorite", 0));
        assertEquals(R.drawable.star, image(activity.favoriteIcon));

        VehicleActivity obd = vehicle(1234567890).get();
        assertFalse("disclaimer read", VehicleActivity.dialog.isShowing());
        assertEquals(R.drawable.obd2, image(obd.findViewById(R.id.imageview_car)));
        obd.onBackPressed();
        assertTrue(obd.isFinishing());
    }

    @Test
    public void tuneDialogAppliesOrRevertsAndVolumeDialogSavesEachStep() {
        prefs.edit().putBoolean("key_my_car_disclaimer_read", true).commit();
        VehicleActivity activity = vehicle(1004).get();
        activity.findViewById(R.id.button_tune).performClick();
        NumberPicker idle = VehicleActivity.dialog.findViewById(R.id.numberpicker_rpm_idle);
        assertEquals("800", TuneActivity.idleRpmValues[idle.getValue()]);
        HomeGarageTuneTest.pick(idle, 0);
        VehicleActivity.dialog.findViewById(R.id.button_cancel).performClick();
        assertEquals(800, activity.rpmIdle);
        assertEquals(-1, prefs.getInt("key_tune_rpm_idle", -1));

        activity.findViewById(R.id.button_tune).performClick();
        HomeGarageTuneTest.pick(VehicleActivity.dialog.findViewById(R.id.numberpicker_rpm_idle), 0);
        HomeGarageTuneTest.pick(VehicleActivity.dialog.findViewById(R.id.numberpicker_rpm_redline), 0);
        VehicleActivity.dialog.findViewById(R.id.button_apply).performClick();
        assertEquals(1300, prefs.getInt("key_tune_rpm_idle", -1));
        assertEquals(10000, prefs.getInt("key_tune_rpm_redline", -1));

        activity.findViewById(R.id.button_volume).performClick();
        NumberPicker volume = VehicleActivity.dialog.findViewById(R.id.numberpicker_volume);
        ImageView icon = VehicleActivity.dialog.findViewById(R.id.imageview_volume);
        assertEquals("5 dB", volume.getDisplayedValues()[volume.getValue()]);
        assertEquals(R.drawable.volume_high, image(icon));
        int[][] bands = {{0, 10, R.drawable.volume_max}, {4, 6, R.drawable.volume_max}, {5, 5, R.drawable.volume_high},
                {10, 0, R.drawable.volume_high}, {11, -1, R.drawable.volume_low}, {15, -5, R.drawable.volume_low},
                {16, -6, R.drawable.volume_min}, {20, -10, R.drawable.volume_min}};
        for (int[] band : bands) {
            HomeGarageTuneTest.pick(volume, band[0]);
            assertEquals(band[1], prefs.getInt("key_my_car_volume", 99));
            assertEquals(band[2], image(icon));
        }
    }

    @Test
    public void tipsAndRewardDialogsAreRebuiltFromSavedState() {
        prefs.edit().putBoolean("key_my_car_disclaimer_read", true).commit();
        ActivityController<VehicleActivity> controller = vehicle(1004);
        controller.get().alertDialogState = 8;
        controller.get().tipsPage = 2;
        controller.recreate();
        TextView page = VehicleActivity.dialog.findViewById(R.id.page_number_tips);
        assertEquals("3 / 4", page.getText().toString());
        ViewPager tips = VehicleActivity.dialog.findViewById(R.id.viewpager_tips);
        assertEquals(4, tips.getAdapter().getCount());
        tips.setCurrentItem(3, false);
        assertEquals("4 / 4", page.getText().toString());
        assertEquals(3, controller.get().tipsPage);

        controller.get().alertDialogState = 16;
        controller.recreate();
        assertTrue(VehicleActivity.dialog.findViewById(R.id.button_watch_ad) != null);
    }

    @Test
    public void watchAdAddsPointsAndShowsThem() {
        prefs.edit().putBoolean("key_my_car_disclaimer_read", true).putInt("key_my_car_points", 25).commit();
        ActivityController<VehicleActivity> controller = vehicle(1004);
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().showRewardDialog();
        VehicleActivity.dialog.findViewById(R.id.button_watch_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VehicleActivity activity = controller.get();
        assertEquals(55, prefs.getInt("key_my_car_points", 0));
        assertEquals("55 / 100", ((TextView) activity.findViewById(R.id.textview_points)).getText().toString());
        assertEquals(55, ((ProgressBar) activity.findViewById(R.id.progressbar_points)).getProgress());
        assertTrue("the next ad is loaded", AppUtils.rewardedAd != null && !AppUtils.rewardedAd.shown);
    }

    @Test
    public void rewardTiersAndCap() {
        VehicleActivity activity = vehicle(1004).get();
        int[][] tiers = {{0, 30}, {29, 59}, {30, 50}, {69, 89}, {70, 80}, {79, 89}, {80, 85}, {95, 100}, {97, 100}};
        for (int[] tier : tiers) {
            prefs.edit().putInt("key_my_car_points", tier[0]).commit();
            shadowOf(Looper.getMainLooper()).idle();
            AppUtils.showRewardedAdForPoints(activity, "unit");
            assertEquals("from " + tier[0], tier[1], prefs.getInt("key_my_car_points", 0));
        }
        prefs.edit().putInt("key_my_car_points", 100).commit();
        shadowOf(Looper.getMainLooper()).idle();
        AppUtils.showRewardedAdForPoints(activity, "unit");
        assertFalse("nothing shown at 100", AppUtils.rewardedAd.shown);
        AppUtils.rewardedAd = null;
        prefs.edit().putInt("key_my_car_points", 10).commit();
        AppUtils.showRewardedAdForPoints(activity, "unit");
        assertEquals("no ad loaded", 10, prefs.getInt("key_my_car_points", 0));
    }
}
