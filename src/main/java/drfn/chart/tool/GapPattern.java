/*
 * Draws a one-anchor fan of nine straight lines from the anchor to the right edge of the outer
 * bounds, one per angle in levels. isDown mirrors the fan vertically; setIsDown switches it and
 * getTitle reports which form is active. draw converts the anchor to pixels, clips, and draws the
 * fan, an outline marker and a value label. isSelected tests only the box around the anchor.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/**
 * 갠팬
 */
public class GapPattern  extends AnalTool {
    /**
     * Angles in degrees from horizontal; each gives a line whose rise is the horizontal run times
     * the angle's tangent.
     */
    double[] levels = {82.5, 75, 71.25, 63.75, 45, 26.25, 18.75, 15, 7.5};
    
    /**
     * When false, lines rise to the right on screen; when true, every rise is negated so the lines
     * fall.
     */
    boolean isDown = false;
    
    /**
     * Constructor
     */
    public GapPattern(ChartBlock c) {
        super(c);
        pointCount = 1;
        data = new DataPoint[1];
        prevData = new DataPoint[1];
    }

    /**
     * For each level, endY = startY - dX*tan(angle). With a 200-pixel run, 45 degrees ends about
     * 200 above startY, 7.5 degrees about 26 above, and 82.5 degrees about 1519 above, far past
     * the clip.
     */
    private void drawFan(Canvas g, int startX, int startY) {
        
        int endX = outBounds.left + outBounds.width();
        
        // abs keeps the run positive even when the anchor lies right of the edge.
        int dX = Math.abs(endX - startX);
        
        double degrees = 0;
        
        double a = 0;
        
        double b = 0;
        
        double c = 0;
        
        int endY = 0;
        
        for (int i = 0; i < levels.length; i++) {
            degrees = Math.PI * levels[i] / 180;
            
            a = dX;
            
            b = Math.tan(degrees);
            
            c = a * b;
            
            if (isDown) {
                c = c * -1;
            }
            
            endY = (int) (startY - c);
            
            _ac._cvm.drawLine(g, startX, startY, endX, endY, color, 1);
        }
    }
    
    /**
     * 주어진 GC를 사용하여 도구를 그린다.
     */
    @Override
    public void draw(Canvas g) {
        outBounds = _ac.getOutBounds();
        bounds = _ac._cvm.getBounds();
        _ac._cvm.setLineWidth(lineWidth);
        
        if (data[0] == null) {
            return;
        }
        
        // The anchor's x is snapped through its data index before drawing.
        int startIndex = getIndexWithDate(data[0].x); 
        int startDate = getDateToX(startIndex);
        int startPrice = priceToY(data[0].y);
        
        g.save();
        g.clipRect(outBounds.left, outBounds.top, outBounds.left+outBounds.width(), outBounds.top+outBounds.height());
        
        
        // draw line
        drawFan(g, startDate, startPrice);
        
        // draw icon        
        _ac._cvm.drawRect(g, startDate-2, startPrice-2, 5, 5, color);
        
        drawValueLabel(g, startDate, startPrice, startIndex, data[0].y + "");
        
        if (isSelect) {
            _ac._cvm.setLineWidth(selectLineWidth);
            _ac._cvm.drawRect(g, startDate-2-selectAreaWidth/2, startPrice-2-selectAreaWidth/2, selectAreaWidth, selectAreaWidth, color);
        }
        g.restore();
    }
    
    @Override
    public boolean isSelected(Point point) {
        if (data[0] == null) {
            return false;
        }
        int startDate = dateToX(data[0].x);
        int startPrice = priceToY(data[0].y);
        
        Rect r1 = new Rect(startDate - 2 - selectAreaWidth/2, startPrice - 2 - selectAreaWidth/2, startDate - 2 - selectAreaWidth/2 + selectAreaWidth, startPrice - 2 - selectAreaWidth/2 + selectAreaWidth);        

        // Only the anchor box is tested, so clicking a fan line does not select the tool; a hit
        // sets selectedPoint to 1.
        if (r1.contains(point.x, point.y)) {
            selectedPoint = 1;
            return true;
        }
                
        return false;
    }

    /**
     * 도구명을 반환한다.
     */
    @Override
    public String getTitle() {
        if(isDown) {
        	return "하향갠팬";
        } else {
        	return "갠팬";
        }
    }
    
    /**
     * Changes only the direction flag; the new direction shows on the next draw and in getTitle.
     */
    public void setIsDown(boolean b) {
    	isDown = b;
    }    
}
