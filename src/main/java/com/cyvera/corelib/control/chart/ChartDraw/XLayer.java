/*
 * Draws the horizontal date/time axis of a chart block onto a Canvas. DrawXLayer paints the axis
 * band, then hands off by period type: daily, weekly, monthly and yearly data go to one routine,
 * tick data to another, and every other period to the minute routine. Each routine walks the
 * block's visible index range and buckets the datetime values by a chosen granularity. For each
 * new bucket it draws a tick, optionally a full-height grid or category line, and a label when
 * that label does not overlap the last one. Labels come from GetXDateTimeFormat, which compares
 * against the m_nPrev* fields written by its previous call, so the order of calls decides which
 * date parts are printed. The routines also change the passed-in rectangle in place: its top is
 * shifted down and its left edge moves to each drawn label.
 */
package com.cyvera.corelib.control.chart.ChartDraw;

import android.graphics.Canvas;

import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENMarketCategoryType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketDataType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketPeriodType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENXLayerSectType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalRect;
import com.cyvera.corelib.control.chart.KernelCore.Globalutils;
import com.cyvera.corelib.control.chart.KernelCore.PacketMemory;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.StyledTextPaint;

/**
 * One paint and one canvas serve every draw, so the paint colour is set again before each line or
 * text call because lines and labels share it.
 */
public class XLayer 
{
	/**
	 * Source of the visible index range, the packet data, item pixel positions and widths,
	 * date-change indexes and block colours.
	 */
	private BasicBlock			m_gBasicBlock;
	private Canvas                m_gMemDibDC;
	/**
	 * Shared paint for lines and labels; DrawXLayer sets its text size to 10 before each draw, and
	 * every measured label width depends on that.
	 */
	private StyledTextPaint m_gMemDibDCPaint;
	
	private boolean 				m_bXLayerCateShow;						// X축 분류표시여부 
	private boolean				m_bXLayerGridShow;						// X축 격자표시여부  
	
	/**
	 * Written at the end of every GetXDateTimeFormat call with the parts that call read, and -1
	 * for parts it did not read; starting at -1 makes the first call see every part as changed.
	 */
	private int 					m_nPrevYear;							// 이전년
	private int 					m_nPrevMonth;							// 이전월
	private int 					m_nPrevDay;								// 이전일
	private int 					m_nPrevHour;							// 이전시
	private int 					m_nPrevMin;								// 이전분
	/**
	 * Fallback region used when the rectangle given to DrawXLayer or DrawXBoundary is empty; only
	 * SetXBlockRegion assigns it.
	 */
	private GlobalRect 			m_rcXAxisBlock;							// X축 블럭영역

	/**
	 * Starts at -1; the HOURMIN and HOURMINSEC label branches compare the date part (value /
	 * 1000000) against it.
	 */
	private int			 		m_nLastDate;							// 마지막일자
	/**
	 * Recounted by the minute and tick routines as the number of the block's date-change indexes
	 * that fall inside the visible start..end range.
	 */
	private int       			m_nViewDateChangeCount;					// 현재 View영역에 있는 day 변경카운트(xAxis 블럭전용)
	/**
	 * Refreshed from CalcXWidth(0) at the start of each draw routine and also read by
	 * GetXDateTimeFormat, so label density follows the latest routine; it starts at
	 * Double.MAX_VALUE.
	 */
	private double   			 	m_dItemWidth;							// Item하나의 width
	private int       			nColorLine;
	
	/**
	 * Granularity selectors passed around as nTimeSect, nCalcTimeSect, nTimeLvl and nDateLvl;
	 * GetTimeGran maps seven of them to a comparable integer and returns -1 for GlTimeHMS,
	 * GlTimeMD and GlTimeYM.
	 */
	private final int				GlTimeHMS           = 0;
	private final int				GlTimeHM   			= 1;
	private final int				GlTimeHM2  			= 2;
	private final int				GlTimeH  			= 3;
	private final int				GlTimeDH 			= 4;
	private final int               GlTimeD             = 5;
	private final int               GlTimeMD            = 6;
	private final int               GlTimeM             = 7;
	private final int               GlTimeYM            = 8;
	private final int               GlTimeY             = 9;

	/**
	 * The OvDay layout feeds the daily routine and the BlDay layout feeds the minute and tick
	 * routines.
	 */
	private ENXLayerSectType		m_enXLayerSectOvDayType;				// 일이상 X세부구분
	private ENXLayerSectType		m_enXLayerSectBlDayType;				// 일미만 X세부구분
	
	/**
	 * Keeps references to the block and canvas and builds the paint from the block's context; the
	 * empty-rectangle fallback reads m_rcXAxisBlock, which this constructor leaves unset.
	 */
	public              XLayer(BasicBlock basicBlock, Canvas pDC)
	{
		//-------------------------------------------------------------------------------------------------
		// 사용하는 변수값을 초기화한다.
		//-------------------------------------------------------------------------------------------------
		m_gBasicBlock = basicBlock;
		m_gMemDibDC   = pDC;
		m_gMemDibDCPaint = new StyledTextPaint(m_gBasicBlock.m_context);
		
		m_bXLayerCateShow				= true;		
		m_bXLayerGridShow				= true;		
		m_nPrevYear                     = -1;
		m_nPrevMonth                    = -1;
		m_nPrevDay                      = -1;
		m_nPrevHour                     = -1;
		m_nPrevMin                      = -1;
		
		m_nLastDate						= -1;		
		m_nViewDateChangeCount			= -1;		
		m_dItemWidth					= Double.MAX_VALUE;
		
		// Line colour used for the top border, ticks and full-height lines.
		nColorLine = ResourceManager.getColor(64);
		//-------------------------------------------------------------------------------------------------
		// X축 세부구분값
		m_enXLayerSectOvDayType			= ENXLayerSectType.GE_XLAYER_SECT_YMD_AUTO;
		m_enXLayerSectBlDayType			= ENXLayerSectType.GE_XLAYER_SECT_DAY_HOURMIN;
	} 

	/**
	@brief    X축 테두리 그리기  
	@param    rcXRegion : X축 영역
	*/
	private void DrawXBoundary(GlobalRect rcXRegion)
	{
		// An empty rectangle is filled in from the stored axis region before anything is painted.
		if(rcXRegion.IsRectEmpty() == true)
			rcXRegion.CopyRect(m_rcXAxisBlock);
		
		// Paints the band in the block background colour so the ticks and labels drawn afterwards
		// sit on a cleared strip, then draws the top border in the line colour.
		m_gMemDibDCPaint.setColor(m_gBasicBlock.GetBlockBGColor());
		m_gMemDibDC.drawRect(rcXRegion.left, rcXRegion.top, rcXRegion.right, rcXRegion.bottom, m_gMemDibDCPaint);
		
		m_gMemDibDCPaint.setColor(nColorLine);
		m_gMemDibDC.drawLine(rcXRegion.left, rcXRegion.top, //
				rcXRegion.right, rcXRegion.top, m_gMemDibDCPaint);
	}

