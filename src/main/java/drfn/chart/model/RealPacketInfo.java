package drfn.chart.model;

import java.util.Vector;

/** One real-time packet the chart listens to: its key (e.g. "S31") and the fields it takes from it. */
public class RealPacketInfo {
    private final String packetTitle;
    private final Vector<String> fields = new Vector<String>();

    public RealPacketInfo(String packetTitle) {
        this.packetTitle = packetTitle;
    }

    void addField(String field) {
        fields.addElement(field);
    }

    public String getPacketTitle() {
        return packetTitle;
    }

    public String[] getFieldTitle() {
        return fields.toArray(new String[fields.size()]);
    }
}
