/*
 * Shows a swipeable garage of seven cars. onCreate fills a static list with car specs, hands it to
 * a pager adapter and attaches a page listener that is given this activity. The list is static and
 * is replaced with a fresh one on every creation, so the list left by any earlier instance is
 * discarded.
 */
package com.velnetix.potenzadrive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.engine.CarInfo;
import app.engine.CarsPagerAdapter;
import app.engine.GaragePageListener;

import java.util.ArrayList;
import java.util.List;

public class GarageActivity extends AppCompatActivity
{
    public Activity activity;
    public Context context;
    public static List<CarInfo> cars;
    public boolean initialized;
    
    public void onBackPressed() {
        try {
            // finishAfterTransition plays any return transition before closing. If it throws, a
            // plain finish still closes the screen.
            this.finishAfterTransition();
        }
        catch (Exception ex) {
            this.finish();
        }
    }
    
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_garage);
        this.activity = this;
        this.context = this;
        this.initialized = true;
        (GarageActivity.cars = new ArrayList<CarInfo>()).add(new CarInfo(1004, R.drawable.audi_rs6_avant_c8, R.drawable.flag_germany, "V8 Biturbo", "4.0-Litre", "600 hp (441 kW)", "800 Nm"));
        GarageActivity.cars.add(new CarInfo(1507, R.drawable.bmw_m8_f92, R.drawable.flag_germany, "V8 Biturbo", "4.4-Litre", "625 hp (460 kW)", "750 Nm"));
        GarageActivity.cars.add(new CarInfo(6011, R.drawable.lamborghini_urus, R.drawable.flag_italy, "V8 Biturbo", "4.0-Litre", "650 hp (478 kW)", "850 Nm"));
        GarageActivity.cars.add(new CarInfo(6403, R.drawable.lexus_rc_f_track_edition, R.drawable.flag_japan, "V8", "5.0-Litre", "464 hp (341 kW)", "520 Nm"));
        GarageActivity.cars.add(new CarInfo(7312, R.drawable.mercedes_amg_gt_63_s_4_door_4matic_coupe_x290, R.drawable.flag_germany, "V8 Biturbo", "4.0-Litre", "639 hp (470 kW)", "900 Nm"));
        GarageActivity.cars.add(new CarInfo(7904, R.drawable.nissan_gt_r_r35, R.drawable.flag_japan, "V6 Biturbo", "3.8-Litre", "570 hp (419 kW)", "637 Nm"));
        GarageActivity.cars.add(new CarInfo(8901, R.drawable.porsche_911_turbo_s_992, R.drawable.flag_germany, "Flat-6 Biturbo", "3.7-Litre", "650 hp (478 kW)", "800 Nm"));
        // The adapter receives the list directly after it is filled, so it sees all seven entries.
        final CarsPagerAdapter adapter = new CarsPagerAdapter(this.context, GarageActivity.cars);
        final ViewPager viewPager = this.findViewById(R.id.viewpager_cars);
        viewPager.setAdapter(adapter);
        // The padding is in raw pixels, not dp, so the visible side margin changes with screen
        // density.
        viewPager.setPadding(130, 0, 130, 0);
        // The listener is given this activity so it can act on it as pages change.
        viewPager.addOnPageChangeListener(new GaragePageListener(this));
    }
    
    public void onDestroy() {
        super.onDestroy();
    }
}
