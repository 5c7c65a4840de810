/*
 * Draws a one-anchor tool as repeating sets of sloped lines that start at every space-th data
 * index, aligned with the anchor's index. draw clips to the outer bounds and marks the anchor. It
 * then passes the anchor's data index and pixel price to drawSlopeLines. For each chosen index,
 * drawSlopeLines draws a rising and a falling line to the right edge and a pair reaching in from
 * outBounds.left. isSelected hit-tests a box around the anchor and a horizontal strip at its
 * price.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/**
 * 갠주기선
 */
public class GapLine  extends AnalTool {
    /**
     * Slope in degrees, converted to radians in drawSlopeLines.
     */
    double angle = 45;
    
    /**
     * Step, in data indexes, between successive starting positions of the line sets.
     */
    int space = 20;
    
    /**
     * Constructor
     */
    public GapLine(ChartBlock c) {
        super(c);
        pointCount = 1;
        data = new DataPoint[1];
        prevData = new DataPoint[1];
    }

    /**
     * startX is treated as a data index; its remainder by space keeps every start index in step
     * with the anchor's index.
     */
    private void drawSlopeLines(Canvas g, int startX, int startY) {
        
        int count = _ac._cdm.getCount();
            
        int s = startX % space;
        
        int startX2 = outBounds.left;
        
        int endX2 = outBounds.left + outBounds.width();
        
        double degrees = Math.PI * angle / 180;
        
        double a = 0;
        
        double b = 0;
        
        double c = 0;
        
        int startY2 = 0;
        
        int endY2 = 0;
        
        // With space 20 and startX 47, s is 7, so i runs -53, -33, ..., 7, 27, 47, ... while below
        // count + 60. The range therefore reaches three steps past both ends of the data,
        // including negative indexes.
        for ( int i = s-(space * 3); i < count + (space * 3); i += space) {
            
            startX2 = getDateToX(i);
            
            endX2 = outBounds.left + outBounds.width();
        
            a = Math.abs(endX2 - startX2);
        
            b = Math.tan(degrees);
        
            // c is the vertical rise over the run from this start to the right edge; at 45 degrees
            // it is about the run itself.
            c = a * b;
            
            // The first pair runs from (startX2, startY) to the right edge, one line ending c
            // above startY and one ending c below.
            startY2 = (int)(startY - c);
            
            endY2 = startY;
            
            _ac._cvm.drawLine(g, (float)startX2, endY2, (float)endX2, startY2, color, 1);
            
            startY2 = (int)(startY + c);
            
            _ac._cvm.drawLine(g, (float)startX2, endY2, (float)endX2, startY2, color, 1);
            
            // a is startX2 times -tan(angle). At 45 degrees with startX2=100, a is about -100, so
            // the left pair joins (outBounds.left, startY+100) and (outBounds.left, startY-100) to
            // (100, startY).
            a = startX2 * (-b);
            
            startY2 = (int)(startY - a);
            
            endY2 = startY;
            
            _ac._cvm.drawLine(g, (float)outBounds.left, startY2, (float)startX2, endY2, color, 1);
            
            startY2 = (int)(startY + a);
            
            _ac._cvm.drawLine(g, (float)outBounds.left, startY2, (float)startX2, endY2, color, 1);  
            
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
        
        int startIndex = getIndexWithDate(data[0].x); 
        int startDate = getDateToX(startIndex);
        int startPrice = priceToY(data[0].y);
        
        g.save();
        g.clipRect(outBounds.left, outBounds.top, outBounds.left+outBounds.width(), outBounds.top+outBounds.height());
           
        // The marker is drawn before the lines, so the lines paint over it.
        _ac._cvm.drawRect(g, startDate-2, startPrice-2, 5, 5, color);
        
        // draw line
        drawSlopeLines(g, startIndex, startPrice);
             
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
        // Hit testing uses the unsnapped dateToX position and the outBounds set by the last draw.
        int startX = dateToX(data[0].x);
        int startY = priceToY(data[0].y);
        
        Rect r1 = new Rect(startX - 2 - selectAreaWidth/2, startY - 2 - selectAreaWidth/2, startX - 2 - selectAreaWidth/2 + selectAreaWidth, startY - 2 - selectAreaWidth/2 + selectAreaWidth);        
        
        Rect r2 = new Rect(outBounds.left - 2 - selectAreaWidth/2, startY - 2 - selectAreaWidth/2, outBounds.left - 2 - selectAreaWidth/2 + outBounds.left + outBounds.width(), startY - 2 - selectAreaWidth/2 + 10);
        
        // Either region selects the whole tool, as selectedPoint 0.
        if (r1.contains(point.x, point.y) || r2.contains(point.x, point.y)) {
            selectedPoint = 0;
            return true;
        }
                
        return false;
    }

    /**
     * 도구명을 반환한다.
     */
    @Override
    public String getTitle() {
        return "갠선";
    }
}
