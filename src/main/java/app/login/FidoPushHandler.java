/*
 * Subscribes to and parses two real-time push streams, with codes "do" and "dp", keyed by an
 * account number. setFidoPush registers or releases both streams with NetSession and remembers the
 * key, so the cancel methods can later release one stream. Incoming data arrives through
 * onDataReceived, which picks a parser by stream code. Each parser reads fixed-width fields from
 * the payload and forwards them to the parent activity as a Bundle: message 520 for "do" and 521
 * for "dp". When the activity is null, nothing is forwarded.
 */
package app.login;

import android.os.Bundle;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.net.session.NetSession;

import app.control.DataReceiveListener;
import app.net.util.PacketBuffer;
import app.request.KeyListRequest;
import app.request.RealDataRequest;

public class FidoPushHandler implements DataReceiveListener {
    private BaseActivity activity = null;
    private String keyData = "";

    public FidoPushHandler(BaseActivity parent) {
        activity = parent;
    }

    /**
     * Payload layout by byte offset: 0-8 skipped, 8-16 work date, 16-24 work sequence, 24-28
     * return code, 28-68 skipped. Each getStringNE call takes the next field, so the discarded
     * reads keep the later offsets aligned.
     */
    private void handleDoPush(byte[] data, int dataLen) {

        PacketBuffer buffer = new PacketBuffer(data, dataLen);
        buffer.setAttrUse(false);

        buffer.getStringNE(8).trim();
        // The work date is kept untrimmed, unlike the sequence.
        String workDate = buffer.getStringNE( 8);
        String workSeq  = buffer.getStringNE( 8).trim();
        String retCode  = buffer.getStringNE( 4);
        buffer.getStringNE(40).trim();

        if (activity != null) {
            Bundle data2 = new Bundle();

            data2.putString("FIDO_SVR_ERRCODE", retCode);
            data2.putString("FIDO_WORKDATE"   , workDate);
            data2.putString("FIDO_WORKSEQ"    , workSeq);

            activity.sendMessage(520, 0, 0, data2);
        }
    }

    /**
     * Payload layout by byte offset: 0-8 skipped, 8-16 work date, 16-24 work sequence, 24-88
     * skipped, 88-90 fail count, 90-94 return code, 94-134 message, which is trimmed.
     */
    private void handleDpPush(byte[] data, int dataLen) {

        PacketBuffer buffer = new PacketBuffer(data, dataLen);
        buffer.setAttrUse(false);

        buffer.getStringNE(8).trim();
        String workDate = buffer.getStringNE( 8);
        String workSeq  = buffer.getStringNE( 8).trim();
        buffer.getStringNE( 64);
        String failCont = buffer.getStringNE( 2);
        String retCode  = buffer.getStringNE( 4);
        String msg      = buffer.getStringNE(40).trim();

        if (activity != null) {
            Bundle data2 = new Bundle();

            data2.putString("FIDO_SVR_ERRCODE", retCode);
            data2.putString("FIDO_NHSVRMSG"   , msg);
            data2.putString("FIDO_WORKDATE"   , workDate);
            data2.putString("FIDO_WORKSEQ"    , workSeq);
            data2.putString("FIDO_FAILCNT"    , failCont);

            activity.sendMessage(521, 0, 0, data2);
        }
    }

    @Override
    public void onDataReceived(RealDataRequest data) {
        // Any stream code other than "do" or "dp" is ignored; the code is compared with equals, so
        // it must not be null.
        if (data.getBcCode().equals("do"))
            handleDoPush(data.getData(), data.getDataLength());
        else if (data.getBcCode().equals("dp"))
            handleDpPush(data.getData(), data.getDataLength());
    }

    /**
     * An empty account number returns before anything is stored or sent, and a null one throws at
     * isEmpty. Otherwise the account becomes the 8-length key for both streams and is remembered
     * for the cancel methods.
     */
    public void setFidoPush(boolean bStart, String acctNo) {

        if ((acctNo.isEmpty() == true))
            return;

        keyData = acctNo;

        KeyListRequest keyInfo = new KeyListRequest();
        keyInfo.setKeyLength(8);

        keyInfo.setRealDataLink(this);

        // One request object serves both streams; only its code changes between the two NetSession
        // calls.
        if (bStart == true) {
            keyInfo.setKeyData(acctNo, false);
            keyInfo.setBcCode("do");
            NetSession.requestRealForFido(keyInfo);

            keyInfo.setBcCode("dp");
            NetSession.requestRealForFido(keyInfo);
        }
        else {
            keyInfo.setKeyData(acctNo, false);
            keyInfo.setBcCode("do");
            NetSession.releaseRealForFido(keyInfo);

            keyInfo.setBcCode("dp");
            NetSession.releaseRealForFido(keyInfo);
        }
    }

    /**
     * Releases only the "do" stream, keyed by the account from the last setFidoPush call that
     * passed the empty check.
     */
    public void cancelFidoPush_do() {

        KeyListRequest keyInfo = new KeyListRequest();
        keyInfo.setKeyLength(8);

        keyInfo.setRealDataLink(this);

        keyInfo.setKeyData(keyData, false);
        keyInfo.setBcCode("do");

        NetSession.releaseRealForFido(keyInfo);
    }

    /**
     * Same as cancelFidoPush_do, but for the "dp" stream.
     */
    public void cancelFidoPush_dp() {

        KeyListRequest keyInfo = new KeyListRequest();
        keyInfo.setKeyLength(8);

        keyInfo.setRealDataLink(this);

        keyInfo.setKeyData(keyData, false);
        keyInfo.setBcCode("dp");

        NetSession.releaseRealForFido(keyInfo);
    }
}
