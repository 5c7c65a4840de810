/*
 * Turns real-time broadcast packets into app events. NetSession calls onDataReceived, which picks
 * a parser by the packet's broadcast code. Each parser reads fixed-width fields from a
 * PacketBuffer in wire order, then raises an alarm, posts a handler message, adds an account or
 * refreshes balances. The public set* methods subscribe or release groups of codes with this
 * object as the data link. The keyed groups store the user ID they subscribed with so that a later
 * release sends the same key. Every parser depends on exact field widths and order: reading one
 * field at the wrong width shifts every later field.
 */
package app.login;

import android.os.Handler;
import android.text.TextUtils;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.data.transaction.E9259;
import com.cyvera.corelib.data.tr.base.Transaction;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.Logger;
import com.cyvera.corelib.util.SystemInfo;

import app.account.Account;
import app.account.UserSession;
import app.account.list.AccountManager;
import app.account.list.LinkData;
import app.alarm.AlarmInfo;
import app.alarm.AlarmNotifier;
import app.alarm.ExecutionData;
import app.alarm.MarketAlarm;
import app.alarm.NoticeAlarm;
import app.codec.bytes.ByteConverter;
import app.control.DataReceiveListener;
import app.net.util.PacketBuffer;
import app.request.KeyListRequest;
import app.request.RealDataRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementing DataReceiveListener lets each KeyListRequest built below register this object
 * through setRealDataLink(this), so subscribed packets come back into onDataReceived.
 */
public class RealDataHandler implements DataReceiveListener {
    /**
     * Serves as the context for AlarmNotifier calls and as the source of getMsgHandler() for popup
     * messages, so the handlers that post messages rely on the constructor having set it.
     */
    private BaseActivity activity = null;

    // 실시간 등록 키로 사용한 고객 ID
    private String keyUserId = "";

    // 해외 다중접속알림 실시간 등록 키로 사용한 고객 ID
    private String gtsKeyUserId = "";

    // 다중접속알림 실시간 등록 키로 사용한 고객 ID
    private String multiKeyUserId = "";

