/*
 * Syncs the watch list (interest items) and the account order with a server-side cloud store. The
 * interest paths wrap the watch manager's export and import streams in RxJava Singles and open a
 * CloudDialogView on success. The account and setting paths build fixed-width packets and send
 * them through NetSession as E9201 (fetch accounts), E9202 (send accounts) and E9205 (settings),
 * keeping each request id. onRequestData routes reply blocks back by that id. resultCode is shared
 * by the three flows, so the last block parsed decides what the later checks see. Ids go back to
 * -1 on release or timeout.
 */
package com.cyvera.mainlib.view.cloud;

import android.content.Context;
import android.widget.Toast;

import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.StringIds;
import com.cyvera.mainlib.view.MainView;

import app.control.MessageListener;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.account.list.AccountManager;
import app.account.Account;
import app.account.UserSession;
import app.watch.CloudConstants;
import app.watch.WatchManager;
import app.watch.WatchMix2;
import app.net.util.PacketBuffer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;

public class CloudSyncHandler implements MessageListener {
    private Context context = null;
    /**
     * A value of -1 means no request of that kind is pending, so no incoming id will match it.
     */
    private int accountSendRqId = -1;
    private int accountReceiveRqId = -1;
    private int interestRqId = -1;
    /**
     * Holds the five-character result code of the most recently parsed block. "91000" is treated
     * as success.
     */
    private String resultCode = "";
    /**
     * Set from E9201OutBlock0 and used as the record count when reading E9201OutBlock1, so block 0
     * must be handled first.
     */
    private int accountCount = 0;

    public CloudSyncHandler(Context context) {
        this.context = context;
    }

    /**
     * The export starts only when the Single is subscribed. It succeeds with the watch-list size
     * or fails with the stream's error.
     */
    public Single<Integer> SendIntrCloudToServer() {
        return Single.create(emitter -> {
            sendIntrCloud(emitter);
        });
    }

