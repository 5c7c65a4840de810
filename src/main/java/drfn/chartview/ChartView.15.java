package drfn.chartview;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import drfn.chart.block.ChartBlock;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartEventHandler;
import drfn.chart.event.ChartEventListener;
import drfn.chart.model.ChartDataManager;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataEvent;
import drfn.chart.model.DataListener;
import drfn.chart.util.ChartUtil;
import drfn.chart.view.BlockHost;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ChartView extends View implements ChartEventHandler, BlockHost, DataListener, TextView.OnEditorActionListener
{
    public ChartBlock basic_block;
    public Vector<ChartBlock> blocks;
    private ChartBlock selectedBlock;
    private DrawTool drawTool;
    private int blockGap;
    private String currentTerm;
    protected Point touchPoint;
    public Rect chart_bounds;
    int exViewCount;
    private boolean buttonsAdded;
    Button actionButton;
    public Vector<Hashtable<String, Object>> vBlockInfoList;
    private boolean needsRefresh;
    private int[] textureIds;
    private boolean pivotState;
    private int bottomMargin;
    public boolean isChangeBlock;
    public String m_strSizeInfo;
    public ChartDataManager _cdm;
    public ChartViewModel _cvm;
    Vector<ChartEventListener> listeners;
    private int visibleBlockLimit;
    private int layoutHeight;

    public ChartBlock makeBlock(int type, int index)
    {
        // Each call replaces basic_block with the new block.
        basic_block = new ChartBlock(this, _cvm, _cdm, type, index, "");        
        
        return basic_block;
    }
    
    public void setDataType_DAY(String b_term, String b_xScale) 
    {
        setRealTerm(b_term);
        // The term is matched by substring in day, week, month, year order, and the first match
        // wins; any other xScale leaves the data type unchanged.
        if (b_term.indexOf("일") != -1) 	//1Day
        {
            if (b_xScale.equals("YYYYMMDD"))         			   //1D
                setDataType(1,0);          		                   //0: YYYYMMDD
            else if (b_xScale.equals("YYMMDD"))              		//1D
                setDataType(1,1);          		                   //1: YYMMDD
        } else if (b_term.indexOf("주") != -1) 	//1Week
        { 	
            if (b_xScale.equals("YYYYMMDD"))               //1W
                setDataType(2,0);          		           //0: YYYYMMDD
            else if (b_xScale.equals("YYMMDD"))              //1W
                setDataType(2,1);          		           //1: YYMMDD
        } else if (b_term.indexOf("월") != -1) 	//1Month
        {
            if (b_xScale.equals("YYYYMMDD"))               //1M
                setDataType(3,0);          		           //0: YYYYMMDD
            else if (b_xScale.equals("YYMMDD"))              //1M
                setDataType(3,1);          		           //1: YYMMDD
        } else if (b_term.indexOf("년") != -1) 	//1Year
        { 	
            if (b_xScale.equals("YYYYMMDD"))               //1Y
                setDataType(8,0);          		           //0: YYYYMMDD
            else if (b_xScale.equals("YYMMDD"))              //1Y
                setDataType(8,1);          		           //1: YYMMDD
        }
    }


	public int getExReViewNum(int e_status) {
		exViewCount = 0; 
		buttonsAdded = false;
		int nViewCount = _cvm.getViewNum();
		int nDataCount = _cdm.getCount();
		// With 20 bars or fewer, everything is shown, whatever the direction.
		if(nDataCount <= 20) return nDataCount; 

		if(e_status == 1) {
			// Grows the view by half, capped at the data count. Example: 40 of 100 bars gives 60.
			int num = (int) (nViewCount * 1.5f);
			if(num > nDataCount)
				nViewCount = nDataCount; 
			else
				nViewCount = (int)num;  

			return nViewCount;
		} else { 
			// Shrinks the view by a factor of 1.5, with a floor of 20. Example: 40 gives 26; 25
			// gives 16.67, so it is clamped to 20 and buttonsAdded is set.
			float num = ((float)nViewCount / 1.5f); 

			if(num < 20) { 
				buttonsAdded = true; 
				nViewCount = 20;		
				return nViewCount;  
			} else 
				nViewCount = (int)num;  

			return nViewCount;
		}
	}


	public void loadGLTextureFromResource(GL10 gl, int resID, Context context)
	{
		gl.glGenTextures(2, textureIds, 0);

		InputStream is = context.getResources().openRawResource(resID);
		Bitmap bitmap = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, then scales to 256x256, a power-of-two
			// size that GL ES textures accept.
			options.inSampleSize = 4;
			Bitmap decoded = BitmapFactory.decodeStream(is, null, options);
			bitmap = Bitmap.createScaledBitmap(decoded, 256, 256, true);
			decoded.recycle();
		}
		finally
		{  
			// The stream is closed even when decoding throws; a failing close is ignored.
			try
			{
				is.close();
			}
			catch(IOException e)
			{
			}
		}

		if(textureIds == null)
			return;

		// Create Linear Filtered Texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}
    
    public void addBlock(String s)
    {
        // Nothing is added when checkBlock reports the name or the model is a stand graph.
        if(checkBlock(s) || _cvm.isStandGraph()) return;                		
        
        ChartBlock chartblock = makeBlock(0, blocks.size(), s);
		chartblock.setProperties("지표 Data", 1, _cvm.getScaleLineType());
        // The new block starts 20% down and is 20% of the height minus bottomMargin tall.
        chartblock.setBounds(0, (int)(chart_bounds.height() * 0.2D), chart_bounds.width() - blockGap, (int)(chart_bounds.height() * 0.2D) + (int)((chart_bounds.height() - bottomMargin) * 0.2D), true);

        addBlock(chartblock);
        chartblock.makeGraphData();

        if (isIndicatorTitle(s)) {
			ChartUtil.sendTR(s);
		}
        
    	// Shrink the stored block heights to make room for the new block
    	if (m_strSizeInfo != null) {
    		String[] lsTmp = m_strSizeInfo.split("=");        	
    		// Rescaling only happens for more than one stored height, up to visibleBlockLimit of
    		// them; otherwise the string is left unchanged.
    		if (lsTmp.length > 1 && lsTmp.length <= visibleBlockLimit) {            		
            	try {
            		String strTmp = ""; 
            		int nBlocks = blocks.size();
					// The factor counts the block just added. Example: stored "0.5=0.5" with
					// blocks.size() now 2 gives 1 - 1/4 = 0.75, so "0.375=0.375=0.25", and the
					// shares still sum to 1.
					double dcrHeight = 1 - (1.0 / ((double) (nBlocks + 2)));
					for (int i=0; i<lsTmp.length; ++i) {
						double dHeight = Double.parseDouble(lsTmp[i]) * dcrHeight;
						strTmp += String.format("%.6f=",(dHeight));
					}
					strTmp += String.format("%.6f",(1.0 / ((double) (blocks.size() + 2))));
	    			m_strSizeInfo = strTmp;
            	} catch (Exception e) {
            		// A non-numeric entry throws here, and the whole size string is dropped rather
            		// than kept half-rewritten.
            		m_strSizeInfo = null;
            	}
    		}
    	}
    	
    	vBlockInfoList.removeAllElements();
    	needsRefresh = true;
    	setPivotState(pivotState);
    }
    
    public void changeBlock() 
	{
    	if (blocks.size() < 2) return;

        ChartBlock blocks[] = getChangableBlocks();
    	if (blocks == null) return;
    		    	
    	updateSizeInfo();
    	// The flag is true only while reSetUI runs.
    	isChangeBlock = true;
    	reSetUI(true);
    	isChangeBlock = false;
	}
	    
    public void removeBlock(ChartBlock chartblock)
    {
    	if(chartblock == null) return;
    	
        int i = chartblock.getIndex();
        
        // The basic block is kept on every removal request.
        if (chartblock.isBasicBlock()) {	//기본 그래프는 제거할 수 없음
        	return;
        }
                
        chartblock.destroy();
        
        blocks.removeElementAt(i);
        System.gc();

        // Shift the indexes of the following blocks down by one
    	for (int size = blocks.size(), k = i; k < size; k++) {
    		chartblock = blocks.elementAt(k);
    	    chartblock.setIndex(chartblock.getIndex() - 1);
    	}
    
        reSetUI(true);        
    }
    
    public void setLastVol(int nVolume) {}
    public void setChartIndex(int index) {}
    
    public void startProcessing() {}
    public void stopProcessing() {}
    
    public void createFont(GL10 gl, Context context, String font) {}	
    
    @Override
    public void addData(boolean bRedraw) {}
    
    @Override
    public void DataChanged(DataEvent evt) {}
	
    @Override
	public void DataInserted(DataEvent evt) {}
    
    @Override
	public void DataIndexChanged(DataEvent evt) {}

}
