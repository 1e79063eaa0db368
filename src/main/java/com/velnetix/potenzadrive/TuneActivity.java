/*
 * Lets the user choose an idle and a redline engine speed on two fixed-step wheels. onCreate sets
 * up the shared preferences, binds both NumberPickers to the string tables below, and places each
 * wheel at the stored value or its default. The pickers work on indices, so a table entry's
 * position is the picker value. Changes go to IdleRpmListener and RedlineListener, and
 * VehicleActivity reuses both tables for its own tune dialog.
 */
package com.velnetix.potenzadrive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;

import app.engine.AppUtils;
import app.engine.IdleRpmListener;
import app.engine.RedlineListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

public class TuneActivity extends AppCompatActivity
{
	public Activity activity;
	public Context context;
	public NumberPicker idlePicker, redlinePicker;

	/**
	 * Fifteen idle speeds from 1300 down to 600 in steps of 50, with index 0 the highest.
	 * VehicleActivity reads this table too, so reordering it moves the picker positions on both
	 * screens.
	 */
	public final static String[] idleRpmValues = {
		"1300",
		"1250",
		"1200",
		"1150",
		"1100",
		"1050",
		"1000",
		"950",
		"900",
		"850",
		"800",
		"750",
		"700",
		"650",
		"600"
	};

	/**
	 * 141 redline speeds from 10000 down to 3000 in steps of 50, ordered high to low like the idle
	 * table.
	 */
	public final static String[] redlineRpmValues = {
		"10000",
		"9950",
		"9900",
		"9850",
		"9800",
		"9750",
		"9700",
		"9650",
		"9600",
		"9550",
		"9500",
		"9450",
		"9400",
		"9350",
		"9300",
		"9250",
		"9200",
		"9150",
		"9100",
		"9050",
		"9000",
		"8950",
		"8900",
		"8850",
		"8800",
		"8750",
		"8700",
		"8650",
		"8600",
		"8550",
		"8500",
		"8450",
		"8400",
		"8350",
		"8300",
		"8250",
		"8200",
		"8150",
		"8100",
		"8050",
		"8000",
		"7950",
		"7900",
		"7850",
		"7800",
		"7750",
		"7700",
		"7650",
		"7600",
		"7550",
		"7500",
		"7450",
		"7400",
		"7350",
		"7300",
		"7250",
		"7200",
		"7150",
		"7100",
		"7050",
		"7000",
		"6950",
		"6900",
		"6850",
		"6800",
		"6750",
		"6700",
		"6650",
		"6600",
		"6550",
		"6500",
		"6450",
		"6400",
		"6350",
		"6300",
		"6250",
		"6200",
		"6150",
		"6100",
		"6050",
		"6000",
		"5950",
		"5900",
		"5850",
		"5800",
		"5750",
		"5700",
		"5650",
		"5600",
		"5550",
		"5500",
		"5450",
		"5400",
		"5350",
		"5300",
		"5250",
		"5200",
		"5150",
		"5100",
		"5050",
		"5000",
		"4950",
		"4900",
		"4850",
		"4800",
		"4750",
		"4700",
		"4650",
		"4600",
		"4550",
		"4500",
		"4450",
		"4400",
		"4350",
		"4300",
		"4250",
		"4200",
		"4150",
		"4100",
		"4050",
		"4000",
		"3950",
		"3900",
		"3850",
		"3800",
		"3750",
		"3700",
		"3650",
		"3600",
		"3550",
		"3500",
		"3450",
		"3400",
		"3350",
		"3300",
		"3250",
		"3200",
		"3150",
		"3100",
		"3050",
		"3000"
	};

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tune);
		// Preferences must be ready before the stored values are read below.
		AppUtils.initPrefs(getApplicationContext());
		activity = this;
		context = this;
		idlePicker = findViewById(R.id.numberpicker_rpm_idle);
		redlinePicker = findViewById(R.id.numberpicker_rpm_redline);
		idlePicker.setMinValue(0);
		idlePicker.setMaxValue(idleRpmValues.length - 1);
		idlePicker.setWrapSelectorWheel(false);
		idlePicker.setDisplayedValues(idleRpmValues);
		// The stored int is turned back into a string to find its index, so the default 800 lands
		// at index 10.
		idlePicker.setValue(Arrays.asList(idleRpmValues).indexOf(String.valueOf(AppUtils.prefs.getInt("key_tune_rpm_idle", 800)))); // Default value (rpm)
		redlinePicker.setMinValue(0);
		redlinePicker.setMaxValue(redlineRpmValues.length - 1);
		redlinePicker.setWrapSelectorWheel(false);
		redlinePicker.setDisplayedValues(redlineRpmValues);
		// With the default 5000, (10000 - 5000) / 50 gives index 100.
		redlinePicker.setValue(Arrays.asList(redlineRpmValues).indexOf(String.valueOf(AppUtils.prefs.getInt("key_tune_rpm_redline", 5000)))); // Default value (rpm)
		idlePicker.setOnValueChangedListener(new IdleRpmListener(this));
		redlinePicker.setOnValueChangedListener(new RedlineListener(this));
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
}
