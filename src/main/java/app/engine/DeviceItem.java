package app.engine;

/**
 * A bluetooth device shown in the device list.
 */
public class DeviceItem {

   /**
    * Name of the bluetooth device.
    */
   public String name;

   /**
    * MAC address of the bluetooth device.
    */
   public String address;

   /**
    * Whether this device is checked in the list.
    */
   public boolean selected;

   /**
    * Creates a new instance of {@link DeviceItem}.
    */
   public DeviceItem(String name, String address, boolean selected) {
      // Stored as given. A null name or address shows as empty text in the list.
      this.name = name;
      this.address = address;
      this.selected = selected;
   }
}
