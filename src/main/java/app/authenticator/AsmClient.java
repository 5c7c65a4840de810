/*
 * Turns AsmRequest objects into binary authenticator commands, sends them through one
 * Authenticator instance, and wraps the parsed replies in AsmResponse objects. Each request method
 * runs the same path: check m_AuthDev, check asmType, cast request.args, fill a command object's
 * fields, serialize it with write() then getBytes(), send it, read the reply into a response
 * object, and package the assertion. Every failure returns null, -1 or false and records a code in
 * the shared m_ErrStatus, which callers read through getErrorStatus(). The remaining methods pick
 * a device index from the authenticator's device list or pass calls straight through to it.
 */
package app.authenticator;

import android.content.Context;
import android.util.Base64;

import auth.ErrorCode;
import auth.ErrorInfo;
import uaf.protocol.PolicyList;
import uaf.protocol.asm.AsmRequest;
import uaf.protocol.asm.AsmResponse;
import uaf.protocol.asm.args.AssertionArgs;
import uaf.protocol.asm.args.AuthenticateArgs;
import uaf.protocol.asm.args.RegisterArgs;
import uaf.protocol.asm.args.RegistrationArgs;
import uaf.protocol.asm.args.SignedAssertionArgs;
import uaf.protocol.asm.args.TransactionArgs;
import app.galdario.message.AssertionResponse2;
import app.galdario.message.AuthResponse;
import app.galdario.message.AuthenticateTlv;
import app.galdario.message.ExtendedAuthRequest;
import app.galdario.message.KeyHandleReply;
import app.galdario.message.KeyHandleResponse;
import app.galdario.message.PinRequest;
import app.galdario.message.RegisterRequest;
import app.galdario.message.RegisterTlv;
import app.galdario.message.RegistrationMessage;
import app.galdario.message.TransactionRequest;
import app.util.Logger;

import java.util.Map;

public class AsmClient
{
	private Context m_Context=null;			// Context保持用
	private Authenticator	m_AuthDev=null;		// オーセンティケータ制御用クラス
	/**
	 * One ErrorInfo instance is mutated in place by every method and never replaced, so it holds
	 * the outcome of whichever call last touched it.
	 */
	private ErrorInfo m_ErrStatus=new ErrorInfo(ErrorCode.NO_ERROR);					// 直前のエラー保持用
	
	/**
	 * The path string is handed unchanged to the Authenticator constructor, and this client keeps
	 * that single instance for its whole life.
	 */
	public AsmClient(Context context, String path)
	{
		m_Context=context;
		// オーセンティケータ制御用クラスの生成
		m_AuthDev=new Authenticator(m_Context, path);
	}