    private void sendIntrCloud(SingleEmitter<Integer> emitter) throws Exception {
        // Exceptions thrown while handling the result are forwarded to the emitter, so the Single
        // always ends in success or error.
        WatchManager.get().exportAllCloud().subscribe(s -> {
            try {
                onExportCloudResult(emitter, s);
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, emitter::onError);
    }

    public Single<String> UpdateIntrCloudFromServer() {
        WatchManager.get();
        // Taken when this method is called, not when the Single is subscribed.
        WatchMix2 wm2 = WatchMix2.get();
        return Single.create(emitter -> {
            updateIntrCloud(wm2, emitter);
        });
    }

    private void updateIntrCloud(WatchMix2 wm2, SingleEmitter<String> emitter) throws Exception {
        WatchManager.get().importAllCloud().subscribe(result -> {
            try {
                onImportCloudResult(wm2, emitter, result);
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, emitter::onError);
    }

    private void onImportCloudResult(WatchMix2 wm2, SingleEmitter<String> emitter, String result) throws Exception {
        // The result is split on '^' and its second field is the status; "a^b" gives status "b". A
        // result without '^' throws ArrayIndexOutOfBoundsException, which the caller's catch
        // passes to emitter.onError.
        String[] strings = result.split("\\^");
        if (strings[1].equals(CloudConstants.Companion.getJOB_DONE())) {
            // Local watch data is reloaded before the dialog opens and the group list message is
            // sent.
            wm2.checkUpdate().reload();
            CloudDialogView cloudDialog = new CloudDialogView(context);
            cloudDialog.openDialog("common.cloud.interest", CloudDialogView.TYPE_TOPHONE);
            CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_INTR_CLOUD_GRPLIST_RECEIVE, strings[1]);
            emitter.onSuccess(CloudConstants.Companion.getJOB_DONE());
        } else {
            // On any other status the second field is shown as the alert text and the Single fails
            // with "job fail".
            CoreUtils.showAlert(context, WatchManager.get().message(StringIds.ALERT_TITLE), strings[1]);
            emitter.onError(new Throwable("job fail"));
        }
    }


    private void onExportCloudResult(SingleEmitter<Integer> emitter, String s) throws Exception {
        String[] strings = s.split("\\^");
        if (strings[1].equals(CloudConstants.Companion.getJOB_DONE())) {
            CloudDialogView cloudDialog = new CloudDialogView(context);
            cloudDialog.openDialog("common.cloud.interest", CloudDialogView.TYPE_TOCLOUD);
            // The success value is the number of watch entries after the export.
            emitter.onSuccess(WatchManager.get().getWatchList().size());
        } else {
            CoreUtils.showAlert(context, WatchManager.get().message(StringIds.ALERT_TITLE), strings[1]);
            emitter.onError(new Throwable("job fail"));
        }
    }


    public void ReceiveAccountCloudFromServer() {
        PacketBuffer outBuf = null;

        // Writes user id (8), T/M flag (1) and media code (2), which is 11 bytes of the 28-byte
        // buffer.
        outBuf = new PacketBuffer(28);
        outBuf.setAttrUse(true);
        outBuf.setStringNE(UserSession.getUserID(), 8);
        outBuf.setStringNE(SystemInfo.isTx() ? "T" : "M", 1);
        outBuf.setStringNE(SystemInfo.getConnMediaCode(), 2);

        byte[] tempBuf = outBuf.getBuffer();

        TrRequest requestData = new TrRequest();
        // Registers this handler so the reply arrives through onRequestData and the other
        // MessageListener callbacks.
        requestData.setTranDataLink(this);
        requestData.setTrCode("E9201");
        requestData.setPacketFlag((byte) 16);
        requestData.setReqData(tempBuf);

        accountReceiveRqId = NetSession.requestData(requestData);
    }

    private void handleAccountBlock(String blockName, byte[] data, int size) {
        if (data == null || size <= 0) return;

        PacketBuffer inBuf = new PacketBuffer(data, size);
        inBuf.setAttrUse(true);
        if (blockName.equals("E9201OutBlock0")) {
            resultCode = inBuf.getStringNE(5);
            String cntStr = inBuf.getStringNE(7);
            // A blank count gives zero records. Non-numeric text throws NumberFormatException.
            if (cntStr == null || cntStr.trim().length() <= 0) accountCount = 0;
            else accountCount = Integer.parseInt(cntStr);
        } else if (blockName.equals("E9201OutBlock1")) {
            // Records are read only if block 0 reported "91000".
            if (!resultCode.equalsIgnoreCase("91000")) return;
            AccountManager aMgr = AccountManager.getInstance();
            for (int i = 0; i < accountCount; i++) {
                // Each record takes 2+11+3+1+1+1+4+40+40+1 = 104 characters. Only the account
                // number and the final bookmark flag are kept.
                inBuf.getStringNE(2);    //순번
                String strAccountNo = inBuf.getStringNE(11);   //계좌번호
                // 나머지 필드는 건너뛴다
                inBuf.getStringNE(3);
                inBuf.getStringNE(1);
                inBuf.getStringNE(1);
                inBuf.getStringNE(1);
                inBuf.getStringNE(4);
                inBuf.getStringNE(40);
                inBuf.getStringNE(40);

                String strBookmark = inBuf.getStringNE(1);

                // Places the account at position i in server order. Only "Y", in any case, marks
                // it bookmarked.
                aMgr.moveAccountAt(i, strAccountNo, strBookmark.equalsIgnoreCase("Y"));
            }

            // The new order is saved for the current user before the result popup opens.
            aMgr.saveAccountOrderList(context, UserSession.getUserID());
            MainView.getInstance().getViewManager().openFramePopup("X03m0014", "", null);
        }

    }

    /**
     * Only non-null, non-mandate accounts are sent, in the account manager's order.
     */
    public void SendAccountCloudToServer() {
        AccountManager aMgr = AccountManager.getInstance();
        int vCount = aMgr.getAccountCount();
        ArrayList<Account> tempAccountList = new ArrayList<>();
        for(int i=0;i<vCount;i++){
            Account accUnit = aMgr.getAccount(i);

            if (accUnit == null) continue;

            if (accUnit.isMandate()) continue;
            tempAccountList.add(accUnit);
        }

        // The header is id (8), T/M (1), media (2), eight spaces, count (7) and '1', which makes
        // 27 bytes. Each account then adds 14 bytes.
        PacketBuffer outBuf = new PacketBuffer(1739);
        outBuf.setAttrUse(true);
        outBuf.setStringNE(UserSession.getUserID(), 8);
        outBuf.setStringNE(SystemInfo.isTx() ? "T" : "M", 1);
        outBuf.setStringNE(SystemInfo.getConnMediaCode(), 2);
        outBuf.setBytes((byte) 32, 8);

        // The count is written as decimal text into a 7-character field, for example "3" for three
        // accounts.
        outBuf.setStringNE(String.format("%d", tempAccountList.size()), 7);
        outBuf.setByte((byte) '1');

        for (int i = 0; i < tempAccountList.size(); i++) {

            // Sequence numbers are two digits from 01, so the third account gets "03".
            outBuf.setStringNE(String.format("%02d", i + 1), 2);
            outBuf.setStringNE(tempAccountList.get(i).m_strAccountNo, 11);
            // A visible account is sent as "Y" and a hidden one as "N".
            outBuf.setStringNE(tempAccountList.get(i).m_isVisible ? "Y" : "N", 1);
        }

        byte[] tempBuf = outBuf.getBuffer();

        TrRequest requestData = new TrRequest();
        requestData.setTranDataLink(this);
        requestData.setTrCode("E9202");
        requestData.setPacketFlag((byte) 16);
        requestData.setReqData(tempBuf);

        accountSendRqId = NetSession.requestData(requestData);
    }

    private void handleAccountCloudBlock(String blockName, byte[] data, int size) {
        if (data == null || size <= 0) return;

        PacketBuffer inBuf = new PacketBuffer(data, size);
        inBuf.setAttrUse(true);
        if (blockName.equals("E9202OutBlock0")) {
            resultCode = inBuf.getStringNE(5);
            // The popup opens only on "91000". Other codes are left to onMessageData's toast.
            if (!resultCode.equalsIgnoreCase("91000")) return;
            MainView.getInstance().getViewManager().openFramePopup("X03m0013", "", null);
        }
    }

    public void setCloudInfo() {
        // Uses "T" as the save flag.
        setCloudInfo("T");
    }

    public void setCloudInfo(String saveGubun) {
        // Local flags are sent as "1" or "0"; the display type is sent as stored.
        String accUse = (AppConfigStore.isAccountCloudUse()) ? "1" : "0";
        String accType = AppConfigStore.getAccDispType();
        String intrUse = (AppConfigStore.isIntrCloudUse()) ? "1" : "0";
        
        PacketBuffer outBuf = null;
		// Layout: 'I', save flag (1), user id (14, unlike the 8 used in the account packets),
		// media code (2), eight spaces, three setting fields, two blanks and '1', which is 32
		// bytes of the 45-byte buffer.
		outBuf = new PacketBuffer(45);
		outBuf.setAttrUse(true);
		outBuf.setByte((byte)'I');
		outBuf.setStringNE(saveGubun, 1);
		outBuf.setStringNE(UserSession.getUserID(), 14);
		outBuf.setStringNE(SystemInfo.getConnMediaCode(), 2);
		outBuf.setBytes((byte)' ', 8);
		outBuf.setStringNE(accUse, 1);
		outBuf.setStringNE(accType, 1);
		outBuf.setStringNE(intrUse, 1);
		outBuf.setStringNE(" ", 1);
		outBuf.setStringNE(" ", 1);
		outBuf.setByte((byte)'1');
		
		byte[] tempBuf = outBuf.getBuffer();
		
		TrRequest requestData = new TrRequest();
        requestData.setTranDataLink(this);
        requestData.setTrCode("E9205");
        requestData.setPacketFlag((byte) 16);
        requestData.setReqData(tempBuf);
        
        interestRqId = NetSession.requestData(requestData);
	}

    private void handleCloudSettingBlock(String blockName, byte[] data, int size) {
        if (data == null || size <= 0) return;

        PacketBuffer inBuf = new PacketBuffer(data, size);
        inBuf.setAttrUse(true);
        if (blockName.equals("E9205OutBlock0")) {
            resultCode = inBuf.getStringNE(5);
            String cloudUse = inBuf.getStringNE(1);
            // A blank use flag leaves the stored setting unchanged, but the display type is stored
            // whatever it holds.
            if(cloudUse != null && cloudUse.trim().length() > 0) {
                AppConfigStore.setAccountCloudUse(cloudUse.equals("1"));
            }

            String dispType = inBuf.getStringNE(1);
            AppConfigStore.setAccDispType(dispType);

            cloudUse = inBuf.getStringNE(1);
            if(cloudUse != null && cloudUse.trim().length() > 0) {
                AppConfigStore.setInterestCloudUse(cloudUse.equals("1"));
            }

        }
    }

    @Override
    public void onRecvPacket(int rqID, int size) {

    }

    @Override
    public void onMessageData(MessageData tranData) {
        int rqID = tranData.getRqID();
        // The toast shows only for the account requests, and only when the shared resultCode is
        // not "91000" at the moment the message arrives.
        if(rqID == accountSendRqId || rqID == accountReceiveRqId) {
            if(!resultCode.equalsIgnoreCase("91000")) {
                Toast.makeText(context, tranData.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onReleaseData(int rqID) {
        // Clearing the id stops later callbacks with the same id from being routed to a finished
        // request.
        if(rqID == accountSendRqId) {
            accountSendRqId = -1;
        } else if(rqID == accountReceiveRqId) {
            accountReceiveRqId = -1;
        } else if(rqID == interestRqId) {
            interestRqId = -1;
        }
    }

    @Override
    public void onRequestData(RequestTranData tranData) {
        int rqID = tranData.getRqID();
        // Each pending id selects its own block parser. An id matching none of them is ignored.
        if(rqID == accountSendRqId) {
            handleAccountCloudBlock(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());
        } else if(rqID == accountReceiveRqId) {
            handleAccountBlock(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());
        } else if(rqID == interestRqId) {
            handleCloudSettingBlock(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());
        }
    }

    @Override
    public void onRequestTimeout(int rqID) {
        // A timeout only forgets the id; no message is shown.
        if(rqID == accountSendRqId) {
            accountSendRqId = -1;
        } else if(rqID == accountReceiveRqId) {
            accountReceiveRqId = -1;
        } else if(rqID == interestRqId) {
            interestRqId = -1;
        }
    }

    @Override
    public void onSystemError(MessageData tranData) {
        // Every system error is shown as a toast, whichever request it belongs to.
        Toast.makeText(context, tranData.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
