/*
 * Builds a full-screen dialog in which the user picks which price charts and which indicators a
 * CtlChart draws, using one checkbox list for each group. The constructor copies the chart's
 * current name lists, and each list's adapter changes those copies in place as boxes are checked.
 * Every close path goes through the dialog's dismiss listener into CloseDlg, which saves both
 * lists to AppConfigStore and notifies CloudConfigManager. CloseDlg then sorts each list into the
 * order of the chart's object lists, hands them back to the chart and redraws it.
 * OpenChartChoiceDlg must run before anything can be saved, because it builds the layout and
 * registers the listener.
 */
package com.cyvera.corelib.control.chart.Config;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.corelib.control.CtlChart;
import com.cyvera.corelib.control.CtlCustomDialog;
import com.cyvera.corelib.control.chart.ChartDraw.OBJINDEX;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

import app.control.Control;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import app.account.list.CloudConfigManager;

import java.util.ArrayList;

public class ChartChoiceDialog extends LinearLayout {
	/**
	 * Row height in pixels, scaled from 51 on the vertical axis; the main list is sized to 4 rows
	 * and the indicator list to 8.
	 */
	public static final int LIST_ROW_HEIGHT = CoreUtils.calcResize(51, CoreUtils.VERTICAL, 0);

	private CtlCustomDialog m_oDialog;
	private ChartConfigDlg m_ConfigDlg;
	private Typeface m_TypeFace;
	private CtlChart m_oChart;
	
	// 이미 그려진 차트이름 리스트
	private ArrayList<String> m_arrDrawChartName 	= new ArrayList<String>();
	/**
	 * Working copy of the chart's selected indicator names; the indicator adapter edits it and
	 * CloseDlg returns it to the chart.
	 */
	private ArrayList<String> m_arrDrawIndicaName 	= new ArrayList<String>();
	/**
	 * Used unscaled as pixel sizes for the arrow image in each row.
	 */
	public final int ARROW_W = 14;
	public final int ARROW_H = 23;

	public ChartChoiceDialog(Context context, Control control) {
		super(context);
		setOrientation(VERTICAL);
		m_oChart = (CtlChart)control;
		m_TypeFace = ResourceManager.getFont();
		// Cloning keeps the chart's own lists untouched until CloseDlg hands back the edited
		// copies.
		m_arrDrawChartName = (ArrayList<String>) m_oChart.m_arrDrawChartName.clone();
		m_arrDrawIndicaName = (ArrayList<String>) m_oChart.m_arrDrawIndicaName.clone();
	}
	
	public void CloseDlg(){
        // Clears any orientation request on the main activity before the chart is rebuilt.
        CoreUtils.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		SaveConfig();
		
		// 변경 정렬
		m_oChart.m_arrDrawChartName   = ListSort(m_arrDrawChartName, m_oChart.m_arrChartObjList);
		m_oChart.m_arrDrawIndicaName  = ListSort(m_arrDrawIndicaName, m_oChart.m_arrIndicaObjList);
		
		// Runs after both lists are assigned, so the redraw sees the new selection.
		m_oChart.changeChart();
		m_oChart.m_isConfigDisp = false;
		
		if(m_ConfigDlg != null)
			m_ConfigDlg.CloseDlg();
		// The dialog is only dropped here, not dismissed, because this method normally runs from
		// the dismiss listener itself.
		if(m_oDialog != null)
			m_oDialog = null;
	}
	
