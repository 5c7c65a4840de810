/*
 * Draws a one-anchor tool: a single line from the anchor to the right edge of the outer bounds,
 * rising by as much as it runs. draw converts the stored DataPoint to pixels, clips, and draws the
 * line, an outline marker and a value label. isSelected hit-tests a box around the anchor and a
 * short horizontal strip at the anchor's price.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/**
 * 갠 사선
 */
public class GapDiagonal  extends AnalTool {
    
    /**
     * Constructor
     */
    public GapDiagonal(ChartBlock c) {
        super(c);
        // One anchor, so data and prevData each hold a single DataPoint.
        pointCount = 1;
        data = new DataPoint[1];
        prevData = new DataPoint[1];
    }

    /**
     * tan(PI/4) is 1 up to rounding, so the rise equals the run. With startX=100 and the right
     * edge at 400, the run is 300 and endY is about startY - 300, which is higher on screen.
     */
    private void drawDiagonal(Canvas g, int startX, int startY) {
        
        int endX = outBounds.left + outBounds.width();
        
        double dX = Math.abs(endX - startX);
        
        double degrees = Math.PI / 4;
        
        double h = Math.tan(degrees);
        
        double a = dX;
        
        double b = a * h;
        
        int endY = (int) (startY - b);
        
        _ac._cvm.drawLine(g, startX, startY, endX, endY, color, 1);
    }
    
    /**
     * 주어진 GC를 사용하여 도구를 그린다.
     */
    @Override
    public void draw(Canvas g) {
        // outBounds is refreshed here on every draw, and isSelected reads it, so hit testing
        // relies on the bounds from the last draw.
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
        drawDiagonal(g, startDate, startPrice);
        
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
        
        // r1 is the anchor's selection box. r2 is a 10-pixel-tall strip at the anchor's price,
        // starting just left of outBounds.left.
        Rect r1 = new Rect(startDate - 2 - selectAreaWidth/2, startPrice - 2 - selectAreaWidth/2, startDate - 2 - selectAreaWidth/2 + selectAreaWidth, startPrice - 2 - selectAreaWidth/2 + selectAreaWidth);        
        Rect r2 = new Rect(outBounds.left - 2 - selectAreaWidth/2, startPrice - 2 - selectAreaWidth/2, outBounds.left - 2 - selectAreaWidth/2 + outBounds.left + outBounds.width(), startPrice - 2 - selectAreaWidth/2 + 10);

        // Either hit selects the whole tool, so selectedPoint is 0 rather than an anchor number.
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
