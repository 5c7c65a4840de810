/*
 * Shows a row of market tickers: setBasicUI sends a ticker TR request, setTRData decodes the reply
 * record by record and writes price and change text into tagged TextViews, and regRT then
 * subscribes to real-time "JS0" updates for codes 1001 and 2001, which repaintRT applies to the
 * first two slots. Parsing goes through one shared ChartSettings parser, and its getOffset value
 * moves a byte offset through the reply. Every TextView change is posted through
 * ChartUtil._chartMain.runOnUiThread. Registered keys are kept so deregRT can remove them, and
 * regRT deregisters before registering again.
 */
package app.chart.comp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.chart.find.DataServiceManager;
import drfn.chartview.host.BlockHost;
import drfn.chartview.host.RealTimeHandler;
import drfn.chartview.util.ChartColors;
import drfn.chartview.util.ChartSettings;
import drfn.chartview.util.ChartUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Ticker view showing index prices and changes, filled from TR data and
 * updated by real-time data.
 */
public class TickerView extends View implements BlockHost {
    /**
     * Root view searched by tag ("present1" to "present4", "change1" to "change4") for the ticker
     * TextViews; the constructor adds it to layout only when it is non-null.
     */
    View view = null;
    /**
     * setTRData reads getOffset right after each makeTrData call to advance its byte offset
     * through the reply.
     */
    ChartSettings trParser = new ChartSettings();
    /**
     * Holds type plus code, for example "JS01001", which deregRT hands to removeRT; it stays null
     * until the first regRT.
     */
    Vector<String> registeredKeys = null;
    public RelativeLayout layout;
    /**
     * Passed to the ticker TR request in doRequestSignalTR as the receiver of its reply.
     */
    TickerCallback callback = new TickerCallback(this);
    public TickerView(Context context,RelativeLayout slayout) {
        super(context);
        this.layout=slayout;
        LayoutInflater.from(context);
        // Returns here when no root view exists, so nothing is added to layout.
        if(view==null)return;
        layout.addView(view);
    }

    @Override
    public void deregRT() {
        // Nothing to remove before the first regRT or after an earlier deregRT emptied the list.
        if (registeredKeys == null || registeredKeys.size() < 1){
            return;
        }
        RealTimeHandler rt = ChartUtil.rt;
        if (rt != null) {
            // The list is cleared only when a handler exists, so with no handler the keys are kept
            // for a later call.
            rt.removeRT(registeredKeys, this);
            registeredKeys.removeAllElements();
        }
    }

    public boolean doRequestSignalTR() {
        // Fixed request key; its bytes and their length are passed as they are to the request.
        byte[] void_key = "0040000000301010100".getBytes();

        DataServiceManager.dataDBMng_RequestTickerTR(callback, void_key,void_key.length);

        // Returns false in every case; the data arrives later through callback.
        return false;
    }

    @Override
    public void regRT() {
        // Removing earlier registrations first keeps the same codes from being registered twice
        // when setTRData runs again.
        deregRT();
        RealTimeHandler rt = ChartUtil.rt;
        if (registeredKeys == null)
            registeredKeys = new Vector<String>();
        // The same all-zero range array is passed for both registrations.
        int[] range = {0, 0, 0, 0};
        if (rt != null) {
            rt.registeRT("JS0", "1001", this, range);
            rt.registeRT("JS0", "2001", this, range);

            // Keys are recorded only when the handler exists, so deregRT removes exactly what was
            // registered here.
            registeredKeys.add("JS01001");
            registeredKeys.add("JS02001");
        }
    }


    @Override
    public void addData(boolean bforward) {

    }

    public void setBasicUI() {
        // Starts the load: the TR reply fills the slots and then turns on real-time updates.
        doRequestSignalTR();
    }

