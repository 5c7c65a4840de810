/*
 * Shows a result panel over the given parent. It first adds a screen-sized black view at 30%
 * opacity, then adds the inflated panel sized from the screen and centred vertically. The panel's
 * close button, accept button and title are bound from the controller's selected strategy. The
 * controller's send list is then written into numbered text view pairs. Accept simply fires the
 * close button's click, so both buttons end in the same behaviour.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cond.util.CondUtil;

import java.util.ArrayList;

public class StrategyResultView extends PopupBaseView {

	
	Button acceptButton;
	TextView titleView;
	View rootView = null;
	Context context;
	View dimView;
	
	SharedStrategyView strategy;
	
	public StrategyResultView(Context context, ViewGroup layout, SharedStrategyView controller) {
		super(context);
		
		this.context = context;
		this.layout = layout;
		int resId = context.getResources().getIdentifier("strategy_shared_result_view", "layout", getContext().getPackageName());
		
		WindowManager wm = CondUtil.getActivity().getWindowManager();
		Display disp = wm.getDefaultDisplay();
		Point pt = new Point();
		// Reads the default display size in pixels, which sizes both the dim layer and the panel.
		disp.getSize(pt);
			
		dimView = new View(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(pt.x,pt.y);
		dimView.setLayoutParams(rlp);
		dimView.setBackgroundColor(Color.BLACK);
		dimView.setAlpha((float) 0.3);
		// The dim layer is added before the panel, so the panel draws on top of it.
		layout.addView(dimView);
	    rootView = (LinearLayout) LayoutInflater.from(context).inflate(resId, null);
	    // The width is the screen width minus getPixel(40), leaving a getPixel(20) margin on each
	    // side.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pt.x-(int)CondUtil.getPixel(40), (int)CondUtil.getPixel(390));
	    params.leftMargin = (int)CondUtil.getPixel(20);
	    // Centres the panel vertically. Example: with a 1920 px screen and getPixel(390) = 780,
	    // the top margin is (1920 − 780) / 2 = 570 px.
	    params.topMargin = (pt.y-(int)CondUtil.getPixel(390))/2;
	    
	    // consume clicks so they do not reach the dimmed background
	    rootView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
			}
		});
	    
	    layout.addView(rootView, params);
		
		// Must be assigned before initStrategyLoadView, which reads the selected strategy and the
		// send list from it.
		strategy = controller;
		initStrategyLoadView();
		
		CondUtil.setGlobalFont((ViewGroup) rootView);
	}
	
	// 전송결과 정보를 view에 반영한다.
	private void fillSendResults(){
		ArrayList<String> sendList = strategy.mArrSendStrategy;
		// A null or empty send list leaves the layout's own text in every result row.
		if(sendList!=null&&sendList.size()>0){
			int count = strategy.mArrSendStrategy.size();
			for(int i=0; i<count;i++){
				String result = strategy.mArrSendStrategy.get(i);
				// Each entry is split on "/": part 0 goes to the id view and part 1 selects the
				// mark, "1" giving "O" and anything else "X". Example: "abc/1" shows "abc" and
				// "O". An entry without "/" throws on param[1].
				String[] param = result.split("/");
				
				// The entry at index i fills send_id_i and send_result_i, so the layout needs one
				// such pair for every entry.
				int resId = context.getResources().getIdentifier("send_id_"+i, "id",
						context.getPackageName());
				TextView tvId = (TextView)rootView.findViewById(resId);
				tvId.setText(param[0]);
				
				int resIdResult = context.getResources().getIdentifier("send_result_"+i, "id",
						context.getPackageName());
				TextView tvResult = (TextView)rootView.findViewById(resIdResult);
				tvResult.setText(param[1].equals("1") ? "O" : "X");
			}
		}
	}
	
	private void initStrategyLoadView() {
		
		int resID = context.getResources().getIdentifier("btn_close", "id",context.getPackageName());
		btnBack = (Button) rootView.findViewById(resID);

		resID = context.getResources().getIdentifier("tv_strategy_title", "id",context.getPackageName());
		titleView = (TextView) rootView.findViewById(resID);
		// selectedStrategy must be set on the controller before this view is built.
		titleView.setText("전략명 : " + strategy.selectedStrategy.strTitle);
		
		resID = context.getResources().getIdentifier("btn_accept", "id",context.getPackageName());
		acceptButton = (Button) rootView.findViewById(resID);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick runs whatever click listener the close button has, so accept and
				// close behave the same.
				btnBack.performClick();
			}
		});
		
		// 전송결과 출력
		fillSendResults();
	}
}
