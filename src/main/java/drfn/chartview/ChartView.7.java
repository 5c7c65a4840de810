package drfn.chartview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.opengl.GLUtils;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.chart.tool.AnalTool;
import drfn.chart.tool.TextLabelTool;
import drfn.chartview.axis.DateAxis;
import drfn.chart.block.ChartBlock;
import drfn.chartview.draw.DrawTool;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chart.indicator.Graph;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.host.BlockHost;
import drfn.chartview.util.ChartUtil;
import app.chart.base.ChartBase;
import app.chart.base.ChartPresenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener {

    public ChartDataModel _cdm;
    public ChartViewModel _cvm; 
    Vector<ChartListener> overlays;
	private boolean buttonsAdded = false;

    public Vector<ChartBlock> blocks;
    public Vector<ChartBlock> rotate_blocks;
    private ChartBlock[] blockArray;
    protected Point crosshairPoint;
    protected Point lastPoint;    
    protected DateAxis chartArea;
    public ChartBlock basic_block;
    private ChartBlock selectedBlock;
    public boolean isBlockChanged;
    public ChartPresenter viewP;

    private Context context;
    LinearLayout analToolLayout;
    public RelativeLayout layout;
    public Vector<Hashtable<String, Object>> vBlockInfoList;
    
    public String m_strCandleType;
    RelativeLayout.LayoutParams analToolLayoutParams;
    private int style;
    private String title;
    public String m_strSizeInfo;
    
    public Vector<AnalTool> analTools;
    
	AnimationSet buttonAnimation;
	Animation buttonAnimation2;
	Button buttonOne;
	Button button;
	ImageView nextPageImage;
	ImageView leftArrow;
	
	public Handler ScrollPagePrevChartHandler;
	public Handler ScrollPageNextChartHandler;
	


	/**
	 * Lists graph titles block by block, then rotated block titles. Calling this clears
	 * isBlockChanged.
	 */
	public Vector<String> getGraphList()
	{
		Vector<String> vResult = new Vector<String>();
		for(int i = 0; i< blocks.size();i++)
		{
			ChartBlock blocks1 = blocks.elementAt(i);
			for(int j = 0; j< blocks1.getGraphs().size(); j++)
			{
				vResult.addElement(((Graph) blocks1.getGraphs().elementAt(j)).getGraphTitle());
			}
		}


		if(rotate_blocks != null) {
			for(int i = 0; i < rotate_blocks.size(); i++) {
				vResult.addElement(rotate_blocks.get(i).getTitle());
			}
		}

		isBlockChanged = false;
		return vResult;
	}

	/**
	 * Writes each value followed by '=', so {5, 20} gives "5=20=". Both null and an empty array
	 * give "".
	 */
	public String getGraphValue(int[] value)
	{
		if(value == null ) return "" ;
		
		String strOut="";

		int i = 0;
		for(i=0; i<value.length; i++)
			strOut += value[i] + "=";
		
		return strOut;
		
	}
    
    /**
     * Writes the graph's settings as one string of fields, each followed by '=': intervals first,
     * then per-draw-tool fields chosen by title, then base values, then title-specific extras, and
     * the plus-request flag last. Whatever reads this string depends on that order and on the
     * field counts.
     */
    public String getGraphValue2(Graph graph, boolean bPlusRequest)
    {
        String returnValue = "";

        		if(graph.interval!= null)
        			for(int i = 0; i < graph.interval.length; i++)
        			{
        				returnValue += String.format("%d=",graph.interval[i]);
        			}
        		for(int i = 0; i < graph.getDrawTool().size(); i++)
        		{
        			DrawTool drawTool4 = (DrawTool) graph.getDrawTool().get(i);
        			// For this title each draw tool writes ten fields: the volume draw type, then
        			// the RGB of the up, down and same colors.
        			if(graph.graphTitle.equals("거래량"))
        			{
        				int upColor[] = drawTool4.getUpColor();
                		int downColor[] = drawTool4.getDownColor();
                		int sameColor[] = drawTool4.getSameColor();
            			returnValue += String.format("%d=%d=%d=%d=%d=%d=%d=%d=%d=%d=", 
            				_cvm.getVolDrawType(), upColor[0], upColor[1], upColor[2], 
            				downColor[0], downColor[1], downColor[2],
            				sameColor[0], sameColor[1], sameColor[2]);
        			}
        			else if(graph.graphTitle.equals("매물대분석"))
        			{
        				// For this title each draw tool writes 3 groups × 5 fields (thickness,
        				// RGB, visibility) + 3 label flags + 999 = 19 fields. Thickness and
        				// visibility are the same in all three groups.
        				int upColor2[] = drawTool4.getUpColor();
        				returnValue += drawTool4.getLineT()+"=";
        				returnValue += upColor2[0]+"=";
        				returnValue += upColor2[1]+"=";
        				returnValue += upColor2[2]+"=";
        				returnValue += (drawTool4.isVisible()?"1":"0")+"=";
        				int sameColor2[] = drawTool4.getSameColor();
        				returnValue += drawTool4.getLineT()+"=";
        				returnValue += sameColor2[0]+"=";
        				returnValue += sameColor2[1]+"=";
        				returnValue += sameColor2[2]+"=";
        				returnValue += (drawTool4.isVisible()?"1":"0")+"=";
        				int downColor2[] = drawTool4.getDownColor();
        				returnValue += drawTool4.getLineT()+"=";
        				returnValue += downColor2[0]+"=";
        				returnValue += downColor2[1]+"=";
        				returnValue += downColor2[2]+"=";
        				returnValue += (drawTool4.isVisible()?"1":"0")+"=";

        				returnValue += (drawTool4.isStandScaleVolumeLabelShow()?"1=":"0=");
            			returnValue += (drawTool4.isStandScalePercentLabelShow()?"1=":"0=");
            			returnValue += (drawTool4.isStandScaleLabelPositionRight()?"1=":"0=");
        				returnValue += "999=";
        			}
        			else
        			{
        				// Every other title writes six fields per draw tool: thickness, RGB,
        				// visibility as 1/0 and the second draw type.
        				int upColor3[] = drawTool4.getUpColor();
        				int visible = 0;

                		if(drawTool4.isVisible())
                			visible = 1;
        				returnValue += String.format("%d=%d=%d=%d=%d=%d=", drawTool4.getLineT(), 
                				upColor3[0], upColor3[1], upColor3[2], visible, drawTool4.getDrawType2());
        			}
        		}

                if(graph.getBaseValue()!= null)  // 기준값.. 추가.
                {
                	for(int i=0;i<graph.getBaseValue().length;i++)
                	{
                		returnValue += graph.isBaseLineVisiility(i)?"1=":"0=";
                		try {
	                		// A negative base value is written plus 1000000, so -20 becomes
	                		// 999980. A value that does not parse as an int writes nothing, but
	                		// its visibility flag has already been written.
	                		if(Integer.parseInt(String.valueOf(graph.getBaseValue()[i])) < 0)
	                			returnValue += (Integer.parseInt(String.valueOf(graph.getBaseValue()[i]))+1000000) + "=";
	                		else
	                			returnValue += String.valueOf(graph.getBaseValue()[i]) + "=";
                		} catch(Exception e) {

                		}
                	}

                	
                	// Written once after all the base values, and only when base values exist.
                	returnValue += graph.isSellingSignalShow()?"1=":"0=";
                	// 매수. 매도. 물타기신호
                }

            	// 단기이평구하기.. 주가이동평균
                if(graph.graphTitle.indexOf("주가이동평균")!= -1)
                {
                	// These pairs follow all of the earlier per-tool fields. They do not sit next
                	// to each tool's own group.
                	for(int i =0; i < graph.getDrawTool().size(); i++)
                	{
            			DrawTool drawTool5 = (DrawTool) graph.getDrawTool().get(i);
            			returnValue += drawTool5.getDataType() + "=" + drawTool5.getAverageCalcType() + "=";
                	}
                }        

                // A graph that also has base values writes the selling-signal flag a second time
                // here.
                if(graph.graphTitle.indexOf("일목균형표")!= -1)
				{
					returnValue += graph.isSellingSignalShow()?"1=":"0=";
					returnValue += "999=";
				}
                // Always the last field: 1 or 0.
                returnValue += String.format("%d=",bPlusRequest?1:0 ); 
                return returnValue;
    }

	public int getStyle()
	{
		return this.style;
	}

	/**
	 * Returns the first block whose upper bounds contain the point, or null.
	 */
	public ChartBlock getUpChartBlock(Point point){
		
		for (int i =0; i<blocks.size();i++){
			ChartBlock tempBlocks = blocks.elementAt(i);
			
			if (tempBlocks.getUpBounds().contains(point.x,point.y)){				
				return tempBlocks;
			}
		}		
		return null;
	}	
	public int getXToDate(float x)
	{		
		return chartArea.getXToDate(x);
	}
	public int getXToDateWithCount(float x, int count)
	{		
		return chartArea.getXToDateWithCount(x,count);
	}
	public int getYPos()
	{
		// 0 when no price block has been made.
		if(basic_block == null) return 0;
		return basic_block.getYScalePos();
	}
	
    /**
     * Pages by one screen toward whichever half of the view was double-tapped. Message 3 is first
     * cancelled on both page handlers, so only the one posted below stays pending.
     */
    public void handleChartDoubleTap(){
		layoutScrollButtons(false);
    	leftArrow.setVisibility(View.GONE);
		nextPageImage.setVisibility(View.GONE);		
		ScrollPageNextChartHandler.removeMessages(3);
		ScrollPagePrevChartHandler.removeMessages(3);
		
		int crossIndex = getXToDate(crosshairPoint.x);
		int view = _cvm.getViewNum();

		
		int count = _cdm.getCount();
		int index = _cvm.getIndex(); 
		// crossIndex is in the back half
		if(crossIndex - index > view/2) 
		{
	        // When already on the last page this returns with both arrows hidden and no repaint.
	        if(index + view >= count)
	        	return;

	        index += view; // scroll to the next page
	        // Clamps so the last page is full. With count 150 and view 40, index 100 becomes 140,
	        // then is clamped to 110.
	        if(index > count-view)
	        	index = count-view;

	        _cvm.setIndex(index);
	        
			if(nextPageImage != null)
			{
				nextPageImage.startAnimation(buttonAnimation2);
				nextPageImage.setVisibility(View.VISIBLE);
			}
        	// Message 3 is delivered after 1000 ms.
        	ScrollPageNextChartHandler.sendEmptyMessageDelayed(3, 1000);
		}
		else  // crossIndex is in the first half
		{
	        // Already at the first page: returns with arrows hidden and no repaint.
	        if(index == 0)
	        	return;
            index -= view; // scroll to the previous page
            if(index < 0)
	        	index = 0;
            _cvm.setIndex(index);
           
			if(leftArrow != null)
			{
				leftArrow.startAnimation(buttonAnimation2);
				leftArrow.setVisibility(View.VISIBLE);
			}
        	ScrollPagePrevChartHandler.sendEmptyMessageDelayed(3, 1000);
		}
		repaintAll();
    }
    
    /**
     * True if any block or rotated block has a title that ChartUtil counts as a market indicator.
     */
    public boolean hasMarketType() {
    	if(blocks != null) {
    		for(int i = 0; i < blocks.size(); i++) {
    			String strTitle = blocks.get(i).getTitle();
    			if( ChartUtil.isMarketIndicator(strTitle) )
					return true;
    		}
    	}

		if( rotate_blocks != null && rotate_blocks.size() > 0){
			for(int i=0; i<rotate_blocks.size(); i++){
				String strTitle = rotate_blocks.get(i).getTitle();
				if( ChartUtil.isMarketIndicator(strTitle) )
					return true;
			}
		}

		return false;
    }
    
    public boolean hasMarketTypeTitle(String strTitle) {

		 if( isIndicatorTitle(strTitle) ) {
			 return true;
		 }

    	return false;
    }
    
    public void hideKeyPad() {
    	int resIDForAnalToolMiddle = getResources().getIdentifier( "analtooltextfield_middle","id", getContext().getPackageName());
		EditText analtooltextfield = (EditText) analToolLayout.findViewById(resIDForAnalToolMiddle);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(analtooltextfield.getWindowToken(), 0);
		analtooltextfield.clearFocus();
    }
    
    /**
     * _cdm and _cvm must already be set; the axis keeps both.
     */
    public void init() {        
    	_cdm.addDataChangedListener(this);
		chartArea = new DateAxis(_cdm, _cvm);
		chartArea.setProperties("자료일자","/",":");
    }
    
    /**
     * Resets the view model to its defaults and removes every block. The page view count is 100 in
     * "honeycomb" mode and 40 otherwise.
     */
    public void initBlock()
    {
    	_cvm.indicatorItem.removeAllElements();
    	_cvm.autoTrendWaveType = 0;
    	_cvm.autoTrendHighType = 0;
    	_cvm.autoTrendLowType = 0;
    	_cvm.preName = 3;
    	_cvm.endName = 3;
    	_cvm.autoTrendLineType = 0;
    	_cvm.autoTerm = 5;
    	_cvm.autoTrendLineExType = 0;
		ChartUtil.nkey = "";

    	setVerticlaMode(false);
    	_cvm.setOnePage(0);
    	if(!ChartUtil.deviceMode.equals("honeycomb"))
    		_cvm.setViewNum(40);
		else {
			_cvm.setViewNum(100);
		}
    	_cvm.setStandGraph(false);
    	_cvm.setInquiryNum(200);
		_cvm.initAverage();
    	_cvm.setCandle_basePrice(1);
		_cvm.setCandle_sameColorType(0);
		_cvm.setVolDrawType(1);
		_cvm.setIsCandleMinMax(false);
		_cvm.setIsLog(false);
		_cvm.futureMargin = 0;
		if(_cvm.isOnePage()) {
			setScrollBar(100003);   // 1면에서는 줌막대
		} else {
			setScrollBar(100000);	// 분할에서는 일반스크롤
		}
    	
    	viewP.setVisibility(View.GONE);

    	removeAllBlocks();  // 모든 현재 블록 없애고,
		// A data type of "0" is kept. Any other value is reset to "2" with the candle indicator
		// selected.
		if(!ChartUtil.dataTypeName.equals("0"))
		{
			ChartUtil.selectedJipyo = "캔들";
			ChartUtil.dataTypeName = "2"; // default
		}

		if(vBlockInfoList != null)
	    	vBlockInfoList.removeAllElements();
		m_strSizeInfo = null;
    }
    
    /**
     * Same reset as initBlock, but it keeps the blocks, the one-page setting, the view count and
     * the inquiry count.
     */
    public void initBlockForPeriodSave()
    {
    	_cvm.indicatorItem.removeAllElements();
    	_cvm.autoTrendWaveType = 0;
    	_cvm.autoTrendHighType = 0;
    	_cvm.autoTrendLowType = 0;
    	_cvm.preName = 3;
    	_cvm.endName = 3;
    	_cvm.autoTrendLineType = 0;
    	_cvm.autoTerm = 5;
    	_cvm.autoTrendLineExType = 0;
		ChartUtil.nkey = "";
    	setVerticlaMode(false);
    	_cvm.setStandGraph(false);
		_cvm.initAverage();
    	_cvm.setCandle_basePrice(1);
		_cvm.setCandle_sameColorType(0);
		_cvm.setVolDrawType(1);
		_cvm.setIsCandleMinMax(false);
		_cvm.setIsLog(false);
		_cvm.futureMargin = 0;
		if(_cvm.isOnePage()) {
			setScrollBar(100003);   // 1면에서는 줌막대
		} else {
			setScrollBar(100000);	// 분할에서는 일반스크롤
		}
		
    	viewP.setVisibility(View.GONE);
		if(!ChartUtil.dataTypeName.equals("0"))
		{
			ChartUtil.selectedJipyo = "캔들";
			ChartUtil.dataTypeName = "2"; // default
		}
    	
		if(vBlockInfoList != null)
	    	vBlockInfoList.removeAllElements();


		m_strSizeInfo = null;
    }

	/**
	 * Returns the saved analysis tools for the current code and data type, or null for line
	 * charts, when no preferences exist, or when nothing is stored.
	 */
	public Vector loadAnalToolBySymbol(){
		//add anal tool from shared preference by symbol

		if (ChartUtil.analPref == null || _cvm.bIsLineFillChart || _cvm.bIsLineChart)
			return null;

		//symbol name format must be same with save or restore
		String analToolSymbol = _cdm.codeItem.strCode + ":" + _cdm.codeItem.strDataType;
		// The key "code:dataType" must match the format used when saving.
		String res = ChartUtil.analPref.getString(analToolSymbol, "");
		// The regex matches the literal separator "/=/". A missing key yields [""], which the next
		// check turns into null.
		String[] vSplit = res.split("\\/=/");

		Vector vResult = new Vector();

		if (vSplit == null || vSplit[0].length() <= 0)
			return null;

		for (int i = 0; i < vSplit.length; i++) {
			vResult.add(ChartUtil.getAnalInfos(vSplit[i]));

		}

		return vResult;
	}
  	private int[] textureIds;


	/**
	 * Makes three textures: two backgrounds scaled to 256×256 and a third to 32×32. Must run on
	 * the thread that owns the current GL context.
	 */
	public void loadGLTextureFromResource(GL10 gl, Context context)
    {
		gl.glGenTextures(3, textureIds, 0);
		Bitmap bitmap = null;
		InputStream inputStream = null;

		for(int i=0;i<3;i++) {
			switch (i) {
				case 0:
					inputStream = context.getResources().openRawResource(getResources().getIdentifier("chart_bg_1", "drawable", getContext().getPackageName()));
					break;
				case 1:
					inputStream = context.getResources().openRawResource(getResources().getIdentifier("chart_bg_1_select", "drawable", getContext().getPackageName()));
					break;
				case 2:
					inputStream = context.getResources().openRawResource(getResources().getIdentifier("screen01", "drawable", getContext().getPackageName()));
					break;
			}
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap decoded = BitmapFactory.decodeStream(inputStream);
				if (i < 2)
					bitmap = Bitmap.createScaledBitmap(decoded, 256, 256, true);
				else
					bitmap = Bitmap.createScaledBitmap(decoded, 32, 32, true);
				// The full-size decode is only needed to produce the scaled copy.
				decoded.recycle();
			} finally {
				try
				{
					inputStream.close();
				}
				catch(IOException e)
				{
					// ignore
				}
			}

			inputStream = null;

			if (textureIds == null)
				return;

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// texImage2D has already uploaded the pixels, so the bitmap can be recycled.
			bitmap.recycle();
		}
	}

	/**
	 * A "가격차트" block becomes basic_block with block type 1 and clears the candle type. A later one
	 * replaces the earlier one.
	 */
	public ChartBlock makeBlock(int x, int y, String title) {
		ChartBlock cb = new ChartBlock( this, _cvm, _cdm, x, y, title);
		cb.add(title);
		if (title.equals("가격차트")){
			m_strCandleType = null;
			cb.setBlockType(1);
			basic_block = cb;
		}
		return cb;
	}
	
    public void makeGraphData()
	{
    	if(blocks == null) return;
    	
    	for(int i = 0; i < blocks.size(); i++)
    	{
    		blocks.elementAt(i).makeGraphData();
    	}
	}
    
    @Override
	public void onDraw(Canvas canvas)
	{
        System.out.println("onDraw !!!");
        super.onDraw(canvas);
		draw(canvas);
	}
    /**
     * Both paths add the typed text as a label on the last analysis tool, which must be a
     * TextLabelTool. Only NEXT and DONE also clear the parent's active tool.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {  
    	int resIDForAnalToolMiddle = getResources().getIdentifier( "analtooltextfield_middle","id", getContext().getPackageName());
    	  	
		EditText analtooltextfield = (EditText) analToolLayout.findViewById(resIDForAnalToolMiddle);
		String strText = analtooltextfield.getText().toString();
   
		if(actionId!=EditorInfo.IME_ACTION_NEXT && actionId!=EditorInfo.IME_ACTION_DONE ) {
			hideKeyPad();
			setChartToolBar(9999);
			TextLabelTool tempTextTool= (TextLabelTool)analTools.lastElement();
			
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) getLayoutParams();
			
			tempTextTool.addLabel(strText, layout, analToolLayoutParams, para.topMargin, para.leftMargin);
			analToolLayout.setVisibility(View.INVISIBLE);
			return true;
		}
		hideKeyPad();
		setChartToolBar(9999);
		TextLabelTool tempTextTool= (TextLabelTool)analTools.lastElement();
		
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) getLayoutParams();
		
		tempTextTool.addLabel(strText, layout, analToolLayoutParams, para.topMargin, para.leftMargin);
		analToolLayout.setVisibility(View.INVISIBLE);	        
		
		ChartBase parent = (ChartBase) ChartUtil._mainFrame.mainBase.baseP;
        parent.setAnalTool(null);		
		return true;
   }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(getWidthSpecSize(heightMeasureSpec), getHeightSpecSize(heightMeasureSpec));

    }

}
