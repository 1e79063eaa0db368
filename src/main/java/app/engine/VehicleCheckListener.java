package app.engine;

import android.view.View;
import android.widget.CheckBox;

import com.velnetix.potenzadrive.VehicleActivity;

public class VehicleCheckListener implements View.OnClickListener {
   public final VehicleActivity activity;
   public final CheckBox checkBox;

   public VehicleCheckListener(VehicleActivity vehicleActivity, CheckBox check) {
      activity = vehicleActivity;
      checkBox = check;
   }

   @Override
   public void onClick(View v) { activity.checkBoxChecked = checkBox.isChecked(); }
}
