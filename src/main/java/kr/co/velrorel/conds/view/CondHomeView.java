/*
 * Inflates a layout found by name at runtime and adds it to the given parent so that it fills the
 * parent. Six buttons are wired so that each click asks the tab bar controller to open one menu.
 * On Android 5.0 (API 21) and later, six image views are raised to Z 10 so they draw above sibling
 * views with a lower Z.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class CondHomeView extends CondTabBarView2 {
	View rootView = null;
	Context context;
	
	public CondHomeView(Context context, ViewGroup layout) {
		super(context);
		this.context = context;
		// getIdentifier returns 0 when no layout of this name exists in the app package, and
		// inflating id 0 throws, so the layout must ship with the app.
		int resId = context.getResources().getIdentifier("cond_home", "layout", getContext().getPackageName());
		// The inflated root must be a LinearLayout or the cast throws. Inflating with a null
		// parent drops the root's own layout attributes, so the params passed to addView below
		// decide its size.
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(resId, null);
		layout.addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		//내 전략
		int id = context.getResources().getIdentifier("btn_my_strategy","id",context.getPackageName());
		// findViewById returns null when the id is absent from the inflated layout, and
		// setOnClickListener would then throw, so all six button ids must exist in this layout.
		Button btn = (Button) rootView.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The controller is fetched when the click happens, not when the view is built.
				getCondTabBarController().openMenu(CondTabBarView.MENU_MY_STRATEGY);
			}
		});
		// 30일 수익률(최근30일)
		id = context.getResources().getIdentifier("btn_ranking30","id",context.getPackageName());
		btn = (Button) rootView.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCondTabBarController().openMenu(CondTabBarView.MENU_RANKING_30);
			}
		});
		// 추천전략
		id = context.getResources().getIdentifier("btn_recommend","id",context.getPackageName());
		btn = (Button) rootView.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCondTabBarController().openMenu(CondTabBarView.MENU_RECOMMEND);
			}
		});
		// 즐겨찾기
		id = context.getResources().getIdentifier("btn_favorite","id",context.getPackageName());
		btn = (Button) rootView.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCondTabBarController().openMenu(CondTabBarView.MENU_FAVORITE);
			}
		});
		// 전체조건
		id = context.getResources().getIdentifier("btn_all_condition","id",context.getPackageName());
		btn = (Button) rootView.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCondTabBarController().openMenu(CondTabBarView.MENU_ALL_CONDITION);
			}
		});
		// 단계별 조건
		id = context.getResources().getIdentifier("btn_step_by_step","id",context.getPackageName());
		btn = (Button) rootView.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCondTabBarController().openMenu(CondTabBarView.MENU_STEP_BY_STEP);
			}
		});
		
		// setZ exists only from API 21. This check stops older devices from reaching it, and
		// @SuppressLint("NewApi") on the class quiets lint for these guarded calls.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
			id = context.getResources().getIdentifier("iv_my_strategy", "id", context.getPackageName());
			ImageView iv = (ImageView)rootView.findViewById(id);
			// Z adds to elevation. A view with the higher Z draws above overlapping siblings
			// whatever their order in the layout.
			iv.setZ(10.0f);
			
			id = context.getResources().getIdentifier("iv_ranking30", "id", context.getPackageName());
			iv = (ImageView)rootView.findViewById(id);
			iv.setZ(10.0f);
			
			id = context.getResources().getIdentifier("iv_recommend", "id", context.getPackageName());
			iv = (ImageView)rootView.findViewById(id);
			iv.setZ(10.0f);
			
			id = context.getResources().getIdentifier("iv_favorite", "id", context.getPackageName());
			iv = (ImageView)rootView.findViewById(id);
			iv.setZ(10.0f);
			
			id = context.getResources().getIdentifier("iv_all_condition", "id", context.getPackageName());
			iv = (ImageView)rootView.findViewById(id);
			iv.setZ(10.0f);
			
			id = context.getResources().getIdentifier("iv_step_by_step", "id", context.getPackageName());
			iv = (ImageView)rootView.findViewById(id);
			iv.setZ(10.0f);
		}
	}
	
	
}
