/*
 * Builds one TranInfo per child of an XML element and keeps each one in a list used by close. A
 * separate map keyed by transaction code is filled only through addTranInfoMap and serves lookups
 * and the size count.
 */
package app.data.tran;

import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranInfoManager {

    private List<TranInfo> tranInfoList;
    private Map<String, TranInfo> tranInfoMap;

    public TranInfoManager() {
        tranInfoList = new ArrayList<TranInfo>();
        tranInfoMap = new HashMap<String, TranInfo>();
    }

    public void addTranInfoMap(String trCode, TranInfo tranInfo) {
        tranInfoMap.put(trCode, tranInfo);
    }

    /**
     * Closes each TranInfo and then drops both collections; no other method may be called
     * afterward.
     */
    public void close() {
        TranInfo tranInfo;
        if (tranInfoList != null) {
            for (int i = 0; i < tranInfoList.size(); i++) {
                tranInfo = tranInfoList.get(i);
                tranInfo.close();
            }
            tranInfoList.clear();
            tranInfoList = null;
        }
        if (tranInfoMap != null) {
            tranInfoMap.clear();
            tranInfoMap = null;
        }
    }

    /**
     * An unknown code returns null.
     */
    public TranInfo getTranInfoMap(String trCode) {
        if (tranInfoMap.containsKey(trCode)) {
            return tranInfoMap.get(trCode);
        }
        return null;
    }

    /**
     * Counts the code-keyed map, so a TranInfo that was never added through addTranInfoMap is not
     * counted.
     */
    public int getTranInfoSize() {
        return tranInfoMap.size();
    }

    public void setXmlInfo(TBXML tbxml, TBXML.XmlElement element) {
        TranInfo tranInfo;
        // Each child element becomes its own TranInfo, and the passed element itself is not
        // parsed.
        element = element.firstChild;
        while (element != null) {
            tranInfo = new TranInfo(this);
            tranInfo.setXmlInfo(tbxml, element);
            tranInfoList.add(tranInfo);
            element = element.nextSibling;
        }
    }
}