    /**
     * Holds the activity only; nothing is subscribed until one of the set* methods is called.
     */
    public RealDataHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 알림으로 받은 계좌 정보
     *
     * @param data
     * @param dataSize
     */
    private void processAccountInfo(byte[] data, int dataSize) {
        // Each parser wraps the raw bytes in its own PacketBuffer limited to dataSize and switches
        // attribute use off before its first read, so no read position carries over between
        // packets.
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        // The account is created before the user check and is simply dropped when the packet
        // belongs to another user.
        Account account = AccountManager.newAccount();

        String strData = "";

        // 조회한 아이디하고 같은지 비교
        strData = recvBuf.getStringNE(8).trim();
        // Compares the trimmed 8-byte ID with the session ID and drops the packet when they
        // differ. A null session ID also makes equals false, so the packet is dropped.
        if (!strData.equals(UserSession.getUserID())) {
            return;
        }

        // 계좌번호
        strData = recvBuf.getStringNE(11).trim();
        // The offsets follow from the widths: the account number starts at byte 8, the product
        // code at 19, the branch code at 22, the password at 26, the name at 70 and the nickname
        // at 110. The single-byte flags then begin at byte 150.
        account.setAccountNo(strData);

        // 계좌종류
        strData = recvBuf.getStringNE(3);
        // Unlike its neighbours, this 3-byte field is stored without trim, so any padding spaces
        // stay in the product code.
        account.setProductCode(strData);

        // 지점코드
        String bankCode = recvBuf.getStringNE(4).trim();
        account.setBranchCode(bankCode);

        // 비밀번호
        strData = recvBuf.getStringNE(44).trim();
        account.setAccountPwd(strData);

        // 계좌명
        strData = recvBuf.getStringNE(40).trim();
        account.setAccountName(strData);

        // 별칭
        strData = recvBuf.getStringNE(40).trim();
        account.setAccountNickName(strData);

        // 은행이체
        strData = new String(new byte[]{recvBuf.getByte()});
        // Each one-byte flag becomes a String using the platform default charset, and only the
        // exact value "1" counts as true.
        account.setBankTransfer(strData.equals("1"));

        // 계좌이체
        strData = new String(new byte[]{recvBuf.getByte()});
        account.setAccntTransfer(strData.equals("1"));

        // AMB 약정 여부
        strData = recvBuf.getStringNE(1).trim();
        account.setAMBAgreement(strData);

        // CMA계좌여부
        strData = recvBuf.getStringNE(1).trim();
        account.setCMAAgreement(strData);

        // 종합구분
        strData = recvBuf.getStringNE(1).trim();
        account.setJonghapGubun(strData);

        // 위랩 계좌 여부
        strData = new String(new byte[]{recvBuf.getByte()});
        account.setWrapAccount(strData.equals("1"));

        // 100세 계좌 여부
        strData = new String(new byte[]{recvBuf.getByte()});
        account.set100AgeAccount(strData.equals("1"));

        // 비밀번호 초기화 여부
        strData = new String(new byte[]{recvBuf.getByte()});
        // The test here is inverted: "0" sets the reset flag to true, and any other byte sets it
        // to false.
        account.setPasswdInit(strData.equals("0"));

        // 트랙터 계좌 여부
        String txFlag = new String(new byte[]{recvBuf.getByte()});

        // 트랙터 계좌 추가
        if (bankCode.equals("0202")) {
            // Branch "0202" is always a Tx account. Branch "0100" is one unless the flag byte is
            // "X", and every other branch is not. For example, "0100" with flag "X" gives false,
            // while "0100" with a space gives true.
            account.setTxAccount(true);
        } else if (bankCode.equals("0100")) {
            if (txFlag.equals("X")) {
                account.setTxAccount(false);
            } else {
                account.setTxAccount(true);
            }
        } else {
            account.setTxAccount(false);
        }

        // 미사용 1바이트
        strData = new String(new byte[]{recvBuf.getByte()});

        // 스마트푸시 설정여부
        strData = new String(new byte[]{recvBuf.getByte()});
        // This read follows one skipped byte, so the smart push flag sits two bytes after the Tx
        // flag.
        account.setUseSmart(strData.equals("1"));

        // 계좌 정보 표시 여부
        strData = new String(new byte[]{recvBuf.getByte()});
        // This flag uses "Y" as its true value, not "1" like the earlier flags.
        account.setAccVisible(strData.equals("Y"));

        // PenInfo
        strData = recvBuf.getStringNE(2).trim();
        account.setPenInfo(strData);

        // A PenInfo of "A6" (case-insensitive) replaces the value read into JonghapGubun earlier
        // with 11.
        if (account.getPenInfo() != null && account.getPenInfo().equalsIgnoreCase("A6")) {
            account.setJonghapGubun(11);
        }

        // The do/while(false) is a block you can break out of: break accepts the account, and
        // reaching either return drops it. On a Tx build, only branch "0202" or "0100" without
        // flag "X" gets through. On other builds, anything except "0202" gets through. For
        // example, "0300" is dropped on a Tx build and accepted otherwise.
        do {
            if (SystemInfo.isTx()) {

                // 1. 트랙터 계좌
                if (bankCode.equals("0202")) {
                    break;
                }
                // 2. 일반 계좌 중 트랙터 추가된 경우
                if (bankCode.equals("0100")) {
                    if (!txFlag.equals("X")) { // 트랙터
                        break;
                    }
                }

                return;
            } else {

                // 트랙터 계좌가 아닌 경우만 사용
                if (!bankCode.equals("0202")) {
                    break;
                }
            }

            return;
        } while (false);

        // When getInstance() returns null, the parsed account is dropped and no add message is
        // sent.
        AccountManager am = AccountManager.getInstance();
        if (am != null) {
            // The first account is read before addAccount, so the link request pairs the new
            // number with the account that was first before this one arrived. An empty list adds
            // the account without any link request.
            Account macc = am.getAccount(0);
            if (macc != null) { // 기존 계좌가 있으면 연결 등록
                this.registerAccountLink(am.getAccount(0).m_strAccountNo, account.m_strAccountNo);
            }
            am.addAccount(account);
            // Tells the main view that an account was added so it can reload the list.
            CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_INSTANT_ACCOUNT_ADD, 0, 0);
        }
    }

    /**
     * 공지사항 수신
     *
     * @param data
     * @param dataSize
     */
    private void processNoticeMessage(byte[] data, int dataSize) {
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        // The cast requires the factory to return a NoticeAlarm for this type; anything else
        // throws ClassCastException.
        NoticeAlarm alarm = (NoticeAlarm) AlarmInfo.newInstance(5);

        // The user ID and category fields are read into msgCode only to move the buffer past 17
        // bytes, so the 100-byte title starts at offset 17, the type byte at 117 and the body at
        // 118.
        String msgCode = "";
        // 사용자 ID
        msgCode = recvBuf.getStringNE(8);
        // 구분코드
        msgCode = recvBuf.getStringNE(9);

        // 제목
        alarm.m_strTitle = recvBuf.getStringNE(100).trim();

        // 유형코드
        String type = recvBuf.getStringNE(1);

        // 내용
        alarm.m_strMessage = recvBuf.getStringNE(1060).trim().replace("^^", "\n");

        // Only notices of type "K" (any case) reach the notifier; any other type is parsed and
        // then dropped. Before this check, each "^^" in the body has been turned into a newline.
        if (type.equalsIgnoreCase("K")) {
            AlarmNotifier.processNoticeAlarm(activity, alarm);
        }
    }

    /**
     * 전송 장애 알림
     *
     * @param data
     * @param dataSize
     */
    private void processSendStatusMessage(byte[] data, int dataSize) {
        // Layout: 8-byte user ID, 11-byte account number, 13-byte message, then a one-byte status
        // code at offset 32.
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        String strData = "";

        // 사용자 ID
        strData = recvBuf.getStringNE(8).trim();
        String userId = strData;

        // 계좌번호
        strData = recvBuf.getStringNE(11).trim();
        String acctNo = strData;

        // 알림 메세지
        strData = recvBuf.getStringNE(13).trim();
        String msg = strData;

        // 전송장애 구분
        strData = new String(new byte[]{recvBuf.getByte()});
        // Codes "0" and "1" post the popup message with arg1 0 or 1 and carry the message text.
        // Codes "2" and "3" post the add-money message with arg1 2 or 3 and carry the account
        // number. Any other code does nothing.
        if (strData.equals("0")) {
            HandlerMessages.sendMessage(this.activity.getMsgHandler(), HandlerMessages.MESSAGE_POPUP_FUTOPTMIS, 0, 0, msg);
        } else if (strData.equals("1")) {
            HandlerMessages.sendMessage(this.activity.getMsgHandler(), HandlerMessages.MESSAGE_POPUP_FUTOPTMIS, 1, 0, msg);
        } else if (strData.equals("2")) {
            HandlerMessages.sendMessage(this.activity.getMsgHandler(), HandlerMessages.MESSAGE_FUTOPT_ADDMONEY, 2, 0, acctNo);
        } else if (strData.equals("3")) {
            HandlerMessages.sendMessage(this.activity.getMsgHandler(), HandlerMessages.MESSAGE_FUTOPT_ADDMONEY, 3, 0, acctNo);
        }
    }

    /**
     * 해외 주식 중복접속 알림
     *
     * @param data
     * @param dataSize
     */
    private void processDuplicateConnectionNotice(byte[] data, int dataSize) {
        // The 26 header bytes are 8 for the ID, 15 for the device, 2 for the media type and 1 for
        // the app flag. The packet is ignored when it came from this device, when the flag is "N",
        // or when the current screen is not a GTS one.
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        NoticeAlarm alarm = (NoticeAlarm) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_MULTIINFO);

        // 알림 아이디
        alarm.m_strUserId = recvBuf.getStringNE(8).trim();
        // 장치 고유번호
        String deviceId = recvBuf.getStringNE(15).trim();
        // 매체 구분
        String type = recvBuf.getStringNE(2);
        // 앱/ MTS 구분
        String pass_yn = new String(new byte[]{recvBuf.getByte()});

        // 알림 deviceid
        if (deviceId.equalsIgnoreCase(SystemInfo.getPhoneNo())) {
            // The device check is case-insensitive against SystemInfo.getPhoneNo(), so events this
            // phone caused itself are ignored.
            return;
        }

        // 앱구분
        if (pass_yn.equals("N")) {
            return;
        }

        // 해외주식 시세 사용 매체 여부
        if (!UserSession.isCurrScrGTS()) {
            return;
        }

        // 다중 접속 안내
        alarm.m_strTitle = "다중 접속 알림";

        // 다른 단말기에서 해외주식 시세사용 가능한 매체로 접속 정보가 발생했습니다.\n\n※ 해외주식은 계약에 의한 시세 사용 권한으로 인해 한 매체에서만 사용 가능합니다.
        alarm.m_strMessage = "다른 단말기에서 해외주식 시세사용 가능한 매체로 접속 정보가 발생했습니다.\n\n※ 해외주식은 계약에 의한 시세 사용 권한으로 인해 한 매체에서만 사용 가능합니다.";
    }

    //해외 주식 중복접속 알림
    private void processGtsDuplicateNotice(byte[] data, int datasize) {
        // Uses the same 26-byte header as kc. Here the app flag is read only to advance the
        // buffer: any other device posts MESSAGE_GTS_MULTI_CONNECT_KILLED while the current screen
        // is GTS.
        PacketBuffer recvBuf = new PacketBuffer(data, datasize);
        recvBuf.setAttrUse(false);

        // 사용자 ID
        String userId = recvBuf.getStringNE(8).trim();

        // Device ID
        String deviceId = recvBuf.getStringNE(15).trim();

        // 매체구분
        String mediatype = recvBuf.getStringNE(2);

        // 앱구분
        String passYn = new String(new byte[]{recvBuf.getByte()});

        // 본인 deviceid
        if ((deviceId).equalsIgnoreCase((SystemInfo.getPhoneNo()))) {
            return;
        }

        // 해외 시세 매체
        if (!UserSession.isCurrScrGTS()) {
            return;
        }

        HandlerMessages.sendMessage(this.activity.getMsgHandler(), HandlerMessages.MESSAGE_GTS_MULTI_CONNECT_KILLED);

    }

    /**
     * 다른 곳에서 로그인시 알림
     *
     * @param data
     * @param dataSize
     */
    private void processDuplicateLoginNotice(byte[] data, int dataSize) {
        // Only the device ID decides the outcome here. A login reported from any other device
        // posts MESSAGE_ID_DELETED, whatever the media type or app flag.
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        // 사용자 ID
        String userId = recvBuf.getStringNE(8).trim();

        // Device ID
        String deviceId = recvBuf.getStringNE(15).trim();

        // 매체구분
        String mediaType = recvBuf.getStringNE(2);

        // MTS/APP 구분
        String passYn = new String(new byte[]{recvBuf.getByte()});

        // 본인 폰
        if (deviceId.equalsIgnoreCase(SystemInfo.getPhoneNo())) {
            return;
        }

        HandlerMessages.sendMessage(this.activity.getMsgHandler(), HandlerMessages.MESSAGE_ID_DELETED);
    }

    /**
     * 시장 알림 수신
     *
     * @param data
     * @param dataSize
     */
    private void processMarketRecord(byte[] data, int dataSize) {
        // Layout is 1 + 1 + 3 + 8 + 15 = 28 bytes, with every field trimmed before the alarm is
        // passed to the notifier.
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        MarketAlarm alarm = (MarketAlarm) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_MARKET);

        // 구분
        alarm.m_strGubun = recvBuf.getStringNE(1).trim();
        // 상태
        alarm.m_strState = recvBuf.getStringNE(1).trim();
        // 번호
        alarm.m_strNumber = recvBuf.getStringNE(3).trim();
        // 시간
        alarm.m_strTime = recvBuf.getStringNE(8).trim();
        // 종목코드
        alarm.m_strIssueItemCode = recvBuf.getStringNE(15).trim();

        AlarmNotifier.processMarketAlarm(activity, alarm);
    }

    /**
     * 다중 접속 알림
     *
     * @param data
     * @param dataSize
     */
    private void processMultiConnectionNotice(byte[] data, int dataSize) {
        // Same header as the kc handler, but the filter is reversed: here a flag of "Y" suppresses
        // the notice, while kc returns on "N".
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        NoticeAlarm alarm = (NoticeAlarm) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_MULTIINFO);

        // 알림 아이디
        alarm.m_strUserId = recvBuf.getStringNE(8).trim();
        // 장치 고유번호
        String deviceId = recvBuf.getStringNE(15).trim();
        // 매체 구분
        String type = recvBuf.getStringNE(2);
        // 앱/ MTS 구분
        String passYn = new String(new byte[]{recvBuf.getByte()});

        // 알림 deviceid
        if (deviceId.equalsIgnoreCase(SystemInfo.getPhoneNo())) {
            return;
        }

        // 앱구분
        if (passYn.equals("Y")) {
            return;
        }

        // 다중 접속 안내
        alarm.m_strTitle = "다중 접속 알림";

        // 다른 단말기에서 고객님의 접속 정보가 발생했습니다.\n\n※ 멀티 접속 설정은 환경설정에서 변경 가능합니다.
        alarm.m_strMessage = "다른 단말기에서 고객님의 접속 정보가 발생했습니다.\n\n※ 멀티 접속 설정은 환경설정에서 변경 가능합니다.";

        AlarmNotifier.processNoticeAlarm(activity, alarm);
    }

    /**
     * 다른 곳에서 로그인시 알림
     *
     * @param data
     * @param dataSize
     */
    private void processMultiConnectionMessage(byte[] data, int dataSize) {
        // This is the dd counterpart of the dc handler. It applies the same device and "Y"
        // filters, but instead of raising a notice it posts MESSAGE_MULTI_CONNECT_KILLED to the
        // activity handler.
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        // 사용자 ID
        String userId = recvBuf.getStringNE(8).trim();

        // Device ID
        String deviceId = recvBuf.getStringNE(15).trim();

        // 매체구분
        String mediaType = recvBuf.getStringNE(2);

        // MTS/APP 구분
        String passYn = new String(new byte[]{recvBuf.getByte()});

        // 본인 폰
        if (deviceId.equalsIgnoreCase(SystemInfo.getPhoneNo())) {
            return;
        }

        // 앱구분
        if (passYn.equals("Y")) {
            return;
        }

        HandlerMessages.sendMessage(this.activity.getMsgHandler(), HandlerMessages.MESSAGE_MULTI_CONNECT_KILLED);
    }

    /**
     * 게시판 알림 수신
     *
     * @param data
     * @param dataSize
     */
    private void processConcludeNotice(byte[] data, int dataSize) {
        // The fixed header is 8 + 5 + 3 + 5 = 21 bytes and is followed by an 80-byte title at
        // offset 21. The body after it is read with the no-argument getStringNE().
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        NoticeAlarm alarm = (NoticeAlarm) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_NOTICE);

        // 알림 아이디
        alarm.m_strUserId = recvBuf.getStringNE(8).trim();

        // 계좌번호
        String acctNo = recvBuf.getStringNE(5).trim();

        // 화면번호
        String screenNo = recvBuf.getStringNE(3);

        // 미사용 5바이트
        recvBuf.getStringNE(5).trim();

        // 제목
        alarm.m_strTitle = recvBuf.getStringNE(80).trim();

        // 내용
        alarm.m_strMessage = recvBuf.getStringNE().trim();

        AlarmNotifier.processNoticeAlarm(activity, alarm);
    }

    /**
     * 체결 내역을 받아서 처리
     *
     * @param data
     * @param dataSize
     */
    private void processChegyulRecord(byte[] data, int dataSize) {
        // Field offsets: user 0, product type 8, account 9, order number 20, item code 30, trade
        // type 45, quantity 46, price 56, time 67, correction flag 73, reject flag 74, fund 75,
        // credit 78, loan date 80 and auto-correct flag 88, for 89 bytes in all.
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        ExecutionData cgls = (ExecutionData) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_CHEGYUL);

        // Execution alarms from d2, de, Hc and d0 carry type 1, while the d8 handler sets type 2.
        cgls.m_nChegyulType = 1;
        String strData = "";

        // 알림고객
        cgls.m_strUserId = recvBuf.getStringNE(8).trim();
        // 상품구분
        cgls.m_strItemGubun = recvBuf.getStringNE(1).trim();
        // 계좌번호
        cgls.m_strAccountNo = recvBuf.getStringNE(11).trim();

        // 주문번호
        String origNo = recvBuf.getStringNE(10).trim();

        // 종목코드
        cgls.m_strItemCode = recvBuf.getStringNE(15).trim();

        // 매매구분
        strData = recvBuf.getStringNE(1);
        cgls.m_strMaemaeGubun = strData;

        // 체결수량
        cgls.m_strConcCount = recvBuf.getStringNE(10).trim();
        // 체결가격
        cgls.m_strConcPrice = recvBuf.getStringNE(11).trim();
        // 체결시간
        cgls.m_strConcTime = recvBuf.getStringNE(6).trim();

        // 정정구분
        strData = recvBuf.getStringNE(1);
        cgls.m_strJungjungGubun = strData;

        // 거부구분
        strData = recvBuf.getStringNE(1);
        cgls.m_strRejectGubun = strData;

        // 펀드코드
        cgls.m_strFundCode = recvBuf.getStringNE(3).trim();

        // 신용구분
        cgls.m_strSinGubun = recvBuf.getStringNE(2).trim();

        // 대출일자
        cgls.m_strLoanDate = recvBuf.getStringNE(8).trim();

        // 자동정정여부
        cgls.m_strAutoCorrect = recvBuf.getStringNE(1).trim();

        origNo.trim();
        // A non-empty order number is normalised through long, so "0000012345" becomes "12345" and
        // "0000000000" becomes "0". A non-numeric value throws NumberFormatException out of
        // onDataReceived.
        if (origNo.length() > 0) {
            DecimalFormat dnf = new DecimalFormat("######0");
            cgls.m_strOrderNo = dnf.format(Long.parseLong(origNo));
        } else {
            cgls.m_strOrderNo = "";
        }

        // The alarm goes out first and the balance refresh runs afterwards, so every d2 execution
        // also refreshes balances.
        AlarmNotifier.processChegyulAlarm(activity, cgls);

        // 잔고 갱신
        LinkData.refreshBalance();

    }

    /**
     * 잔고 갱신
     *
     * @param data
     * @param dataSize
     */
    private void onBalanceUpdate(byte[] data, int dataSize) {
        // The d3 payload is ignored; its arrival alone triggers the refresh.
        LinkData.refreshBalance();
    }

    /**
     * The de variant inserts a 40-byte item name after the item code, which moves the trade type
     * to offset 85. It stops after the reject flag, so it sets no fund, credit or loan fields and
     * does not refresh balances.
     */
    private void processChegyulRecordWithName(byte[] data, int dataSize) {
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        ExecutionData cgls = (ExecutionData) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_CHEGYUL);

        cgls.m_nChegyulType = 1;
        String strData = "";

        // 알림고객
        cgls.m_strUserId = recvBuf.getStringNE(8).trim();
        // 상품구분
        cgls.m_strItemGubun = recvBuf.getStringNE(1).trim();
        // 계좌번호
        cgls.m_strAccountNo = recvBuf.getStringNE(11).trim();

        // 주문번호
        String origNo = recvBuf.getStringNE(10).trim();

        // 종목코드
        cgls.m_strItemCode = recvBuf.getStringNE(15).trim();

        // 종목명
        String itemname = recvBuf.getStringNE(40).trim();
        cgls.m_strItemName = itemname;

        // 매매구분
        strData = recvBuf.getStringNE(1);
        cgls.m_strMaemaeGubun = strData;

        // 체결수량
        cgls.m_strConcCount = recvBuf.getStringNE(10).trim();
        // 체결가격
        cgls.m_strConcPrice = recvBuf.getStringNE(11).trim();
        // 체결시간
        cgls.m_strConcTime = recvBuf.getStringNE(6).trim();

        // 정정구분
        strData = recvBuf.getStringNE(1);
        cgls.m_strJungjungGubun = strData;

        // 거부구분
        strData = recvBuf.getStringNE(1);
        cgls.m_strRejectGubun = strData;

        origNo.trim();
        if (origNo.length() > 0) {
            DecimalFormat dnf = new DecimalFormat("######0");
            cgls.m_strOrderNo = dnf.format(Long.parseLong(origNo));
        } else {
            cgls.m_strOrderNo = "";
        }

        AlarmNotifier.processChegyulAlarm(activity, cgls);
    }

    /**
     * Hc has the d2 layout with a 15-byte price field, so the time starts at offset 71. Four bytes
     * after the credit field go into curcode, and the 3-byte currency that follows goes into
     * curLen.
     */
    private void processGtsChegyulRecord(byte[] data, int dataSize)
    {

        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        ExecutionData cgl = (ExecutionData) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_CHEGYUL);
        cgl.m_nChegyulType = 1;
        String strData = "";

        // 알림고객
        cgl.m_strUserId = recvBuf.getStringNE(8).trim();

        // 상품구분
        cgl.m_strItemGubun = recvBuf.getStringNE(1).trim();

        // 계좌번호
        cgl.m_strAccountNo = recvBuf.getStringNE(11).trim();

        // 주문번호
        String origNo = recvBuf.getStringNE(10).trim();

        // 종목코드
        cgl.m_strItemCode = recvBuf.getStringNE(15).trim();

        // 매매구분
        strData = recvBuf.getStringNE(1);
        cgl.m_strMaemaeGubun = strData;

        // 체결수량
        cgl.m_strConcCount = recvBuf.getStringNE(10).trim();

        // 체결가격
        cgl.m_strConcPrice = recvBuf.getStringNE(15).trim();

        // 체결시간
        cgl.m_strConcTime= recvBuf.getStringNE(6).trim();

        // 정정구분
        strData = recvBuf.getStringNE(1);
        cgl.m_strJungjungGubun = strData;

        // 거부구분
        strData = recvBuf.getStringNE(1);
        cgl.m_strRejectGubun = strData;

        // 펀드코드
        cgl.m_strFundCode = recvBuf.getStringNE(3).trim();

        // 신용구분
        cgl.m_strSinGubun = recvBuf.getStringNE(2).trim();

        // 미사용 4바이트
        String curcode = recvBuf.getStringNE(4).trim();

        // 통화코드
        String curLen = recvBuf.getStringNE(3).trim();

        // A currency of "KRW" (any case) marks the execution with GTS type "0"; any other
        // currency, including an empty one, gives "1".
        if( "KRW".equalsIgnoreCase(curLen) ) {
            cgl.m_strGTSGubun = "0";
        } else {
            cgl.m_strGTSGubun = "1";
        }

        origNo.trim();
        if (origNo.length() > 0) {
            DecimalFormat dnf = new DecimalFormat("######0");
            cgl.m_strOrderNo = dnf.format(Long.parseLong(origNo));
        } else {
            cgl.m_strOrderNo = "";
        }

        AlarmNotifier.processChegyulAlarm(activity, cgl);

    }
    /**
     * d0 reads the same fields as Hc, but its GTS type is set to "1" up front, whatever the
     * currency turns out to be.
     */
    private void processGtsChegyulRecordWithFund(byte[] data, int dataSize)
    {
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        ExecutionData cgl = (ExecutionData) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_CHEGYUL);
        cgl.m_nChegyulType = 1;
        cgl.m_strGTSGubun = "1";

        String strData = "";

        // 알림고객
        cgl.m_strUserId = recvBuf.getStringNE(8).trim();

        // 상품구분
        cgl.m_strItemGubun = recvBuf.getStringNE(1).trim();

        // 계좌번호
        cgl.m_strAccountNo = recvBuf.getStringNE(11).trim();

        // 주문번호
        String origNo = recvBuf.getStringNE(10).trim();

        // 종목코드
        cgl.m_strItemCode = recvBuf.getStringNE(15).trim();

        // 매매구분
        strData = recvBuf.getStringNE(1);
        cgl.m_strMaemaeGubun = strData;

        // 체결수량
        cgl.m_strConcCount = recvBuf.getStringNE(10).trim();

        // 체결가격
        cgl.m_strConcPrice = recvBuf.getStringNE(15).trim();

        // 체결시간
        cgl.m_strConcTime= recvBuf.getStringNE(6).trim();

        // 정정구분
        strData = recvBuf.getStringNE(1);
        cgl.m_strJungjungGubun = strData;

        // 거부구분
        strData = recvBuf.getStringNE(1);
        cgl.m_strRejectGubun = strData;

        // 펀드코드
        cgl.m_strFundCode = recvBuf.getStringNE(3).trim();

        // 신용구분
        cgl.m_strSinGubun = recvBuf.getStringNE(2).trim();

        // 미사용 4바이트
        String curcode = recvBuf.getStringNE(4).trim();

        // 통화코드
        String curLen = recvBuf.getStringNE(3).trim();

        origNo.trim();
        if (origNo.length() > 0) {
            DecimalFormat dnf = new DecimalFormat("######0");
            cgl.m_strOrderNo = dnf.format(Long.parseLong(origNo));
        } else {
            cgl.m_strOrderNo = "";
        }

        AlarmNotifier.processChegyulAlarm(activity, cgl);


    }

    /**
     * Layout: user 8, media 2, device 15, phone 15, app flag 12 and error count 2, then the lock
     * byte at offset 54. None of these fields is trimmed, so padding in the device field takes
     * part in the comparison below.
     */
    private void processPasswordLock(byte[] data, int dataSize) {
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);


        // 사용자 ID
        String userid = recvBuf.getStringNE(8);

        // 매체구분
        String mediaType = recvBuf.getStringNE(2);

        // deviceid
        String deviceId = recvBuf.getStringNE(15);

        // 고객전화번호
        String custPh = recvBuf.getStringNE(15);

        // MTS/APP 구분
        String mtsYn = recvBuf.getStringNE(12);

        // 오류횟수
        String pwCnt = recvBuf.getStringNE(2);
        int errCnt = 0;
        // An empty count stays 0 and "03" parses to 3. A count padded with a space, such as " 3",
        // throws NumberFormatException.
        if( pwCnt != null && !pwCnt.equals("") ) {
            errCnt = Integer.parseInt(pwCnt);
        }

        // 잠금구분
        String lockYn = new String(new byte[] {recvBuf.getByte()});
        boolean isLock = false;
        if( lockYn.equals("L") ) {
            isLock = true;
        }

        // 현재 기기에서 발생한 이벤트는 무시
        if ( deviceId.equalsIgnoreCase(SystemInfo.getPhoneNo()) ) {
            return;
        }

        // The failure count is updated only for events from other devices, and then the lock
        // command is sent with true for "L" and false for anything else.
        UserSession.setOrderPwdFailCount(errCnt);

        if( isLock ) {
            LoginTranProc.sendPwdLockCommand(true);
        } else {
            LoginTranProc.sendPwdLockCommand(false);
        }

    }

    /**
     * 비밀번호 변경 알림 수신
     *
     * @param data
     * @param dataSize
     */
    private void processPasswordChangeNotice(byte[] data, int dataSize) {
        // Layout: user 8, gubun 1, change type 2, then 8 and 6 bytes that are read but unused,
        // then product 3, branch 2 and account 6, followed by 50 skipped bytes.
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        NoticeAlarm alarm = (NoticeAlarm) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_PWDCHNG);

        // 알림 아이디
        alarm.m_strUserId = recvBuf.getStringNE(8).trim();

        // 구분자
        String gubun = recvBuf.getStringNE(1);

        // 변경구분
        String chgGubun = recvBuf.getStringNE(2);

        String acctNoArr = recvBuf.getStringNE(8).trim();

        String deviceType = recvBuf.getStringNE(6).trim();

        // 계좌번호
        String productCode = recvBuf.getStringNE(3).trim();
        String branchCode = recvBuf.getStringNE(2).trim();
        String accountNo = recvBuf.getStringNE(6).trim();
        recvBuf.skipData(50);

        // Type "03" is an account password change and is shown only when that account is among the
        // logged-in accounts. Types "02" and "12" concern the trading password, and any other type
        // is dropped.
        if( chgGubun.equals("03") ) {

            // 로그인한 계좌에 해당하는지 확인
            AccountManager am = AccountManager.getInstance();
            if (!am.isAccountExist(productCode, branchCode, accountNo)) {
                return;
            }

            // 계좌번호 마스킹
            String mk_acntno = "";
            if( accountNo.length() >= 6 ) {
                // The account number is masked: product "123", branch "45" and account "678901"
                // give "123-45-67***1", keeping characters 0–1 and character 5.
                mk_acntno = String.format("%s-%s-%s***%s", productCode, branchCode, accountNo.substring(0, 2), accountNo.substring(5, 6));
            }else{
                mk_acntno = String.format("%s-%s-%s***"  , productCode, branchCode, accountNo.substring(0, 3));
            }
            alarm.m_strTitle   = "계좌비밀번호 변경 알림";
            alarm.m_strMessage = mk_acntno + "의 계좌비밀번호가  변경되었습니다.\n안전한 거래를 위해 재로그인하여 주시기 바랍니다.";
        }else if (chgGubun.equals("02")) {
            //거래비밀번호
            alarm.m_strTitle   = "거래비밀번호 변경 알림";
            alarm.m_strMessage = "거래비밀번호가 변경 되었습니다.\n안전한 거래를 위해 재로그인하여 주시기 바랍니다.";
        }else if (chgGubun.equals("12")) {
            alarm.m_strTitle   = "거래비밀번호 재설정 알림";
            alarm.m_strMessage = "거래비밀번호가 재설정 되었습니다.\n안전한 거래를 위해 재로그인하여 주시기 바랍니다.";
        }else{
            return;
        }

        AlarmNotifier.processNoticeAlarm(activity, alarm);
    }

    /**
     * Like d3, the Ha payload is ignored; its arrival alone triggers the balance refresh.
     */
    private void onBalanceRefreshed(byte[] data, int datasize) {
        LinkData.refreshBalance();
    }

    private void processChegyulFillRecord(byte[] data, int dataSize) {
        PacketBuffer recvBuf = new PacketBuffer(data, dataSize);
        recvBuf.setAttrUse(false);

        ExecutionData cgl = (ExecutionData) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_CHEGYUL);
        cgl.m_nChegyulType = 2;
        String strData = "";

        // 알림고객
        cgl.m_strUserId = recvBuf.getStringNE(8).trim();

        // 상품구분
        cgl.m_strItemGubun = recvBuf.getStringNE(1).trim();
        // Only product type "5" is handled. Any other type clears the alarm and returns before the
        // account field is read.
        if (!cgl.m_strItemGubun.equals("5")) {
            cgl.clearData();
            return;
        } else {
            // 계좌번호
            cgl.m_strAccountNo = recvBuf.getStringNE(12).trim();

            cgl.m_strItemCode = recvBuf.getStringNE(12).trim();

            // skip
            recvBuf.skipData(8);

            // skip
            recvBuf.skipData(9);

            // skip
            recvBuf.skipData(1);

            // 종목명
            String itemname = recvBuf.getStringNE(40).trim();
            cgl.m_strItemName = itemname;

            // skip
            recvBuf.skipData(1);

            // 매매구분
            strData = recvBuf.getStringNE(1).trim();
            cgl.m_strMaemaeGubun = strData;

            // skip
            recvBuf.skipData(1);

            AlarmNotifier.processChegyulAlarm(activity, cgl);
        }
    }

    private void processUnfairSpellRecord(byte[] data, int dataSize) {
        // 사용자 ID
        String userid  = ByteConverter.EMPTY_STRING;
        // 유형코드
        String type_cd = ByteConverter.EMPTY_STRING;
        // 종목코드
        String issue_cd = ByteConverter.EMPTY_STRING;
        // 종목명
        String issue_nm = ByteConverter.EMPTY_STRING;
        // 알림메시지
        String type_msg = ByteConverter.EMPTY_STRING;

        // A parse failure is logged, and the fields not yet read keep their empty defaults, so the
        // check below skips the alarm unless both item code and name were read. Layout: 8 + 2 + 12
        // + 20 bytes, then the message.
        try {
            // 패킷버퍼
            PacketBuffer pb = new PacketBuffer(data, dataSize);
            pb.setAttrUse(false);

            //사용자 ID
            userid = pb.getStringNE(8).trim();
            //유형코드
            type_cd = pb.getStringNE(2).trim();
            //종목코드
            issue_cd = pb.getStringNE(12).trim();
            //종목명
            issue_nm = pb.getStringNE(20).trim();
            //알림메시지
            type_msg = pb.getStringNE().trim();

            Logger.e("메인RealProc",
                    "=== 불공정거래 안내통보"
                    + "\nuserid ["  + userid   + "]"
                    + "\ntype_cd ["+ type_cd  + "]"
                    + "\nissue_cd ["+ issue_cd + "]"
                    + "\nissue_nm ["+ issue_nm + "]"
                    + "\ntype_msg " + "=====" + "\n"  + type_msg);
        }
        catch( Exception e ) { Logger.w("메인RealProc", e.getMessage()); }

        NoticeAlarm alarm = (NoticeAlarm) AlarmInfo.newInstance(AlarmInfo.ALARM_ITEMTYPE_UNFAIR_SPELL);
        // The popup appears only when the factory gives an alarm and both the item code and the
        // item name are non-empty.
        if(alarm != null && !TextUtils.isEmpty(issue_cd) && !TextUtils.isEmpty(issue_nm)){
            String type = "기타";
            try {
                // The type code parses as an int, so "01" becomes 1 and picks the first label.
                // Values outside 1–4, and codes that fail to parse, keep the default label.
                if(!TextUtils.isEmpty(type_cd)) {
                    int i = Integer.parseInt(type_cd);
                    switch (i) {
                        case 1:
                            type = "가장성매매";
                            break;
                        case 2:
                            type = "시세상승관여";
                            break;
                        case 3:
                            type = "허수성호가과다";
                            break;
                        case 4:
                            type = "취소정정호가과다";
                            break;
                    }
                }
            }catch (Exception e){

            }
            alarm.m_strTitle = "불건전호가 주문제출에 대한 안내";
            // The summary line is formatted as "code | name | type".
            alarm.m_strMessage = String.format("%s | %s | %s", issue_cd, issue_nm, type);

            // The pairs are encoded as key~~@@value joined by ##$$. Because HashMap order is
            // unspecified, the pairs may come out in any order, for example
            // "msg~~@@…##$$title~~@@…##$$align~~@@left".
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("title", alarm.m_strTitle);
            datas.put("msg", type_msg);
            datas.put("align", "left");

            StringBuffer sbParam = new StringBuffer();
            for(Iterator<String> itr = datas.keySet().iterator(); itr.hasNext();){
                if(sbParam.length() > 0) {
                    sbParam.append("##$$");
                }
                String key = itr.next();
                sbParam.append(String.format("%s%s%s", key, "~~@@", datas.get(key)));
            }
            alarm.m_sScreeNo = "P010";
            alarm.m_sOpenData = sbParam.toString();

            // When there is no main view the alarm is built but never shown.
            if(CoreUtils.getIMainView() != null){
                CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_SHOW_ALARMPOPUP, alarm);
            }

        }
    }

    @Override
    public void onDataReceived(RealDataRequest task) {
        // Codes are compared case-sensitively, so "Ha" and "Hc" go to different handlers. A code
        // that matches no branch is dropped without any action.
        if (task.getBcCode().equals("n9")) {
            onNewsReceived(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("a3")) {
            processMarketRecord(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("g7")) {
            processNoticeMessage(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("d2")) {
            processChegyulRecord(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("d3")) {
            onBalanceUpdate(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("de")) {
            processChegyulRecordWithName(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("Ha")) {
            onBalanceRefreshed(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("d8")) {
            processChegyulFillRecord(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("dt")) {
            processPasswordChangeNotice(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("g1")) {
            processConcludeNotice(task.getData(), task.getDataLength());
        } else if (task.getBcCode().equals("dc")) {
            processMultiConnectionNotice(task.getData(), task.getDataLength());
        } else if( task.getBcCode().equals("dd") ) {
            processMultiConnectionMessage(task.getData(), task.getDataLength());
        } else if( task.getBcCode().equals("df") ) {
            processPasswordLock(task.getData(), task.getDataLength());
        } else if( task.getBcCode().equals("dm") ) {
            processSendStatusMessage(task.getData(), task.getDataLength());
        } else if( task.getBcCode().equals("dh")) {
            processDuplicateLoginNotice(task.getData(), task.getDataLength()); //다른곳에서 로그인 알림
        } else if( task.getBcCode().equals("dl")) {
            processAccountInfo(task.getData(), task.getDataLength()); // 계좌등록 (알림)
        } else if( task.getBcCode().equals("kc")) {
            processDuplicateConnectionNotice(task.getData(), task.getDataLength()); // 해외 다중 접속 알림 (알림)
        } else if( task.getBcCode().equals("kd")) {
            processGtsDuplicateNotice(task.getData(), task.getDataLength()); // 해외 다중 접속 알림(메세지)
        } else if( task.getBcCode().equals("d0")) {
            processGtsChegyulRecordWithFund(task.getData(), task.getDataLength()); // 해외 체결 Alarm
        } else if( task.getBcCode().equals("Hc")) {
            processGtsChegyulRecord(task.getData(), task.getDataLength()); // 해외 체결
        } else if( "du".equals(task.getBcCode()) ){
            processUnfairSpellRecord(task.getData(), task.getDataLength()); // 불공정거래
        }
    }

    /**
     * MTS_체결통보 실시간 call/release - d2, d3, de, Ha, d8, dt, dl, df, dm, Hc, d0
     * @param isStart true:call, false:release
     */
    public void setChegyulAlarm(boolean isStart) {
        // One request object is reused, with only the broadcast code changing before each request
        // or release. Start sends eleven codes keyed by the 8-byte user ID, and release walks the
        // same list in the same order.
        KeyListRequest request = new KeyListRequest();
        request.setKeyLength(8);
        request.setRealDataLink(this);

        if ( isStart ) {
            // The ID is stored here so that release unsubscribes with the same key even if the
            // session user has changed since.
            this.keyUserId = UserSession.getUserID();
            request.setKeyData(this.keyUserId, false);

            request.setBcCode("d2");
            NetSession.requestReal(request);

            request.setBcCode("d3");
            NetSession.requestReal(request);

            request.setBcCode("de");
            NetSession.requestReal(request);

            request.setBcCode("Ha");
            NetSession.requestReal(request);

            request.setBcCode("d8");
            NetSession.requestReal(request);

            request.setBcCode("dt");
            NetSession.requestReal(request);

            request.setBcCode("df");
            NetSession.requestReal(request);

            request.setBcCode("dm");
            NetSession.requestReal(request);

            request.setBcCode("dl");
            NetSession.requestReal(request);

            request.setBcCode("d0");
            NetSession.requestReal(request);

            request.setBcCode("Hc");
            NetSession.requestReal(request);

        } else {
            // keyUserId is shared by setChegyulAlarm and setRealUnfairSpell; the multi-login
            // groups keep their own keys. This release clears it at the end, so a second release
            // returns here without sending anything.
            if ( this.keyUserId==null || this.keyUserId.equals("") ) {
                return;
            }

            request.setKeyData(this.keyUserId, false);

            request.setBcCode("d2");
            NetSession.releaseReal(request);

            request.setBcCode("d3");
            NetSession.releaseReal(request);

            request.setBcCode("de");
            NetSession.releaseReal(request);

            request.setBcCode("Ha");
            NetSession.releaseReal(request);

            request.setBcCode("d8");
            NetSession.releaseReal(request);

            request.setBcCode("dt");
            NetSession.releaseReal(request);

            request.setBcCode("df");
            NetSession.releaseReal(request);

            request.setBcCode("dm");
            NetSession.releaseReal(request);

            request.setBcCode("dl");
            NetSession.releaseReal(request);

            request.setBcCode("d0");
            NetSession.releaseReal(request);

            request.setBcCode("Hc");
            NetSession.releaseReal(request);

            this.keyUserId = "";
        }
    }

    /**
     * 해외 다중접속알림 call/release kc, kd
     * @param isStart true:call, false:release
     */
    public void setGtsMultiLoginAlarm(boolean isStart) {
        // Follows the same pattern as setChegyulAlarm for kc and kd, using its own stored key so
        // that a release after a start removes exactly what was registered.
        KeyListRequest request = new KeyListRequest();
        request.setKeyLength(8);
        request.setRealDataLink(this);

        if ( isStart ) {
            this.gtsKeyUserId = UserSession.getUserID();
            request.setKeyData(this.gtsKeyUserId, false);

            request.setBcCode("kc");
            NetSession.requestReal(request);

            request.setBcCode("kd");
            NetSession.requestReal(request);

        } else {
            if ( this.gtsKeyUserId==null || this.gtsKeyUserId.equals("") ) {
                return;
            }

            request.setKeyData(this.gtsKeyUserId, false);

            request.setBcCode("kc");
            NetSession.releaseReal(request);

            request.setBcCode("kd");
            NetSession.releaseReal(request);

            this.gtsKeyUserId = "";
        }
    }

    /**
     * 시장알림 call/release a3, g7
     * @param isStart true:call, false:release
     */
    public void setMarketAlarm(boolean isStart) {
        // Key length 0 means no key data: a3 and g7 are subscribed without a user ID, and release
        // has no guard, so it sends even when nothing was started.
        KeyListRequest request = new KeyListRequest();
        request.setKeyLength(0);
        request.setRealDataLink(this);

        if ( isStart ) {
            request.setBcCode("a3");
            NetSession.requestReal(request);

            request.setBcCode("g7");
            NetSession.requestReal(request);

        } else {
            request.setBcCode("a3");
            NetSession.releaseReal(request);

            request.setBcCode("g7");
            NetSession.releaseReal(request);
        }
    }

    /**
     * 다중접속알림 call/release dc, dd, dh
     * @param isStart true:call, false:release
     */
    public void setMultiLoginAlarm(boolean isStart) {
        // Registers dc, dd and dh under multiKeyUserId. The release is skipped while that key is
        // empty, and the key is reset afterwards.
        KeyListRequest request = new KeyListRequest();
        request.setKeyLength(8);
        request.setRealDataLink(this);

        if ( isStart ) {
            this.multiKeyUserId = UserSession.getUserID();
            request.setKeyData(this.multiKeyUserId, false);

            request.setBcCode("dc");
            NetSession.requestReal(request);

            request.setBcCode("dd");
            NetSession.requestReal(request);

            request.setBcCode("dh");
            NetSession.requestReal(request);

        } else {
            if ( this.multiKeyUserId==null || this.multiKeyUserId.equals("") ) {
                return;
            }

            request.setKeyData(this.multiKeyUserId, false);

            request.setBcCode("dc");
            NetSession.releaseReal(request);

            request.setBcCode("dd");
            NetSession.releaseReal(request);

            request.setBcCode("dh");
            NetSession.releaseReal(request);

            this.multiKeyUserId = "";
        }
    }

    /**
     * 뉴스속보 call/release n9
     * @param isStart true:call, false:release
     */
    public void setNewsAlarm(boolean isStart) {
        // n9 is unkeyed and uses one request with a fixed code, so start and release differ only
        // in the NetSession call.
        KeyListRequest request = new KeyListRequest();

        request.setBcCode("n9");
        request.setKeyLength(0);
        request.setRealDataLink(this);

        if ( isStart ) {
            NetSession.requestReal(request);
        } else {
            NetSession.releaseReal(request);
        }
    }

    /**
     * MTS_수신게시판 call/release g1
     * @param isStart true:call, false:release
     */
    public void setNoticeAlarm(boolean isStart) {
        // Uses the same unkeyed pattern as the news alarm, here for g1.
        KeyListRequest request = new KeyListRequest();

        request.setBcCode("g1");
        request.setKeyLength(0);
        request.setRealDataLink(this);

        if ( isStart ) {
            NetSession.requestReal(request);
        } else {
            NetSession.releaseReal(request);
        }
    }

    /*
        불건전 호가 주문 실시간 call/release du
    */
    public void setRealUnfairSpell(boolean isStart){
        // Every call, start or release, overwrites keyUserId with the current session ID. An empty
        // ID sends nothing, and the release uses the current ID rather than the one used at start.
        KeyListRequest request = new KeyListRequest();
        request.setBcCode("du");
        request.setKeyLength(8);
        request.setRealDataLink(this);

        this.keyUserId = UserSession.getUserID();
        if(TextUtils.isEmpty(this.keyUserId)){
            return;
        }

        request.setKeyData(this.keyUserId, false);
        if(isStart) {
            NetSession.requestReal(request);
        } else {
            NetSession.releaseReal(request);
        }
    }

    private void onNewsReceived(byte[] data, int dataSize) {
    }

    public void setAlarmProc(Handler alarmHandler) {

    }

    /**
     * Sends an E9259 request that pairs the base account with the linked one and leaves the filler
     * empty. The listener's result is not acted on, so the new account is added whether or not the
     * link succeeds.
     */
    protected void registerAccountLink(String base_acctno, String link_acctno){

        E9259 tran = new E9259();
        ((E9259.INPUT)tran.input).act_noz11         = base_acctno;
        ((E9259.INPUT)tran.input).n_act_noz11       = link_acctno;
        ((E9259.INPUT)tran.input).fillerz32         = "";
        tran.requestData(new Transaction.OnReceivedListener() {
            @Override
            public void onReceived(boolean result) {

            }
        });
    }

}