	// 정렬
	public ArrayList<String> ListSort(ArrayList<String> arrList, ArrayList<OBJINDEX> arrIndexList){
		// nPos[i] holds the index in arrIndexList of the entry whose m_sName equals arrList[i]; if
		// several entries match, the last index wins.
		Integer[] nPos = new Integer[arrList.size()];
		
		for(int i = 0; i < arrList.size(); i++)
			for(int j = 0; j < arrIndexList.size(); j ++)
				if(arrList.get(i).equals(arrIndexList.get(j).m_sName))
					nPos[i] = j;
		
		// Exchange sort over the positions that swaps arrList in step, so arrList is reordered in
		// place. Comparing two Integer values unboxes them, so every name in arrList must match
		// some m_sName in arrIndexList. Example: index names [MA, BB, VL] and arrList [VL, MA]
		// give nPos [2, 0], one swap, and the result [MA, VL].
		for(int i = 0; i < nPos.length -1; i++)
			for(int j = i+1; j < nPos.length; j++)
				if(nPos[i] > nPos[j]){
					String temp = arrList.get(i);
					arrList.set(i, arrList.get(j));
					arrList.set(j, temp);
					Integer nTemp = nPos[i];
					nPos[i] = nPos[j];
					nPos[j] = nTemp;
				}
		
		// The same list object that was passed in is returned, now sorted.
		return arrList;
	}
	
