/*
 * Asks the user once, through a yes/no dialog, whether to use the lock-screen quote service. On
 * acceptance it stores the choice and the selected watch group, starts ScreenLockReceiver, and
 * shows a confirmation naming that group. The class also holds integer message codes for the lock
 * screen.
 */
package com.cyvera.mainlib.lockscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.dialog.MessageDialog;

import app.account.list.LinkData;
import app.watch.WatchManager;

public class ScreenLockUtil {
	public static final int MSG_SLIDE_REQUEST_OPEN = 101;
	public static final int MSG_SLIDE_OPENED = 102;	
	public static final int MSG_FINISH_LOCK = 111;
	public static final int MSG_TIMER_CLOCK = 112;
	public static final int MSG_REQUEST_DATA = 121;
	public static final int MSG_UPDATE_DATA = 123;
	public static final int MSG_FINISH_APP = 999;
	
	/**
	 * Returns without a dialog in either of two system modes, once the first-view flag is set, or
	 * on listed device models.
	 */
	public static void askScreenLockUse(final Context ctx) {
		
		if(SystemInfo.isPension()) return;
		if(SystemInfo.isMoTu()) return;
		
		// The flag is written just after the dialog is shown, so the question appears at most once
		// whatever the user answers.
		if(AppConfigStore.getBoolean("etc.lockscreen.firstview", false)) {
			return;
		}
		
		String dmv = SystemInfo.getDeviceModel();
		if(dmv != null) {
			Log.d("ScreenLockUtil", String.format("askScreenLockUse deviceModel=[%s]", dmv));
			// Fixed device models on which the offer is skipped; the comparison ignores case.
			if(dmv.equalsIgnoreCase("IM-A830S")
			|| dmv.equalsIgnoreCase("IM-A830K")
			|| dmv.equalsIgnoreCase("IM-A830L")
			|| dmv.equalsIgnoreCase("IM-A840S")) {
				return;
			}
		}
		
		MessageDialog mdlg = new MessageDialog(ctx);
		mdlg.setTitle("안내");
		mdlg.setMessage("단말기 잠금화면에서 관심종목 시세 서비스 이용이 가능합니다.\n\n"+
						"잠금화면 시세 서비스를 이용하시겠습니까?\n" +
						"(환경설정에서 설정 가능)\n\n" +
						"(작동시간 : 08:00~16:00)");
		
		mdlg.setPositiveButton("예", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// When the group id from LinkData is null or empty, "yes" only closes the dialog
				// and nothing is saved or started.
				String gwsGroup = LinkData.getData("&GWANSIM_GROUP");
				if(gwsGroup != null && gwsGroup.length() > 0) {
					String grpName = WatchManager.get().getGroup(gwsGroup).getName();
					
					// Settings are stored before the receiver starts, and the receiver is
					// registered with the dialog's context.
					AppConfigStore.setLockScreenUse(true);
					AppConfigStore.setLockScreenGroupId(gwsGroup);
				
					ScreenLockReceiver.startScreenLockReceiver(ctx);
					
					MessageDialog adlg = new MessageDialog(ctx);
					adlg.setTitle("안내");
					adlg.setMessage("[" + gwsGroup + "." + grpName + "]에서 "+
									"잠금화면 시세 서비스를 이용하도록 설정되었습니다."+
									"\n\n표시되는 관심그룹 변경 및 설정해제는 [환경설정] 메뉴에서 할 수 있습니다."+
									"\n\n가용 메모리가 부족한 단말기의 경우 프로그램이 비정상 종료될 수 있으니 이용에 참고부탁드립니다.");
					adlg.setPositiveButton("확인", null);
					adlg.show();
				}
			}
		});
		
		mdlg.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		mdlg.show();
		
		// Set as soon as the dialog is shown, not when it is answered.
		AppConfigStore.setBoolean("etc.lockscreen.firstview", true);
	}
}
