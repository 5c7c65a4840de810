/*
 * Draws a two-anchor tool as a zigzag of five connected segments. The first segment joins the two
 * anchors. Each later segment is offset from the previous end point by either 0.382 of a move with
 * its vertical direction reversed, or 1.618 of a move in the same direction. draw maps both stored
 * DataPoints to pixels through the AnalTool date and price helpers, clips to the graph bounds,
 * then adds anchor markers and value labels. isSelected hit-tests the same anchors and the first
 * segment and records in selectedPoint which one was hit. Nothing is drawn or hit until data[1] is
 * set.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/**
 * 엘리어트 파동선
 */
public class FibonacciFan  extends AnalTool {

    /**
     * Constructor
     */
    public FibonacciFan(ChartBlock c) {
        super(c);
        // Two anchors are stored, so data and prevData are sized to match pointCount; draw and
        // isSelected index data[0] and data[1] directly.
        pointCount = 2;
        data = new DataPoint[2];
        prevData = new DataPoint[2];
    }

    /**
     * 주어진 GC를 사용하여 도구를 그린다.
     */
    @Override
    public void draw(Canvas g) {
        // Without a chart area there are no bounds or view to draw through, so drawing stops
        // before touching the canvas.
        if (_ac == null) {
        	
            return;
        }
        outBounds = _ac.getGraphBounds();
        bounds = _ac._cvm.getBounds();
        _ac._cvm.setLineWidth(lineWidth);
        
        // Only data[1] is checked, so data[0] must already be set whenever data[1] is.
        if (data[1] == null) {
            return;
        }
        
        // The date is resolved to a data index and that index is turned back into a pixel, so the
        // anchor's x snaps to a bar position.
        int startIndex = getIndexWithDate(data[0].x); 
        int startDate = getDateToX(startIndex);
        int startPrice = priceToY(data[0].y);
        
        int endIndex = getIndexWithDate(data[1].x);
        int endDate = getDateToX(endIndex);
        int endPrice = priceToY(data[1].y);
        
        g.save();
        g.clipRect(outBounds.left, outBounds.top, outBounds.left+outBounds.width(), outBounds.top+outBounds.height());
        
        // 첫번째 선 그림.
        
        _ac._cvm.drawLine(g, startDate, startPrice, endDate, endPrice, color, 1);
        
        // dX and dY hold the first segment's pixel move. With dX=100 and dY=-50, getTwo ends the
        // second segment 38 right and 19 down from the end point, because (int)(-50*0.382) is -19
        // and is subtracted.
        int dX = endDate - startDate;
        int dY = endPrice - startPrice;
        
        Point t = getTwo(dX, dY, endDate, endPrice);
        
        _ac._cvm.drawLine(g, endDate, endPrice, t.x, t.y, color, 1);
        
        // The third segment reuses the first move scaled by 1.618; with dX=100 and dY=-50 it goes
        // 161 right and 80 up.
        Point th = getThree(dX, dY, t.x, t.y);
        
        _ac._cvm.drawLine(g, t.x, t.y, th.x, th.y, color, 1);
        
        // The fourth segment is scaled from the third segment's move, not from the first.
        int dX2 = th.x - t.x;
        int dY2 = th.y - t.y;
        
        t = getTwo(dX2, dY2, th.x, th.y);
        
        _ac._cvm.drawLine(g, th.x, th.y, t.x, t.y, color, 1);
        
        // 마지막 선은 첫번째 선의 변화량을 기준으로 한다.
        th = getThree(dX, dY, t.x, t.y);
        
        _ac._cvm.drawLine(g, t.x, t.y, th.x, th.y, color, 1);
        
        // draw icon
        
        _ac._cvm.drawFillRect(g, startDate-5, startPrice-2, 5, 5, color, 1);
        
        _ac._cvm.drawFillRect(g, endDate-5, endPrice-2, 5, 5, color, 1);        
        
        // Labels show each anchor's raw price value, while the markers sit at the snapped pixel
        // positions.
        drawValueLabel(g, startDate, startPrice, startIndex, data[0].y + "");
        
        drawValueLabel(g, endDate, endPrice, endIndex, data[1].y + "");
        
        if (isSelect) {
            _ac._cvm.setLineWidth(selectLineWidth);
            _ac._cvm.drawRect(g, startDate-2-selectAreaWidth/2, startPrice-2-selectAreaWidth/2, selectAreaWidth, selectAreaWidth, color);
            _ac._cvm.drawRect(g, endDate-2-selectAreaWidth/2, endPrice-2-selectAreaWidth/2, selectAreaWidth, selectAreaWidth, color);
        }
        g.restore();
    }

    /**
     * Shifts (x, y) by 1.618 times the delta on both axes, truncating each product toward zero.
     */
    public Point getThree(int dX, int dY, int x, int y) {
        return new Point(x + (int) (dX * 1.618), y + (int)(dY * 1.618));
    }
    
    /**
     * Shifts x by 0.382 of dX but subtracts 0.382 of dY from y, reversing the vertical direction
     * of the move; products are truncated toward zero.
     */
    public Point getTwo(int dX, int dY, int x, int y) {
        return new Point(x + (int) (dX * 0.382), y - (int)(dY * 0.382));
    }
    
    @Override
    public boolean isSelected(Point point) {
        if (data[1] == null) {
            return false;
        }
        // Unlike draw, these positions come straight from dateToX without snapping to a bar index.
        int startPos = dateToX(data[0].x);
        int endPos = dateToX(data[1].x);
        int startPrice = priceToY(data[0].y);
        int endPrice = priceToY(data[1].y);
        
        Rect r1 = new Rect(startPos - 2 - selectAreaWidth/2, startPrice - selectAreaWidth/2, startPos - 2 - selectAreaWidth/2 + selectAreaWidth, startPrice - selectAreaWidth/2 + selectAreaWidth);        
        Rect r2 = new Rect(endPos - 2 - selectAreaWidth/2, endPrice - selectAreaWidth/2, endPos - 2 - selectAreaWidth/2 + selectAreaWidth, endPrice - selectAreaWidth/2 + selectAreaWidth);        

        // The checks run in order: start anchor, end anchor, first segment. selectedPoint becomes
        // 1, 2 or 0, so where regions overlap the start anchor wins.
        if (r1.contains(point.x, point.y)) {
            selectedPoint = 1;
            return true;
        }
        
        else if (r2.contains(point.x, point.y)) {
            selectedPoint = 2;
            return true;
        }
        
        else if (isSelectedLine(point, startPos, startPrice, endPos, endPrice, false)) {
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
        return "엘리어트파동선";
    }
}
