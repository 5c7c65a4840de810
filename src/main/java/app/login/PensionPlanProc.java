/*
 * Loads the user's pension plan accounts through two asynchronous transactions, M0599 for the plan
 * list and M0604 for plan status, and stores them in the shared PlanManager singleton. Each
 * request method sends its transaction, and the reply handler copies every record into PlanInfo
 * objects before calling the matching after-method. The after-methods notify the optional Handler
 * and PlanListener even when a request fails or is skipped. In login mode, requestPlanList sets
 * the UserSession join flag that requestPlanState checks, so the list request is expected to run
 * first.
 */
package app.login;

import android.os.Handler;

import com.cyvera.corelib.data.transaction.M0599;
import com.cyvera.corelib.data.transaction.M0604;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.Logger;

import app.account.list.LinkData;
import app.account.list.PlanManager;
import app.account.PlanInfo;
import app.account.UserSession;

//rtp
public class PensionPlanProc {
	/**
	 * TYPE_LOGIN selects the login-flow messages in the after-methods; any other value, such as
	 * TYPE_GM, makes them send a fire-event message carrying the transaction code instead.
	 */
	public static final int TYPE_LOGIN	= 1001;
	public static final int TYPE_GM		= 1002;

	/**
	 * Called with "M0599" or "M0604" once that step has finished, whether the request succeeded,
	 * failed or was skipped.
	 */
	public interface PlanListener {
		public void onReceive(String trCode);
	}

	private int type = TYPE_LOGIN;
	/**
	 * Both the handler and the listener are optional; when either is null, that notification is
	 * skipped.
	 */
	private Handler handler;
	private PlanListener listener;

	public PensionPlanProc(int type) {
		this.type = type;
	}

	public PensionPlanProc(int type, PlanListener listener) {
		this.type = type;
		this.listener = listener;
	}

	public PensionPlanProc(int type, Handler handler, PlanListener listener) {
		this.type = type;
		this.handler = handler;
		this.listener = listener;
	}

	/**
	 * The handler is only read inside afterPlanList and afterPlanState, so a handler set here
	 * takes effect from the next notification on.
	 */
	public void setProcHandler(Handler handler) {
		this.handler = handler;
	}

	public PensionPlanProc(int type, Handler handler) {
		this.type = type;
		this.handler = handler;
	}
	
