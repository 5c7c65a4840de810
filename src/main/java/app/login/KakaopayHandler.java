/*
 * Sends five fixed-layout transactions through NetSession (E9802, E9803, E9805, E9806, E9808) and
 * turns their replies into messages for the parent activity. Each request method writes its
 * payload with PacketBuffer, sends it with packet flag 16, header type 3 and timeout 30, and
 * stores the returned id in that transaction's slot. Replies arrive through the MessageListener
 * callbacks. onMessageData records the server code, onRequestData parses the output block into
 * shared fields, and onReleaseData matches the id, sends the result Bundle, frees the slot and
 * releases the request. A request's data and message callbacks must run before its release
 * callback, because the Bundle reads the fields they fill.
 */
package app.login;

import android.os.Bundle;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.KakaopayUtil;
import com.cyvera.corelib.util.SystemInfo;

import app.control.MessageListener;
import app.net.util.PacketBuffer;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;

public class KakaopayHandler implements MessageListener {
    private BaseActivity activity = null;

    /**
     * Each id is -1 while no request of that kind is pending. The callbacks compare incoming ids
     * with these slots to route a reply, and a new request of the same kind overwrites its slot.
     */
    private int txIdRequestId     = -1; //트잭 ID 생성
    private int pollingRequestId  = -1; //서명상태조회 폴링
    private int authRequestId     = -1; //카카오페이 인증
    private int verifyRequestId   = -1; //비인증서서명-전자서명
    private int signRequestId     = -1; //비인증서서명-TXID 생성

    /**
     * Reply fields are shared by every transaction. A parse overwrites only its own block's
     * fields, and none of these four is reset after a release. So a Bundle can carry a value left
     * from an earlier reply when the current block name did not match.
     */
    private String txId      = "";//E9802, E9803, E9805, E9806, E9808
    private String txIdResult = "";//E9802, E9805, E9808
    private String signStatus = "";//E9803
    private String signedData = "";//E9806

    /**
     * Server code and message for the current request; clearMessages empties them after every
     * release, timeout and system error.
     */
    private String nhSvrCode = "";
    private String nhSvrMsg = "";

    public KakaopayHandler(BaseActivity parent) {
        activity = parent;
    }

    /**
     * Sends the parsed E9805 reply, trimming the txId and passing txIdResult as read. Like every
     * sender here, it does nothing when the activity is null.
     */
    private void sendAuthResult(){ //E9805
        if(this.activity != null) {
            Bundle data = new Bundle();

            data.putString("KAKAOPAY_NHSVRCODE", this.nhSvrCode);
            data.putString("KAKAOPAY_NHSVRMSG", this.nhSvrMsg);
            data.putString("KAKAOPAY_TXID", this.txId.trim());
            data.putString("KAKAOPAY_TXIDRES", this.txIdResult);

            this.activity.sendMessage(KakaopayUtil.RES_KAKAOPAY_LOGINAUTH, 0, 0, data);
        }
    }

    /**
     * Same fields as sendAuthResult, under the sign message, for E9808.
     */
    private void sendTxIdPushResult(){ //E9808
        if(this.activity != null) {
            Bundle data = new Bundle();

            data.putString("KAKAOPAY_NHSVRCODE", this.nhSvrCode);
            data.putString("KAKAOPAY_NHSVRMSG", this.nhSvrMsg);
            data.putString("KAKAOPAY_TXID", this.txId.trim());
            data.putString("KAKAOPAY_TXIDRES", this.txIdResult);

            this.activity.sendMessage(KakaopayUtil.RES_KAKAOPAY_SIGN, 0, 0, data);
        }
    }

    /**
     * Same fields again, under the txId message, for E9802.
     */
    private void sendTxIdResult(){ //E9802
        if(this.activity != null) {
            Bundle data = new Bundle();

            data.putString("KAKAOPAY_NHSVRCODE", this.nhSvrCode);
            data.putString("KAKAOPAY_NHSVRMSG", this.nhSvrMsg);
            data.putString("KAKAOPAY_TXID", this.txId.trim());
            data.putString("KAKAOPAY_TXIDRES", this.txIdResult);

            this.activity.sendMessage(KakaopayUtil.RES_KAKAOPAY_TXID, 0, 0, data);
        }
    }

    /**
     * The polling result carries the trimmed sign status in place of txIdResult.
     */
    private void sendSignStatus(){ //E9803
        if(this.activity != null) {
            Bundle data = new Bundle();

            data.putString("KAKAOPAY_NHSVRCODE", this.nhSvrCode);
            data.putString("KAKAOPAY_NHSVRMSG", this.nhSvrMsg);
            data.putString("KAKAOPAY_TXID", this.txId.trim());
            data.putString("KAKAOPAY_SIGSTATUS", this.signStatus.trim()); //서명상태코드

            this.activity.sendMessage(KakaopayUtil.RES_KAKAOPAY_POLLING, 0, 0, data);
        }
    }

