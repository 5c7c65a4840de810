package com.cyvera.corelib.control.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.StyledTextPaint;

/**
 * Page indicator that draws one circle glyph per page and colours the current page differently.
 * Colours and size are read once, at construction.
 */
public class PageStateViewer extends View {
    /** 전체 페이지 수 */
    private int              m_nPageCount     = 0;
    /** 현재 페이지 수 */
    private int              m_nCurrentPage   = 0;
    /** 일반 페이지 Color */
    private int              m_nNormalColor   = ResourceManager.getColor(98);
    /** 현재 페이지 Color */
    private int              m_nSelectColor   = ResourceManager.getColor(99);
    /** 원 사이즈 */
    private int              m_nCircelSize    = (int)ResourceManager.getFontSize(-4);
    /** Paint */
    private StyledTextPaint m_oPaint  = null;
    
    /**
     * 생성자
     * 
     * @param context 부모 Context
     */
    public PageStateViewer(Context context) {
        super(context);
        
        m_oPaint = new StyledTextPaint(context);
        setBackgroundColor(Color.TRANSPARENT);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        //페이지가 없는 경우에는 처리하지 않는다.
        if(m_nPageCount <= 0)
            return;

        canvas.save();

        int     nWidth      = getWidth();
        int     nHeight     = getHeight();
        int     nStartPos   = 0;
        int     nSpace      = 0;
        double  dSpace      = 0.0;
        double  dVerPos     = 0.0f;
        String  sCircle     = "●";

        m_oPaint.setTextSize(m_nCircelSize);
        m_oPaint.setTypeface(ResourceManager.getFont());
        //전체 넓이중 원이 차지하는 부분을 잘라내다.
        dSpace  = m_nCircelSize * 1.5;
        nSpace      = (int)dSpace;
        // Centres the row: width 300, circle size 20 and 3 pages give a spacing of 30, a total of
        // 120, and a start of 90.
        nStartPos   = (nWidth - (m_nCircelSize * m_nPageCount + ((m_nPageCount-1) * nSpace))) / 2;
        //폰트의 중간위치를 구한다.
        dVerPos = m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, nHeight);

        for(int i = 0; i < m_nPageCount; i++)
        {
            // A current page outside 0 to count-1 leaves every circle in the normal colour.
            if(m_nCurrentPage == i)
            {
                m_oPaint.setColor(m_nSelectColor);
            }
            else
            {
                m_oPaint.setColor(m_nNormalColor);
            }

            canvas.drawText(sCircle, nStartPos, (int)dVerPos, m_oPaint );

            nStartPos += m_nCircelSize + nSpace;
        }

        canvas.restore();
    }
    
    /**
     * 총 페이지 수를 설정한다.
     * 
     * @param nCount 총 페이지 수
     * 
     * @return void
     */
    public void setPageCount(int nCount)
    {
        // Does not invalidate. The new count shows at the next setCurrentPage or redraw.
        m_nPageCount = nCount;
    }
    
    /**
     * 현재 페이지 위치를 설정한다.
     * 
     * @param nCurrentPage 현재 페이지 위치
     * 
     * @return void
     */
    public void setCurrentPage(int nCurrentPage)
    {
        m_nCurrentPage = nCurrentPage;
        invalidate();
    }
}