	/**
	 * rtp - 연금 계좌 정보
	 */
	private void onPlanListResult(M0599 request, boolean anyError) {
		// On a transport error, a null reply or an output of another type, no plans are added, but
		// afterPlanList still runs so the caller is notified.
		if (!anyError && request != null 
				&& request.output != null && request.output instanceof M0599.OUTPUT) {
			M0599.OUTPUT rec_data = (M0599.OUTPUT) request.output;
			if ( rec_data != null && rec_data.block0 != null && rec_data.block0.size() > 0 ) {
				PlanInfo planData;
				PlanManager planManager = PlanManager.getInstance();
				// Each record is handled in its own try block, so a record that throws is skipped
				// and the loop goes on with the rest. A record throws when one of its trimmed
				// strings is null or one of its codes is not numeric.
				for (int i = 0; i < rec_data.block0.size(); i++) {
					try {
						planData = PlanManager.newPlan();
						M0599.OUTPUT_0 block0 = ((M0599.OUTPUT)request.output).block0.get(i);

						planData.act_noz11 = block0.act_noz11; //계좌번호
						planData.cus_fnmz40 = block0.cus_fnmz40.trim(); //고객명
						planData.cus_noz9 = block0.cus_noz9; //고객번호
						planData.rtp_usr_dit_cdz1 = block0.rtp_usr_dit_cdz1; // 연금사용자 구분
						planData.pln_noz14 = block0.pln_noz14; // 계획번호
						planData.pln_nmz50 = block0.pln_nmz50.trim(); //계획정보명
						planData.rgm_dit_cdz1 = block0.rgm_dit_cdz1; //등록구분코드
						planData.rgm_dit_cd_nmz20 = block0.rgm_dit_cd_nmz20.trim(); //등록구분코드명
						planData.pln_sts_dit_cdz2 = block0.pln_sts_dit_cdz2; //계획상태구분코드
						planData.pln_sts_dit_cd_nmz20 = block0.pln_sts_dit_cd_nmz20.trim(); //계획상태구분코드명
						planData.rtp_sbr_sts_dit_cdz2 = block0.rtp_sbr_sts_dit_cdz2; //연금가입자상태구분
						planData.rtp_sbr_sts_dit_cd_nmz20 = block0.rtp_sbr_sts_dit_cd_nmz20.trim(); //연금가입자상태구분명
						planData.biz_reg_noz10 = block0.biz_reg_noz10; //사업자등록번호
						planData.epr_nmz60 = block0.epr_nmz60.trim(); //회사명
						planData.usr_act_noz11 = block0.usr_act_noz11; //연금사용자계좌번호
						planData.jin_dtz8 = block0.jin_dtz8; //가입일자
						planData.agm_dtz8 = block0.agm_dtz8; //계약일자
						planData.lmt_amtz18 = block0.lmt_amtz18; //한도금액
						planData.pns_oum_ynz1 = block0.pns_oum_ynz1; //연금출금여부
						planData.mir_ynz1 = block0.mir_ynz1; //MIR여부
						planData.act_pdt_plt_ifoz2 = block0.act_pdt_plt_ifoz2; //계좌상품별이율
						planData.syn_act_noz11 = block0.syn_act_noz11; // 계좌번호
						planData.act_atv_tp_cdz1 = block0.act_atv_tp_cdz1; //계좌활동유형코드
						planData.cus_agez3 = block0.cus_agez3; //고객연령
						planData.FILLERz637 = block0.FILLERz637; //FILLER
						// If either code string is not an integer, the NumberFormatException is
						// caught below and this record is dropped.
						int rgmCode = Integer.parseInt(planData.getRgmCode());  //등록구분코드
						int cusCode2 = Integer.parseInt(planData.getCusCode()); //연금사용자구분
						// A record is kept only when its registration code is 2, 3 or 4 and its
						// user type code is 2. For example, codes 3 and 2 add the plan, while 1
						// and 2, or 3 and 1, leave it out of the manager.
						if ((rgmCode == 2 || rgmCode == 3 || rgmCode == 4) && (cusCode2 == 2)) {
							planManager.addPlan(planData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		afterPlanList();
	}

	/**
	 * rtp - 연금 계좌 정보
	 */
	public void afterPlanList() {
		// Publishes the plan number of the first stored plan under "&PLAN_NO". Any exception from
		// the lookup is caught, so the notifications below still go out.
		PlanManager planManager = PlanManager.getInstance();
		if (planManager != null) {
			try {
				PlanInfo planData = planManager.getPlan(0);
				if(planData != null){
					LinkData.setData("&PLAN_NO", planData.getPlanNo());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// In login mode the handler gets MESSAGE_COMMON_PLAN_STATE_LIST. Otherwise it gets a
		// fire-event message tagged "M0599".
		if ( type != TYPE_LOGIN ) {
			if (handler != null) {
				HandlerMessages.sendMessage(handler, HandlerMessages.MESSAGE_COMMON_FIRE_EVENT, "M0599");
			}
		} else {
			if (handler != null) {
				HandlerMessages.sendMessage(handler, HandlerMessages.MESSAGE_COMMON_PLAN_STATE_LIST);
			}
		}
		if (listener != null) {
			listener.onReceive("M0599");
		}
	}

	/**
	 * rtp - 연금 계좌 상태
	 */
	private void onPlanStateResult(M0604 request, boolean anyError) {
		// The same guard applies as for the list reply; failures fall through to afterPlanState.
		if (!anyError && request != null 
				&& request.output != null && request.output instanceof M0604.OUTPUT) {
			M0604.OUTPUT rec_data = (M0604.OUTPUT)request.output;
			if ( rec_data != null && rec_data.block0 != null && rec_data.block0.size() > 0 ) {
				PlanInfo planData;
				PlanManager planManager = PlanManager.getInstance();
				for (int i = 0; i < rec_data.block0.size(); i++) {
					try {
						M0604.OUTPUT_0 block0 = rec_data.block0.get(i);
						if ( block0 != null ) {
							// 이미 저장된 계좌 정보가 있으면 기존 정보를 갱신
							planData = planManager.getPlan(block0.act_noz11);
							if ( planData != null ) {
								planData.rgm_dit_cdz1 = block0.rgm_dit_cdz1;
								planData.pln_sts_dit_cdz2 = block0.pln_sts_dit_cdz2;
								// The M0604 status name comes from pln_sts_dit_cd_nmz100 and is
								// trimmed into the nmz20 field that PlanInfo uses.
								planData.pln_sts_dit_cd_nmz20 = block0.pln_sts_dit_cd_nmz100.trim();
							} else {
								planData = PlanManager.newPlan();
								planManager.addPlan(planData);
								planData.act_noz11 = block0.act_noz11;  	//계좌번호
								planData.syn_act_noz11 = block0.syn_act_noz11;  	//원계좌번호
								planData.cus_fnmz40 = block0.cus_fnmz40.trim();     //고객명
								planData.rgm_dit_cdz1 = block0.rgm_dit_cdz1;
								planData.pln_sts_dit_cdz2 = block0.pln_sts_dit_cdz2;
								planData.pln_sts_dit_cd_nmz20 = block0.pln_sts_dit_cd_nmz100.trim();
							}
							// The extra flags are added in both branches, so updated entries and
							// new entries alike receive them.
							planData.addPlanEtcInfo(
									block0.pln_ctn_ynz1			// 연금계획유무
									, block0.hts_ctc_ynz1 		// HTS연금약정유무
									, block0.smrt_ctc_ynz1		// 스마트연금약정유무
							);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		afterPlanState();
	}

	/**
	 * rtp - 연금 계좌 상태
	 */
	public void afterPlanState() {
		// In login mode the handler gets MESSAGE_COMMON_PLAN_PROCESS_FINISH, which ends the
		// sequence that the list step started.
		if ( type != TYPE_LOGIN ) {
			if (handler != null) {
				HandlerMessages.sendMessage(handler, HandlerMessages.MESSAGE_COMMON_FIRE_EVENT, "M0604");
			}
		} else {
			if (handler != null) {
				HandlerMessages.sendMessage(handler, HandlerMessages.MESSAGE_COMMON_PLAN_PROCESS_FINISH);
			}
		}
		if (listener != null) {
			listener.onReceive("M0604");
		}
	}

	/**
	 * rtp - 연금 계좌 정보
	 */
	public void requestPlanList() {
		// When pension service is disabled, no transaction is sent, but afterPlanList still
		// notifies so the calling flow continues.
		if(!AppConfigStore.isAllowPension()){
			Logger.w("LoginTranProcPension", "=== isAllowPension(false) - 신규 퇴직연금 서비스 Skip 처리(M0599)");
			afterPlanList();
			return;
		}
		// Only in login mode: marks the user as joined, which requestPlanState later checks. It
		// also sets "&RTP_USERTYPE" to "R" for a regular user and to "G" otherwise.
		if (TYPE_LOGIN == type) {
			UserSession.setRtpJoin(true);
			LinkData.setData("&RTP_USERTYPE", "");
			if (UserSession.getRegular()) {
				LinkData.setData("&RTP_USERTYPE", "R");
			} else {
				LinkData.setData("&RTP_USERTYPE", "G");
			}
		}
		final M0599 tran = new M0599();
		M0599.INPUT tranInput = (M0599.INPUT)tran.input;
		tranInput.iqr_dit_cdz1 = "2"; //조회구분코드
		tranInput.reg_no_engbz1 = "S"; //주민등록번호유형
		tranInput.rnm_cfm_noz560 = UserSession.getJuminNoEnc(); //실명확인번호
		// The reply arrives in a callback; tran is final so that the handler can read the output
		// of this same request.
		tran.requestData(anyError -> onPlanListResult(tran, anyError));
	}

	/**
	 * rtp - 연금 계좌 상태
	 */
	public void requestPlanState() {
		if(!AppConfigStore.isAllowPension()){
			Logger.w("LoginTranProcPension", "=== isAllowPension(false) - 신규 퇴직연금 서비스 Skip 처리(M0604)");
			afterPlanState();
			return;
		}
		if (TYPE_LOGIN == type) {
			// In login mode, the status request is skipped unless the join flag set by
			// requestPlanList is on; the caller is still notified.
			if (!UserSession.isRtpJoin()) {
				afterPlanState();
				return;
			}
		}	
		final M0604 tran = new M0604();
		M0604.INPUT tranInput = (M0604.INPUT)tran.input;
		tranInput.reg_no_engbz1 = "S";    //주민등록번호유형
		tranInput.rnm_cfm_noz560 = UserSession.getJuminNoEnc();    //실명확인번호
		// Fixed query values for the status request.
		tranInput.act_pdt_cdz3 = "014";    //계좌상품코드
		tranInput.act_atv_tp_cdz1 = "0";    //계좌활동유형코드
		tranInput.pln_sts_dit_cdz2 = "99";    //계획상태구분코드
		tran.requestData(anyError -> onPlanStateResult(tran, anyError));
	}
}