    /**
     * Carries the signed data as read, without trimming.
     */
    private void sendSignedData(){ //E9806
        if(this.activity != null) {
            Bundle data = new Bundle();

            data.putString("KAKAOPAY_NHSVRCODE", this.nhSvrCode);
            data.putString("KAKAOPAY_NHSVRMSG", this.nhSvrMsg);
            data.putString("KAKAOPAY_TXID", this.txId.trim());
            data.putString("KAKAOPAY_SIGNEDDATA", this.signedData); //전자서명 값

            this.activity.sendMessage(KakaopayUtil.RES_KAKAOPAY_VERIFYSIG, 0, 0, data);
        }
    }

    /**
     * Only the server code and message are reset; the parsed reply fields keep their values.
     */
    private void clearMessages(){
        this.nhSvrCode = "";
        this.nhSvrMsg = "";
    }

    /**
     * Each parser reads only when data is present and the block name matches. The E9802, E9805 and
     * E9808 blocks share one layout: a 40-byte transaction id, then a 1-byte result.
     */
    private void parseAuthBlock(String blockName, byte[] data, int dataLen) { //E9805
        if (data != null && dataLen > 0) {
            PacketBuffer resultPacket = new PacketBuffer(data, dataLen);
            resultPacket.setAttrUse(true);

            if (blockName.equals("E9805OutBlock0")) {
                this.txId = resultPacket.getStringNE(40);
                this.txIdResult = resultPacket.getStringNE(1);
            }
        }
    }

    private void parseSignBlock(String blockName, byte[] data, int dataLen) { //E9808
        if (data != null && dataLen > 0) {
            PacketBuffer resultPacket = new PacketBuffer(data, dataLen);
            resultPacket.setAttrUse(true);

            if (blockName.equals("E9808OutBlock0")) {
                this.txId = resultPacket.getStringNE(40);
                this.txIdResult = resultPacket.getStringNE(1);
            }
        }
    }

    private void parseTxIdBlock(String blockName, byte[] data, int dataLen){ //E9802
        if(data != null && dataLen > 0){
            PacketBuffer resultPacket = new PacketBuffer(data, dataLen);
            resultPacket.setAttrUse(true);

            if(blockName.equals("E9802OutBlock0")){
                this.txId = resultPacket.getStringNE(40);
                this.txIdResult = resultPacket.getStringNE(1);
            }
        }
    }

    /**
     * Layout: a 40-byte transaction id, then a 10-byte sign status.
     */
    private void parseSignStatusBlock(String blockName, byte[] data, int dataLen){ //E9803
        if(data != null && dataLen > 0){
            PacketBuffer resultPacket = new PacketBuffer(data, dataLen);
            resultPacket.setAttrUse(true);

            if(blockName.equals("E9803OutBlock0")){
                this.txId = resultPacket.getStringNE(40);
                this.signStatus = resultPacket.getStringNE(10);
            }
        }
    }

    /**
     * Layout: a 40-byte transaction id, then the signed data in a 4096-byte field.
     */
    private void parseVerifyBlock(String blockName, byte[] data, int dataLen){ //E9806
        if(data != null && dataLen > 0){
            PacketBuffer resultPacket = new PacketBuffer(data, dataLen);
            resultPacket.setAttrUse(true);

            if(blockName.equals("E9806OutBlock0")){
                this.txId = resultPacket.getStringNE(40);
                this.signedData = resultPacket.getStringNE(4096);
            }
        }
    }

    @Override
    public void onMessageData(MessageData msg) {
        msg.getRqID();

        // The code is always stored, but the message only when the code is "99999". Otherwise
        // nhSvrMsg keeps its current value, which is empty after a clearMessages call.
        this.nhSvrCode = msg.getMessageCode();
        if(this.nhSvrCode.equals("99999"))
            this.nhSvrMsg = msg.getMessage();
    }

