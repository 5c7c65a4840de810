/*
 * Shows a loaded form where the user picks a rotation period and starts, stops or closes the
 * rotation that CategoryManager drives, and draws a thin progress bar along the top edge. The
 * chosen table column sets period in seconds. That value goes to CategoryManager and is saved
 * under ROTATE_PERIOD, so init restores it. While the rotation runs, a 100 ms timer task advances
 * lastTime on the UI thread, and dispatchDraw fills the bar by the share of the period between
 * startTime and lastTime. Each CategoryManager post action resets both times, so the bar starts
 * again from empty.
 */
package com.cyvera.mainlib.view.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.SystemInfo;

import app.account.list.CategoryManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RotateView extends FrameLayout{

	/**
	 * Only startTimer schedules on this Timer, and stopTimer cancels just the task, so the same
	 * Timer takes the next schedule.
	 */
	Timer timer = new Timer();
	
	CtlTable timeTable;
	CtlButton startButton,stopButton,closeButton;
 
	/**
	 * Epoch milliseconds. A startTime of zero means nothing has started yet, and dispatchDraw then
	 * draws no bar.
	 */
	long startTime,lastTime;
	/**
	 * Rotation period in seconds, parsed from the text of the selected time cell.
	 */
	int period;
	
	Paint paint = new Paint();
	
	TimerTask timerTask;
	public FormManager m_oForm;
	
	public final String ROTATE_PERIOD = "rotate_period";

	public RotateView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Treats time as a column index in 0..2: it resets the colors of the other columns, highlights
	 * this one, then reads the period from this column's cell text.
	 */
	private void applyPeriod(int time){
		for(int i=0;i<3;i++){
			if(time!=i){
				timeTable.setPropTable("bgcolor", 0, i, "4");
				timeTable.setPropTable("fgcolor", 0, i, "24");
			}
		}
		timeTable.setPropTable("bgcolor", 0, time, "0:068068068");
		timeTable.setPropTable("fgcolor", 0, time, "63");
		// Removing that character must leave only digits, or Integer.valueOf throws
		// NumberFormatException.
		String s = timeTable.getCellValue(0, time).replace("초","");
		period = Integer.valueOf(s);
		
		CategoryManager.instance().setTimeInterval(period);
	}

	private void close(){
		stopRotate();
		setVisibility(View.GONE);
	}

	/**
	 * params[1] holds the clicked column index. It is saved so that init applies the same column
	 * the next time the view is created.
	 */
	private void setPeriodFromScript(String[] params){
		int time = Integer.valueOf(params[1]);
		applyPeriod(time);
		AppConfigStore.setInt(ROTATE_PERIOD,time);
	}

	private void handleEvent(String event,String ctrl, String[] strParam) {
		if(event.equalsIgnoreCase("BtnStart")){
			restartRotate();
		}else if(event.equalsIgnoreCase("BtnStop")){
			stopRotate();
		}else if(event.equalsIgnoreCase("BtnClose")){
			close();
		}else if(event.equalsIgnoreCase("TblTime")){
			// Period clicks are ignored while a timer task exists, that is from a start until
			// stopTimer, so the bar and CategoryManager keep the same period during a run.
			if(ctrl.equalsIgnoreCase("OnClick") && timerTask==null){
				setPeriodFromScript(strParam);
			}
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if(startTime > 0){
			if(SystemInfo.isTx()){
				paint.setColor(Color.rgb(0,211,174));
			}else{
				paint.setColor(Color.rgb(255,171,23));
			}
			paint.setStyle(Paint.Style.FILL);
			
			int width = this.getWidth();
			// The bar width is the elapsed share of the period times the view width. For example,
			// width 600 with 2500 ms elapsed and a 5 s period gives 600*2500/5000 = 300 px. The
			// min below caps it at full width once the period has passed.
			float x1=(int)((double)(width*(lastTime-startTime))/(period*1000.0));
			x1 = Math.min(width, x1);
			
			canvas.drawRect(0, 0, x1, CoreUtils.calcVResize(3), paint);
			paint.setColor(Color.BLACK);
			// The unfilled remainder of the strip is painted black.
			canvas.drawRect(x1, 0,width , CoreUtils.calcVResize(3), paint);
		}
	}
	
	public void init(Context context){
		if(loadForm()){
			startButton= (CtlButton)m_oForm.getControlObject("BtnStart");
			stopButton = (CtlButton)m_oForm.getControlObject("BtnStop");
			closeButton = (CtlButton)m_oForm.getControlObject("BtnClose");
			timeTable = (CtlTable)m_oForm.getControlObject("TblTime");
			
			closeButton.setBackgroundColor(Color.argb(38, 255, 255, 255));
			
			// Column 0 is used when no period has been saved.
			int period = AppConfigStore.getInt(ROTATE_PERIOD, 0);
			applyPeriod(period);

			// Every post action from CategoryManager restarts the bar from empty.
			CategoryManager.instance().setListener(new CategoryManager.PostActionListener() {
				@Override
				public void onPostAction(String cmd) {
					startTime = System.currentTimeMillis();
					lastTime = System.currentTimeMillis();
					invalidate();
				}
			});
		}
	}
	
	/**
	 * Returns false when no form manager can be obtained, and init then leaves every control field
	 * null.
	 */
	public boolean loadForm(){
		m_oForm = FormLoader.getFormManager(CoreUtils.getMainActivity(), null, null,  "X92m0003");
		if (m_oForm != null) {			
			m_oForm.loadForm("");
			this.addView(m_oForm.getLayout(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			m_oForm.setOnFormFireEventListener(new FormManager.FormFireEventListener() {					

				@Override
				public void OnFormFireEvent(ArrayList<String> strEvent) {
					// Element 0 names the control, element 1 the event kind, and element 3 carries
					// the script parameter string that handleEvent reads by index.
					String[] strScriptParam = CoreUtils.getScriptParamList(strEvent.get(3));					
					handleEvent(strEvent.get(0),strEvent.get(1),strScriptParam);
				}
			});

		}
		return m_oForm != null;
	}
	
	public void restartRotate(){
		startButton.setVisible("0");
		stopButton.setVisible("1");
		
		// 멈춘시점에서 다시 시작
		long t = (period*1000) - (lastTime-startTime);
		// Time left in the period, e.g. a 10 s period with 4000 ms already elapsed leaves 6000 ms.
		// It is clamped to zero once the elapsed time exceeds the period.
		if(t<0)t=0;
		// A category changed while stopped left its list cleared; it is loaded again here.
		CategoryManager.instance().loadCodeList();
		CategoryManager.instance().restart(t);
		// Moving startTime forward by the paused span keeps the elapsed time as it was at the
		// stop, so the bar resumes where it froze. For example, a 3000 ms pause adds 3000 to
		// startTime.
		t = System.currentTimeMillis() -lastTime;
		startTime+=t;
		lastTime = System.currentTimeMillis();
        startTimer();
	}

	public void startRotate(String cmd){
		startButton.setVisible("0");
		stopButton.setVisible("1");
		CategoryManager.instance().start(cmd);

		// With both times equal, the bar begins empty.
		startTime = lastTime = System.currentTimeMillis();
        startTimer();
	}

	public void startTimer(){
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if(CoreUtils.getMainActivity()!=null){
                	
                	// invalidate has to run on the UI thread, so the update is posted there from
                	// the timer thread.
                	CoreUtils.getMainActivity().runOnUiThread(new Runnable() {								
						@Override
						public void run() {
							// lastTime is set 200 ms ahead, so the drawn bar leads real time by
							// that amount.
							lastTime = System.currentTimeMillis()+200;
							invalidate();
						}
					});
                }
            }
        };
        // The task runs at once and then every 100 ms until stopTimer cancels it.
        timer.schedule(timerTask, 0, 100);
	}
	
	public void stopRotate(){
		stopTimer();
		startButton.setVisible("1");
		stopButton.setVisible("0");
		CategoryManager.instance().stop();
	}
	

	/**
	 * Setting timerTask back to null is what lets handleEvent accept period clicks again.
	 */
	public void stopTimer(){
        if(timerTask!=null){
        	timerTask.cancel();
        	timerTask = null;
        }
		
	}
	
}
