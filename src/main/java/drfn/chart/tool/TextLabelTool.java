/*
 * Shows text at one date/price point as a LabelView in a RelativeLayout rather than painting it on
 * the canvas. addLabel creates and attaches the view once and stores pixel offsets. Each draw maps
 * the point to pixels, adds the offsets and moves the view through its margins on the UI thread,
 * parking it off screen outside the graph. isSelected tests a strip the label's width starting at
 * the point, and removeLabel detaches the view.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.RelativeLayout;
import app.chart.comp.LabelView;
import drfn.chart.block.ChartBlock;
import drfn.chartview.util.ChartUtil;
import drfn.chart.util.DataPoint;

public class TextLabelTool extends AnalTool {
	private LabelView label = null;
	/**
	 * container and both offsets are set only by addLabel; removeLabel relies on container being
	 * set whenever label is.
	 */
	RelativeLayout container;
	int offsetY = 0;
	int offsetX = 0;
	public TextLabelTool(ChartBlock vb) {
		super(vb);
		pointCount = 1;
		data = new DataPoint[pointCount];
		extraData = new DataPoint[pointCount];
	}
	/**
	 * Only the first call has effect; later calls return without changing the text, offsets or
	 * container. The start position comes from the left and top margins in params.
	 */
	public void addLabel(String text, RelativeLayout container, RelativeLayout.LayoutParams params, int offsetY, int offsetX) { 
	    if(label!=null){
	        return;
	    }
	    label = new LabelView(container.getContext());
	    label.setColor(Color.RED);
	    label.setBackgroundColor(Color.TRANSPARENT);
		label.setText(text);
		label.setTextSize(11);
	    label.setMargins(params.leftMargin, params.topMargin);
	    container.addView(label);
	    this.container = container;
	    this.offsetY = offsetY;
	    this.offsetX = offsetX;
	}
	@Override
	public void draw(Canvas canvas) {
		if(_ac == null) {
			return;
		}
		drawBounds = _ac.getGraphBounds();
		bounds = _ac._cvm.getBounds();

    	if(data[0] == null)
    		return;
	    if (label!=null){
	        // Margins are changed through runOnUiThread because Android views must be updated on
	        // the UI thread. The runnable reads data[0] and the offsets when it runs.
	        ChartUtil._chartMain.runOnUiThread(new Runnable() {
	            public void run() {
	                int x = getDateToX(getIndexWithDate(data[0].x));
	                int y = priceToY(data[0].y);
	                x += offsetX;
	                y += offsetY;
	                // move the label off screen when its position is outside the graph area
	                if(x < drawBounds.left || x > (drawBounds.right - label.getTextWidth()))
	                	x = -10000;
	                else if(y < (drawBounds.top + (offsetY - label.getHeight())) || y > (drawBounds.bottom + (offsetY - label.getHeight())))
	                	y = -10000;
	                // At most one coordinate becomes -10000 per call: x when the label would start
	                // left of the graph or cross its right edge, otherwise y when it falls outside
	                // the vertical band shifted by offsetY minus the label height.
	                label.setMargins(x, y);
	            }
	         });
	    }
    }
	public void removeLabel(){
	    if (label!=null){
	        // The label reference is kept, so a later addLabel call still returns early.
	        container.removeView(label);	        
	    }
    }
	@Override
	public String getTitle() {
		return "문자";
	}

	@Override
	public boolean isSelected(Point point) {
		if(data[0] == null)
			return false;
		
		int x = dateToX(data[0].x);
		int y = priceToY(data[0].y);
		// Before addLabel there is no view to measure, so nothing can be selected.
		if(label == null)
			return false;
		// The hit box starts at x-2, spans the label's measured width and is selectAreaWidth tall,
		// centered on y-2. A height of 11 spans y-7 to y+4, with the bottom edge excluded.
		int width = label.getWidth();
		int height = selectAreaWidth;
		
		Rect rt = new Rect(x-2, y-2 - height/2, x-2 + width, y-2 + (height - height/2));
		
		if(rt.contains(point.x, point.y)) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

}