	/**
	@brief    X축 그리기 (일/주/월/년)
	@param    rcXRegion : X축 영역
	*/
	private void DrawXLayer_NormalDaily(GlobalRect rcXRegion)
	{
		int                 nColor;
		int                 nX;
		int                 nSkipCount;
		int                 nTextLen;
		int                 nRightEnd;
		int                 nCurChangeIndex;
		int                 nStartIndex;
		int                 nEndIndex;
		int                 nCurYear;
		int                 nRefYear;
		double             dCurr;
		double             dLast;
		boolean                bDraw;
		boolean                bDrawLine;
		boolean                bDrawGrid;
		boolean                bDrawCate;
		boolean                bRightDraw;
		boolean                bRightDrawn;
		String              strValue;
		ENPacketPeriodType	ePacketType;
		GlobalRect			rcRegion;
		PacketMemory		pPacketMemory;
		ENXLayerSectType 	enXLayerSectType;
		
		//-------------------------------------------------------------------------------------------------
		// 데이터 조회 Index값 확보
		//-------------------------------------------------------------------------------------------------
		nStartIndex = m_gBasicBlock.GetStartIndex();	
		nEndIndex	= m_gBasicBlock.GetEndIndex();	
		
		//-------------------------------------------------------------------------------------------------
		// 멤버변수를 임시변수에 대입한다.
		//-------------------------------------------------------------------------------------------------
		bDrawCate	= m_bXLayerCateShow;								
		bDrawGrid	= m_bXLayerGridShow;				

		// Refreshed first because GetXDateTimeFormat reads it: below 1.2 pixels its YMD_AUTO
		// layout stops printing months.
		m_dItemWidth = m_gBasicBlock.CalcXWidth(0);							
		
		//-------------------------------------------------------------------------------------------------
		// 년 차트인 경우에는 분류표시를 안한다.
		//-------------------------------------------------------------------------------------------------
		ePacketType	= m_gBasicBlock.GetPacketPeriodType();
		if(ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY)
			bDrawCate = false;
		
		// Moves the label band down 2 pixels by writing into the caller's rectangle.
		rcXRegion.top = rcXRegion.top+2;							

		rcRegion = m_gBasicBlock.GetBasicBlockRegion();
		pPacketMemory = m_gBasicBlock.GetPacket();
		dCurr       = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nStartIndex);			
		nColor = m_gBasicBlock.GetBlockTextColor();

		//-------------------------------------------------------------------------------------------------
		// Item 너비가 1보다 작으면 분류표시를 생략한다.
		//-------------------------------------------------------------------------------------------------
		if(m_dItemWidth < 1.0) 
		{
			bDrawCate = false;
		}

		nTextLen = -1;
		// Picks the starting reference year; nCurChangeIndex becomes GlTimeY for monthly, yearly
		// or sub-pixel items and GlTimeM otherwise, and is passed to GetXDateTimeFormat as its
		// time type.
		if(ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY ||
				ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY ||
				m_dItemWidth < 1.0)	
		{
			Globalutils.GetYear(dCurr);
			nRefYear	= Globalutils.GetYear(dCurr);						
			nCurChangeIndex = GlTimeY;	
		}
		else
		{
			if(ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||
					ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)	
			{
				Globalutils.GetDate(dCurr);
				nRefYear	= Globalutils.GetYear(dCurr);						
			}
			else nRefYear = -1;
			nCurChangeIndex = GlTimeM;	
		}
		
