/*
 * Builds the server transactions for registration, auth-ready, auth, unregistration and the login
 * steps, sends them through NetSession, and reports each outcome to the owning activity as a
 * numbered message with a Bundle of strings. Each request method packs a fixed-layout packet into
 * a PacketBuffer, sends it under a transaction code such as E7621 or E9265, and stores the
 * returned request id in its own field. Replies come back through the MessageListener callbacks.
 * onRequestData routes each data block by request id to a parser that fills the shared string
 * fields, and onMessageData records server messages. onReleaseData posts the matching result
 * message, resets that id to -1 and clears the error fields. The reqKey read from an E7621, E7622
 * or E7627 reply is written into the later E7622 and E7628 packets, so those requests rely on an
 * earlier reply having filled it.
 */
package app.login;

import android.os.Bundle;
import android.widget.Toast;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.SystemInfo;

import app.account.UserSession;
import app.cert.FidoUtil;
import app.cert.SecureChannelManager;
import app.control.MessageListener;
import app.net.util.PacketBuffer;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TranRequest;
import app.request.TrRequest;

import java.io.UnsupportedEncodingException;

public class FidoSession implements MessageListener 
{
	/**
	 * Request ids returned by NetSession.requestData, one per outstanding transaction; -1 means
	 * nothing is in flight, and every callback compares the incoming id against these fields in a
	 * fixed order to pick the parser or result message.
	 */
	private int  regReadyReqId				= -1;
	private int	 regReqId					= -1;
	private int	 unregReqId					= -1;
	private int	 authReadyReqId				= -1;
	private int	 authReqId					= -1;
	private int	 loginReady1ReqId			= -1;
	private int	 loginReady2ReqId			= -1;
	private int	 loginAuthReqId				= -1;
	private int	 regUserReqId				= -1;

	/**
	 * Receiver of every result message; each send method returns without posting anything when it
	 * is null.
	 */
	private BaseActivity activity = null;
	

	/**
	 * Key from the block1 reply of E7621, E7622 or E7627; requestFidoReg and requestFidoAuth copy
	 * it into their 21-byte key field, so it stays empty until one of those replies is parsed.
	 */
	private String reqKey					= "";
	private String linkAppVer				= "";
	/**
	 * Only the four error and message fields are reset by clearErrors; every other string field
	 * keeps the last parsed value until a later reply overwrites it.
	 */
	private String svrErrCode				= "";
	private String svrMsg					= "";
	private String nidCnSub					= "";
	private String siteCode					= "";
	private String nidCn					= "";
	private String nidctCh					= "";
	private String cmsSign					= "";
	private String	failCount				= "";
	private String nhSvrCode				= "";
	private String nhSvrMsg					= "";
	private String nhUserId					= "";
	private String workDate					= "";
	private String workSeq					= "";
	
	/**
	 * Set only from the E9266 reply and never reset, so message 519 reports the last such reply
	 * seen.
	 */
	private boolean	registered				= false;
	
