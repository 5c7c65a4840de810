/*
 * Draws a one-anchor horizontal line at the anchor's price across the outer bounds. When
 * ChartUtil.bIsChuseLineValueTextShow is set, the formatted price is printed near the right edge.
 * Only the price of the stored DataPoint is used; its date is ignored. isSelected reports a hit on
 * a small box at the horizontal middle or anywhere along the line.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.block.ChartBlock;
import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartUtil;
import drfn.chart.util.DataPoint;

/**
 * 수평선
 */
public class HorizontalLine  extends AnalTool {
    
    /**
     * Constructor
     */
    public HorizontalLine(ChartBlock c) {
        
        super(c);
        
        pointCount = 1;
        
        data = new DataPoint[1];
        
        prevData = new DataPoint[1];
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
        
        // Only y is converted, so the line's position does not depend on the anchor's date.
        int vPrice = priceToY(data[0].y);
        
        g.save();
        g.clipRect(outBounds.left, outBounds.top, outBounds.left+outBounds.width(), outBounds.top+outBounds.height());
        
        _ac._cvm.drawLine(g, outBounds.left, vPrice, outBounds.left + outBounds.right, vPrice, color, 1);
        
        // 기준치 표시
        String textStr = ChartFormat.getFormatedData(data[0].y+"", _ac._cdm.getPriceFormat());
        // The 10 pixels of padding make the label end 10 pixels left of outBounds.right; it is
        // drawn at vPrice + 15.
        int textLength = _ac._cvm.GetTextLength(textStr)+10;
        if( ChartUtil.bIsChuseLineValueTextShow )
            _ac._cvm.drawString(g, color, outBounds.right-textLength, vPrice+15, textStr);
        
        if (isSelect) {
            _ac._cvm.setLineWidth(selectLineWidth);
            // The box x is taken from width()/2 without adding outBounds.left, the same centre
            // that isSelected tests.
            _ac._cvm.drawRect(g, outBounds.width() / 2 - 2 - selectAreaWidth/2, vPrice-2-selectAreaWidth/2, selectAreaWidth, selectAreaWidth, color);
        }
        g.restore();
    }

    /**
     * 주어진 좌표상의 포인트가 도구 영역 안인지 아닌지 여부를 반환한다.
     */
    @Override
    public boolean isSelected(Point point) {        
        if (data[0] == null)  {
            return false;
        }
        // Any exception during the hit test is caught and treated as no hit.
        try {
            int vPrice = priceToY(data[0].y);
            // The box is selectAreaWidth wide around the middle; its vertical span is vPrice ±
            // selectAreaWidth/2.
            Rect r = new Rect(outBounds.width() / 2 - selectAreaWidth/2, vPrice-selectAreaWidth/2, outBounds.width() / 2 - selectAreaWidth/2 + selectAreaWidth, vPrice + selectAreaWidth/2);
            
            // A box or line hit selects the whole tool, as selectedPoint 0.
            if (r.contains(point.x, point.y) || isSelectedLine(point, outBounds.left, vPrice, outBounds.left+outBounds.width(), vPrice, false)) {
                selectedPoint = 0;
                return true;
            }            
        } 
        
        catch (Exception e) {
        }
        return false;
    }

    /**
     * 도구명을 반환한다.
     */
    @Override
    public String getTitle() {
        return "수평선";
    }
}