		//-------------------------------------------------------------------------------------------------
		// 월 정보가 없는 앞쪽 데이터는 건너뛴다.
		//-------------------------------------------------------------------------------------------------
		nSkipCount = 0;	
		// Checks the value at nStartIndex first, then reads indexes 1, 2, ... until the month part
		// is non-zero, so nSkipCount ends as an absolute index, not an offset from the start.
		while(Globalutils.GetMonth(dCurr) == 0)
		{
			nSkipCount++;											
			dCurr = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nSkipCount);
		}

		enXLayerSectType = m_enXLayerSectOvDayType;

		dLast = Double.MAX_VALUE;
		nCurYear = -1;
		nRightEnd = -1;
		bRightDrawn = false;
		bRightDraw = false;

		for(int i = nStartIndex; i <= nEndIndex; i++ ) {

			dCurr = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, i);

			// Indexes before nSkipCount are skipped and the entry at nSkipCount is treated as a
			// first item, so it gets a full label; with no leading skip only nStartIndex is a
			// first item.
			if(nSkipCount != 0) {
				if(nSkipCount > i)                           // 계산할 수 없는 날짜 skip용도								
					continue;		
				bDraw = (nSkipCount == i);	
			}
			else bDraw = false;

			if(dCurr == Double.MAX_VALUE)			
				continue;

			if(i == nStartIndex) bDraw = true;							

			// 마지막 Index 체크
			if(i == nEndIndex) bRightDraw = true;	
			
			// The year read here feeds the skip test that follows. Because && binds tighter than
			// ||, that test reads: not the first item, and either daily/weekly/monthly with the
			// year unchanged, or items below 1 pixel with the year unchanged, or yearly with fewer
			// than 6 years since the reference. Example for yearly: reference 10 and current 14
			// give 4, so the item is skipped; current 16 gives 6, so it is drawn and becomes the
			// new reference.
			if(ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY ||
					ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY ||
					m_dItemWidth < 1.0) {
				Globalutils.GetYear(dCurr);
				nCurYear	= Globalutils.GetYear(dCurr);		
			}
			else if(ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||
					ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
				Globalutils.GetDate(dCurr);
				nCurYear	= Globalutils.GetYear(dCurr);
			}

			// 같은 연도(년 차트는 6년 미만)이면 건너뛴다.
			if (i != nStartIndex && ((ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY
					|| ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY
					|| ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)
					&& nRefYear == nCurYear || m_dItemWidth < 1.0 && nRefYear == nCurYear
					|| ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY && nCurYear - nRefYear < 6)) 
			{
				continue;
			}

			// The first item is offset from the band's current left edge, the last is
			// right-aligned with a 3-pixel margin using the previous label's width, and the rest
			// use the block's x position for their offset.
			if(bDraw)			
				nX =  rcXRegion.left + m_gBasicBlock.CalcXPos(i - nStartIndex);							
			// 오른쪽 플래그가 TRUE 일 경우에는 오른쪽 끝에 그려준다
			else if(bRightDraw) 						
				nX = (rcXRegion.right-(3+nTextLen));				// 마지막 남은 데이타 그리기(약간 마진 둔다.)			
			else 										
				nX = m_gBasicBlock.CalcXPos(i - nStartIndex);							

			// A category line marks a year change against the previous processed item, and grid
			// mode turns the line on for every point; lines are drawn only when the label text is
			// non-empty.
			if(!bDrawCate && !bDrawGrid)
				bDrawLine = false;
			else
			{
				// 연도가 바뀌면 구분선을 그린다.
				bDrawLine = bDrawCate && dLast != Double.MAX_VALUE && 
						Globalutils.GetYear(dLast) != Globalutils.GetYear(dCurr);
				if(bDrawGrid && !bDrawLine)
					bDrawLine = true;
			}

			// bDraw doubles as the first-item flag, which makes GetXDateTimeFormat switch daily
			// and weekly labels to full year/month/day and monthly and yearly labels to the year
			// only.
			strValue = GetXDateTimeFormat(dCurr, ePacketType,
					enXLayerSectType, nCurChangeIndex, bDraw, bRightDraw);		

			if(!strValue.isEmpty())
			{
				// The width is measured before drawing so it can set nRightEnd and feed the
				// right-aligned position of the last item.
				nTextLen = (int) m_gMemDibDCPaint.measureText(strValue.toCharArray(), 0, strValue.length());
				m_gMemDibDCPaint.setColor(nColorLine);

				// 가로분류선 그리기 
				if(bDrawLine)
					m_gMemDibDC.drawLine(nX, rcRegion.top+20, nX, rcRegion.bottom, m_gMemDibDCPaint);

				// 눈금그리기
				if(nX <= rcXRegion.left)
					m_gMemDibDC.drawLine(nX+1, rcXRegion.top+1, nX+1, rcXRegion.top+1+5, m_gMemDibDCPaint);
				else
					m_gMemDibDC.drawLine(nX , rcXRegion.top+1, nX, rcXRegion.top+1+5, m_gMemDibDCPaint);	

				// 겹치지 않는다면 출력한다.
				if(nX >= nRightEnd + 1)
				{
					// A label is drawn only when it starts past the right end of the last drawn
					// label. Example: a label at x 100 measuring 30 pixels sets nRightEnd to 130,
					// so a candidate at 125 keeps its tick but loses its text, while one at 131 is
					// drawn. Moving rcXRegion.left here also changes where a later first-item
					// offset starts.
					rcXRegion.left = nX;
					if(bRightDraw) bRightDrawn = true;

					m_gMemDibDCPaint.setColor(nColor);
					m_gMemDibDC.drawText(strValue, rcXRegion.left, rcXRegion.CenterPoint().y+1, m_gMemDibDCPaint);

					nRightEnd = rcXRegion.left + nTextLen; 
				}
			}

			// The reference year and dLast advance only for items that passed the skip tests, so
			// later comparisons are against the last processed item, not the previous index.
			nRefYear = nCurYear;
			dLast = dCurr;																
		}

		// 마지막 값이 출력되지 않은 경우
		if(bRightDrawn == false)
		{
			// When the last item's label was never drawn, a right-aligned x is computed from the
			// last measured width plus 3 pixels, and rcXRegion.left moves there if it clears
			// nRightEnd.
			dCurr   = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nEndIndex);
			if(dCurr == Double.MAX_VALUE)	return;

			nX = rcXRegion.right - (nTextLen+3);
			if(nX > nRightEnd)
			{
				rcXRegion.left  = nX;
			}
		}
	}

	/**
	@brief    X축 그리기 (분)
	@param    rcXRegion : X축 영역
	*/
	private void DrawXLayer_NormalMin(GlobalRect rcXRegion)
	{
		boolean bDraw;
		boolean bDrawLine;
		boolean bSkipText;
		String strValue = new String();
		//-------------------------------------------------------------------------------------------------
		// 데이터 조회 Index값 확보
		//-------------------------------------------------------------------------------------------------
		int nStartIndex = m_gBasicBlock.GetStartIndex();	
		int nEndIndex	= m_gBasicBlock.GetEndIndex();		

		//-------------------------------------------------------------------------------------------------
		// 멤버변수를 기본변수에 대입한다.
		//-------------------------------------------------------------------------------------------------
		boolean bDrawCate = m_bXLayerCateShow;			
		boolean bDrawGrid = m_bXLayerGridShow;				

		GlobalRect rcRegion = m_gBasicBlock.GetBasicBlockRegion();
		m_dItemWidth = m_gBasicBlock.CalcXWidth(0);							
		rcXRegion.top = rcXRegion.top+2;							

		int i;
		int nChangePos;
		int nTimeSect;
		int nCalcTimeSect;
		int nTimeLen;	
		int nX;
		int nColor;
		int nTextLen;
		int nRightEnd;
		int nGran;
		int nGran2;
		int nPrevGran;
		int nPrevGran2;
		int nPrevDate;
		int nCurDate;
		int nCount;

		double dCurr;
		double dLast;
		double dTemp;
		double dDate;

		ENPacketPeriodType ePacketType;
		ENXLayerSectType enXLayerSectType;

		//-------------------------------------------------------------------------------------------------
		// 현재 View영역에 있는 일자 변경 개수
		//-------------------------------------------------------------------------------------------------
		int nDateChangeSize = m_gBasicBlock.GetDateChangeSize();
		// The count set here later picks coarser label buckets (thresholds 15 and 30) and limits
		// how many hour-15 labels are hidden.
		m_nViewDateChangeCount = 0;	
		for(i = 0; i < nDateChangeSize; i++)
		{
			nChangePos = m_gBasicBlock.GetDateChangeIndex(i);
			if(nChangePos >= nStartIndex && nChangePos <= nEndIndex)
				m_nViewDateChangeCount++;					
		}
		//-------------------------------------------------------------------------------------------------

		ePacketType	= m_gBasicBlock.GetPacketPeriodType();
		double dPacketFreq = m_gBasicBlock.GetPacketFreqValues(ePacketType);
		
		// The width of a sample HH:mm label at the current text size is the yardstick for whether
		// one hour of items has room for a label.
		nTimeLen = (int) m_gMemDibDCPaint.measureText("12:00".toCharArray(), 0, 5);
		
		// Example: a dPacketFreq of 5 gives 12 items per hour, and at 3 pixels per item that is 36
		// pixels per hour. If nTimeLen is 25, then 36 >= 27.4, so bCompMinDistance is false and
		// hour-level labels are chosen.
		double dEveryTimeItm = 60.0 / dPacketFreq;			// 60분 동안의 Item 개수
		double dMinItemWidth = m_dItemWidth * dEveryTimeItm;

		boolean bCompMinDistance;									// 60분 기준 너비가 "12:00" 을 표시할 공간보다 작은지 여부
		if(dMinItemWidth >= nTimeLen + 2.4) bCompMinDistance = false;
		else bCompMinDistance = true;

		PacketMemory pPacketMemory = m_gBasicBlock.GetPacket();
		pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nStartIndex);					

		// Picks two granularities: nTimeSect is the fine bucket applied to the full value, and
		// nCalcTimeSect is the coarse bucket applied to the date part. Denser data and crowded
		// views move toward day, month or year buckets. Example: 60 items per hour, room for hour
		// labels and an item width of 5 give half-hour labels (GlTimeHM2) within day buckets.
		if(ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
		{
			if(dEveryTimeItm >= 30)
			{
				if(bCompMinDistance)
				{
					// Without room for hour labels, the number of date changes in view decides:
					// under 15 gives day labels, under 30 gives day labels within month buckets,
					// and more gives month labels within year buckets.
					if(m_nViewDateChangeCount < 15) { nTimeSect = GlTimeD; nCalcTimeSect = GlTimeD; }
					else if(m_nViewDateChangeCount < 30) { nTimeSect = GlTimeD; nCalcTimeSect = GlTimeM; }
					else { nTimeSect = GlTimeM; nCalcTimeSect = GlTimeY; }
				}
				else
				{
					if(m_dItemWidth >= 4.)	{ nTimeSect = GlTimeHM2; nCalcTimeSect = GlTimeD; }				
					else 			{ nTimeSect = GlTimeH; nCalcTimeSect = GlTimeD;  } 				
				}
			}
			else if(dEveryTimeItm >= 10)
			{
				if(bCompMinDistance)
				{
					if(m_nViewDateChangeCount < 30) { nTimeSect = GlTimeD; nCalcTimeSect = GlTimeM; }
					else { nTimeSect = GlTimeM; nCalcTimeSect = GlTimeY; }
				}
				else
				{
					if(m_dItemWidth >= 8) { nTimeSect = GlTimeHM2; nCalcTimeSect = GlTimeD; }				
					else { nTimeSect = GlTimeH; nCalcTimeSect = GlTimeD;  }
				}						
			}
			else if(dEveryTimeItm >= 1)
			{
				if(bCompMinDistance == false)
				{
					// Between 1 and 10 items per hour with room for labels, a frequency of 30 or
					// more gives day labels and a lower one gives hour labels.
					if(dPacketFreq >= 30)
					{
						nTimeSect = GlTimeD; nCalcTimeSect = GlTimeD; 
					}
					else
					{
						nTimeSect = GlTimeH; nCalcTimeSect = GlTimeD;  				
					}
				}
				else if(m_dItemWidth >= 2 && dPacketFreq <= 60)
				{
					nTimeSect = GlTimeD; 	nCalcTimeSect = GlTimeM;  				
				}
				else
				{
					nTimeSect = GlTimeM;  	nCalcTimeSect = GlTimeY;
				}
			}
			else if(dEveryTimeItm >= 0.5)
			{
				if(m_dItemWidth >= 8 && dPacketFreq > 60)
				{
					nTimeSect = GlTimeD;  nCalcTimeSect = GlTimeM;  
				}
				else 
				{
					nTimeSect = GlTimeM;  	nCalcTimeSect = GlTimeY;
				}
			}
			else
			{
				if(m_dItemWidth >= 30 && dPacketFreq > 120)
				{
					nTimeSect = GlTimeD;  nCalcTimeSect = GlTimeM;  
				}
				else
				{
					nTimeSect = GlTimeM;   nCalcTimeSect = GlTimeY;
				}
			}
		}
		else
		{
			// Non-minute periods that reach this routine use hour labels within day buckets.
			nTimeSect = GlTimeH;  nCalcTimeSect = GlTimeD;
		}

		nColor = m_gBasicBlock.GetBlockTextColor();

		// 일미만 X세부구분
		enXLayerSectType = m_enXLayerSectBlDayType;

		// Previous buckets of -1 make the first item a new bucket; nCount counts the hour-15
		// labels met so far.
		dLast = Double.MAX_VALUE;
		nPrevGran2 = -1;
		nPrevGran = -1;
		nPrevDate = -1;
		nCurDate = -1;
		nRightEnd = -1;
		nCount = 0;

		for(i = nStartIndex; i <= nEndIndex; i++ ) {

			dCurr = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, i);

			bDraw = false;									// 그리기불가 초기화		
			if(i == nStartIndex) bDraw = true;				// 처음위치에서는 반드시 출력			
			if(dCurr == Double.MAX_VALUE)			
			{
				continue;
			}

			// nGran buckets the full value at the fine level and nGran2 buckets the date part
			// (value / 1000000) at the coarse level. An item whose two buckets both equal the last
			// processed item's is skipped, so each bucket gets one tick.
			nGran = GetTimeGran(dCurr, nTimeSect);

			// 일자 부분(시각 제외)
			dTemp = dCurr/1000000;

			nGran2 = GetTimeGran(dTemp, nCalcTimeSect);				// 같은 구간의 X축 데이타는 1개만 그린다. 

			if(i != nStartIndex && nPrevGran2 == nGran2 && nPrevGran == nGran)
				continue;

			if(bDraw)          nX = rcXRegion.left + m_gBasicBlock.CalcXPos(i - nStartIndex);							
			else 			   nX = m_gBasicBlock.CalcXPos(i - nStartIndex);					

			if(!bDrawCate && !bDrawGrid)
				bDrawLine = false;
			else
			{
				// With month labels in year buckets, a category line marks a year change.
				// Otherwise it marks a change of day or month since dLast, but the day values are
				// recomputed only when 10 or fewer date changes are in view. With more, both stay
				// at -1 and only a month change turns the line on.
				if(bDrawCate && dLast != Double.MAX_VALUE)
				{
					if(nTimeSect == GlTimeM && nCalcTimeSect == GlTimeY)
					{
						// 연도가 바뀌면 구분선을 그린다.
						bDrawLine = Globalutils.GetYear(dLast) != Globalutils.GetYear(dCurr);
					}
					else
					{
						if(m_nViewDateChangeCount <= 10)
						{
							nPrevDate = Globalutils.GetDate(dLast/1000000);
							nCurDate = Globalutils.GetDate(dTemp);
						}
						int nPrevMonth = Globalutils.GetMonth(dLast);
						int nCurMonth = Globalutils.GetMonth(dCurr);
						bDrawLine = !(nPrevDate == nCurDate && nPrevMonth == nCurMonth);
					}
				}
				else bDrawLine = false;

				if(bDrawGrid && !bDrawLine)
					bDrawLine = true;
			}

			// 시각이 xx:xx:99.9900 형태인 값은 건너뛴다.
			dDate = (int) dCurr / 1000000 * 1000000;
			// The int cast applies to dCurr before the division. Example: 5999900 gives a base of
			// 5000000 and a remainder of exactly 999900, so the item is dropped before dLast and
			// the previous buckets are updated.
			if(dCurr - dDate == 999900.0)
				continue;

			dLast = dCurr;
			// A new coarse bucket is labelled at the coarse granularity, such as day or month, and
			// otherwise at the fine one, such as hour.
			if(nPrevGran2 != nGran2)
				strValue = GetXDateTimeFormat(dCurr, ePacketType, enXLayerSectType, nCalcTimeSect, bDraw, false);
			else
				strValue = GetXDateTimeFormat(dLast, ePacketType, enXLayerSectType, nTimeSect, bDraw, false);

			if(!strValue.isEmpty())
			{
				m_gMemDibDCPaint.setColor(nColorLine);
				nTextLen = (int) m_gMemDibDCPaint.measureText(strValue.toCharArray(), 0, strValue.length());

				if(bDrawLine)
					m_gMemDibDC.drawLine(nX, rcRegion.top+20, nX, rcRegion.bottom, m_gMemDibDCPaint);   // 전체적으로 그림

				// 눈금그리기
				if(nX <= rcXRegion.left)
					m_gMemDibDC.drawLine(nX+1, rcXRegion.top+1, nX+1, rcXRegion.top+1+5, m_gMemDibDCPaint);
				else
					m_gMemDibDC.drawLine(nX, rcXRegion.top+1, nX, rcXRegion.top+1+5, m_gMemDibDCPaint);

				// 일자 변경 개수만큼 15시 값은 출력하지 않는다.
				if(m_nViewDateChangeCount > 0 && nTimeSect == GlTimeH && nGran == 15)
				{
					// Example: with 2 date changes in view, the first three hour-15 labels are
					// hidden (nCount 0, 1 and 2 all satisfy nCount <= 2), and later ones are
					// drawn.
					bSkipText = nCount <= m_nViewDateChangeCount;
					nCount++;
				}
				else bSkipText = false;

				// 겹치지 않는다면 출력한다.
				if(nX >= nRightEnd + 1 && bSkipText == false)
				{
					// For the first item the band's left edge is nudged by one pixel and nRightEnd
					// becomes just the label width; for the others, left jumps to the tick x and
					// nRightEnd becomes x plus the width.
					if(bDraw) rcXRegion.left += 1;					
					else rcXRegion.left = nX;							

					m_gMemDibDCPaint.setColor(nColor);
					m_gMemDibDC.drawText(strValue, rcXRegion.left, rcXRegion.CenterPoint().y+1, m_gMemDibDCPaint );

					if(bDraw) nRightEnd = nTextLen;
					else nRightEnd = rcXRegion.left + nTextLen; 
				}
			}

			nPrevGran = nGran;
			nPrevGran2 = nGran2;
		}		

		// 마지막 값 출력
		dCurr   = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nEndIndex);
		// The final label is formatted as a last item, right-aligned 3 pixels from the band's
		// right edge, and drawn only if it starts past the last drawn label.
		if(dCurr == Double.MAX_VALUE)
			return;

		//-------------------------------------------------------------------------------------------------
		// 시각이 88 로 들어오는 경우 최대 5개 이전 값으로 확인한다.
		//-------------------------------------------------------------------------------------------------
		int nHour = Globalutils.GetHour(dCurr);

		if(nHour == 88)
		{
			// Steps back one index at a time and stops when the hour is no longer 88, after the
			// fifth step, or once the next index would be 0 or less. Example: with nEndIndex 20
			// and hour 88 at 19 and 18, it reads 19, 18 and then 17, and stops there if 17's hour
			// differs.
			int j = 1;
			while(nHour == 88)
			{
				dCurr = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nEndIndex - j);
				nHour = Globalutils.GetHour(dCurr);
				j++;
				if(nEndIndex - j <= 0 || j > 5) 
					break;
			}
		}

		// If the walk back never clears the hour, the last value read is the one formatted.
		strValue = GetXDateTimeFormat(dCurr, ePacketType, enXLayerSectType, nTimeSect , false, true);					
		nTextLen = (int) m_gMemDibDCPaint.measureText(strValue.toCharArray(), 0, strValue.length());

		nX = rcXRegion.right - (nTextLen+3);
		if(nX > nRightEnd)
		{
			rcXRegion.left   	= nX;
			m_gMemDibDCPaint.setColor(nColor);
			m_gMemDibDC.drawText(strValue, rcXRegion.left, rcXRegion.CenterPoint().y+1, m_gMemDibDCPaint);
		}
	}

	/**
	@brief    X축 그리기 (틱)
	@param    rcXRegion : X축 영역
	*/
	private void DrawXLayer_NormalTick(GlobalRect rcXRegion)
	{
		boolean bDraw;
		boolean bDrawLine;
		boolean bSkipText;
		String strValue = new String();
		int  i;
		
		//-------------------------------------------------------------------------------------------------
		// 데이터 조회 Index값 확보
		//-------------------------------------------------------------------------------------------------
		int nStartIndex = m_gBasicBlock.GetStartIndex();	
		int nEndIndex	= m_gBasicBlock.GetEndIndex();		

		//-------------------------------------------------------------------------------------------------
		// 멤버변수를 기본변수에 대입한다.
		//-------------------------------------------------------------------------------------------------
		boolean bDrawCate = m_bXLayerCateShow;				
		boolean bDrawGrid = m_bXLayerGridShow;				
		
		m_dItemWidth = m_gBasicBlock.CalcXWidth(0);							
		rcXRegion.top = rcXRegion.top+2;							

		GlobalRect rcRegion = m_gBasicBlock.GetBasicBlockRegion();

		int nCurr;
		int nDateLvl, nTimeLvl;
		int nChangePos;
		int nColor;
		int nTextLen;
		int nRightEnd;
		int nX;
		double dCurr;
		double dLast;
		double dNext;
		
		//-------------------------------------------------------------------------------------------------
		// 현재 View영역에 있는 일자 변경 개수
		//-------------------------------------------------------------------------------------------------
		int nDateChangeSize = m_gBasicBlock.GetDateChangeSize();
		m_nViewDateChangeCount = 0;	
		for(i = 0; i < nDateChangeSize; i++)
		{
			nChangePos = m_gBasicBlock.GetDateChangeIndex(i);
			if(nChangePos >= nStartIndex && nChangePos <= nEndIndex)
				m_nViewDateChangeCount++;					
		}				
		//-------------------------------------------------------------------------------------------------
		
		ENPacketPeriodType ePacketType	= m_gBasicBlock.GetPacketPeriodType();
		m_gBasicBlock.GetPacketFreqValues(ePacketType);
		
		// With more than 2 date changes and items under 2 pixels wide, the day bucket is the
		// month; otherwise it is day*100+hour, so every new hour also counts as a new day bucket.
		if(m_nViewDateChangeCount > 2 && m_dItemWidth < 2.0)	{ nDateLvl = GlTimeM; }	
		else									{ nDateLvl = GlTimeDH; }

		PacketMemory pPacketMemory = m_gBasicBlock.GetPacket();
		dCurr	= pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nStartIndex);			
		dLast	= pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nEndIndex);			

		int nStartHour = Globalutils.GetHour(dCurr);
		int nEndHour = Globalutils.GetHour(dLast);

		// Uses the absolute hour difference between the first and last visible items. A difference
		// of 0 or 1 buckets by hour*100+minute, so 9:05 becomes 905; a larger one buckets by
		// half-hour.
		int nHourInterval = Math.abs(nStartHour - nEndHour);

		if (nHourInterval <= 1) {
			nTimeLvl		= GlTimeHM;
		} else {
			nTimeLvl		= GlTimeHM2;
		}

		nColor = m_gBasicBlock.GetBlockTextColor();

		ENXLayerSectType enXLayerSectType ;

		// 일미만 X세부구분
		enXLayerSectType = m_enXLayerSectBlDayType;
		// nPrevTime and nPrevDay track the last item that produced a tick, and dRefDate holds its
		// datetime for the day-change line.
		int nPrevDay 	= -1;	
		int nCurDay;
		int nPrevTime	= -1;
		double dRefDate = Double.MAX_VALUE;	
		nRightEnd = -1;
		int nCount = 0;

		for(i = nStartIndex; i <= nEndIndex; i++ )
		{
			dCurr   = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, i);
			if(dCurr == Double.MAX_VALUE)
				continue;			

			bDraw = false;									
			if(i == nStartIndex)  bDraw = true;				
			
			nCurr = GetTimeGran(dCurr, nTimeLvl);

			// 99, 88 제외
			if(nCurr == 99 || nCurr == 88)
				continue;

			nCurDay = GetTimeGran(dCurr, nDateLvl);

			// An item produces a tick only when it is the first, starts a new day bucket, or
			// changes the time bucket; repeats within the same minute or half-hour are dropped.
			if(i == nStartIndex 
					|| nPrevDay != nCurDay 
					|| nCurr != nPrevTime) 
			{
				if(bDraw)          nX = rcXRegion.left + m_gBasicBlock.CalcXPos(i - nStartIndex);	
				else 			   nX = m_gBasicBlock.CalcXPos(i - nStartIndex);					

				// A category line compares the date parts (value / 1000000) of this item and the
				// last ticked item; grid mode forces the line on.
				if(!bDrawCate && !bDrawGrid)
					bDrawLine = false;
				else
				{
					// 일자가 바뀌면 구분선을 그린다.
					bDrawLine = bDrawCate && dRefDate != Double.MAX_VALUE && 
							Globalutils.GetDate(dRefDate/1000000) != Globalutils.GetDate(dCurr/1000000);
					if(bDrawGrid && !bDrawLine)
						bDrawLine = true;
				}

				// A new day bucket is labelled at the day granularity and the rest at the time
				// granularity.
				if(nPrevDay != nCurDay)
					strValue = GetXDateTimeFormat(dCurr, ePacketType, enXLayerSectType, nDateLvl, bDraw, false);
				else
					strValue = GetXDateTimeFormat(dCurr, ePacketType, enXLayerSectType, nTimeLvl, bDraw, false);

				//-------------------------------------------------------------------------------------------------
				// 텍스트 끝 위치의 데이터가 다른 날이면 이번 값은 건너뛴다.
				//-------------------------------------------------------------------------------------------------
				if(i != nStartIndex && (nPrevDay == nCurDay && nCurr > nPrevTime))
				{
					// For a later item in the same day bucket whose time moved forward, CalcXIdx
					// turns the pixel at the label's right end back into an item offset. If that
					// item lies in another day bucket, the label would run into the next day. The
					// item is then dropped without updating nPrevTime or nPrevDay, so the next
					// item is tested against the same state.
					nTextLen = (int) m_gMemDibDCPaint.measureText(strValue, 0, strValue.length());				// 텍스트길이
					dNext = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, m_gBasicBlock.CalcXIdx(nTextLen + nX) + nStartIndex);			
					
					if(dNext != Double.MAX_VALUE && GetTimeGran(dNext, nDateLvl) != nPrevDay)
					{
						continue;
					}
				}

				if(!strValue.isEmpty())
				{
					m_gMemDibDCPaint.setColor(nColorLine);
					nTextLen = (int) m_gMemDibDCPaint.measureText(strValue.toCharArray(), 0, strValue.length());

					if(bDrawLine)
						m_gMemDibDC.drawLine(nX, rcRegion.top+20, nX, rcRegion.bottom, m_gMemDibDCPaint);   // 전체적으로 그림

					// 눈금그리기
					if(nX <= rcXRegion.left)
						m_gMemDibDC.drawLine(nX + 1 , rcXRegion.top+1, nX+1, rcXRegion.top+1+5, m_gMemDibDCPaint);	
					else
						m_gMemDibDC.drawLine(nX , rcXRegion.top+1, nX, rcXRegion.top+1+5, m_gMemDibDCPaint);	

					// 일자 변경 개수만큼 "15" 가 들어간 값은 출력하지 않는다.
					if(m_nViewDateChangeCount > 0 && (nTimeLvl == GlTimeH && strValue.indexOf("15") >= 0))
					{
						bSkipText = nCount < m_nViewDateChangeCount;
						nCount++;
					}
					else bSkipText = false;

					// 겹치지 않는다면 출력한다.
					if(nX >= nRightEnd + 1 && bSkipText == false)
					{
						if(bDraw)          rcXRegion.left += 1;					
						else rcXRegion.left = nX;							

						m_gMemDibDCPaint.setColor(nColor);
						m_gMemDibDC.drawText(strValue, rcXRegion.left, rcXRegion.CenterPoint().y+1, m_gMemDibDCPaint);
						
						if(bDraw) nRightEnd = nTextLen;
						else nRightEnd = rcXRegion.left + nTextLen; 
					}
				}

				// State advances only for ticked items, so comparisons are against the last tick,
				// not the previous index.
				nPrevTime = nCurr;	
				dRefDate = dCurr; 
				nPrevDay = nCurDay;
			}
		}		

		// 마지막 값 출력
		dCurr   = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nEndIndex);

		if(dCurr == Double.MAX_VALUE) return;	

		//-------------------------------------------------------------------------------------------------
		// 시각이 88 로 들어오는 경우 최대 5개 이전 값으로 확인한다.
		//-------------------------------------------------------------------------------------------------
		int nHour = Globalutils.GetHour(dCurr);

		if(nHour == 88) 
		{
			int j = 1;
			while(nHour == 88)
			{
				dCurr = pPacketMemory.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, nEndIndex - j);
				nHour = Globalutils.GetHour(dCurr);
				j++;
				if(nEndIndex - j <= 0 || j > 5) break;
			}
		}

		// The final label uses the time granularity with the last-item flag set, which switches
		// intraday layouts to hour:minute.
		strValue = GetXDateTimeFormat(dCurr, ePacketType, enXLayerSectType, nTimeLvl, false, true);					
		nTextLen = (int) m_gMemDibDCPaint.measureText(strValue.toCharArray(), 0, strValue.length());
		nX = rcXRegion.right - (nTextLen+3);

		if(nX > nRightEnd)
		{
			rcXRegion.left   	= nX;
			m_gMemDibDCPaint.setColor(nColor);
			m_gMemDibDC.drawText(strValue, rcXRegion.left, rcXRegion.CenterPoint().y+1, m_gMemDibDCPaint);
		}
	}

	/**
	@brief    시간 단위에 따른 비교값 구하기
	@param    dPacketDate : 일자,시간정보
	@param    nTime : 시간 단위
	@return   int : 비교값 (알 수 없는 단위는 -1)
	*/
	private int  GetTimeGran(double dPacketDate, int nTime)
	{
		// Returns an integer that changes when the value moves into another bucket of the given
		// granularity. GlTimeHM gives hour*100+minute (14:35 gives 1435) and GlTimeDH gives
		// day*100+hour (day 7, hour 9 gives 709). Selectors without a branch return -1, which
		// makes every item compare equal.
		int nRet;
		
		if(nTime == GlTimeD)     { nRet = Globalutils.GetDate(dPacketDate); return nRet;}
		if(nTime == GlTimeM)    { nRet = Globalutils.GetMonth(dPacketDate); return nRet;}
		if(nTime == GlTimeY)    { nRet = Globalutils.GetYear(dPacketDate); return nRet;}		
		if(nTime == GlTimeH)      { nRet = Globalutils.GetHour(dPacketDate); return nRet;}
		if(nTime == GlTimeHM2)      { nRet = Globalutils.GetHalfHour(dPacketDate); return nRet;}
		if(nTime == GlTimeHM)      { nRet = (Globalutils.GetHour(dPacketDate) * 100) + Globalutils.GetMinute(dPacketDate); return nRet;}
		if(nTime == GlTimeDH)      { nRet = (Globalutils.GetDate(dPacketDate) * 100) + Globalutils.GetHour(dPacketDate); return nRet;}

		return -1;
	}		

	/**
	@brief 	X축 형식구분값에 따른 X날자,시간 문자열 처리
	@param 	dPacketDate : 일자,시간정보
	@param 	nPacketType : 주기
	@param 	nXLayerSectType : X세부구분
	@param 	nTimeType : 시간 단위
	@param 	bFirstItem : 첫번째 항목 여부
	@param 	bLastItem : 마지막 항목 여부
	@return String : 문자열
	*/
	private String GetXDateTimeFormat(double dPacketDate, ENPacketPeriodType nPacketType, 
			ENXLayerSectType nXLayerSectType, int nTimeType, boolean bFirstItem, boolean bLastItem)
	{
		// A value of -1 marks a part this call does not read; it is copied into the matching
		// m_nPrev* field at the end, so the next call sees that part as changed.
		int nPacketYear 	= -1;									// 년도
		int nPacketMonth 	= -1;									// 월
		int nPacketDay 		= -1;									// 일
		int nPacketHour 	= -1;									// 시
		int	nPacketMin 		= -1;									// 분
		
		int nPacketSec 		= 0;									// 초	
		String strDateTime = "";
		// First and last items override the requested layout. Daily and weekly use full
		// year/month/day, and monthly and yearly use the year only. The first intraday item uses
		// day-hour for ticks (hour:minute for the ELW market category) and month/day otherwise,
		// and the last intraday item uses hour:minute.
		ENXLayerSectType nTempXLayerSectType = nXLayerSectType;

		// 데이타가 없으면 ..
		if(dPacketDate == Double.MAX_VALUE)
		{
			return strDateTime;
		} 

		//-------------------------------------------------------------------------------------------------	
		// 첫번째/마지막 항목인 경우의 형식
		//-------------------------------------------------------------------------------------------------
		if(bFirstItem || bLastItem)
		{
			// 일간,주간
			if(nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||
					nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) nTempXLayerSectType = ENXLayerSectType.GE_XLAYER_SECT_ALL;
			// 월,년차트에서는 년도만 사용
			else if(nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY ||
					nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY) nTempXLayerSectType = ENXLayerSectType.GE_XLAYER_SECT_YEAR;
			else if(bFirstItem)
			{
				if(nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
				{
					if(m_gBasicBlock.GetMarketCategory() == ENMarketCategoryType.GE_MARKET_CATE_ELW)
						nTempXLayerSectType = ENXLayerSectType.GE_XLAYER_SECT_HOURMIN;
					else
						nTempXLayerSectType = ENXLayerSectType.GE_XLAYER_SECT_DAYHOUR;
				}
				else 
				{
					nTempXLayerSectType = ENXLayerSectType.GE_XLAYER_SECT_MONTH_DAY;
				}
			}
			else nTempXLayerSectType = ENXLayerSectType.GE_XLAYER_SECT_HOURMIN;	// 마지막 항목
		}

		//-------------------------------------------------------------------------------------------------
		// 일, 주, 월, 년간
		if(nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||
				nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY ||
				nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY ||
				nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY)
		{
			switch(nTempXLayerSectType)
			{
			case GE_XLAYER_SECT_YMD_AUTO:
				nPacketYear	= Globalutils.GetYear( dPacketDate);
				// Within the same year it prints the two-digit month only when the month changed
				// and items are at least 1.2 pixels wide; a new year prints four digits. A year
				// label leaves m_nPrevMonth at -1, so the next call in the same year prints its
				// month if the width allows.
				if(m_nPrevYear == nPacketYear && bFirstItem == false && !(m_dItemWidth < 1.2))
				{
					nPacketMonth    = Globalutils.GetMonth(dPacketDate);
					if(m_nPrevMonth != nPacketMonth)
						strDateTime = String.format("%02d",nPacketMonth);
				}
				else if(m_nPrevYear != nPacketYear)
					strDateTime = String.format("%04d",nPacketYear);
				break;
			case GE_XLAYER_SECT_YEAR_MONTHDAY:
				nPacketYear		= Globalutils.GetYear(dPacketDate);

				if(m_nPrevYear == nPacketYear && bFirstItem == false)
				{
					nPacketMonth    = Globalutils.GetMonth(dPacketDate);
					if(m_nPrevMonth != nPacketMonth)
					{
						nPacketDay		= Globalutils.GetDate(  dPacketDate);
						strDateTime = String.format("%02d",nPacketMonth);
						strDateTime += String.format("/%02d", nPacketDay);		
					}
				}
				else 
				{
					strDateTime = String.format("%04d",nPacketYear);
				}
				break;
			case GE_XLAYER_SECT_YEAR_MONTH:
				nPacketYear		= Globalutils.GetYear(dPacketDate);

				if(m_nPrevYear == nPacketYear && bFirstItem == false)
				{
					nPacketMonth    = Globalutils.GetMonth(dPacketDate);
					if(m_nPrevMonth != nPacketMonth)
						strDateTime = String.format("%02d",nPacketMonth);
				}
				else 
				{
					strDateTime = String.format("%04d",nPacketYear);
				}
				break;
			case GE_XLAYER_SECT_YEAR:
				nPacketYear		= Globalutils.GetYear( dPacketDate);
				if(m_nPrevYear != nPacketYear || bFirstItem)
					strDateTime = String.format("%04d",nPacketYear);
				break;
			case GE_XLAYER_SECT_YEARMONTH:
				nPacketMonth    = Globalutils.GetMonth(dPacketDate);
				if(m_nPrevMonth != nPacketMonth || bFirstItem)
				{
					nPacketYear = Globalutils.GetYear(dPacketDate);
					strDateTime = String.format("%04d",nPacketYear);
					strDateTime += String.format("/%02d", nPacketMonth);
				}
				break;
			case GE_XLAYER_SECT_MONTH:
				nPacketMonth	= Globalutils.GetMonth(dPacketDate);
				if(m_nPrevMonth != nPacketMonth || bFirstItem)
					strDateTime = String.format("%02d",nPacketMonth);
				break;
			case GE_XLAYER_SECT_MONTHDAY:
				nPacketMonth	= Globalutils.GetMonth(dPacketDate);
				if(m_nPrevMonth != nPacketMonth || bFirstItem)
				{
					nPacketDay	= Globalutils.GetDate(dPacketDate);
					strDateTime = String.format("%02d/%02d", nPacketMonth, nPacketDay);
				}
				break;
			case GE_XLAYER_SECT_ALL:
				nPacketYear		= Globalutils.GetYear( dPacketDate);
				nPacketMonth	= Globalutils.GetMonth(dPacketDate);

				// Prints yyyy/MM/dd on a new year or month and for first and last items, except
				// when the month and day both read 0.
				if(m_nPrevYear != nPacketYear || m_nPrevMonth != nPacketMonth || bFirstItem || bLastItem)
				{
					nPacketDay		= Globalutils.GetDate(  dPacketDate);

					if(!(nPacketMonth == 0 && nPacketDay == 0))
					{
						strDateTime = String.format("%04d",nPacketYear);
						strDateTime += String.format("/%02d", nPacketMonth);
						strDateTime += String.format("/%02d", nPacketDay);
					}
				}
				break;
			default:
				break;
			}
		}
		else	// 분차트, 틱차트.. 구분..
		{
			switch(nTempXLayerSectType)
			{
			case GE_XLAYER_SECT_ALL:
				// Values above 10000000 get the full date and time, with seconds dropped for
				// minute charts. Smaller values get HH:mm:ss on a new hour or for the first item;
				// within an hour they are labelled only for items wider than 0.4 pixels.
				if(dPacketDate > 10000000)
				{
					nPacketYear		= Globalutils.GetYear(dPacketDate);
					nPacketMonth	= Globalutils.GetMonth(dPacketDate);
					nPacketDay		= Globalutils.GetDate(dPacketDate );
					nPacketHour		= Globalutils.GetHour(	  dPacketDate );
					nPacketMin		= Globalutils.GetMinute(  dPacketDate );
					nPacketSec		= Globalutils.GetSecond(  dPacketDate );

					if(m_nPrevYear != nPacketYear || m_nPrevMonth != nPacketMonth ||
							m_nPrevDay  != nPacketDay  || m_nPrevHour != nPacketHour ||
							bFirstItem || bLastItem) 			// 처음/마지막은 항상 보여준다.
					{
						if(nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
							strDateTime = String.format("%04d/%02d/%02d-%02d:%02d", nPacketYear, nPacketMonth,
									nPacketDay, nPacketHour, nPacketMin);
						} else {
							strDateTime = String.format("%04d/%02d/%02d-%02d:%02d:%02d", nPacketYear, nPacketMonth, nPacketDay,
									nPacketHour, nPacketMin, nPacketSec);
						}
					}
				}
				else 
				{
					nPacketHour		= Globalutils.GetHour(	  dPacketDate );
					
					if(m_nPrevHour == nPacketHour && bFirstItem == false)
					{
						if(m_dItemWidth > 0.4)
						{
							nPacketMin		= Globalutils.GetMinute(  dPacketDate );
							// 일정간격 너비이상에서만 10분 단위로 구분한다.
							if(m_nPrevMin != nPacketMin)
							{
								nPacketSec = Globalutils.GetSecond(  dPacketDate );
								// Example: at width 1.0, minute 20 is labelled; at width 0.6, only
								// minute 30 is.
								if(m_dItemWidth > 0.8 && (nPacketMin == 10 || nPacketMin == 20 || nPacketMin == 30 || nPacketMin == 40 || nPacketMin == 50))
								{ strDateTime = String.format("%02d:%02d:%02d",nPacketHour, nPacketMin, nPacketSec); }
								else if (nPacketMin == 30)
								{ strDateTime = String.format("%02d:%02d:%02d",nPacketHour, nPacketMin, nPacketSec);}
							}
						}
					}
					else
					{
						nPacketMin = Globalutils.GetMinute(  dPacketDate );
						nPacketSec = Globalutils.GetSecond(  dPacketDate );

						strDateTime = String.format("%02d:%02d:%02d",nPacketHour, nPacketMin, nPacketSec); 
					}
				}
				break;

			case GE_XLAYER_SECT_HMS_AUTO:
			case GE_XLAYER_SECT_DAY_HOURMIN:
				nPacketMonth	= Globalutils.GetMonth(dPacketDate);
				nPacketDay		= Globalutils.GetDate(dPacketDate/1000000);
				nPacketHour		= Globalutils.GetHour(dPacketDate);

				// 32일은 다음달 1일로 처리
				if(nPacketDay == 32)
				{
					nPacketMonth++;
					nPacketDay = 1;
				}

				// GlTimeM prints MM/dd on a month change, and GlTimeD prints MM/dd on a month
				// change and dd otherwise. GlTimeY prints the year when it changes, and the hour
				// types print HH on an hour change. GlTimeHM prints HH:mm on any minute change,
				// and GlTimeHM2 only on minutes divisible by 30 (10:30 is printed, 10:20 is not).
				if(nTimeType == GlTimeM)
				{
					nPacketMonth = Globalutils.GetMonth(dPacketDate);
					if(m_nPrevMonth != nPacketMonth)
						strDateTime = String.format("%02d/%02d", nPacketMonth, nPacketDay);
				}
				else if(nTimeType == GlTimeD)
				{
					if(m_nPrevMonth != nPacketMonth)
						strDateTime = String.format("%02d/%02d", nPacketMonth, nPacketDay);
					else
						strDateTime = String.format("%02d", nPacketDay);
				}
				else if(nTimeType == GlTimeY)
				{
					nPacketYear = Globalutils.GetYear(dPacketDate);
					if(m_nPrevYear != nPacketYear)
						strDateTime = String.format("%04d", nPacketYear);
				}
				else if(m_nPrevHour != nPacketHour && (nTimeType == GlTimeH || nTimeType == GlTimeDH))
				{
					strDateTime = String.format("%02d", nPacketHour);
				}
				else if(nTimeType == GlTimeHM)
				{
					nPacketMin = Globalutils.GetMinute(dPacketDate);
					if(m_nPrevMin != nPacketMin || m_nPrevHour != nPacketHour)
						strDateTime = String.format("%02d:%02d", nPacketHour, nPacketMin);
				}
				else if(nTimeType == GlTimeHM2)
				{
					nPacketMin = Globalutils.GetMinute(dPacketDate);
					if((m_nPrevMin != nPacketMin || m_nPrevHour != nPacketHour) && nPacketMin % 30 == 0)
						strDateTime = String.format("%02d:%02d", nPacketHour, nPacketMin);
				}
				break;

			case GE_XLAYER_SECT_MONTH_DAY:
				nPacketMonth	= Globalutils.GetMonth(dPacketDate);
				nPacketDay 	= Globalutils.GetDate(dPacketDate);

				// The first item shows MM/dd; later items show the month number on a month change,
				// and otherwise the day on a day change.
				if(bFirstItem)
					strDateTime = String.format("%02d/%02d",nPacketMonth, nPacketDay); 
				else
				{					
					if(m_nPrevMonth != nPacketMonth)
						strDateTime = String.format("%02d", nPacketMonth);
					else if(m_nPrevDay != nPacketDay)
						strDateTime = String.format("%02d", nPacketDay);
				}
				break;

			case GE_XLAYER_SECT_DAYHOUR:
				nPacketDay		= Globalutils.GetDate(dPacketDate/1000000);
				nPacketHour		= Globalutils.GetHour(dPacketDate );

				// dd-HH is printed for the first item, on an hour change (except hour 15 on the
				// last item), or on a day change at hour 15 when it is not the last item.
				if((m_nPrevHour != nPacketHour && (nPacketHour != 15 || !bLastItem)) ||
						(m_nPrevDay != nPacketDay && nPacketHour == 15 && !bLastItem) ||
						bFirstItem)
				{
					nPacketHour		= Globalutils.GetHour(dPacketDate );
					strDateTime = String.format("%02d-%02d",nPacketDay, nPacketHour);
				}
				break;
			case GE_XLAYER_SECT_DAY_HOUR:
				nPacketDay		= Globalutils.GetDate(dPacketDate/1000000);
				// A day change prints the day; otherwise an hour change prints the hour.
				if(m_nPrevDay != nPacketDay || bFirstItem)
					strDateTime = String.format("%02d",nPacketDay);
				else
				{
					nPacketHour = Globalutils.GetHour(dPacketDate );
					if(m_nPrevHour != nPacketHour) strDateTime = String.format("%02d",nPacketHour); 
				}
				break;
			case GE_XLAYER_SECT_HOUR:		// 시간
				nPacketHour		= Globalutils.GetHour(dPacketDate );
				if((m_nPrevHour != nPacketHour && (nPacketHour != 15 || !bLastItem) ) || bFirstItem) 
					strDateTime = String.format("%02d",nPacketHour);
				
				break;
			case GE_XLAYER_SECT_DAY:		// 일 지원
				nPacketDay	= Globalutils.GetDate( dPacketDate/1000000 );
				if(m_nPrevDay != nPacketDay || bFirstItem) 
					strDateTime = String.format("%02d",nPacketDay);
				
				break;
			case GE_XLAYER_SECT_HOURMIN:		// 시간/분
				nPacketHour		= Globalutils.GetHour(  dPacketDate );

				// A new hour or the first item prints HH:mm, except hour 15 on the last item.
				// Other items need a width of at least 1 pixel and a minute that is 0 or a
				// multiple of 10 and differs from the last call. Then non-tick charts at 6 or more
				// pixels and tick charts under 6 pixels label every such minute. Non-tick charts
				// under 6 pixels label only :00 and :30, and tick charts at 6 or more pixels label
				// none.
				if((m_nPrevHour != nPacketHour && (nPacketHour != 15 || !bLastItem)) || bFirstItem) 
				{
					nPacketMin  = Globalutils.GetMinute( dPacketDate );
					strDateTime = String.format("%02d:%02d", nPacketHour, nPacketMin );
				}
				else if(m_dItemWidth >= 1.0 && ((int)(dPacketDate/1000000.) >= m_nLastDate || m_nPrevHour == nPacketHour 
						|| nPacketHour != 15))
				{
					nPacketMin		= Globalutils.GetMinute(  dPacketDate );
					// Leaving the switch here still records this minute in m_nPrevMin at the end
					// of the method.
					if(nPacketMin != 0 && nPacketMin%10 != 0 || nPacketMin == m_nPrevMin) break;		// 10분단위가 아니거나 연속되어 들어오는 경우는 무시처리함

					if((m_dItemWidth >= 6 && nPacketType != ENPacketPeriodType.GE_PACKET_PERIOD_TICK) ||
							(m_dItemWidth < 6 && nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)) strDateTime = String.format("%02d:%02d",nPacketHour, nPacketMin );
					else
					{
						if(nPacketMin%30 == 0 && m_dItemWidth < 6)
						{
							strDateTime = String.format("%02d:%02d", nPacketHour, nPacketMin );
						}
					}
				}
				break;
			case GE_XLAYER_SECT_HOURMINSEC:		// 시간/분/초
				nPacketHour		= Globalutils.GetHour(  dPacketDate);

				// Same rules as the hour:minute layout with seconds added, except that the last
				// item is printed as well.
				if((m_nPrevHour != nPacketHour && (nPacketHour != 15 || !bLastItem)) || bFirstItem || bLastItem) 
				{
					nPacketMin  = Globalutils.GetMinute( dPacketDate );
					nPacketSec  = Globalutils.GetSecond( dPacketDate );
					strDateTime = String.format("%02d:%02d:%02d", nPacketHour, nPacketMin, nPacketSec);
				}
				else if(m_dItemWidth >= 1.0 && ((int)(dPacketDate/1000000.) >= m_nLastDate || m_nPrevHour == nPacketHour 
						|| nPacketHour != 15))
				{
					nPacketMin		= Globalutils.GetMinute(  dPacketDate );
					if(nPacketMin != 0 && nPacketMin%10 != 0 || nPacketMin == m_nPrevMin) break;		// 10분단위가 아니거나 연속되어 들어오는 경우는 무시처리함
					nPacketSec = Globalutils.GetSecond( dPacketDate );

					if((m_dItemWidth >= 6 && nPacketType != ENPacketPeriodType.GE_PACKET_PERIOD_TICK) ||
							(m_dItemWidth < 6 && nPacketType == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)) strDateTime = String.format("%02d:%02d:%02d",nPacketHour, nPacketMin, nPacketSec );
					else
					{
						if(nPacketMin%30 == 0 && m_dItemWidth < 6)
						{
							strDateTime = String.format("%02d:%02d:%02d", nPacketHour, nPacketMin , nPacketSec);
						}
					}
				}
				break;
			default:
				break;
			}
		}

		// 처리 날짜값 설정
		m_nPrevYear     = nPacketYear;
		// These assignments run on every call, including calls that return an empty string; items
		// skipped by the draw routines never reach here and leave the fields unchanged.
		m_nPrevMonth    = nPacketMonth;
		m_nPrevDay      = nPacketDay;
		m_nPrevHour     = nPacketHour;
		m_nPrevMin      = nPacketMin;

		return strDateTime;
	}

	/**
	@brief    X축 그리기  
	@param    rcXRegion : X축 영역
	*/
	public void DrawXLayer(GlobalRect rcXRegion)
	{
		// The text size is set before anything is measured because every overlap and
		// right-alignment test uses label widths; the band is then painted before the data check,
		// so an empty chart still shows it.
		m_gMemDibDCPaint.setTextSize(10f);
		
		// X축 테두리를 먼저 그린다.
		DrawXBoundary(rcXRegion);
		
		// 데이터가 없으면 생략
		if(m_gBasicBlock.GetPacketViewSize() <= 0)
		{
			return;
		}
				
		// Rect를 체크
		if(rcXRegion.IsRectEmpty() == true)
			rcXRegion.CopyRect(m_rcXAxisBlock);

		// If the stored region is empty as well, only the border is drawn.
		if(rcXRegion.IsRectEmpty() == true)
			return;

		ENPacketPeriodType ePacketType	= m_gBasicBlock.GetPacketPeriodType();
		
		// Tick data goes to the tick routine, and every other intraday period, not only minutes,
		// goes to the minute routine.
		if( ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||		// 일간
				ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY  ||	// 주간
				ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY ||	// 월간
				ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY ) 	// 년간
		{  
			DrawXLayer_NormalDaily(rcXRegion);
		} 
		else 
		{  
			if(ePacketType == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)//틱인경우
			{
				DrawXLayer_NormalTick(rcXRegion);
			} 
			else // 분
			{
				DrawXLayer_NormalMin(rcXRegion);
			}
		}
	}
	//-------------------------------------------------------------------------------------------------
	// Property Function Implements 
	//-------------------------------------------------------------------------------------------------
	public boolean IsXLayerCateShow()
	{
		return m_bXLayerCateShow;
	}
	/**
	 * Takes effect on the next DrawXLayer call; with both category and grid turned off, no
	 * full-height lines are drawn, but ticks and labels still are.
	 */
	public void  SetXLayerCateShow(boolean bDraw)
	{
		m_bXLayerCateShow = bDraw;
	}
		
	public boolean IsXLayerGridShow()
	{
		return m_bXLayerGridShow;
	}
	
	public void  SetXLayerGridShow(boolean bDraw)
	{
		m_bXLayerGridShow = bDraw;
	}	
	
	
	public GlobalRect GetXBlockRegion()
	{
		return m_rcXAxisBlock;
	}
	
	/**
	 * Keeps the given object itself, so later changes to it affect the fallback used for empty
	 * rectangles.
	 */
	public void SetXBlockRegion(GlobalRect xlayerRegion)
	{
		m_rcXAxisBlock = xlayerRegion;
	}

	/**
	 * Redirects later drawing to another canvas; the paint and its settings are kept.
	 */
	public void SetMemDibDC(Canvas pDC)
	{
		m_gMemDibDC = pDC;
	}		

	/**
	 * Replaces the source of data, positions and colours; the paint keeps the context of the block
	 * passed to the constructor.
	 */
	public void  SetBasicBlock(BasicBlock basic)
	{
		m_gBasicBlock = basic; 
	}		

	//-------------------------------------------------------------------------------------------------
}
