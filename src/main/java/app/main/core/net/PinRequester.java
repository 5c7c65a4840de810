package app.main.core.net;

import android.os.Bundle;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.MotpPinHelper;

import app.account.UserSession;
import app.cert.SecureChannelManager;
import app.control.MessageListener;
import app.net.util.PacketBuffer;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Sends the PIN (software UAF authenticator) and mobile OTP transactions over NetSession for
 * PinActivity and hands each reply to the activity through sendMessage, the PIN counterpart of
 * FidoSession. Each request maps to one reply message (MotpPinHelper.RES_PIN_*): RegReady1→611,
 * RegReady2→612, Reg→613, Reg2NH→614, UnReg→616, AuthReady→617, Auth→618, SecretKey→619,
 * LoginReady1→620, LoginReady2→621, ReqSeq→622, CheckUser→623 (arg1 1 = registered device),
 * MotpCheck→626, MotpTime→627. A request that cannot be sent, times out or ends in a system error
 * gives 630 (RES_PIN_SYSERR). PinActivity's 624 and 625 (failure by server status code) have no
 * request in the tree that answers with them, so this class sends neither.
 *
 * Taken from the tree: the message codes and Bundle keys (PinActivity, MotpPinHelper); "99999" as
 * the failed-exchange code carried with the message (PinActivity, FidoSession); the packet flag
 * 0x10 (encrypted), data header type 3 and attribute-byte replies of FidoSession's TRs; the user
 * field of FidoSession ('S' + session number when logged in, else ' ' + the self-decrypted number);
 * a registered flag "Y" (FidoSession's E9266); five-digit zero-padded lengths before variable data.
 *
 * NOT in the tree: the server's TR codes for these requests and their field layouts. The codes
 * below are this class's own names, not server facts, and the layout is this class's own: every
 * request field and every reply field is a five-digit length followed by that many bytes (each
 * with its attribute byte), fields in the order of the method's parameters; the flag values sent
 * for Reg2NH ("1" register, "2" cancel) and MotpCheck ("8" or "6" digits) are this class's too,
 * and so is the use of 630 for a timeout (FidoSession sends nothing then). A reply block holds,
 * in this order and as far as the server fills them: the UAF/CMS data (PIN_CMSSIGN; for MotpTime
 * the server time, which NeoClient.getGMTTime reads as 21 characters), the hashed password
 * (PIN_HASHPWD), the work date and the work sequence (ReqSeq; PinActivity joins them, date
 * first), the mOTP result code (MOTP_ERRCODE) and the registered flag (CheckUser).
 */
public class PinRequester implements MessageListener
{
	// TR codes: not given in the tree (see the class comment).
	private static final String TR_REG_READY1		= "PIN01";
	private static final String TR_REG_READY2		= "PIN02";
	private static final String TR_REG				= "PIN03";
	private static final String TR_REG2NH			= "PIN04";
	private static final String TR_UNREG			= "PIN06";
	private static final String TR_AUTH_READY		= "PIN07";
	private static final String TR_AUTH				= "PIN08";
	private static final String TR_SECRET_KEY		= "PIN09";
	private static final String TR_LOGIN_READY1	= "PIN10";
	private static final String TR_LOGIN_READY2	= "PIN11";
	private static final String TR_REQ_SEQ			= "PIN12";
	private static final String TR_CHECK_USER		= "PIN13";
	private static final String TR_MOTP_CHECK		= "MOTP1";
	private static final String TR_MOTP_TIME		= "MOTP2";

	private static final String ENCODING			= "EUC-KR";

	private BaseActivity activity = null;

	// Request id → reply message code of each outstanding request.
	private final HashMap<Integer, Integer> pending = new HashMap<Integer, Integer>();

	private String nhSvrCode	= "";
	private String nhSvrMsg		= "";
	private String cmsSign		= "";
	private String hashPwd		= "";
	private String workDate		= "";
	private String workSeq		= "";
	private String motpErrCode	= "";
	private String regFlag		= "";

	public PinRequester(BaseActivity activity)
	{
		this.activity = activity;
	}

	public void requestPinRegReady1(String regData)
	{
		send(TR_REG_READY1, MotpPinHelper.RES_PIN_REG_READY1, regData);
	}

	public void requestPinRegReady2(String userKey, String userPwd, String regData)
	{
		send(TR_REG_READY2, MotpPinHelper.RES_PIN_REG_READY2, userKey, userPwd, regData);
	}

	public void requestPinReg(String regData)
	{
		send(TR_REG, MotpPinHelper.RES_PIN_REG, regData);
	}

	/** Confirms a registration (isReg) or a cancellation of deviceKey for the user. */
	public void requestPinReg2NH(boolean isReg, String encUserNo, String deviceKey)
	{
		send(TR_REG2NH, MotpPinHelper.RES_PIN_REG2NH, isReg ? "1" : "2", userField(encUserNo), deviceKey);
	}

	public void requestPinUnReg(String userHash, String deviceKey)
	{
		send(TR_UNREG, MotpPinHelper.RES_PIN_UNREG, userHash, deviceKey);
	}

	public void requestPinCheckUser(String userKey, String encUserNo)
	{
		send(TR_CHECK_USER, MotpPinHelper.RES_PIN_CHECKREG, userKey, userField(encUserNo));
	}

	public void requestPinReqSeq(String userKey)
	{
		send(TR_REQ_SEQ, MotpPinHelper.RES_PIN_REQSEQ, userKey);
	}

	public void requestPinSecretKey(String userKey, String userPwd, String keyData)
	{
		send(TR_SECRET_KEY, MotpPinHelper.RES_PIN_SECRETKEY, userKey, userPwd, keyData);
	}

	public void requestPinAuthReady(String userKey, String userPwd, String signData)
	{
		send(TR_AUTH_READY, MotpPinHelper.RES_PIN_AUTHREADY, userKey, userPwd, signData);
	}

	public void requestPinAuth(String signData)
	{
		send(TR_AUTH, MotpPinHelper.RES_PIN_AUTH, signData);
	}

	public void requestPinLoginReady1(String sessionData)
	{
		send(TR_LOGIN_READY1, MotpPinHelper.RES_PIN_LOGINREADY1, sessionData);
	}

	public void requestPinLoginReady2(String sessionData)
	{
		send(TR_LOGIN_READY2, MotpPinHelper.RES_PIN_LOGINREADY2, sessionData);
	}

	public void requestMotpCheck(String encUserNo, String serial, String otpNumber, boolean is8Digit)
	{
		send(TR_MOTP_CHECK, 626, userField(encUserNo), serial, otpNumber, is8Digit ? "8" : "6");
	}

	public void requestMotpTime()
	{
		send(TR_MOTP_TIME, 627);
	}

	// FidoSession's user field: the session's number when logged in, else the self-decrypted one.
	private String userField(String encUserNo)
	{
		if (UserSession.isLoginUser())
			return "S" + UserSession.getJuminNoEnc();
		return " " + SecureChannelManager.decryptSelf_new(encUserNo);
	}

	private void send(String trCode, int replyCode, String... fields)
	{
		byte[][] values = new byte[fields.length][];
		int size = 0;
		for (int i = 0; i < fields.length; i++) {
			values[i] = bytesOf(fields[i]);
			size += 5 + 1 + values[i].length + 1;		// each part followed by its attribute byte
		}

		PacketBuffer buf = new PacketBuffer(size);
		buf.setAttrUse(true);
		for (byte[] value : values) {
			buf.setStringNE(String.format("%05d", value.length), 5);
			buf.setBytes(value);
		}

		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode(trCode);
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(buf.getBuffer());

		int rqId = NetSession.requestData(tr);
		if (rqId < 0) {
			sendSystemError();
			return;
		}
		pending.put(rqId, replyCode);
	}

	private static byte[] bytesOf(String value)
	{
		if (value == null)
			return new byte[0];
		try {
			return value.getBytes(ENCODING);
		} catch (UnsupportedEncodingException e) {
			return value.getBytes();
		}
	}

	private void parseReply(byte[] data, int dataLen)
	{
		if (data == null || dataLen <= 0)
			return;

		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);

		String[] fields = new String[6];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = "";
			if (buf.getRemainDataSize() < 5)
				continue;
			int len;
			try {
				len = Integer.parseInt(buf.getStringNE(5).trim());
			} catch (NumberFormatException e) {
				break;
			}
			if (len < 0 || len > buf.getRemainDataSize())
				break;
			if (len > 0)
				fields[i] = buf.getStringNE(len);
			else
				buf.skipData(0);	// steps over the empty field's attribute byte
		}

		cmsSign     = fields[0];
		hashPwd     = fields[1];
		workDate    = fields[2];
		workSeq     = fields[3];
		motpErrCode = fields[4];
		regFlag     = fields[5];
	}

	private void sendReply(int replyCode)
	{
		if (activity == null)
			return;

		Bundle bundle = new Bundle();
		bundle.putString(MotpPinHelper.PIN_NHSVRCODE, nhSvrCode);
		bundle.putString(MotpPinHelper.PIN_NHSVRMSG, nhSvrMsg);
		bundle.putString(MotpPinHelper.PIN_RETDATA, cmsSign);
		bundle.putString(MotpPinHelper.PIN_HASHPWD, hashPwd);
		bundle.putString(MotpPinHelper.PIN_WORKDATE, workDate);
		bundle.putString(MotpPinHelper.PIN_WORKSEQ, workSeq);
		bundle.putString(MotpPinHelper.MOTP_ERRCODE, motpErrCode);

		boolean registered = !nhSvrCode.equals("99999") && regFlag.equals("Y");
		activity.sendMessage(replyCode, registered ? 1 : 0, 0, bundle);
	}

	private void sendSystemError()
	{
		if (activity != null)
			activity.sendMessage(MotpPinHelper.RES_PIN_SYSERR, 0, 0);
	}

	private void clearReply()
	{
		nhSvrCode = "";
		nhSvrMsg = "";
		cmsSign = "";
		hashPwd = "";
		workDate = "";
		workSeq = "";
		motpErrCode = "";
		regFlag = "";
	}

	@Override
	public void onMessageData(MessageData msgData)
	{
		if (!pending.containsKey(msgData.getRqID()))
			return;

		// As in FidoSession, only the failed-exchange code is kept; the message always is.
		if ("99999".equals(msgData.getMessageCode()))
			nhSvrCode = "99999";
		nhSvrMsg = msgData.getMessage() == null ? "" : msgData.getMessage();
	}

	@Override
	public void onRequestData(RequestTranData reqTR)
	{
		if (pending.containsKey(reqTR.getRqID()))
			parseReply(reqTR.getData(), reqTR.getDataLength());

		reqTR.clearData();
	}

	@Override
	public void onReleaseData(int rqId)
	{
		Integer replyCode = pending.remove(rqId);
		if (replyCode != null)
			sendReply(replyCode);

		clearReply();
		NetSession.releaseRequest(rqId);
	}

	@Override
	public void onRequestTimeout(int rqId)
	{
		if (pending.remove(rqId) != null)
			sendSystemError();

		clearReply();
		NetSession.releaseRequest(rqId);
	}

	@Override
	public void onSystemError(MessageData msgData)
	{
		int rqId = msgData.getRqID();
		if (pending.remove(rqId) != null)
			sendSystemError();

		clearReply();
		NetSession.releaseRequest(rqId);
	}

	@Override
	public void onRecvPacket(int txid, int length)
	{
	}
}
