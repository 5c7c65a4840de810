package drfn.chartview.host;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Real-time registry: a host registers a packet type and code with the field ranges it reads
 * (start, length, prefix, order); a record for type+code is handed to each host registered for it.
 */
public class RealTimeHandler {
    private final Hashtable<String, Vector<BlockHost>> hosts = new Hashtable<String, Vector<BlockHost>>();
    private final Hashtable<BlockHost, Vector<int[]>> ranges = new Hashtable<BlockHost, Vector<int[]>>();

    public synchronized void registeRT(String type, String code, BlockHost host, int[] range) {
        String key = type + code;
        Vector<BlockHost> v = hosts.get(key);
        if (v == null) {
            v = new Vector<BlockHost>();
            hosts.put(key, v);
        }
        if (!v.contains(host)) v.addElement(host);
        Vector<int[]> r = ranges.get(host);
        if (r == null) {
            r = new Vector<int[]>();
            ranges.put(host, r);
        }
        r.addElement(range);
    }

    /** Removes host from each key of keys (type+code). */
    public synchronized void removeRT(Vector<String> keys, BlockHost host) {
        for (String key : keys) {
            Vector<BlockHost> v = hosts.get(key);
            if (v == null) continue;
            v.removeElement(host);
            if (v.isEmpty()) hosts.remove(key);
        }
        boolean still = false;
        for (Vector<BlockHost> v : hosts.values()) {
            if (v.contains(host)) { still = true; break; }
        }
        if (!still) ranges.remove(host);
    }

    /** Hands a record of type+code to every host registered for it. */
    public void dispatch(String type, String code, byte[] data) {
        Vector<BlockHost> v;
        synchronized (this) {
            Vector<BlockHost> cur = hosts.get(type + code);
            if (cur == null) return;
            v = new Vector<BlockHost>(cur);
        }
        for (BlockHost h : v) h.repaintRT(type, data);
    }
}