	// 차트 설정 다이얼로그 Open
	public void OpenChartChoiceDlg(){
		// Any earlier dialog reference is dropped, not dismissed.
		if(m_oDialog != null)
			m_oDialog = null;

		int nWidth = CoreUtils.GetHandsetWidth();
		int nHeight = CoreUtils.GetHandsetHeight();

		// The dialog fills the whole handset, and its content comes from initLayout().
		m_oDialog = new CtlCustomDialog.Builder(getContext())
				.create(this.initLayout(), nWidth, nHeight, ResourceManager.getColor(233), 0);
		m_oDialog.show();

		// The close button only calls dismiss, so this listener is the single route to saving and
		// to the chart update.
		m_oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				CloseDlg();
			}
		});
	}
	
	// 설정 등록
	public void SaveConfig() {
		// Builds "charts;indicators", with each part joined by commas. Example: charts [A, B] and
		// indicators [X] give "A,B;X", and two empty lists give ";".
		String sChartName = "";
		String sChartNameTemp = "";
		for(int i = 0; i < m_arrDrawChartName.size(); i++)
		{
			String sTemp = m_arrDrawChartName.get(i);
			// A comma is added only once text has built up, so no separator comes before the first
			// name.
			if(!sChartNameTemp.equals(""))
				sChartNameTemp += ",";
			sChartNameTemp += sTemp;
		}

		sChartName += sChartNameTemp + ";";
		sChartNameTemp = "";
		for(int i = 0; i < m_arrDrawIndicaName.size(); i++)
		{
			String sTemp = m_arrDrawIndicaName.get(i);
			if(!sChartNameTemp.equals(""))
				sChartNameTemp += ",";
			sChartNameTemp += sTemp;
		}

		sChartName += sChartNameTemp;
		
		// Overwrites the stored selection with the current working copies.
		AppConfigStore.setString("chart.init_name", sChartName);

		CloudConfigManager.getInstance(getContext()).onChangedChartConfig();
	}

	// 레이아웃 등록
	public View initLayout(){	
		// inflate with attachToRoot true returns the root, so oConfigLayout is this view and the
		// two background calls set the same view.
		setBackgroundColor(ResourceManager.getColor(233));

		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout oConfigLayout = (LinearLayout)vi.inflate(LayoutIds.chart_choice_config, this, true);
		oConfigLayout.setBackgroundColor(ResourceManager.getColor(233));
		FrameLayout oTitleLayout = (FrameLayout)this.findViewById(ViewIds.chart_conf_TitleLayout);
		oTitleLayout.setBackgroundColor(ResourceManager.getColor(89));

		CoreUtils.calcResize(17, CoreUtils.HORIZONTAL);

		TextView oTitle = (TextView)this.findViewById(ViewIds.chart_conf_Title);
		oTitle.setTypeface(m_TypeFace);
		oTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		oTitle.setTextColor(ResourceManager.getColor(63));
		oTitle.setBackgroundColor(ResourceManager.getColor(89));

		ImageView oSave	= (ImageView)this.findViewById(ViewIds.chart_conf_Save);
		oSave.setBackgroundDrawable(ResourceManager.getImage("img_close"));
		oSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 설정 변경
                if(m_oDialog != null)
				m_oDialog.dismiss();
			}
		});

		// 주가차트 설정
		LinearLayout oChartLayout = (LinearLayout)this.findViewById(ViewIds.chart_conf_ChartLayout);
		oChartLayout.setBackgroundColor(ResourceManager.getColor(233));

		TextView 	oChart = (TextView)this.findViewById(ViewIds.chart_conf_Chart);
		LinearLayout.LayoutParams oChartListLayout = null;
		oChart.setTypeface(m_TypeFace);
		oChart.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
		oChart.setTextColor(ResourceManager.getColor(65));		
		oChart.setBackgroundColor(ResourceManager.getColor(66));

		// Main chart list: fixed height of 4 rows at full width.
		oChartListLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LIST_ROW_HEIGHT * 4);
		ListView oMainList = (ListView)this.findViewById(ViewIds.chart_conf_MainList);
		oMainList.setLayoutParams(oChartListLayout);

		// 서브그래프 설정
		oMainList.setId(0);
		// The list was just given id 0 (the indicator list gets 1). getView copies the parent id
		// into each checkbox tag, and the click handler treats 0 as the chart list and anything
		// else as the indicator list.
		oMainList.setBackgroundColor(ResourceManager.getColor(233));
		// The adapter works on this dialog's working list, so checkbox changes land in
		// m_arrDrawChartName directly; m_nChartMax limits how many can be checked.
		ChartConfigAdapter adpMain = new ChartConfigAdapter(getContext(), m_oChart.m_arrChartObjList, m_arrDrawChartName, m_oChart.m_nChartMax);
		oMainList.setAdapter(adpMain);

		oChartLayout = (LinearLayout)this.findViewById(ViewIds.chart_conf_IndicaLayout);
		oChartLayout.setBackgroundColor(ResourceManager.getColor(233));

		TextView oIndica = (TextView)this.findViewById(ViewIds.chart_conf_Indica);

		oIndica.setTypeface(m_TypeFace);
		oIndica.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		oIndica.setTextColor(ResourceManager.getColor(65));
		oIndica.setBackgroundColor(ResourceManager.getColor(66));

		// Indicator list: fixed height of 8 rows.
		oChartListLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LIST_ROW_HEIGHT  * 8);
		ListView oSubList = (ListView)this.findViewById(ViewIds.chart_conf_SubList);
		oSubList.setLayoutParams(oChartListLayout);

		// 보조지표 설정
		oSubList.setId(1);
		oSubList.setBackgroundColor(ResourceManager.getColor(38));
		adpMain = new ChartConfigAdapter(getContext(), m_oChart.m_arrIndicaObjList, m_arrDrawIndicaName, m_oChart.m_nIndicaMax);
		oSubList.setAdapter(adpMain);

		return oConfigLayout;
	}

	// 레이아웃 등록
	public View initLayoutTablet(){	
		// Same structure as initLayout, including the list ids 0 and 1 and the shared working
		// lists, but with nine-patch backgrounds, other colours and 1-pixel dividers between rows.
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout oConfigLayout = (LinearLayout)vi.inflate(LayoutIds.chart_choice_config, this, true);
		FrameLayout oTitleLayout = (FrameLayout)this.findViewById(ViewIds.chart_conf_TitleLayout);
		oTitleLayout.setBackgroundDrawable(ResourceManager.getSingleNineImage("poptbg"));
		oTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CoreUtils.calcResize(67, CoreUtils.VERTICAL)));
		// 타이틀
		TextView oTitle = (TextView)this.findViewById(ViewIds.chart_conf_Title);
		oTitle.setTypeface(m_TypeFace);
		oTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		oTitle.setTextColor(ResourceManager.getColor(5));
		// 닫기 버튼
		ImageView oSave	= (ImageView)this.findViewById(ViewIds.chart_conf_Save);
		oSave.setBackgroundDrawable(ResourceManager.getImage("img_close"));
		oSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 설정 변경
                if(m_oDialog != null)
				m_oDialog.dismiss();
			}
		});
		// 리스트 배경
		LinearLayout oContent = (LinearLayout)this.findViewById(ViewIds.chart_conf_Content);
		oContent.setBackgroundDrawable(ResourceManager.getSingleNineImage("popbox2"));

		// 주가차트 설정
		LinearLayout oChartLayout = (LinearLayout)this.findViewById(ViewIds.chart_conf_ChartLayout);
		oChartLayout.setBackgroundDrawable(ResourceManager.getSingleNineImage("chart_set_border"));

		TextView 	oChart = (TextView)this.findViewById(ViewIds.chart_conf_Chart);
		LinearLayout.LayoutParams oChartListLayout = null;
		oChart.setTypeface(m_TypeFace);
		oChart.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
		oChart.setTextColor(ResourceManager.getColor(5));		
		oChart.setBackgroundColor(ResourceManager.getColor(64));

		oChartListLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LIST_ROW_HEIGHT * 4);
		ListView oMainList = (ListView)this.findViewById(ViewIds.chart_conf_MainList);
		// Divider colour and height are set before the list size is applied.
		oMainList.setDivider(new ColorDrawable(ResourceManager.getColor(17)));   // 경계 구분선
		oMainList.setDividerHeight(1);              
		oMainList.setLayoutParams(oChartListLayout);
		// 서브그래프 설정
		oMainList.setId(0);
		oMainList.setBackgroundColor(ResourceManager.getColor(5));
		ChartConfigAdapter adpMain = new ChartConfigAdapter(getContext(), m_oChart.m_arrChartObjList, m_arrDrawChartName, m_oChart.m_nChartMax);
		oMainList.setAdapter(adpMain);

		oChartLayout = (LinearLayout)this.findViewById(ViewIds.chart_conf_IndicaLayout);
		oChartLayout.setBackgroundDrawable(ResourceManager.getSingleNineImage("chart_set_border"));

		TextView oIndica = (TextView)this.findViewById(ViewIds.chart_conf_Indica);

		oIndica.setTypeface(m_TypeFace);
		oIndica.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
		oIndica.setTextColor(ResourceManager.getColor(5));
		oIndica.setBackgroundColor(ResourceManager.getColor(64));

		oChartListLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LIST_ROW_HEIGHT  * 8);
		ListView oSubList = (ListView)this.findViewById(ViewIds.chart_conf_SubList);
		oSubList.setDivider(new ColorDrawable(ResourceManager.getColor(17)));   // 경계 구분선
		oSubList.setDividerHeight(1);              
		oSubList.setLayoutParams(oChartListLayout);
		// 보조지표 설정
		oSubList.setId(1);
		// Id 1 is set on the line above and marks this as the indicator list for the checkbox
		// tags.
		oSubList.setBackgroundColor(ResourceManager.getColor(38));
		adpMain = new ChartConfigAdapter(getContext(), m_oChart.m_arrIndicaObjList, m_arrDrawIndicaName, m_oChart.m_nIndicaMax);
		oSubList.setAdapter(adpMain);

		return oConfigLayout;
	}



	// 체크박스 디자인
	private class ChartConfigAdapter extends BaseAdapter{
		/**
		 * Every selectable chart or indicator; a row's position is its index here.
		 */
		ArrayList<OBJINDEX>  	m_arrDataList = null;						// 리스트의 데이터유지위한 배열									
		/**
		 * The selected names, the same list object as the dialog's working copy, so edits here
		 * change what CloseDlg saves.
		 */
		ArrayList<String>		m_arrNameList = null;						// 리스트의 데이터유지위한 배열									
		/**
		 * Checkboxes currently counted as checked, oldest first; its size is compared against
		 * m_nMaxLen to enforce the limit.
		 */
		ArrayList<View>			m_arrViewList = null;						// 리스트의 데이터유지위한 배열		
		int						m_nMaxLen;

		/**
		 * Each list keeps its own adapter, with its own checked-view list and limit.
		 */
		public ChartConfigAdapter(Context context, ArrayList<OBJINDEX> arrDataList, ArrayList<String> arrNameList, int nMaxLen) {
			m_arrDataList = arrDataList;
			m_arrViewList = new ArrayList<View>();
			m_arrNameList = arrNameList;
			m_nMaxLen	  = nMaxLen;
		}

		@Override
		public int getCount() {
			return m_arrDataList.size();	
		}

		@Override
		public long getItemId(int arg0) {
			// Rows are found by position, so one fixed item id is enough here.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return m_arrDataList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout oAdapterView  = null;
			CheckBox  oCheck    = null;
			TextView  oItem     = null;
			boolean isCheck		=false;

			// 인덱스값 가져온다.
			OBJINDEX objIndex = m_arrDataList.get(position);
			// convertView is ignored, so a new row is built on every call, including after
			// notifyDataSetChanged.
			oAdapterView = (LinearLayout)AdapterView(parent.getContext());

			// 아답터 뷰가 있을경우 start
			if (objIndex != null && oAdapterView != null) {
				oCheck = (CheckBox)oAdapterView.getChildAt(0);
				// The position becomes the checkbox id, which the click handlers use to find the
				// entry in m_arrDataList and to match tracked views.
				oCheck.setId(position);
				oCheck.setTag(parent.getId());
				// A row is checked when its name is in the selected list, and its checkbox is
				// tracked unless a view with the same id is already tracked or the limit is
				// reached.
				for(int i = 0; i < m_arrNameList.size(); i++){
					if(m_arrNameList.get(i).equals(objIndex.m_sName)){
						oCheck.setChecked(true);
						if(m_arrViewList.size() > 0){
							isCheck = true;
							for(int j = 0; j < m_arrViewList.size(); j++){
								// Because rows are rebuilt, the tracked view for a position can be
								// an older instance; matching by id stops duplicates.
								if(m_arrViewList.get(j).getId() == position){
									isCheck = false;
									break;
								}
							}

							if(isCheck && m_arrViewList.size() < m_nMaxLen)
								m_arrViewList.add(oCheck);

						}
						else
							m_arrViewList.add(oCheck);
					}
				}

				FrameLayout oTextLayout = (FrameLayout)oAdapterView.getChildAt(1);
				// For these names the arrow is hidden, and the text click handler then returns
				// without opening a detail dialog.
				if(objIndex.m_sName.equals("VL") || objIndex.m_sName.equals("TV") || objIndex.m_sName.equals("FO") || objIndex.m_sName.equals("FNL") || objIndex.m_sName.equals("IC") 
						|| objIndex.m_sName.equals("INL")){
					oTextLayout.getChildAt(1).setVisibility(View.GONE);
				}

				// getView depends on the row shape from AdapterView: child 0 is the checkbox, and
				// child 1 is a frame holding the text at 0 and the arrow at 1.
				oItem = (TextView)oTextLayout.getChildAt(0);
				oItem.setTypeface(m_TypeFace);
				oItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
				oItem.setTextColor(ResourceManager.getColor(151));
				oItem.setText(objIndex.m_sDisp);
			}

			return oAdapterView;
		}

		// View Adapter
		public LinearLayout AdapterView(Context context){
			// Builds one row: a checkbox with a fixed height, then a frame with a left-aligned
			// label and a right-aligned arrow.
			LinearLayout oAdapterLayout = new LinearLayout(context);
			oAdapterLayout.setOrientation(LinearLayout.HORIZONTAL);
			oAdapterLayout.setBackgroundColor(ResourceManager.getColor(38));

			// 체크박스
			CheckBox oCheck = new CheckBox(context);
			LinearLayout.LayoutParams oCheckLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)LIST_ROW_HEIGHT);
			oCheckLayout.leftMargin = CoreUtils.calcResize(8, CoreUtils.HORIZONTAL, 0);
			oCheck.setButtonDrawable(ResourceManager.getImage("ctl_chk"));
			// m_arrViewList index 0 is the oldest checked item; at the limit it is unchecked and
			// its name is dropped from m_arrNameList.
			oCheck.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox oCheck = (CheckBox)v;
					int nPos = 0;

					// Unchecking: on the chart list, the tracked view with this id and its name
					// are removed. On the indicator list the check comes back whenever the tracked
					// count is within the limit.
					if (!oCheck.isChecked()) {
						// 보조지표는 해제하지 않고 체크 상태를 되돌린다.
						if(((Integer)v.getTag()).intValue() != 0 && m_arrViewList.size() <= m_nMaxLen){
							oCheck.setChecked(true);
							return;
						}
						for(nPos = 0 ; nPos < m_arrViewList.size(); nPos++){
							if(v.getId() == m_arrViewList.get(nPos).getId()){
								m_arrViewList.remove(nPos);
								m_arrNameList.remove(m_arrDataList.get(v.getId()).m_sName);
								break;
							}
						}
					}else{
						// At the limit, the oldest tracked box is unchecked and removed.
						// Otherwise, if the names alone have reached the limit, the first name is
						// dropped. Example: limit 2 with A and B checked; checking C unchecks A
						// and leaves B and C.
						if(m_arrViewList.size() >= m_nMaxLen){
							((CheckBox)m_arrViewList.get(0)).setChecked(false);
							m_arrNameList.remove(m_arrDataList.get(m_arrViewList.get(0).getId()).m_sName);
							m_arrViewList.remove(0);
						}
						else if(m_arrNameList.size() >= m_nMaxLen)
							m_arrNameList.remove(0);

						// The new box and its name go at the end, so index 0 stays the oldest.
						m_arrViewList.add(v);
						m_arrNameList.add(m_arrDataList.get(v.getId()).m_sName);
					}

					// The tag, which is the list id, decides which of the dialog's lists gets the
					// updated name list.
					if(((Integer)v.getTag()).intValue() == 0)
						m_arrDrawChartName = m_arrNameList;
					else
						m_arrDrawIndicaName = m_arrNameList;

					// Rebuilds every row, so the checkbox states follow the changed name list.
					notifyDataSetChanged();
				}
			});

			// 텍스트뷰
			FrameLayout.LayoutParams oTextLayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, (int)LIST_ROW_HEIGHT);	
			
			// Tapping the label opens the detail settings for that entry only while its arrow is
			// visible.
			FrameLayout oText = new FrameLayout(getContext());
			oText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FrameLayout temp = (FrameLayout)v;					
					if(!temp.getChildAt(1).isShown())
						return;

					String buf = ((TextView)temp.getChildAt(0)).getText().toString();
					// The label text is mapped back to a chart name, and the sub-dialog is kept so
					// that CloseDlg can close it as well.
					m_ConfigDlg = new ChartConfigDlg(getContext(), ConfigDefaltSet.getChartName(buf));
					m_ConfigDlg.OpenChartConfigDlg();
				}
			});

			TextView oTextView = new TextView(getContext());
			oTextView.setGravity(Gravity.CENTER | Gravity.LEFT);

			// The arrow is placed at the right, centred vertically, with a scaled right margin.
			FrameLayout.LayoutParams oArrowLayout = new FrameLayout.LayoutParams(ARROW_W,ARROW_H, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			oArrowLayout.rightMargin = CoreUtils.calcResize(8, CoreUtils.HORIZONTAL, 0);
			ImageView arrow = new ImageView(getContext());
			arrow.setBackgroundDrawable(ResourceManager.getImage("btn_grid_arr"));
			
			// The order of addView sets the child indices that getView and the text click handler
			// read.
			oText.addView(oTextView);
			oText.addView(arrow, oArrowLayout);
			
			oAdapterLayout.addView(oCheck, oCheckLayout);
			oAdapterLayout.addView(oText, oTextLayout);
			return oAdapterLayout;
		}
	}
}
