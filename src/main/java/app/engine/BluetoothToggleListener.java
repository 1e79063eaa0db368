package app.engine;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.velnetix.potenzadrive.SettingsActivity;

public class BluetoothToggleListener implements View.OnClickListener {

   public final SettingsActivity activity;

   public BluetoothToggleListener(SettingsActivity settingsActivity) { activity = settingsActivity; }

   @Override
   public void onClick(View v) {
      final int adapterStatus;

      // 0 shows the paired-device picker, 1 asks to turn Bluetooth on, and any other result does
      // nothing.
      adapterStatus = ObdConnection.prepareAdapter();
      if (adapterStatus == 0) {
         activity.showPairedDevicePicker();
      } else if (adapterStatus == 1) {
         final Intent intent;

         intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
         activity.enableBluetoothLauncher.launch(intent, null);
      }
   }
}