	public FidoSession(BaseActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Posts message 514 for the E7628 exchange, carrying the fail count and cmsSign parsed from
	 * its second block along with the error fields.
	 */
	private void sendAuthFail()
	{
		if(activity==null)
			return;

		Bundle bundle = new Bundle();
		bundle.putString("FIDO_NHSVRCODE", nhSvrCode);
		bundle.putString("FIDO_NHSVRMSG", nhSvrMsg);
		bundle.putString("FIDO_SVR_ERRCODE", svrErrCode);
		bundle.putString("FIDO_FAILCNT", failCount);
		bundle.putString("FIDO_CMSSIGN", cmsSign);

		activity.sendMessage(514, 0, 0, bundle);
	}
	/**
	 * Posts message 513 for the E7627 exchange; besides the error fields it carries siteCode,
	 * linkAppVer, nidCn and nidctCh parsed from that reply.
	 */
	private void sendRegResult() {
		if(activity==null)
			return;

		Bundle bundle = new Bundle();
		bundle.putString("FIDO_NHSVRCODE", nhSvrCode);
		bundle.putString("FIDO_NHSVRMSG", nhSvrMsg);
		bundle.putString("FIDO_SVR_ERRCODE", svrErrCode);
		bundle.putString("FIDO_SVR_MSG", svrMsg);
		bundle.putString("FIDO_SITE_CODE", siteCode);
		bundle.putString("LINK_APP_VER", linkAppVer);
		bundle.putString("FIDO_NIDCN", nidCn);
		bundle.putString("FIDO_NIDCT_CH", nidctCh);

		activity.sendMessage(513, 0, 0, bundle);
	}

	/**
	 * The flag travels as the first int argument, 1 for true and 0 for false, with no Bundle.
	 */
	private void sendRegisteredFlag()
	{
		if(activity != null)
			activity.sendMessage(519, registered ? 1 : 0, 0);
	}

	/**
	 * Message 518 carries only the server code from the E9265 reply; it is empty when no block was
	 * parsed, because onMessageData stores no code for this request.
	 */
	private void sendNhSvrCode()
	{
		if(activity==null)
			return;
		
		Bundle bundle = new Bundle();
		bundle.putString("FIDO_NHSVRCODE", nhSvrCode);
		activity.sendMessage(518, 0, 0, bundle);
	}

	/**
	 * Message 516 carries the user id, work date and work sequence read from the E9263 reply.
	 */
	private void sendWorkInfo()
	{
		if(activity==null)
			return;
		
		Bundle bundle = new Bundle();
		bundle.putString("FIDO_NHSVRCODE", nhSvrCode);
		bundle.putString("FIDO_NHSVRMSG", nhSvrMsg);
		bundle.putString("FIDO_NHUSERID", nhUserId);
		bundle.putString("FIDO_WORKDATE", workDate);
		bundle.putString("FIDO_WORKSEQ", workSeq);
		
		activity.sendMessage(516, 0, 0, bundle);
	}
	
	/**
	 * Message 517 reports the E9264 reply, whose parser overwrites the site code, error code, app
	 * version, nidctCh and message sent here.
	 */
	private void sendSiteInfo()
	{
		if(activity==null)
			return;
		
		Bundle bundle = new Bundle();
		bundle.putString("FIDO_NHSVRCODE", nhSvrCode);
		bundle.putString("FIDO_SITE_CODE", siteCode);
		bundle.putString("FIDO_SVR_ERRCODE", svrErrCode);
		bundle.putString("FIDO_SVR_MSG", svrMsg);
		bundle.putString("LINK_APP_VER", linkAppVer);
		bundle.putString("FIDO_NIDCT_CH", nidctCh);
		
		activity.sendMessage(517, 0, 0, bundle);
	}

	/**
	 * Message 512 reports the E7622 result; its FIDO_NIDCN entry takes nidCnSub, not nidCn.
	 */
	private void sendNidResult() {
		if(activity==null)
			return;
		
		Bundle bundle = new Bundle();
		bundle.putString("FIDO_NHSVRCODE", nhSvrCode);
		bundle.putString("FIDO_NHSVRMSG", nhSvrMsg);
		bundle.putString("FIDO_SVR_ERRCODE", svrErrCode);
		bundle.putString("FIDO_SVR_MSG", svrMsg);
		bundle.putString("FIDO_NIDCN", nidCnSub);

		activity.sendMessage(512, 0, 0, bundle);
	}
	/**
	 * Message 511 reports the E7621 reply, including the linkAppVer read from its second block.
	 */
	private void sendLinkVer() {
		if(activity==null)
			return;

		Bundle bundle = new Bundle();
		bundle.putString("FIDO_NHSVRCODE", nhSvrCode);
		bundle.putString("FIDO_NHSVRMSG", nhSvrMsg);
		bundle.putString("FIDO_SVR_ERRCODE", svrErrCode);
		bundle.putString("FIDO_SVR_MSG", svrMsg);
		bundle.putString("LINK_APP_VER", linkAppVer);

		activity.sendMessage(511, 0, 0, bundle);

	}
	/**
	 * Message 515 reports the E7623 result; siteCode comes from that reply's first block.
	 */
	private void sendSiteResult() {
		if(activity==null)
			return;

		Bundle bundle = new Bundle();
		bundle.putString("FIDO_NHSVRCODE", nhSvrCode);
		bundle.putString("FIDO_NHSVRMSG", nhSvrMsg);
		bundle.putString("FIDO_SVR_ERRCODE", svrErrCode);
		bundle.putString("FIDO_SVR_MSG", svrMsg);
		bundle.putString("FIDO_SITE_CODE", siteCode);

		activity.sendMessage(515, 0, 0, bundle);
	}

	/**
	 * Run after each release, timeout or system error so that a later result message does not
	 * carry an earlier request's error code or message.
	 */
	private void clearErrors() {
		svrErrCode = "";
		svrMsg = "";
		nhSvrCode = "";
		nhSvrMsg = "";
	}
	/**
	 * Walks the fixed E7628 layout: block0 gives svrErrCode at offset 11 (4+6+1 skipped bytes),
	 * and block1 gives a two-character failCount at offset 1072 and cmsSign at offset 5584
	 * (1072+2+5+4500+5). Null data, a non-positive length or any other block name leaves every
	 * field unchanged.
	 */
	private void parseAuthOut(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E7628OutBlock0")) 
		{
			buf.skipData(4);
			buf.skipData(6);
			buf.skipData(1);
			svrErrCode         = buf.getStringNE(4);
			buf.skipData(5);
			buf.skipData(8);		
			buf.skipData(8);		
			buf.skipData(8);
			// Trailing skips only walk past the rest of the block; nothing after them is read, so
			// they change no result.
			buf.skipData(1947);		
    	}
		else if (blockName.equals("E7628OutBlock1")) 
		{				
			buf.skipData(21);		
			buf.skipData(4);	
			buf.skipData(9);		
			buf.skipData(5);		
			buf.skipData(1024);		
			buf.skipData(1);		
			buf.skipData(8);
			failCount = buf.getStringNE(2).trim();		
			buf.skipData(5);
			buf.skipData(4500);		
			buf.skipData(5);
			cmsSign = buf.getStringNE(6000).trim();		
			buf.skipData(1403);		
		}
	}
	/**
	 * Block0 gives svrErrCode at offset 11 and siteCode just after it at 15. Block1 gives reqKey
	 * at 0, then skips 304 bytes, so nidCn starts at 325, linkAppVer at 389, nidctCh at 397 and,
	 * after a 5-byte skip, svrMsg at 410.
	 */
	private void parseAuthReady(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E7627OutBlock0")) 
		{
			buf.skipData(4);
			buf.skipData(6);
			buf.skipData(1);
			svrErrCode         = buf.getStringNE(4);
			siteCode           = buf.getStringNE(5).trim();		
			buf.skipData(8);		
			buf.skipData(8);		
			buf.skipData(8);
			buf.skipData(1947);		
    	}
		else if (blockName.equals("E7627OutBlock1")) 
		{				
			reqKey             = buf.getStringNE(21).trim();		
			buf.skipData(64);		
			buf.skipData(1);		
			buf.skipData(1);		
			buf.skipData(64);		
			buf.skipData(3);		
			buf.skipData(1);		
			buf.skipData(1);		
			buf.skipData(64);		
			buf.skipData(5);
			buf.skipData(100);		
			nidCn= buf.getStringNE(64).trim();
			linkAppVer= buf.getStringNE(8).trim();
			nidctCh= buf.getStringNE(8).trim();
			buf.skipData(5);		
			svrMsg = buf.getStringNE(6000).trim();		
			buf.skipData(2573);		
		}
	}
	
	/**
	 * Reads a 5-character server code, then a one-character flag; only an exact "Y" sets
	 * registered to true, and any other value sets it to false.
	 */
	private void parseRegUser(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E9266OutBlock0")) 
		{
			nhSvrCode         = buf.getStringNE(5);
			String reg        = buf.getStringNE(1);
			registered        = reg.equals("Y");
		}
	}
	/**
	 * Only the 5-character server code is taken from the E9265 reply.
	 */
	private void parseLoginAuth(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E9265OutBlock0")) 
		{
			nhSvrCode         = buf.getStringNE(5);
		}
	}
	/**
	 * E9263 block0 packs the server code, user id, work date and work sequence back to back at
	 * offsets 0, 5, 13 and 21; the date alone is kept untrimmed.
	 */
	private void parseLoginReady1(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E9263OutBlock0")) 
		{
			nhSvrCode         = buf.getStringNE(5);
			nhUserId          = buf.getStringNE(8).trim();
			workDate          = buf.getStringNE(8);
			workSeq           = buf.getStringNE(8).trim();
		}
	}
	/**
	 * E9264 puts the server code, site code and error code at offsets 0, 5 and 10, then a 40-byte
	 * field that is read and dropped only to move the cursor, so linkAppVer starts at 54, nidctCh
	 * at 62 and svrMsg at 70.
	 */
	private void parseLoginReady2(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E9264OutBlock0")) 
		{
			nhSvrCode         = buf.getStringNE(5);
			siteCode          = buf.getStringNE(5);
			svrErrCode        = buf.getStringNE(4);
			buf.getStringNE(40).trim();
			linkAppVer        = buf.getStringNE(8).trim();
			nidctCh           = buf.getStringNE(8).trim();
			svrMsg            = buf.getStringNE(6000).trim();
		}
	}
	
	/**
	 * E7622 block1 gives reqKey at 0, svrMsg at 26 after a 5-byte skip, and nidCnSub at 4084
	 * (26+2048+5+2000+5); block0 gives only svrErrCode at offset 11.
	 */
	private void parseRegOut(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E7622OutBlock0")) 
		{
			buf.skipData(4);
			buf.skipData(6);
			buf.skipData(1);
			svrErrCode         = buf.getStringNE(4);
			buf.skipData(5);
			buf.skipData(8);		
			buf.skipData(8);		
			buf.skipData(8);
			buf.skipData(1947);		
    	}
		else if (blockName.equals("E7622OutBlock1")) 
		{				
			reqKey             = buf.getStringNE(21).trim();		
			buf.skipData(5);
			svrMsg             = buf.getStringNE(2048).trim();			
			buf.skipData(5);
			buf.skipData(2000);		
			buf.skipData(5);
			nidCnSub           = buf.getStringNE(2000).trim();		
			buf.skipData(2908);		
		}
	}
	/**
	 * E7621 block1 gives reqKey at 0; 137 skipped bytes then put linkAppVer at 158, and svrMsg
	 * follows a 5-byte skip at 171.
	 */
	private void parseRegReady(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E7621OutBlock0")) 
		{
			buf.skipData(4);
			buf.skipData(6);
			buf.skipData(1);
			svrErrCode         = buf.getStringNE(4);
			buf.skipData(5);
			buf.skipData(8);		
			buf.skipData(8);		
			buf.skipData(8);
			buf.skipData(1947);		
    	}
		else if (blockName.equals("E7621OutBlock1")) 
		{				
			reqKey             = buf.getStringNE(21).trim();		
			buf.skipData(64);		
			buf.skipData(1);		
			buf.skipData(64);		
			buf.skipData(3);		
			buf.skipData(2);		
			buf.skipData(3);		
			linkAppVer         = buf.getStringNE(8).trim();		
			buf.skipData(5);		
			svrMsg             = buf.getStringNE(2048).trim();		
			buf.skipData(1770);		
		}
	}
	
	/**
	 * E7623 block0 gives svrErrCode at 11 and siteCode at 15; block1 skips 136 bytes (64+64+3+5)
	 * and reads up to 1024 characters of svrMsg.
	 */
	private void parseUnregOut(String blockName, byte[] data, int dataLen) {
		if (data == null || dataLen <= 0)
			return;
		
		PacketBuffer buf = new PacketBuffer(data, dataLen);
		buf.setAttrUse(true);
		
		if (blockName.equals("E7623OutBlock0")) 
		{
			buf.skipData(4);
			buf.skipData(6);
			buf.skipData(1);
			svrErrCode         = buf.getStringNE(4);
			siteCode           = buf.getStringNE(5).trim();		
			buf.skipData(8);		
			buf.skipData(8);		
			buf.skipData(8);
			buf.skipData(1947);		
    	}
		else if (blockName.equals("E7623OutBlock1")) 
		{				
			buf.skipData(64);		
			buf.skipData(64);		
			buf.skipData(3);		
			buf.skipData(5);		
			svrMsg = buf.getStringNE(1024).trim();		
			buf.skipData(2834);		

		}
	}
	/**
	 * For the five E76xx exchanges the code and message are kept only when the code is "99999".
	 * For the three login exchanges the message is always kept and the code is left to the parsed
	 * reply. The E9266 id and any unknown id are ignored.
	 */
	@Override
	public void onMessageData(MessageData msgData) 
	{	
		int rqId = msgData.getRqID();
		String msgCode = msgData.getMessageCode();
		
		if (rqId == regReadyReqId) {
			if(msgCode.equals("99999"))
			{
				nhSvrCode = msgCode;
				nhSvrMsg = msgData.getMessage();				
			}
		}
		else if (rqId == regReqId) {
			if(msgCode.equals("99999"))
			{
				nhSvrCode = msgCode;
				nhSvrMsg = msgData.getMessage();				
			}
		}
		else if (rqId == unregReqId) {
			if(msgCode.equals("99999"))
			{
				nhSvrCode = msgCode;
				nhSvrMsg = msgData.getMessage();				
			}
		}
		else if (rqId == authReadyReqId) {
			if(msgCode.equals("99999"))
			{
				nhSvrCode = msgCode;
				nhSvrMsg = msgData.getMessage();				
			}
		}
		else if (rqId == authReqId) {
			if(msgCode.equals("99999"))
			{
				nhSvrCode = msgCode;
				nhSvrMsg = msgData.getMessage();				
			}
		}
		else if (rqId == loginReady1ReqId) {
			nhSvrMsg = msgData.getMessage();				
		}
		else if (rqId == loginReady2ReqId) {
			nhSvrMsg = msgData.getMessage();				
		}
		else if (rqId == loginAuthReqId) {
			nhSvrMsg = msgData.getMessage();				
		}
	}

	/**
	 * The result message is posted first, while the parsed fields are still set. The id is then
	 * reset so that a late callback no longer matches it.
	 */
	@Override
	public void onReleaseData(int rqId) 
	{
		if (rqId == regReadyReqId) {
			sendLinkVer();
			regReadyReqId = -1;
		}
		else if (rqId == regReqId) {
			sendNidResult();
            regReqId = -1;
		}
		else if (rqId == unregReqId) {
			sendSiteResult();
            unregReqId = -1;
		}
		else if (rqId == authReadyReqId) {
			sendRegResult();
            authReadyReqId = -1;
		}
		else if (rqId == authReqId) {
			sendAuthFail();
            authReqId = -1;
		}
		else if (rqId == loginReady1ReqId) {
			sendWorkInfo();
			loginReady1ReqId = -1;
		}
		else if (rqId == loginReady2ReqId) {
			sendSiteInfo();
			loginReady2ReqId = -1;
		}
		else if (rqId == loginAuthReqId) {
			sendNhSvrCode();
			loginAuthReqId = -1;
		}
		else if (rqId == regUserReqId) {
			sendRegisteredFlag();
			regUserReqId = -1;
		}
			
		// Clearing after the send is what lets the message above carry the error fields; both
		// clearing and release run for every id, even one matching no field.
		clearErrors();
		NetSession.releaseRequest(rqId);
	}

	/**
	 * The block name passed to each parser chooses which fields are read, so block0 and block1 of
	 * one reply fill different fields.
	 */
	@Override
	public void onRequestData(RequestTranData reqTR) 
	{
		int rqId = reqTR.getRqID();

		if (rqId == regReadyReqId) {
			parseRegReady (reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}
		else if (rqId == regReqId) {
			parseRegOut(reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}
		else if (rqId == unregReqId) {
			parseUnregOut(reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}
		else if (rqId == authReadyReqId) {
			parseAuthReady(reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}
		else if (rqId == authReqId) {
			parseAuthOut(reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}
		else if (rqId == loginReady1ReqId) {
			parseLoginReady1(reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}
		else if (rqId == loginReady2ReqId) {
			parseLoginReady2(reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}
		else if (rqId == loginAuthReqId) {
			parseLoginAuth(reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}
		else if (rqId == regUserReqId) {
			parseRegUser(reqTR.getBlockName(), reqTR.getData(), reqTR.getDataLength());
		}

		// The data is cleared whether or not the id matched; the parsers have already copied what
		// they need into string fields.
		reqTR.clearData();
	}
	
	/**
	 * A timeout frees the id and the request but posts no result message, so the activity hears
	 * nothing of it from here.
	 */
	@Override
	public void onRequestTimeout(int rqId) 
	{
		if (rqId == regReadyReqId) {
			regReadyReqId = -1;
		}
		else if (rqId == regReqId) {
			regReqId = -1;
		}
		else if (rqId == unregReqId) {
			unregReqId = -1;
		}
		else if (rqId == authReadyReqId) {
			authReadyReqId = -1;
		}
		else if (rqId == authReqId) {
			authReqId = -1;
		}
		else if (rqId == loginReady1ReqId) {
			loginReady1ReqId = -1;
		}
		else if (rqId == loginReady2ReqId) {
			loginReady2ReqId = -1;
		}
		else if (rqId == loginAuthReqId) {
			loginAuthReqId = -1;
		}
		else if (rqId == regUserReqId) {
			regUserReqId = -1;
		}

		clearErrors();
		NetSession.releaseRequest(rqId);
	}

	/**
	 * A system error clears the error fields and releases the request, but it leaves the matching
	 * id field set and posts nothing.
	 */
	@Override
	public void onSystemError(MessageData msgData) 
	{
		int rqId = msgData.getRqID();
		clearErrors();
		NetSession.releaseRequest(rqId);
	}
	@Override
	public void onRecvPacket(int txid, int length)
	{
	}
	/**
	 * The user field is the session's encrypted number after a 0x53 byte when logged in; otherwise
	 * it is the decrypted userjumin after a space. reqKey fills the 21-byte key field, and
	 * encSignData2 is preceded by its length in five digits.
	 */
	public void requestFidoAuth(String userjumin, String appId, String authData, String certCode, String encSignData2, String workDate, String phoneno)
	{
		PacketBuffer buf = new PacketBuffer(15550);
		buf.setAttrUse(true);
		if (UserSession.isLoginUser())
		{
			buf.setByte((byte)0x53);
			buf.setStringNE(UserSession.getJuminNoEnc(), 560);
		}
		else {
			buf.setByte((byte) 0x20);					//userType off(space)
			buf.setStringNE(SecureChannelManager.decryptSelf_new(userjumin), 560);//주민번호
		}
		buf.setByte((byte)0x31);					//업무구분 : 1
		buf.setStringNE(appId, 64);								//App Uniq ID
		buf.setBytes((byte)0x20, 1918);			//Filler
		buf.setStringNE(reqKey, 21);						//요청키 : 서버에서 발급한 SEQ
		buf.setStringNE( certCode, 4);
		buf.setStringNE(phoneno, 9);  // 폰번호

		buf.setStringNE("00000", 5);
		
		buf.setBytes((byte)0x20, 1024);			//Filler
		buf.setStringNE(authData, 1);			//인증구분
		buf.setStringNE(workDate, 8);						//요청일자 : YYYYMMDD
		buf.setBytes((byte)0x20, 2);			//Filler
		// For example, a 37-character encSignData2 gives "00037".
		String datalen = String.format("%05d", encSignData2.length());  // 길이 앞에 붙임
		buf.setStringNE(datalen, 5);								//Data 길이
		buf.setStringNE(encSignData2, 4500);							//Data
		buf.setStringNE("00000", 5);							//CMS길이: 없음
		buf.setBytes((byte)0x20, 6000);
		buf.setBytes((byte)0x20, 1403);			//Filler
		
		byte[] data = buf.getBuffer();
		
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E7628");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);

		// Storing the id lets the callbacks route the E7628 reply to parseAuthOut and message 514.
		authReqId = NetSession.requestData(tr);
	}
	
	
	/**
	 * Builds E7627 with a blank 21-byte key field, the server random value, and appId written
	 * twice. Only when certCode is "1" and phoneno is non-empty does the phone part carry "2" and
	 * a 64-character hash from FidoUtil; otherwise it carries "0" and 64 spaces.
	 */
	public void requestFidoAuthReady(String userjumin, String appId, String strRandom, String certCode, String phoneno)
	{
		PacketBuffer buf = new PacketBuffer(11550);
		buf.setAttrUse(true);

		String 	encUserId = "";
		if (UserSession.isLoginUser())
		{
			buf.setByte((byte)0x53);
			encUserId = UserSession.getJuminNoEnc();
			buf.setStringNE(encUserId, 560);
		}
		else {
			buf.setByte((byte) 0x20);					//userType off(space)
			encUserId = SecureChannelManager.decryptSelf_new(userjumin);
			buf.setStringNE(encUserId, 560);					//주민번호
		}
		
		buf.setByte((byte)0x31);					//업무구분
		buf.setStringNE(appId,  64);							//App Uniq Id
		buf.setBytes((byte)0x20, 1918);			//Filler
		
		buf.setBytes((byte)0x20, 21);						//Seq_no
		
		buf.setStringNE(strRandom, 64);							//서버 challenge(random value)

		buf.setByte((byte)0x30);
		buf.setByte((byte)0x31);
		buf.setStringNE(appId,  64);
		buf.setStringNE("001", 3);
		buf.setByte((byte)0x53);
		// Both branches write the same widths, 1+64+5+100 bytes, so every later field keeps its
		// offset whichever branch runs.
		if (certCode.equals("1") && phoneno!=null && !phoneno.isEmpty() )
		{
			try {
				@SuppressWarnings("unused")
				String encoding = "euc-kr";
				byte[] bytearray  = phoneno.getBytes(encoding);                         
				@SuppressWarnings("unused")
				int size      = bytearray.length;  
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				@SuppressWarnings("unused")
				int size = phoneno.getBytes().length;	
			}
			buf.setStringNE("2", 1);
			String bridge = FidoUtil.makeFidoHashStr_euckr(phoneno);
			buf.setStringNE(bridge, 64);			//euc-kr 해시
			buf.setStringNE("00000", 5);						//추가 Data 길이

			buf.setBytes((byte)0x20, 100);
			
		}
		else{
			buf.setStringNE("0", 1);
			buf.setBytes((byte)0x20, 64);
			buf.setStringNE("00000", 5);						//추가 Data 길이
			buf.setBytes((byte)0x20, 100);
		}
		
		buf.setBytes((byte)0x20, 64);
		buf.setBytes((byte)0x20, 8);
		buf.setBytes((byte)0x20, 8);
		
		buf.setStringNE("00000", 5);						//추가 Data 길이
		buf.setBytes((byte)0x20, 6000);				//추가Data
		
		buf.setBytes((byte)0x20, 2573);				//Filler
		
		byte [] data = buf.getBuffer(); 
		
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E7627");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);
		
		// The E7627 reply supplies the reqKey that requestFidoAuth reads.
		authReadyReqId = NetSession.requestData(tr);
	}

	/**
	 * Builds E9265 with encSignData and encSignData2 each behind a five-digit length, in 1024- and
	 * 4500-byte fields, and ends with the media code from SystemInfo. Unlike the E76xx packets, it
	 * carries no user number field.
	 */
	public void requestFidoLoginAuth(String appId, String certCode, String encSignData2, String workDate, String phoneno, String encSignData,String workStartDate, String workEndDate) {
		PacketBuffer buf = new PacketBuffer(5650);
		buf.setAttrUse(true);

		buf.setStringNE(appId, 64);			
		buf.setByte((byte) 0x31);			//업무구분

		buf.setStringNE(workStartDate, 8);			//업무시작일자
		buf.setStringNE(workEndDate, 8);			//업무종료일자
		buf.setStringNE(certCode, 4);						
		buf.setStringNE(phoneno, 9);			
		String signDataLen = String.format("%05d", encSignData.length());
		buf.setStringNE(signDataLen, 5);
		buf.setStringNE(encSignData, 1024);

		buf.setStringNE(workDate, 8);

		String pubkeyLen = String.format("%05d", encSignData2.length());    		
		buf.setStringNE(pubkeyLen, 5);
		buf.setStringNE(encSignData2, 4500);

		buf.setStringNE(SystemInfo.getConnMediaCode(), 2);	

		byte[] data = buf.getBuffer();
		
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E9265");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);	
	
		loginAuthReqId = NetSession.requestData(tr);
	}

	/**
	 * Besides appId, every variable field comes from SystemInfo: the media code, phone number and
	 * device id.
	 */
	public void requestFidoLoginReady1(String appId)
	{
		PacketBuffer buf = new PacketBuffer(182);
		buf.setAttrUse(true);
		
		buf.setStringNE(appId, 64);			//App Unique Id
		buf.setByte((byte)0x31);			//업무구분
		buf.setStringNE(SystemInfo.getConnMediaCode(), 2);			//매체구분
		buf.setBytes((byte)0x20, 8);
		buf.setStringNE("00", 2);			//접근단말
		buf.setByte((byte)0x31);			//Phone_Auth_Gubun
		buf.setStringNE(SystemInfo.getPhoneNo(), 15);					//휴대폰번호
		buf.setBytes((byte)0x20, 15);
		buf.setStringNE(SystemInfo.getDeviceId(), 64);					//Device Id
		
		byte [] data = buf.getBuffer();
		
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E9263");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);	
		
		loginReady1ReqId = NetSession.requestData(tr);

	}

	/**
	 * workdate and workseq fill 8-byte fields, the same widths parseLoginReady1 reads for workDate
	 * and workSeq.
	 */
	public void requestFidoLoginReady2(String appId, String workdate, String workseq)
	{
		PacketBuffer buf = new PacketBuffer(89);
		buf.setAttrUse(true);

		buf.setStringNE(appId, 64);			//App Unique Id
		buf.setByte((byte)0x31);			//업무구분
		buf.setStringNE(workdate, 8);
		buf.setStringNE(workseq, 8);
		buf.setStringNE(SystemInfo.getConnMediaCode(), 2);			//매체구분

		byte [] data = buf.getBuffer();
		 
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E9264");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);	
		
		loginReady2ReqId = NetSession.requestData(tr);

	}

	/**
	 * Returns without sending when signature or regInfo2 is null, leaving regReqId unchanged.
	 * Otherwise it writes the current reqKey, then regInfo2 in a 6000-byte field and signature in
	 * a 1024-byte field, each behind its five-digit length; a 300-character signature, for
	 * example, gives "00300".
	 */
	public void requestFidoReg(String userjumin, String signature, String regInfo2, String appId)
	{
		if (signature == null || regInfo2 == null)
			return;

		PacketBuffer buf = new PacketBuffer(13550);
		buf.setAttrUse(true);

		String encUserId = "";
		if (UserSession.isLoginUser())
		{
			buf.setByte((byte)0x53);
			encUserId = UserSession.getJuminNoEnc();
			buf.setStringNE(encUserId, 560);
		}
		else {
			buf.setByte((byte) 0x20);					//userType off(space)
			encUserId = SecureChannelManager.decryptSelf_new(userjumin);
			buf.setStringNE(encUserId, 560);					//주민번호
		}

		buf.setByte((byte)0x31);					//업무구분 : 1
		buf.setStringNE(appId, 64);								//App Uniq ID
		buf.setBytes((byte)0x20, 1918);			//Filler
		
		buf.setStringNE(reqKey, 21);						//요청키 : 서버에서 발급한 SEQ
		
		String regInfo2Len = String.format("%05d", regInfo2.length());
		buf.setStringNE(regInfo2Len, 5);
		buf.setStringNE(regInfo2, 6000);

		String signatureLen = String.format("%05d", signature.length());
    	buf.setStringNE(signatureLen, 5);
		buf.setStringNE(signature, 1024);
		
		buf.setStringNE("00000", 5);			//추가 Data 길이
		
		buf.setBytes((byte)0x20, 1024);			//추가 Data
		
		buf.setBytes((byte)0x20, 2908);			//Filler
		
		byte[] data = buf.getBuffer();
		
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E7622");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);

		regReqId = NetSession.requestData(tr);
	}
	
	/**
	 * Builds E7621 with RegData1 in a 64-byte field after the user field and padding. The 21-byte
	 * key field is left blank, and this reply's block1 is what sets reqKey.
	 */
	public void requestFidoRegReady(String userjumin, String appId, String RegData1)
	{
		PacketBuffer buf = new PacketBuffer(6550);
		buf.setAttrUse(true);
		
		String encUserId = "";
		if (UserSession.isLoginUser())
		{
			buf.setByte((byte)0x53);
			encUserId = UserSession.getJuminNoEnc();
			buf.setStringNE(encUserId, 560);
		}
		else {
			buf.setByte((byte) 0x20);					//userType off(space)
			encUserId = SecureChannelManager.decryptSelf_new(userjumin);
			buf.setStringNE(encUserId, 560);					//주민번호
		}
		
		buf.setBytes((byte)0x20, 1985);			//Filler
		
		buf.setBytes((byte)0x20, 21);
		
		buf.setStringNE(RegData1, 64);

		buf.setByte((byte)0x31);					//업무구분
		buf.setStringNE(appId, 64);							//App Uniq Id
		buf.setStringNE("001", 3);						//처리계좌 Seq#
		buf.setStringNE("02", 2);
		buf.setStringNE("100", 3);

		buf.setBytes((byte)0x20, 8);
		
		buf.setBytes((byte)0x20, 5);				//추가 Data 길이
		
		buf.setBytes((byte)0x20, 2048);				//추가 Data
		
		buf.setBytes((byte)0x20, 1770);				//Filler

		byte[] data = buf.getBuffer();
		
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E7621");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);

		regReadyReqId = NetSession.requestData(tr);
	}
	/**
	 * Builds the short E9266 packet; its reply sets registered, which is reported through message
	 * 519.
	 */
	public void requestFidoRegUser(String appId)
	{
		PacketBuffer buf = new PacketBuffer(71);
		buf.setAttrUse(true);

		buf.setStringNE(appId, 64);			//App Unique Id
		buf.setByte((byte)0x31);			//업무구분
		buf.setStringNE(SystemInfo.getConnMediaCode(), 2);			//매체구분

		byte [] data = buf.getBuffer();
		 
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E9266");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);	
		
		regUserReqId = NetSession.requestData(tr);

	}
	/**
	 * unregAccnSeqNo picks both the flag byte and the 3-byte sequence field. Empty gives '1' and
	 * "001", "001" gives '1' and "001", and "002" gives '2' and "002". It must not be null, since
	 * isEmpty is called on it directly.
	 */
	public void requestFidoUnReg(String userjumin, String appId, String pubKey, String unregAccnSeqNo)
	{
		PacketBuffer buf = new PacketBuffer(6550);
		buf.setAttrUse(true);
	
		String encUserId = "";
		if (UserSession.isLoginUser())
		{
			buf.setByte((byte)0x53);
			encUserId = UserSession.getJuminNoEnc();
			buf.setStringNE(encUserId, 560);
		}
		else {
			buf.setByte((byte) 0x20);					//userType off(space)
			encUserId = SecureChannelManager.decryptSelf_new(userjumin);
			buf.setStringNE(encUserId, 560);					//주민번호
		}
		
		//계좌 Seq#가 없거나 "001"이면 '1', 그 외는 '2'
		if (unregAccnSeqNo.isEmpty())
			buf.setByte((byte)0x31);
		else if (unregAccnSeqNo.equals("001"))
			buf.setByte((byte)0x31);
		else
			buf.setByte((byte)0x32);
		
		buf.setStringNE(appId, 64);								//App Uniq ID
	
		buf.setBytes((byte)0x20, 1918);			//Filler
			
		buf.setStringNE(pubKey, 64);	
		buf.setStringNE(appId, 64);		
		if (unregAccnSeqNo.isEmpty())
			buf.setStringNE("001", 3);
		else
			buf.setStringNE(unregAccnSeqNo, 3);

		buf.setBytes((byte)0x20, 5);				//추가 Data 길이
		buf.setBytes((byte)0x20, 1024);				//추가 Data
		buf.setBytes((byte)0x20, 2834);				//Filler
		
		byte[] data = buf.getBuffer();
		
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode("E7623");
		tr.setPacketFlag((byte)0x10);
		tr.setDataHeaderType((byte)0x03);
		tr.setReqData(data);

		unregReqId = NetSession.requestData(tr);
	}

	/**
	 * Sends a command instead of a transaction: byte 0x47 when fStart is true and 0x48 otherwise,
	 * with regId in an 8-byte field, and a null or empty regId sends nothing. The returned id is
	 * not stored, so its callbacks match no field and run only the shared clearing and release
	 * steps.
	 */
	public void requestServerPush(boolean fStart, String regId) {
		if (regId == null || regId.length() <= 0)
			return;

		PacketBuffer buf = new PacketBuffer(8);
		buf.setStringNE(regId, 8);
		byte[] data = buf.getBuffer();
		
		TranRequest tr = new TranRequest();
		tr.setTranDataLink(this);
		tr.setPacketFlag((byte)0x01);
		tr.setCommand(fStart ? (byte)0x47 : (byte)0x48);
		tr.setReqData(data);

		int rqId = NetSession.requestCommand(tr);
		// A negative id is treated as failure and shown in a short toast.
		if(rqId<0) {
			Toast.makeText(activity, "지문인증 실시간 등록 요청 실패 ", Toast.LENGTH_SHORT).show();
		}
	}
}
