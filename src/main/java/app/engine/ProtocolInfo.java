/*
 * One OBD protocol row: its display name, its detail text and whether it is the selected choice.
 */
package app.engine;

public class ProtocolInfo {
    public ProtocolInfo(String protocolName, String protocolDetails, boolean isSelected) {
        this.name = protocolName;
        this.details = protocolDetails;
        this.selected = isSelected;
    }

    public String name;
    public String details;
    public boolean selected;
}
