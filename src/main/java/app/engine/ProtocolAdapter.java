/*
 * List adapter that renders each ProtocolInfo as a row showing its name, its details and a radio
 * button checked from its selected flag. Rows are recycled through convertView, so every field is
 * set on each call to overwrite values left from an earlier row.
 */
package app.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnetix.potenzadrive.R;

import java.util.ArrayList;
import java.util.List;

public class ProtocolAdapter extends ArrayAdapter<ProtocolInfo> {
    public ProtocolAdapter(Context context, ArrayList<ProtocolInfo> arrayList) {
        // Resource id 0 is passed because getView inflates item_obd_protocols itself.
        super(context, 0, arrayList);
        this.context = context;
        protocols = arrayList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_obd_protocols, parent, false);

        ProtocolInfo item = protocols.get(position);

        TextView nameText = convertView.findViewById(R.id.textview_protocol_name);
        nameText.setText(item.name);

        TextView detailsText = convertView.findViewById(R.id.textview_protocol_details);
        detailsText.setText(item.details);

        RadioButton radio = convertView.findViewById(R.id.radiobutton_protocol);
        // The radio only mirrors selected; to change the checked row, the ProtocolInfo items must
        // change and the adapter must be redrawn.
        radio.setChecked(item.selected);

        return convertView;
    }

    @SuppressLint("StaticFieldLeak")
    public static ProtocolAdapter instance;

    public final Context context;

    /**
     * The constructor replaces this with the same list given to the superclass, so both read the
     * same items.
     */
    public List<ProtocolInfo> protocols = new ArrayList<>();
}
