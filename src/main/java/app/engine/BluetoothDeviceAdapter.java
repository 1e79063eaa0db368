package app.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnetix.potenzadrive.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAdapter extends ArrayAdapter<DeviceItem> {
   @SuppressLint("StaticFieldLeak")
   public static BluetoothDeviceAdapter current;
   public final Context context;
   public final List<DeviceItem> devices;
   public BluetoothDeviceAdapter(Context context, ArrayList<DeviceItem> devices) {
      // Resource 0 is never used because getView inflates its own row layout.
      super(context, 0, devices);
      this.context = context;
      this.devices = devices;
   }
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows keep old values, so every field, including an unchecked radio, is set each
      // time.
      if (convertView == null) {
         convertView = LayoutInflater.from(context).inflate(R.layout.item_bluetooth_devices, parent, false);
      }
      final DeviceItem deviceItem;
      final TextView textViewDeviceName;
      final TextView textViewDeviceMacAddress;
      final RadioButton radioButton;
      // Reads the same list passed to super, so changes to it show in both. An out-of-range
      // position throws.
      deviceItem = devices.get(position);
      textViewDeviceName = convertView.findViewById(R.id.textview_device_name);
      textViewDeviceMacAddress = convertView.findViewById(R.id.textview_device_mac_address);
      radioButton = convertView.findViewById(R.id.radiobutton_device);
      textViewDeviceName.setText(deviceItem.name);
      textViewDeviceMacAddress.setText(deviceItem.address);
      radioButton.setChecked(deviceItem.selected);
      return convertView;
   }
}