	// アプリケーション認証要求メッセージ作成  	
	public AsmResponse authenticateRequest(AsmRequest request) {
		// Accepts only asmType 2, 3 or 32 and sends just attestation type, authenticator index and
		// app ID to getAssertion. The request itself must be non-null, because asmType is read
		// before any check.
		Logger.TraceStr("AsmAPI", Logger.Level.DBG, "Start");

		AsmResponse result = null;

		// 初期化済み？
		if (m_AuthDev == null) {
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return result;
		}

		// 引数エラー
		if ((request.asmType != 3) && (request.asmType != 2)
				&& (request.asmType != 32)) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_TYPE_NOT_AUTHENTICATE);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "ASMRequest.requestType error [%d]",
					request.asmType);
			return result;
		}

		// The cast throws ClassCastException if args is some other type; a null args passes the
		// cast and is caught by the check below.
		RegisterArgs in_auth = (RegisterArgs) request.args;
		// 引数エラー
		if (in_auth == null) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_AUTHENTICATEIN_NULL);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "inAuthenticate is null...");
			return result;
		}

		boolean fret = false;
		// SIGN用コマンド作成
		RegisterTlv cmdSign = new RegisterTlv();
		// アテステーション指定の設定
		cmdSign.ATTESTATION_TYPE.AttestationType = request.asmType;
		// オーセンティケータID指定の設定
		cmdSign.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char) request.authenticatorIndex;
		// String.getBytes() uses the platform default charset. This command carries no challenge
		// or transaction data.
		cmdSign.APPID.AppID = in_auth.appID.getBytes();

		// SIGN用コマンドに変換
		byte[] bret = cmdSign.getBytes(cmdSign.write());
		// getBytes is given the size that write() returns. A null result means serialization
		// failed, and the authenticator is never called.
		if (bret == null) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_SIGN_CMD_GET_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "cmdSign.GetBytes is null...");
			return result;
		}

		// オーセンティケータへ要求
		byte[] cmdResponse = m_AuthDev.getAssertion(bret);
		// The authenticator's own error code is copied here, so the caller sees the device-level
		// reason rather than a generic client code.
		if (cmdResponse == null) {
			m_ErrStatus.setError(m_AuthDev.getErrorStatus());
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,
					"m_AuthDev.CommandAuthenticate is null... [errcd:%s]", m_ErrStatus.getError()
							.name());
			return result;
		}

		// 要求実行成功
		AuthenticateTlv cmdResp = new AuthenticateTlv();
		// Any non-negative return from read() counts as success; only a negative value aborts.
		fret = (cmdResp.read(cmdResponse) >= 0);
		if (!fret) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_SIGN_CMD_RESPONSE_READ_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "cmdResponse.Read error...");
			return result;
		}

		// アサーションをBase64エンコードする
		String base64Assert = Base64.encodeToString(cmdResp.AUTHENTICATOR_ASSERTION.Assertion, 0,
				cmdResp.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE);
		// Only the first Length bytes of Assertion are encoded, using the URL-safe alphabet ('-'
		// and '_' in place of '+' and '/').
		if (base64Assert == null) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_SIGN_CMD_RESPONSE_ASERR_BASE64_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "Assert Base64.encodeToString error...");
			return result;
		}
		SignedAssertionArgs assertion=new SignedAssertionArgs();
		assertion.assertion = base64Assert;
		assertion.assertionScheme = "UAFV1TLV";

		result = new AsmResponse();
		// The authenticator's status code is copied as-is, and m_ErrStatus is still set to
		// NO_ERROR below, so callers must check statusCode themselves.
		result.statusCode = cmdResp.STATUS_CODE.Value;
		result.responseData = assertion;

		m_ErrStatus.setError(ErrorCode.NO_ERROR);
		Logger.TraceStr("AsmAPI", Logger.Level.DBG, "Success! [%s]", result.responseData.toString());

		return result;
	}
	public AsmResponse authenticateResponse(AsmRequest request) {
		// Unlike authenticateRequest, this accepts only asmType 2 or 3 (32 is rejected). It sends
		// the final challenge and transaction content through authenticate() and parses the reply
		// as an AuthResponse.
		Logger.TraceStr("AsmAPI", Logger.Level.DBG, "Start");

		AsmResponse result = null;

		// 初期化済み？
		if (m_AuthDev == null) {
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return result;
		}

		// 引数エラー
		if ((request.asmType != 3) && (request.asmType != 2)) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_TYPE_NOT_AUTHENTICATE);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,
					"ASMRequest.requestType not 'Certificate' [%d]", request.asmType);
			return result;
		}

		RegisterArgs in_auth = (RegisterArgs) request.args;
		// 引数エラー
		if (in_auth == null) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_AUTHENTICATEIN_NULL);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "inAuthenticate is null...");
			return result;
		}

		boolean fret = false;
		// SIGN用コマンド作成
		ExtendedAuthRequest cmd_sign = new ExtendedAuthRequest();
		// アテステーション指定の設定
		cmd_sign.ATTESTATION_TYPE.AttestationType = request.asmType;
		// オーセンティケータID指定の設定
		cmd_sign.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char) request.authenticatorIndex;
		cmd_sign.APPID.AppID = in_auth.appID.getBytes();
		// finalChallenge and transaction must both be non-null here, because they are dereferenced
		// without a check.
		cmd_sign.FINAL_CHALLENGE.FinalChallenge = in_auth.finalChallenge.getBytes();
		cmd_sign.TRANSACTION_CONTENT.TransactionContent = in_auth.transaction.contentData;
		// The key-handle access token, user-verification token and key handle are left null, so
		// the command carries only the fields set above.
		cmd_sign.KEYHANDLE_ACCESS_TOKEN.KHAccessToken = null;
		cmd_sign.USERVERIFY_TOKEN.VerificationToken = null;
		cmd_sign.KEYHANDLE.KeyHandle = null;

		// SIGN用コマンドに変換
		byte[] bret = cmd_sign.getBytes(cmd_sign.write());
		if (bret == null) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_SIGN_CMD_GET_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "cmdSign.GetBytes is null...");
			return result;
		}

		// オーセンティケータへ要求
		byte[] cmdResponse = m_AuthDev.authenticate(bret);
		// This path calls authenticate() rather than getAssertion(), but on failure it copies the
		// device error into m_ErrStatus the same way.
		if (cmdResponse == null) {
			m_ErrStatus.setError(m_AuthDev.getErrorStatus());
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,
					"m_AuthDev.CommandAuthenticate is null... [errcd:%s]", m_ErrStatus.getError()
							.name());
			return result;
		}

		// 要求実行成功
		AuthResponse cmdResp = new AuthResponse();
		fret = (cmdResp.read(cmdResponse) >= 0);
		if (!fret) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_SIGN_CMD_RESPONSE_READ_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "cmdResponse.Read error...");
			return result;
		}

		// アサーションをBase64エンコードする
		String base64Assert = Base64.encodeToString(cmdResp.AUTHENTICATOR_ASSERTION.Assertion, 0,
				cmdResp.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE);
		// The encoding and packaging below match authenticateRequest; only the parsed response
		// type differs.
		if (base64Assert == null) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_SIGN_CMD_RESPONSE_ASERR_BASE64_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "Assert Base64.encodeToString error...");
			return result;
		}
		SignedAssertionArgs assertion=new SignedAssertionArgs();
		assertion.assertion = base64Assert;
		assertion.assertionScheme = "UAFV1TLV";

		result = new AsmResponse();
		result.statusCode = cmdResp.STATUS_CODE.Value;
		result.responseData = assertion;

		m_ErrStatus.setError(ErrorCode.NO_ERROR);
		Logger.TraceStr("AsmAPI", Logger.Level.DBG, "Success! [%s]", result.responseData.toString());

		return result;
	}


	// エラー情報クリア
	public void clearError()
	{
		// Clears both this client's error and the authenticator's error, so a later
		// getErrorStatus() or device error read starts from NO_ERROR.
		m_ErrStatus.setError(ErrorCode.NO_ERROR);
		if(m_AuthDev!=null) m_AuthDev.clearError();
	}

	// アプリケーション認証登録削除要求メッセージ作成  	
	public AsmResponse deregisterRequest(AsmRequest request)
	{
		// Requires asmType 1 and RegistrationArgs. It builds a PinRequest carrying app ID,
		// username and PIN, sends it through cmdDeregistRequest, and returns the reply assertion
		// Base64-encoded.
		AsmResponse result = null;
		
		// 初期化済み？
		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return result;
		}
		
		// 引数エラー
		if(request.asmType!=1)
		{
			m_ErrStatus.setError(ErrorCode.ASM_ATTESTATION_TYPE_NOT_REGISTER);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"ASMRequest.requestType not 'Register' [%d]", request.asmType);
			return result;
		}
		// As in the other methods, a wrong args type throws here, while null args is reported
		// below as ASM_REG_REGISTERIN_NULL.
		RegistrationArgs in_reg=(RegistrationArgs)request.args;
		// 引数エラー
		if(in_reg==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTERIN_NULL);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"inRegister is null...");
			return result;
		}

		boolean fret=false;
		// 登録削除用コマンド作成
		PinRequest request_cmd=new PinRequest();
		// アテステーション指定の設定
		request_cmd.ATTESTATION_TYPE.AttestationType = request.asmType;
		// オーセンティケータID指定の設定
		request_cmd.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char)request.authenticatorIndex;
		// アプリIDの指定
		request_cmd.APPID.AppID =in_reg.appID.getBytes();
		// ユーザー名設定
		request_cmd.USERNAME.Username = in_reg.username.getBytes();
		// 暗証番号は設定する
		request_cmd.PINNO.PINNo = in_reg.pinno;

		// 登録削除用コマンドに変換
		byte[] bret = request_cmd.getBytes(request_cmd.write());
		// Serialization failure is reported with the register error codes, because this method
		// shares them with registerRequest.
		if (bret == null) {
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_GET_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "request_cmd.GetBytes is null...");
			return result;
		}

		// オーセンティケータ登録削除要求
		byte[] cmdResponse = m_AuthDev.cmdDeregistRequest(bret);
		// On a null reply the authenticator's error is copied and no response object is built.
		if(cmdResponse==null)
		{
			m_ErrStatus.setError(m_AuthDev.getErrorStatus());
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"m_AuthDev.CommandRegister is null... [errcd:%s]",m_ErrStatus.getError().name());
			return result;
		}
		
		// 要求実行成功
		KeyHandleResponse response_cmd=new KeyHandleResponse();
		fret = (response_cmd.read(cmdResponse) >= 0);
		if (!fret) {
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_RESPONSE_READ_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "response_cmd.Read error...");
			return result;
		}
		// アサーションをBase64エンコードする
		String base64Assert=Base64.encodeToString(response_cmd.AUTHENTICATOR_ASSERTION.Assertion, 0, response_cmd.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE); 
				if(base64Assert==null)
				{
					m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_RESPONSE_ASERR_BASE64_FAILED);
					Logger.TraceStr("AsmAPI", Logger.Level.ERR,"Assert Base64.encodeToString error...");
					return result;
				}
		// The result is wrapped in AuthenticateArgs, the same type the registration methods
		// return.
		AuthenticateArgs assertion=new AuthenticateArgs();
		assertion.assertion = base64Assert;
		assertion.assertionScheme = "UAFV1TLV";

		result=new AsmResponse();
		result.statusCode=response_cmd.STATUS_CODE.Value;
		result.responseData=assertion;

			m_ErrStatus.setError(ErrorCode.NO_ERROR);
			Logger.TraceStr("AsmAPI", Logger.Level.DBG,"Success! [%s]", result.responseData.toString());

		return result;
	}

	// 接続デバイス情報を取得する
	public Map<Integer,String> discover() {
		// Passes the authenticator's map through unchanged and may return null. m_ErrStatus
		// changes only when m_AuthDev is null.
		Map<Integer,String> ret = null;

		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return ret;
		}
		
		// オーセンティケータ情報の取得
		ret = m_AuthDev.discover();

		return ret;
	}
	
	// ユーザーが登録しているAAIDポリシーリストを基にオーセンティケータ選択
	public short getAuthenticateDeviceByPolicy(PolicyList policy) {
		// Returns the index of the first device that satisfies a policy entry, or -1 when nothing
		// matches or the device list is null. The null-list case leaves m_ErrStatus unchanged.
		short ret = -1;
		
		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return ret;
		}
		
		SecureDevice[] dev = m_AuthDev.getDeviceList();
		if(dev == null) return ret;

		// ポリシーリスト-AAIDとデバイスリスト-AAIDの一致比較
		overLoop:
			for(int i = 0; i < policy.accepted.length; i++) {
				for(int j = 0; j < dev.length; j++) {
					if (dev[j] == null)
						continue;

					if (policy.accepted[i].aaid != null) {
						// When the entry names an AAID, only an exact string match counts and
						// userVerification is ignored.
						if (dev[j].getAAID().equals(policy.accepted[i].aaid)) {
							ret = dev[j].getDeviceIndex();
							break overLoop;
						}
					}
					else {
						// Matches when every bit of the device type is also set in
						// userVerification. For example, userVerification 18 with type 2 gives
						// 18&2=2, a match; with type 4 it gives 0, no match. A device type of 0
						// matches any entry.
						if ((policy.accepted[i].userVerification & dev[j].getDeviceType() )
									==  dev[j].getDeviceType()) {
							ret = dev[j].getDeviceIndex();
							break overLoop;
						}
					}
				}
			}

		// Labeled break overLoop exits both loops at once, so ret holds the first match found.
		return ret;
	}
	
	// デバイスリストからOTPデバイスのオーセンティケータ選択
	public short getAuthenticateOTPDevice() {
		// Returns the index of the first non-null device whose type equals 512, or -1 if no device
		// matches or the list is null.
		short ret = -1;

		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return ret;
		}

		SecureDevice[] dev = m_AuthDev.getDeviceList();
		if(dev == null) return ret;

		// Null slots in the device array are skipped rather than ending the scan.
		for(int i = 0; i < dev.length; i++) {
			if (dev[i] == null)
				continue;

			// OTPデバイス種別
			if(dev[i].getDeviceType() == 512 ) {
				ret = dev[i].getDeviceIndex();
				break;
			}
		}
		return ret;
	}

	// ASMの持つSECURE_DEVICEリストを取得
	public SecureDevice[] getDeviceList() {
        // Returns the authenticator's own list directly, which may be null or contain null
        // entries.
        if(m_AuthDev==null)
        {
            m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
            return null;
        }

		return m_AuthDev.getDeviceList();
	}

	// エラー情報取得
	public ErrorInfo getErrorStatus() {
		// The same mutable instance is returned on every call, so a caller holding it sees later
		// changes.
		return m_ErrStatus;
	}

	public String getTokenNumber(String serial, String initChallenge, String stepMs) {
		// Forwards the three strings unchanged to generateOtp and does not update m_ErrStatus.
		return m_AuthDev.generateOtp(serial,initChallenge,stepMs);
	}

	// ASM初期化
	public boolean initialize() {
		// Delegates to the authenticator. On failure its error code is copied; on success
		// m_ErrStatus is reset to NO_ERROR.
		boolean ret=false;
		
		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return ret;
		}
		
		ret=m_AuthDev.initialize();
		if(!ret)
		{
			m_ErrStatus.setError(m_AuthDev.getErrorStatus());
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "Initialize failed... [errcd:%s]", m_ErrStatus.getError().name());
		}
		else {
			m_ErrStatus.setError(ErrorCode.NO_ERROR);
			Logger.TraceStr("AsmAPI", Logger.Level.DBG, "Initialize OK!");
		}

		return ret;
	}

	public boolean isDeviceAvailable(int index) {
		// A pass-through that touches m_ErrStatus only when m_AuthDev is null.
		boolean ret=false;

		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return ret;
		}

		ret = m_AuthDev.isDeviceAvailable(index);

		return ret;
	}

	/**
	 * Always returns false; no state is consulted.
	 */
	public boolean isRegFBbyPhone() { return false; }

	// オーダー認証要求メッセージ作成
	public AsmResponse orderRequest(AsmRequest request)
	{
		// Requires asmType 16 and TransactionArgs. It sends only the authenticator index and
		// orderData, with no attestation type or app ID, through cmdReductionRequest.
		Logger.TraceStr("AsmAPI", Logger.Level.DBG,"Start");
		AsmResponse result=null;
		
		// 初期化済み？
		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return result;
		}
		
		// 引数エラー
		if(request.asmType!=16)
		{
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_TYPE_NOT_AUTHENTICATE);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"ASMRequest.requestType not 'Certificate' [%s]", request.asmType);
			return result;
		}
			// 引数エラー
		TransactionArgs in_auth=(TransactionArgs)request.args;
		// The cast above throws for a wrong args type; null args is reported here with the
		// authentication error code.
		if(in_auth==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_AUTHENTICATEIN_NULL);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "inAuthenticate is null...");
			return result;
		}

		boolean fret=false;
		// SIGN用コマンド作成
		TransactionRequest cmdSign = new TransactionRequest();
		// オーセンティケータID指定の設定
		cmdSign.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char) request.authenticatorIndex;
		// orderData is assigned directly as the transaction content.
		cmdSign.TRANSACTION_CONTENT.TransactionContent = in_auth.orderData;

		// SIGN用コマンドに変換
		byte[] bret = cmdSign.getBytes(cmdSign.write());
		if (bret == null) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_SIGN_CMD_GET_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "cmdSign.GetBytes is null...");
			return result;
		}

		// オーセンティケータへ要求
		byte[] cmdResponse = m_AuthDev.cmdReductionRequest(bret);
		// Failure handling mirrors the authentication methods: the device error is copied and null
		// is returned.
		if (cmdResponse == null) {
			m_ErrStatus.setError(m_AuthDev.getErrorStatus());
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,
					"m_AuthDev.CommandAuthenticate is null... [errcd:%s]", m_ErrStatus.getError()
							.name());
			return result;
		}

		// 要求実行成功
		AssertionResponse2 cmdResp = new AssertionResponse2();
		fret = (cmdResp.read(cmdResponse) >= 0);
		if (!fret) {
			m_ErrStatus.setError(ErrorCode.ASM_AUTH_SIGN_CMD_RESPONSE_READ_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "cmdResponse.Read error...");
			return result;
		}

		// Assertionをそのまま設定
		AssertionArgs assertion=new AssertionArgs();
		// Unlike the other methods, the assertion bytes are stored without Base64 encoding or
		// trimming to Length, inside AssertionArgs.
		assertion.assertion = cmdResp.AUTHENTICATOR_ASSERTION.Assertion;
		assertion.assertionScheme = "UAFV1TLV";

		result = new AsmResponse();
		result.statusCode = cmdResp.STATUS_CODE.Value;
		result.responseData = assertion;

		m_ErrStatus.setError(ErrorCode.NO_ERROR);
		Logger.TraceStr("AsmAPI", Logger.Level.DBG, "Success! [%s]", result.responseData.toString());

		return result;
	}

	// アプリケーション認証登録要求メッセージ作成
	public AsmResponse registerRequest(AsmRequest request)
	{
		// Requires asmType 1. It sends attestation type, index, app ID and username through
		// cmdRegistRequest and returns the Base64 assertion from a KeyHandleResponse.
		AsmResponse result = null;
		
		// 初期化済み？
		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return result;
		}
		
		// 引数エラー
		if(request.asmType!=1)
		{
			m_ErrStatus.setError(ErrorCode.ASM_ATTESTATION_TYPE_NOT_REGISTER);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "ASMRequest.requestType not 'Register' [%d]",request.asmType);
			return result;
		}
			// 引数エラー
		RegistrationArgs in_reg=(RegistrationArgs)request.args;
		if(in_reg==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTERIN_NULL);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"inRegister is null...");
			return result;
		}

		boolean fret=false;
		// 登録用コマンド作成
		RegisterRequest request_cmd=new RegisterRequest();
		// アテステーション指定の設定
		request_cmd.ATTESTATION_TYPE.AttestationType =request.asmType;
		// オーセンティケータID指定の設定
		request_cmd.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char)request.authenticatorIndex;
		// アプリIDの指定
		request_cmd.APPID.AppID =in_reg.appID.getBytes();
		// ユーザー名設定
		request_cmd.USERNAME.Username = in_reg.username.getBytes();

		// 登録用コマンドに変換
		byte[] bret=request_cmd.getBytes(request_cmd.write());
		// A null result from getBytes means write() produced nothing usable, and no command is
		// sent.
		if(bret==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_GET_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"request_cmd.GetBytes is null...");
			return result;
		}

		// オーセンティケータ登録要求
		byte[] cmdResponse = m_AuthDev.cmdRegistRequest(bret);
		// The authenticator's error is copied so the caller sees the device's reason for failure.
		if(cmdResponse==null)
		{
			m_ErrStatus.setError(m_AuthDev.getErrorStatus());
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"m_AuthDev.CommandRegister is null... [errcd:%s]",m_ErrStatus.getError().name());
			return result;
		}
		
		// 要求実行成功
		KeyHandleResponse response_cmd=new KeyHandleResponse();
		fret = (response_cmd.read(cmdResponse) >= 0);
		if (!fret) {
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_RESPONSE_READ_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "response_cmd.Read error...");
			return result;
		}

		// アサーションをBase64エンコードする
		String base64Assert=Base64.encodeToString(response_cmd.AUTHENTICATOR_ASSERTION.Assertion, 0, response_cmd.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE); 
				if(base64Assert==null)
				{
					m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_RESPONSE_ASERR_BASE64_FAILED);
					Logger.TraceStr("AsmAPI", Logger.Level.ERR,"Assert Base64.encodeToString error...");
					return result;
				}
		AuthenticateArgs assertion=new AuthenticateArgs();
		assertion.assertion = base64Assert;
		assertion.assertionScheme = "UAFV1TLV";

		result=new AsmResponse();
		result.statusCode=response_cmd.STATUS_CODE.Value;
		result.responseData=assertion;

		m_ErrStatus.setError(ErrorCode.NO_ERROR);
		Logger.TraceStr("AsmAPI", Logger.Level.DBG,"Success! [%s]", result.responseData.toString());

		return result;
	}
	
	// アプリケーション認証登録要求メッセージ作成  	
	public AsmResponse registerResponse(AsmRequest request)
	{
		// Although asmType must be 1, the attestation type actually sent comes from
		// in_reg.attestationType. The command also carries the final challenge, server random,
		// R-certificate and PIN, and goes through register().
		Logger.TraceStr("AsmAPI", Logger.Level.DBG, "Start");

		AsmResponse result = null;
		
		// 初期化済み？
		if(m_AuthDev==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return result;
		}
		
		// 引数エラー
		if(request.asmType!=1)
		{
			m_ErrStatus.setError(ErrorCode.ASM_ATTESTATION_TYPE_NOT_REGISTER);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "ASMRequest.requestType not 'Register' [%d]",request.asmType);
			return result;
		}
			// 引数エラー
		RegistrationArgs in_reg=(RegistrationArgs)request.args;
		if(in_reg==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTERIN_NULL);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"inRegister is null...");
			return result;
		}

		boolean fret=false;
		// 登録用コマンド作成
		RegistrationMessage request_cmd = new RegistrationMessage();
		// オーセンティケータID指定の設定
		request_cmd.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char)request.authenticatorIndex;
		// アプリIDの指定
		request_cmd.APPID.AppID =in_reg.appID.getBytes();
		// finalChallenge, username, srand and rcert are all dereferenced, so each must be
		// non-null.
		request_cmd.FINAL_CHALLENGE.FinalChallenge =in_reg.finalChallenge.getBytes();
		// ユーザー名設定
		request_cmd.USERNAME.Username = in_reg.username.getBytes();
		// アテステーション指定の設定
		request_cmd.ATTESTATION_TYPE.AttestationType = in_reg.attestationType;
		// サーバーランダム値の設定
		request_cmd.SERVER_RAND.Extension = in_reg.srand.getBytes();
		// R-Certificate設定
		request_cmd.R_CERT.Certificate = in_reg.rcert.getBytes();
		// PIN番号は設定する
		request_cmd.PINNO.PINNo = in_reg.pinno;

		// 登録用コマンドに変換
		int size = request_cmd.write();
		// Only this method checks write()'s size separately, reporting a zero or negative size as
		// ASM_REG_REGISTER_CMD_WRITE_FAILED before getBytes is tried.
		if (size <= 0)
		{
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_WRITE_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"request_cmd.Write error...");
			return result;
		}

		byte[] bret = request_cmd.getBytes(size);
		if(bret==null)
		{
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_GET_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"request_cmd.GetBytes is null...");
			return result;
		}

		// オーセンティケータ登録要求
		byte[] cmdResponse = m_AuthDev.register(bret);
		// On a null reply from register(), the device's error code replaces any earlier value in
		// m_ErrStatus.
		if(cmdResponse==null)
		{
			m_ErrStatus.setError(m_AuthDev.getErrorStatus());
			Logger.TraceStr("AsmAPI", Logger.Level.ERR,"m_AuthDev.CommandRegister is null... [errcd:%s]",m_ErrStatus.getError().name());
			return result;
		}
		
		// 要求実行成功
		KeyHandleReply response_cmd=new KeyHandleReply();
		// The reply is parsed as a KeyHandleReply; a negative read result is reported as a read
		// failure.
		fret = (response_cmd.read(cmdResponse) >= 0);
		if (!fret) {
			m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_RESPONSE_READ_FAILED);
			Logger.TraceStr("AsmAPI", Logger.Level.ERR, "response_cmd.Read error...");
			return result;
		}

		// アサーションをBase64エンコードする
		String base64Assert=Base64.encodeToString(response_cmd.AUTHENTICATOR_ASSERTION.Assertion, 0, response_cmd.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE); 
				if(base64Assert==null)
				{
					m_ErrStatus.setError(ErrorCode.ASM_REG_REGISTER_CMD_RESPONSE_ASERR_BASE64_FAILED);
					Logger.TraceStr("AsmAPI", Logger.Level.ERR,"Assert Base64.encodeToString error...");
					return result;
				}
		AuthenticateArgs assertion=new AuthenticateArgs();
		assertion.assertion = base64Assert;
		assertion.assertionScheme = "UAFV1TLV";

		result=new AsmResponse();
		// As elsewhere, the authenticator's status code passes through untouched while m_ErrStatus
		// is set to NO_ERROR.
		result.statusCode=response_cmd.STATUS_CODE.Value;
		result.responseData=assertion;

		m_ErrStatus.setError(ErrorCode.NO_ERROR);
		Logger.TraceStr("AsmAPI", Logger.Level.DBG,"Success! [%s]", result.responseData.toString());

		return result;
	}
}
