package drfn.chartview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import app.chart.base.ChartBase;
import app.chart.base.ChartPresenter;
import app.chart.base.JipyoListView;
import drfn.chartview.area.DateAxis;
import drfn.chart.block.ChartBlock;
import drfn.chartview.draw.DrawTool;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartEvent;
import drfn.chart.listener.ChartListener;
import drfn.chart.indicator.Graph;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.model.RealPacketInfo;
import drfn.chartview.realtime.BlockHost;
import drfn.chartview.realtime.RealTimeHandler;
import drfn.chart.tool.AnalTool;
import drfn.chart.tool.TextLabelTool;
import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements TextView.OnEditorActionListener, DataListener, ChartChangedSource, BlockHost {
	// reference to model del.
	public ChartDataModel _cdm;
	public ChartViewModel _cvm;

	public ChartPresenter tradeViewP;

	public ChartBlock basic_block;
	public Vector<ChartBlock> blocks;
	public Vector<ChartBlock> rotate_blocks;
	public Vector<AnalTool> analTools;
	Vector<ChartListener> overlays;

	protected DateAxis chartArea;
	public Rect chart_bounds;

	public AnalTool select_at;

	public int dataAddType;
	public boolean useReal;

	protected Point downPoint;
	protected Point lastPoint;

	private ChartBlock[] blockArray;
	private ChartBlock activeBlock;
	private String chartName;

	protected Vector<String> chartTitles;

	protected Point crosshairPoint;

	private float barSpacing;

	public boolean analtool_select;

	private DrawTool drawTool;
	public boolean drawtool_select;

	/** ragular size print variable ***/
	public Vector<String> title_list;
	public String m_strSizeInfo;
	public Vector<Hashtable<String, Object>> vBlockInfoList;

	public RelativeLayout layout;

	public PopupWindow popupJipyoList;
	
	private Context context;
	
	private Scroller scroller;
	private boolean needsRefresh;
	private boolean pendingLayout;
	Animation animation;
	private boolean pivotState;
	private int pivotGab;
	LinearLayout analToolBar;
	RelativeLayout.LayoutParams subbarParams;
	public Handler mHandler;
	Handler uiHandler;
	private int visibleBlockLimit;
	private int changeHintCount;

	public void openPopupJipyoList() {
		// The popup is built only once per opening. Both close paths null the field so the next
		// call builds it again.
		if (popupJipyoList == null) {
			RelativeLayout rel = new RelativeLayout(context);
			LinearLayout.LayoutParams linPr = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rel.setLayoutParams(linPr); 
			rel.setBackgroundColor(Color.argb(190, 0, 0, 0));
			rel.setGravity(Gravity.CENTER);
			rel.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					 if(popupJipyoList != null){
						popupJipyoList.dismiss();
						popupJipyoList = null;
						popupJipyoListCloseEvent();
					}		
				}
			});
			new JipyoListView(context, rel);
			// The button id is looked up by name at run time from the host view's package
			// resources.
			int id = ChartUtil.apiView.getContext().getResources().getIdentifier("frameabtnfunction", "id", ChartUtil.apiView.getContext().getPackageName());
			((Button)rel.findViewById(id)).setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if(popupJipyoList != null){
						popupJipyoList.dismiss();
						popupJipyoList = null;
						popupJipyoListCloseEvent();
					}
				}
			});
			popupJipyoList = new PopupWindow(rel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupJipyoList.setOutsideTouchable(true);
			// PopupWindow needs a background drawable for outside touches to reach it.
			popupJipyoList.setBackgroundDrawable(new BitmapDrawable());
			popupJipyoList.showAtLocation(ChartUtil.apiView.getRootView(), 0 , 0, 0);
		}
	}	
	public void popupJipyoListCloseEvent() {
		MainFrame mf = ChartUtil._mainFrame;
		ChartBase cb = (ChartBase) mf.mainBase.baseP;
		// The per-period chart save is skipped for storage-type requests; the status is always
		// saved.
		if (!mf.sendTrType.equals("storageType") && !cb.divideStorageType)
			ChartUtil.setSavePeriodChartSave();//차트 저장하기(기간별)API
		ChartUtil._mainFrame.saveStatus(null);
	}

	public void processTheCmdMsg(String tMsgType, String tMsg)
	{
		int nIndex=0;
		String strMsg;
		// Null or empty messages are ignored for every message type.
		if(tMsg==null || tMsg.length()==0) return;
		switch(ChartFormat.getBojoMsgIndex(tMsgType))
		{
		case 0:		//--->data add mode ("E", "A" or other)
			// "E" also switches real-time data on; "A" and other values only change the add mode.
			if (tMsg.equals("E")) {
				useReal = true;
				dataAddType = 0;
			} else if (tMsg.equals("A")) {
				dataAddType = 1;
			} else {
				dataAddType = 2;
			}
			break;
		case 1:		//--->달력및 본수의 초기값 설정
			dataManagerSetDateType: ;
			_cdm.setDateType(Integer.parseInt(tMsg));
			break;
		case 2:		//--->업종 전체 차트에서의 데이터 자동 추가시간(초단위)
			// A literal "%d" means no value was filled in, so the current term is kept.
			if(!tMsg.equals("%d")){
				nIndex=Integer.parseInt(tMsg);
				_cdm.setRealAddTerm(nIndex);
			}
			break;
		case 4:		//--->실시간 date 패킷의 format 설정
			// Only the part after the first ':' is the format name; without ':' the whole message
			// is used.
			nIndex=tMsg.indexOf(":");
			if(nIndex!=-1) 
				strMsg=new String(tMsg.substring(nIndex+1));
			else strMsg=tMsg;
			_cdm.setDateFormat(ChartFormat.getPacketFormatIndex(strMsg));
			break;
		case 10:		//--->real-time data on unless "0"
			useReal = tMsg.equals("0") ? false : true;
			break;
		case 11:
			String strPriceFormat;
			strPriceFormat = new String(tMsg.substring(0,1));
			// A leading 'x' or 'X' becomes a "× " multiplier prefix followed by the rest of the
			// message.
			if (strPriceFormat.equalsIgnoreCase("x")){
				strPriceFormat = "× " + new String(tMsg.substring(1));
			} else {
				strPriceFormat = tMsg;
			}
			_cdm.setPriceFormat(strPriceFormat);
			break;
		case 12:
			String[] tslVal;
			// The message must have at least five ':' parts, and the second part must contain ','
			// separating highest from lowest.
			tslVal = tMsg.split(":");
			int pos=tslVal[1].indexOf(",");         

			_cdm.codeItem.strHighest = tslVal[1].substring(0, pos).trim();
			_cdm.codeItem.strLowest  = tslVal[1].substring(pos + 1).trim();
			_cdm.codeItem.strGijun = tslVal[4].trim();

			break;
		case 13:	//--->price title for adjusted stock prices
			if(_cdm == null || basic_block == null) return;
			for (int i = 0; i<basic_block.getGraphs().size(); i++){
				Graph graph = (Graph)basic_block.getGraphs().get(i);
				if (graph.graphTitle.equals("일본식봉")){
					DrawTool regional = (DrawTool)graph.getDrawTool().get(0);
					// "(수정)" is shown only when the stock is adjusted and the message is "0".
					if (ChartUtil.bIsAdjustedStock && tMsg.equals("0"))
						regional.subTitle = "가격(수정)";                      
					else
						regional.subTitle = "가격";                      

					basic_block.resetTitleBounds();
					break;
				}
			}
			break;
		}
	}
	//main process logic
	public void reSetAnalTool(boolean noTitles){ 
		if (select_at != null) {
			select_at.isSelect = false;
		}
		analtool_select = false;

		// 분석툴 서브바 종료 - 옵션 바 가리기
		if(analToolBar != null) {
			if(tradeViewP!=null){
				showAnalToolSubbar(false, subbarParams);
			}
		}
		repaintAll();
	}

	public void reSetAnalToolThick(int thick){ 
		if(select_at != null){
			select_at.setLineT(thick);
			repaintAll();
		}
	}
	public void reSetDrawTool(boolean noTitles){ 
		// The tool's own reset happens only when noTitles is set. Deselecting and dropping the
		// tool always happen.
		if (noTitles && drawTool != null)
			drawTool.reSet();
		
		if (drawTool != null) 
			drawTool.setSelected(false);
		drawtool_select = false;
		drawTool = null;

		repaintAll();
	}

	public void reSetDrawToolThick(int thick){ 
		if(drawTool != null){
			drawTool.setLineT(thick);
			repaintAll();
		}
	}

	public void reSetUI(boolean doPaint){
		Rect b = chart_bounds;
		setUI1();

		if(_cvm.useUnderToolbar() || _cvm.useTooltip() || _cvm.useStatusBar())
		{
			_cvm.setBounds(
					0, (int)(b.top + _cvm.Margin_T),
					b.right, (int)(b.bottom - _cvm.Margin_T - _cvm.Margin_B - _cvm.TOOLBAR_B - (int)ChartUtil.getPixel(1)));
			if(_cvm.bIsIndexChart){
				ChartBlock block = blocks.get(0);
				chartArea.setBounds(
						_cvm.Margin_L + (int)ChartUtil.getPixel(2),(int) block.getBounds().height(),
						(int) (b.right - (_cvm.Margin_R+pivotGab) - (int)ChartUtil.getPixel(4)), b.bottom - (_cvm.SCROLL_B+_cvm.XSCALE_H) + _cvm.XSCALE_H);
			}else{
				chartArea.setBounds(
						_cvm.Margin_L + (int)ChartUtil.getPixel(2), b.bottom - (_cvm.SCROLL_B+_cvm.XSCALE_H),
						b.right - (_cvm.Margin_R+pivotGab) - (int)ChartUtil.getPixel(2), b.bottom - (_cvm.SCROLL_B+_cvm.XSCALE_H) + _cvm.XSCALE_H);
			}		
		}
		if ( chartArea != null) chartArea.setOuterBounds(b.left, b.top, b.right, b.bottom);

		// barSpacing is a one-shot request. The number of bars shown is recomputed from the chart
		// width, kept within 1 and the data count, and then barSpacing is cleared below.
		if ( barSpacing > 0 && _cdm.getCount() > 0 ) {
			int nSize = _cvm.getViewNum();
			int nIndex = _cvm.getIndex();
			if ( nSize >= _cdm.getCount() ) {
			}
			else {
				nSize = Math.round(chartArea.getBounds().width() / barSpacing);
			}
			if ( nSize > _cdm.getCount() ) nSize = _cdm.getCount();
			if ( nSize < 1 ) nSize = 1;
			// The start index moves by the change in view count, so the right edge stays put. With
			// viewNum 50, index 100 and a new size of 60, the index becomes 90, clamped at 0.
			nIndex -= (nSize - _cvm.getViewNum());
			if ( nIndex < 0 ) nIndex = 0;
			_cvm.setIndex(nIndex);
			_cvm.setViewNum(nSize);
		}
		barSpacing = 0.0f;
		if ( doPaint ) repaintAll();
	}

	public void refresh(){
		notifyChartListeners(new ChartEvent(this, this, 3, ""));
	}


	private Vector<String> indicatorNames;
	@Override
	public void regRT() {
		// Existing registrations are dropped first, so calling this again does not register the
		// same packets twice.
		deregRT();
		resetUseRealData();

		RealTimeHandler rtm = ChartUtil.getRTHandler();

		Vector<RealPacketInfo> pInfos = _cdm.getRealPacketInfo();
		if (pInfos == null) return;
		int nCnt = pInfos.size();
		for (int i=0; i<nCnt; i++) {
			RealPacketInfo pInfo = pInfos.elementAt(i);
			String[] fields = pInfo.getFieldTitle();
			String pid = pInfo.getPacketTitle();
			String code = _cdm.codeItem.strCode;

			// Six slots cover the fields a packet may carry. A packet with more than six field
			// titles would overrun these arrays.
			int[] ref = new int[6];
			int[] len = new int[6];

			// Offsets and lengths below are per packet id. An id not matched here leaves every ref
			// and len entry at 0.
			if (pid.equals("S31")) {
				ref[0] = 17;
				ref[1] = 47;
				ref[2] = 56;
				ref[3] = 65;
				ref[4] = 33;

				len[0] = 6;
				len[1] = 9;
				len[2] = 9;
				len[3] = 9;
				len[4] = 9;
				if (_cdm.getDataType() == 1
						|| _cdm.getDataType() == 2
						|| _cdm.getDataType() == 3) {
					ref[5] = 92;
					len[5] = 12;
				} else {
					ref[5] = 104;
					len[5] = 8;
				}
			} else if (pid.equals("SC0")) {
				ref[0] = 21;
				ref[1] = 34;
				ref[2] = 41;
				ref[3] = 48;
				ref[4] = 27;

				len[0] = 6;
				len[1] = 7;
				len[2] = 7;
				len[3] = 7;
				len[4] = 7;
				if (_cdm.getDataType() == 1
						|| _cdm.getDataType() == 2
						|| _cdm.getDataType() == 3) {
					ref[5] = 62;
					len[5] = 7;
				} else {
					ref[5] = 95;
					len[5] = 6;
				}
			} else if (pid.equals("JS0")) {
				ref[0] = 15;
				ref[1] = 0;
				ref[2] = 0;
				ref[3] = 0;
				// For JS0 each offset is built from the previous one. With ref[0] = 15, ref[4] =
				// 15 + 6 + 1 = 22, and ref[5] = 41 for data types 1 to 3, otherwise 71.
				ref[4] = ref[0] + 6 + 1;
				if (_cdm.getDataType() == 1
						|| _cdm.getDataType() == 2
						|| _cdm.getDataType() == 3) {
					ref[5] = ref[4] + 9 + 1 + 9;
				} else {
					ref[5] = ref[4] + 9 + 1 + 9 + 8 + 8 + 8 + 6;
				}

				len[0] = 6;
				len[1] = 0;
				len[2] = 0;
				len[3] = 0;
				len[4] = 9;
				len[5] = 8;
			}

			for (int j=0; j<fields.length; j++) {
				// start point, field length, prefix, field order
				int[] fd = new int[] { ref[j], len[j], 0, j };
				if (rtm != null && code != null) {
					rtm.registeRT(pid, code, this, fd);
					if (indicatorNames == null)
						indicatorNames = new Vector<String>();
					// The pid and code pair is recorded only once, however many fields of the
					// packet get registered.
					if (!indicatorNames.contains(pid + code))
						indicatorNames.addElement(pid + code);
				}
			}
		}
	}
	public void removeAllAnalTool(){
		if (analTools != null) {
			for (int i=0; i<analTools.size(); i++) {
				AnalTool at = (AnalTool) analTools.get(i);
				// Text labels are removed one by one before the list is cleared. The list is then
				// set to null, so later users must expect null.
				if (at instanceof TextLabelTool) {
					TextLabelTool tlt = (TextLabelTool) at;
					tlt.removeLabel();
				}
			}
			analTools.removeAllElements();
			analTools = null;

			// 분석툴 서브바 종료...
			if(analToolBar != null) {
				showAnalToolSubbar(false, subbarParams);
			}

			repaintAll();
		}
	}

	public void removeAllBlocks() {
		if (blocks == null) return;

		int nCnt = blocks.size();
		for(int i=0; i<nCnt; i++) {
			ChartBlock tBlock = (ChartBlock) blocks.elementAt(i);			
			tBlock.destroy();
		}
		blocks.removeAllElements();

		if(rotate_blocks != null){
			for(int k=0;k<rotate_blocks.size();k++){
				ChartBlock tBlock = (ChartBlock) rotate_blocks.elementAt(k);			
				tBlock.destroy();
			}
			rotate_blocks.removeAllElements();
		}
		/** ragular size print variable ***/
		if(title_list != null){
			title_list.removeAllElements();
		}
		m_strSizeInfo = null;
	}

	public void removeBlock( String blkConfig )
	{
		if ( blkConfig == null ) return;
		if (blocks != null) {
			boolean bFound = false;
			// Starting idx at size() means the renumbering loop below does nothing when no block
			// matches.
			int idx = blocks.size();
			for (int i=0; i<blocks.size(); i++) {
				ChartBlock tBlock = (ChartBlock) blocks.elementAt(i);

				if(tBlock.getTitle().equals(blkConfig))
				{
					// The basic (price) block is never removed; only a message is shown.
					if ( tBlock.isBasicBlock() )
					{
						ChartUtil.showMessage(context,"가격차트 영역은 삭제될 수 없습니다");
					}
					else
					{
						idx = i;
						bFound = true;
						tBlock.destroy();
						blocks.removeElementAt(i);
						break;
					}
				}
			}
			/** ragular size print variable ***/
			if(title_list != null){
				for(int i=0;i<title_list.size();i++){
					if(title_list.get(i).equals(blkConfig)){						
						title_list.remove(i);
						break;
					}
				}
			}
			for ( int i = idx; i < blocks.size(); i++ )
			{
				ChartBlock tBlock = (ChartBlock) blocks.elementAt(i);
				// Blocks after the removed one move down one position, so their stored index must
				// follow.
				tBlock.setIndex( tBlock.getIndex()- 1 );
			}
			if (rotate_blocks != null && rotate_blocks.size()>0){
				if (bFound){
					if(rotate_blocks.size()>0)								
					{

						if(idx < visibleBlockLimit)
						{
							ChartBlock blocks_b = (ChartBlock)blocks.get(blocks.size()-1) ;
							blocks_b.setTitleNumber(0, 0);
							for(int i=0;i<title_list.size();i++){
								if(title_list.get(i).equals(blocks_b.getTitle())){
									title_list.remove(i);
									break;
								}
							}
						}						

						// When a visible block is removed, the last rotated-out block is brought
						// back so the visible count is kept.
						ChartBlock chartBlock = rotate_blocks.get(rotate_blocks.size()-1);
						rotate_blocks.remove(chartBlock);

						chartBlock.setHideDelButton(false);
						chartBlock.makeGraphData();

						if (changeHintCount > 0) changeHintCount--;
						addBlock(chartBlock);
						setPivotState(pivotState);
					}
				}
				else{
					for(int i=0;i<rotate_blocks.size();i++){
						if(rotate_blocks.get(i).getTitle().equals(blkConfig)){
							rotate_blocks.remove(i);
						}
					}					
					ChartBlock cBlock = (ChartBlock)blocks.get(blocks.size()-1) ;
					if(rotate_blocks.size() > 0)
					{
						setTitleNumber();
					}else{
						ChartBlock blocks_b = (ChartBlock)blocks.get(blocks.size()-1) ;
						blocks_b.setTitleNumber(0, 0);
					}
				}
			}

			/** ragular size print variable ***/
			if( m_strSizeInfo != null)
			{
				String strSizeArr[] = m_strSizeInfo.split("=");
				// m_strSizeInfo holds "="-separated height ratios. With more than two entries, the
				// removed entry is dropped and the rest are rescaled to sum to 1. For
				// "0.5=0.3=0.2" with idx 1, this gives "0.714286=0.285714".
				if(strSizeArr.length > 2){
					String setsiz = "";
					try{
						if(idx <= visibleBlockLimit)
						{
							double dsum = 0.0;
							for(int i=0;i<strSizeArr.length;i++){
								if(i!=idx)dsum  += Double.parseDouble(strSizeArr[i]);
							}
							for(int i=0;i<strSizeArr.length;i++){
								if(i!=idx)setsiz += String.format("%.6f=",Double.parseDouble(strSizeArr[i])/dsum);
							}
							m_strSizeInfo = setsiz.endsWith("=")?setsiz.substring(0, setsiz.length()-1):setsiz;					
						}
					}catch(Exception e){
						m_strSizeInfo = null;
					}
				}else{
					m_strSizeInfo = null;
				}
			}
		}

		vBlockInfoList.removeAllElements();
		
		reSetUI(true);
		needsRefresh = true; 		
	}

	@Override
	public void removeChartChangedListener(ChartListener listener) {
		overlays.removeElement(listener);
	}

	public void removeGraph(String title){
		// The volume moving average lives in the "거래량" block; every other graph title is removed
		// from the basic block.
		if (title.equals("거래량이동평균")){
			if (blocks != null) {
				for(int i=0; i<blocks.size(); i++) {
					ChartBlock tBlock = (ChartBlock) blocks.elementAt(i);
					if(tBlock.getTitle().equals("거래량")) {
						tBlock.removeGraph(title);
						tBlock.makeGraphData();
						repaintAll();
					}
				}
			}
		}else{
			if (basic_block != null){
				basic_block.removeGraph(title);
				basic_block.makeGraphData();
				repaintAll();
			}
		}
	}

	public void removeSelectedAnalTool(){
		if (select_at != null) {
			// Nothing is removed while the first block is titled "Multi".
			if(blocks.elementAt(0).getTitle().equals("Multi")) {
				return;
			}

			if (select_at instanceof TextLabelTool) {
				TextLabelTool tlt = (TextLabelTool) select_at;
				tlt.removeLabel();
			}
			analTools.removeElement(select_at);
			select_at = null;

			// 분석툴 서브바 종료 - 옵션 바 가리기
			if(analToolBar != null) {
				showAnalToolSubbar(false, subbarParams);
			}

			repaintAll();
		}
	}

	public void removeStandBlock(String blkConfig) {
		removeBlock(blkConfig);
		for(int i=0;i<blocks.size();i++){
			ChartBlock tBlock = (ChartBlock)blocks.get(i);
			// After the removal every remaining block shows its delete button again.
			tBlock.setHideDelButton(false);
		}
	}

	public void repaintAll(){
		// The style is applied before the redraw is requested, so the next draw uses it.
		applyChartStyle();
		// In api mode the view is invalidated directly; otherwise the invalidate is posted through
		// mHandler.
		if (ChartUtil.apiMode) {
			invalidate();
		} else {
			mHandler.post(
					new Runnable() {
						public void run() { invalidate(); }
					});
		}
	}

	
}