    @Override
    public void onReleaseData(int requestId) {
        // Only the first slot equal to requestId is served. An id matching no slot sends nothing,
        // but it is still cleared and released below.
        if (requestId == this.txIdRequestId) { //E9802
            sendTxIdResult();
            this.txIdRequestId = -1;
        }
        else if(requestId == this.pollingRequestId) { //E9803
            sendSignStatus();
            this.pollingRequestId = -1;
        }
        else if(requestId == this.authRequestId) { //E9805
            sendAuthResult();
            this.authRequestId = -1;
        }
        else if(requestId == this.verifyRequestId) { //E9806
            sendSignedData();
            this.verifyRequestId = -1;
        }
        else if(requestId == this.signRequestId) { //E9808
            sendTxIdPushResult();
            this.signRequestId = -1;
        }

       // Clearing after the send keeps one request's code and message from carrying into the next.
       this.clearMessages();
       NetSession.releaseRequest(requestId);
    }

    @Override
    public void onRequestData(RequestTranData data) {
        // Routes the block to the parser whose slot holds this id; an unmatched id parses nothing.
        // clearData runs in every case, after any parse.
        int requestId = data.getRqID();
        if(requestId == this.txIdRequestId) { //E9802
            this.parseTxIdBlock(data.getBlockName(), data.getData(), data.getDataLength());
        }
        else if(requestId == this.pollingRequestId) { //E9803
            this.parseSignStatusBlock(data.getBlockName(), data.getData(), data.getDataLength());
        }
        else if(requestId == this.authRequestId) { //E9805
            this.parseAuthBlock(data.getBlockName(), data.getData(), data.getDataLength());
        }
        else if(requestId == this.verifyRequestId) { //E9806
            this.parseVerifyBlock(data.getBlockName(), data.getData(), data.getDataLength());
        }
        else if(requestId == this.signRequestId) { //E9808
            this.parseSignBlock(data.getBlockName(), data.getData(), data.getDataLength());
        }

        data.clearData();
    }

    @Override
    public void onRequestTimeout(int requestId) {
        // These are separate ifs, unlike onReleaseData, so every slot holding this id is reset. No
        // result Bundle is sent, only a timeout message with no data.
        if(requestId == this.txIdRequestId) {
            this.txIdRequestId = -1;
        }

        if(requestId == this.pollingRequestId) {
            this.pollingRequestId = -1;
        }

        if(requestId == this.authRequestId) {
            this.authRequestId = -1;
        }

        if(requestId == this.verifyRequestId) {
            this.verifyRequestId = -1;
        }

        if(requestId == this.signRequestId) {
            this.signRequestId = -1;
        }

        this.clearMessages();
        NetSession.releaseRequest(requestId);

        this.activity.sendMessage(KakaopayUtil.RES_KAKAOPAY_TIMEOUT, 0, 0, null);
    }

    @Override
    public void onSystemError(MessageData msg) {
        // Releases the request and reports the error with no data; unlike the timeout path, no id
        // slot is reset here.
        int requestId = msg.getRqID();

        this.clearMessages();
        NetSession.releaseRequest(requestId);

        this.activity.sendMessage(KakaopayUtil.RES_KAKAOPAY_SYSERR, 0, 0, null);
    }

    @Override
    public void onRecvPacket(int group, int packetIndex) {
    }

    //전문 송신
    public void requestKakaopayAuth(String facotrAuthVar, String accessTokenFlag, String txInfo, String regProductFlag, String certProfileId, String nhCode, String userId, String regProductCode, String cusIdentiDataKeyData) {
        // Fields are written in order at fixed widths: 1, 1, 560, 1, 400, 8, 20, 80 and 1000
        // characters, then 1, 1 and 200 bytes of value 32, for 2273 bytes written.
        PacketBuffer buffer = new PacketBuffer(2285);
        buffer.setAttrUse(true);

        buffer.setStringNE(facotrAuthVar, 1);
        buffer.setStringNE(accessTokenFlag, 1); //액세스토큰 여부
        buffer.setStringNE(txInfo, 560);
        buffer.setStringNE(regProductFlag, 1);
        buffer.setStringNE(certProfileId, 400); //상품 인증서 Profile ID
        buffer.setStringNE(nhCode, 8); //이용기관 코드
        buffer.setStringNE(userId, 20);
        buffer.setStringNE(regProductCode, 80); //상품코드
        buffer.setStringNE(cusIdentiDataKeyData, 1000); //가입자식별DATA
        buffer.setBytes((byte)32, 1);
        buffer.setBytes((byte)32, 1);
        buffer.setBytes((byte)32, 200);

        byte[] data = buffer.getBuffer();

        // Each request method sets the same flag, header type and timeout; only the code and
        // payload differ. The id returned by requestData is what the callbacks match replies
        // against.
        TrRequest request = new TrRequest();
        request.setTranDataLink(this);
        request.setTrCode("E9805");
        request.setPacketFlag((byte)16);
        request.setDataHeaderType((byte)3);
        request.setTimeOut(30);
        request.setReqData(data);

        // Storing this id replaces any earlier pending E9805 id, whose reply would then match no
        // slot.
        this.authRequestId = NetSession.requestData(request);
    }