    public void setTRData(String key, byte[] data, int next) {
        String trkey=ChartUtil.TICKER_O;
        // Header parse, whose "count" field gives how many records follow.
        Hashtable<String, String> hashTable=trParser.makeTrData(trkey, data);
        int nsize;
        nsize=Integer.parseInt((String)hashTable.get("count"));
        // Record parsing starts 3 bytes into data; after every parse, nOffset grows by the
        // parser's offset.
        int nOffset = 3;
        byte buffer[];
        String strPrice=null;
        String strSign=null;
        String strChg=null;
        String strRate=null;
        for(int i=0;i<nsize;i++) {
            // Each parse gets a copy of the bytes from nOffset to the end of data.
            buffer = new byte[data.length - nOffset];
            System.arraycopy(data, nOffset, buffer, 0, data.length - nOffset);
            trkey=ChartUtil.TICKER_TYPE_O;
            hashTable=trParser.makeTrData(trkey, buffer);
            int m;
            m=Integer.parseInt((String)hashTable.get("TYPE"));


            // Moves past the type header; in the default branch this is the only advance before
            // the record is skipped.
            nOffset += trParser.getOffset();

            // The hundreds digit of TYPE picks the item layout: m=3 gives 0 (index layout with
            // "JISU"), m=400 gives 4 (futures layout), and m=100 or 101 gives 1 (a layout read
            // without a sign field).
            switch(m/100) {
                case 0:
                    buffer = new byte[data.length - nOffset];
                    System.arraycopy(data, nOffset, buffer, 0, data.length - nOffset);
                    trkey=ChartUtil.TICKER_ITEM_O;
                    hashTable=trParser.makeTrData(trkey, buffer);
                    strPrice = hashTable.get("JISU");
                    strSign = hashTable.get("sign");
                    strChg = hashTable.get("change");
                    strRate = ChartUtil.format(hashTable.get("chgrate"),2,3);
                    nOffset += trParser.getOffset();
                    break;
                case 4:
                    buffer = new byte[data.length - nOffset];
                    System.arraycopy(data, nOffset, buffer, 0, data.length - nOffset);
                    trkey=ChartUtil.TICKER_ITEM_FUT_O;
                    hashTable=trParser.makeTrData(trkey, buffer);
                    strPrice = hashTable.get("price");
                    strSign = hashTable.get("sign");
                    strChg = hashTable.get("change");
                    strRate = ChartUtil.format(hashTable.get("chgrate"),2,3);
                    nOffset += trParser.getOffset();
                    break;
                case 1:
                    buffer = new byte[data.length - nOffset];
                    System.arraycopy(data, nOffset, buffer, 0, data.length - nOffset);
                    trkey=ChartUtil.TICKER_ITEM_FOR_O;
                    hashTable=trParser.makeTrData(trkey, buffer);
                    strPrice = hashTable.get("price");
                    // The sign comes from the rate: a chgrate of -0.35 gives "4" (falling), while
                    // 0 or a positive rate gives "1" (rising).
                    if(Float.parseFloat(hashTable.get("chgrate"))<0.f)
                        strSign="4";
                    else
                        strSign="1";

                    strChg = hashTable.get("change");
                    strRate = ChartUtil.format(hashTable.get("chgrate"),2,3);
                    nOffset += trParser.getOffset();
                    break;
                default:
                    continue;
            }
            // Sign codes below 3 give the rising color and ▲, codes above 3 the falling color and
            // ▼, and exactly 3 the neutral color with no arrow; for example "5" gives ▼ with
            // DOWN_LINE_COLOR.
            int nColor=-1;
            String sign="";
            if(Integer.parseInt(strSign)<3) {
                nColor=ChartColors.UP_LINE_COLOR;
                sign="▲";
            } else if(Integer.parseInt(strSign)>3) {
                nColor=ChartColors.DOWN_LINE_COLOR;
                sign="▼";
            } else {
                nColor=ChartColors.CHART_COLOR[2];
                sign="";
            }
            // TYPE 0 fills slot 1, TYPE 400 or 3 fills slot 2, and 101 and 100 fill slots 3 and 4;
            // other TYPE values are parsed but change nothing.
            if(m==0) {
                // Values are copied into final locals so the Runnables posted to the UI thread can
                // capture them.
                final int b=nColor;
                final TextView presentView=(TextView)view.findViewWithTag("present1");
                final String valueText=strPrice;
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        presentView.setTextColor(b);
                        presentView.setText(ChartUtil.format(valueText,2,3));
                    }
                });
                // The change line reads arrow, formatted change, then the rate in parentheses,
                // e.g. "▲" + change + "(" + rate + "%)".
                final String changeText=sign+ChartUtil.format(strChg,2,3)+"("+strRate+"%)";
                TextView changeView=(TextView)view.findViewWithTag("change1");
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        changeView.setTextColor(b);
                        changeView.setText(changeText);
                    }
                });
            }
            if(m==400||m==3) {
                final int b=nColor;
                final TextView presentView=(TextView)view.findViewWithTag("present2");
                final String valueText=strPrice;
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        presentView.setTextColor(b);
                        presentView.setText(ChartUtil.format(valueText,2,3));
                    }
                });
                final String changeText=sign+ChartUtil.format(strChg,2,3)+"("+strRate+"%)";
                TextView changeView=(TextView)view.findViewWithTag("change2");
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        changeView.setTextColor(b);
                        changeView.setText(changeText);
                    }
                });
            }
            if(m==101) {
                final int b=nColor;
                final TextView presentView=(TextView)view.findViewWithTag("present3");
                // Slots 3 and 4 are skipped when the layout has no such tagged view, and they
                // format the price with formatFl instead of format.
                if(presentView==null)continue;
                final String valueText=strPrice;
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        presentView.setTextColor(b);
                        presentView.setText(ChartUtil.formatFl(valueText,0,0));
                    }
                });
                final String changeText=sign+ChartUtil.format(strChg,2,3)+"("+strRate+"%)";
                TextView changeView=(TextView)view.findViewWithTag("change3");
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        changeView.setTextColor(b);
                        changeView.setText(changeText);
                    }
                });
            }
            if(m==100) {

                final TextView presentView=(TextView)view.findViewWithTag("present4");
                if(presentView==null)continue;
                final String valueText=strPrice;
                final int b=nColor;
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        presentView.setTextColor(b);
                        presentView.setText(ChartUtil.formatFl(valueText,0,0));
                    }
                });
                final String changeText=sign+ChartUtil.format(strChg,2,3)+"("+strRate+"%)";
                TextView changeView=(TextView)view.findViewWithTag("change4");
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        changeView.setTextColor(b);
                        changeView.setText(changeText);
                    }
                });
            }
        }
        // Real-time registration comes after the snapshot, so live updates land on values already
        // shown.
        regRT();
    }

    public void setRealData(String key, byte[] data, int datatype) {

    }



    @Override
    public void repaintRT(String key, byte[] data) {
        // Only "JS0" messages are handled; the key also names the layout used to parse them.
        if(key.equals("JS0"))
        {
            Hashtable hashTable=trParser.makeTrData(key, data);
            String strRate=ChartUtil.format((String)hashTable.get("chgrate"),2,3);
            // The stored rate gets a "%" suffix, but the displayed text uses strRate and adds its
            // own "%".
            hashTable.put("chgrate", strRate+"%");
            String strCode=(String)hashTable.get("code");
            // Leading zeros are stripped before the sign is parsed and the values are formatted.
            String strPresent=ChartUtil.removeFrontZero((String)hashTable.get("price"));
            String strSign=ChartUtil.removeFrontZero((String)hashTable.get("sign"));
            String strChg=ChartUtil.removeFrontZero((String)hashTable.get("change"));
            final int b;
            final String sign;
            if(Integer.parseInt(strSign)<3) {
                b=ChartColors.UP_LINE_COLOR;
                sign="▲";
            } else if(Integer.parseInt(strSign)>3) {
                b=ChartColors.DOWN_LINE_COLOR;
                sign="▼";
            } else {
                b=ChartColors.CHART_COLOR[2];
                sign="";
            }

            // Code 1001 updates slot 1 and code 2001 updates slot 2, the two codes regRT
            // subscribes to, writing the same slots the TR reply fills.
            if(strCode.equals("1001")) {
                final TextView presentView=(TextView)view.findViewWithTag("present1");
                final String valueText=strPresent;
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        presentView.setTextColor(b);
                        presentView.setText(ChartUtil.format(valueText,2,3));
                    }
                });
                final String changeText=sign+ChartUtil.format(strChg,2,3)+"("+strRate+"%)";
                TextView changeView=(TextView)view.findViewWithTag("change1");
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        changeView.setTextColor(b);
                        changeView.setText(changeText);
                    }
                });
            }

            if(strCode.equals("2001")) {
                TextView presentView=(TextView)view.findViewWithTag("present2");
                final String valueText=strPresent;
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        presentView.setTextColor(b);
                        presentView.setText(ChartUtil.format(valueText,2,3));
                    }
                });
                final String changeText = sign + ChartUtil.format(strChg, 2, 3) + "(" + strRate + "%)";
                TextView changeView = (TextView) view.findViewWithTag("change2");
                ChartUtil._chartMain.runOnUiThread(new Runnable() {
                    public void run() {
                        changeView.setTextColor(b);
                        changeView.setText(changeText);
                    }
                });
            }
        }
    }
}
