/*
 * Holds one garage entry: the car image and country-flag resource ids plus display strings for
 * engine layout, displacement, power and torque. The constructor sets every field once, but all of
 * them stay public and writable.
 */
package app.engine;

public class CarInfo {
    public CarInfo(int id, int imageResId, int countryFlagResId, String layoutName, String displacement, String power, String torque) {
        this.id = id;
        this.imageResId = imageResId;
        this.countryFlagResId = countryFlagResId;
        this.layoutName = layoutName;
        this.displacement = displacement;
        this.power = power;
        this.torque = torque;
    }

    public int id;
    public int imageResId;
    public int countryFlagResId;
    public String layoutName;
    public String displacement;
    public String power;
    public String torque;
}