    public void requestKakaopaySign(String productSignProfileId, String signStartDate, String userId, String usrName, String cusKeyName, String cusKeyPhone, String productSignSrlNum, String baseRegNum) {
        // Widths in order: 1 byte of value 32, then 200, 8, 20, 40, 40, 10 and 31 characters, two
        // more single bytes of value 32, and 200 characters.
        PacketBuffer buffer = new PacketBuffer(563);
        buffer.setAttrUse(true);

        buffer.setBytes((byte)32, 1);
        buffer.setStringNE(productSignProfileId, 200); //상품 서명 Profile ID
        buffer.setStringNE(signStartDate, 8);
        buffer.setStringNE(userId, 20);
        buffer.setStringNE(usrName, 40);
        buffer.setStringNE(cusKeyName, 40);
        buffer.setStringNE(cusKeyPhone, 10);
        buffer.setStringNE(productSignSrlNum, 31);
        buffer.setBytes((byte)32, 1);
        buffer.setBytes((byte)32, 1);
        buffer.setStringNE(baseRegNum, 200);

        byte[] data = buffer.getBuffer();

        TrRequest request = new TrRequest();
        request.setTranDataLink(this);
        request.setTrCode("E9808");
        request.setPacketFlag((byte)16);
        request.setDataHeaderType((byte)3);
        request.setTimeOut(30);
        request.setReqData(data);

        this.signRequestId = NetSession.requestData(request);
    }

    public void requestKakaopayTxId(String regProductSignData, String baseRegNum) { //TX 아이디 생성
        // Widths in order: 1024-character sign data, 8-character base number, 1 and 200 bytes of
        // value 32, then the fixed two-character channel value "24".
        PacketBuffer buffer = new PacketBuffer(1240);
        buffer.setAttrUse(true);

        buffer.setStringNE(regProductSignData, 1024); //signData

        buffer.setStringNE(baseRegNum, 8);
        buffer.setBytes((byte)32,1);
        buffer.setBytes((byte)32,200);
        buffer.setStringNE("24",2); //channel

        byte[] data = buffer.getBuffer();

        TrRequest request = new TrRequest();
        request.setTranDataLink(this);
        request.setTrCode("E9802");
        request.setPacketFlag((byte)16);
        request.setDataHeaderType((byte)3);
        request.setTimeOut(30);
        request.setReqData(data);

        this.txIdRequestId = NetSession.requestData(request);
    }

    /**
     * Returns the new request id so the caller can track the poll. Each call replaces
     * pollingRequestId, so only the latest poll's reply is routed.
     */
    public int requestVerifySigPolling(String txId){ //SIGN STATUS 확인 - 폴링
        PacketBuffer buffer = new PacketBuffer(41);
        buffer.setAttrUse(true);

        buffer.setStringNE(txId, 40);

        byte[] data = buffer.getBuffer();

        TrRequest request = new TrRequest();
        request.setTranDataLink(this);
        request.setTrCode("E9803");
        request.setPacketFlag((byte)16);
        request.setDataHeaderType((byte)3);
        request.setTimeOut(30);
        request.setReqData(data);

        this.pollingRequestId = NetSession.requestData(request);
        return this.pollingRequestId;
    }

    public void requestVerifySignature(String productSignProfileId, String userId, String userDn, String userTel){ // 전자서명 검증
        // Widths in order: 4, 40, 96 and 6 characters, the 2-character media code from SystemInfo,
        // eleven zeros, then 600 bytes of value 32. The profile id goes into a 4-character field.
        PacketBuffer buffer = new PacketBuffer(766);
        buffer.setAttrUse(true);

        buffer.setStringNE(productSignProfileId, 4);

        buffer.setStringNE(userId, 40);

        buffer.setStringNE(userDn, 96); //userDN

        buffer.setStringNE(userTel, 6);
        buffer.setStringNE(SystemInfo.getConnMediaCode(), 2); //접속매체코드
        buffer.setStringNE("00000000000", 11);

        buffer.setBytes((byte)32, 600);

        byte[] data = buffer.getBuffer();

        TrRequest request = new TrRequest();
        request.setTranDataLink(this);
        request.setTrCode("E9806");
        request.setPacketFlag((byte)16);
        request.setDataHeaderType((byte)3);
        request.setTimeOut(30);
        request.setReqData(data);

        this.verifyRequestId = NetSession.requestData(request);
    }

}
