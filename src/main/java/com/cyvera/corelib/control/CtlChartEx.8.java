package com.cyvera.corelib.control;

import android.widget.RelativeLayout;
import app.control.Control;
import app.control.MessageListener;
import app.data.tran.FieldValue;
import app.data.BlockInfo;
import app.account.list.LinkData;
import app.stock.model.ItemMaster;
import com.cyvera.corelib.control.TRInfo.TRBlockField;
import com.cyvera.corelib.control.chart.ChartDraw.DATAITEM;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENMarketCategoryType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketPeriodType;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import drfn.UserProtocol;
import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A chart control that collects the blocks of a TR reply into price series and feeds them to the
 * chart view along with a fixed-width quote header.
 */
public class CtlChartEx extends RelativeLayout implements Control, MessageListener, UserProtocol {
    public enum ChartType {
        BASE_CHART,
        MINI_CHART,
        COMPARE_CHART,
        NOTB_BASE_CHART,
        LINEFILL_CHART,
        LINE_CHART,
        STANDARDLINE_CHART,
        INDEX_CHART,
        PATTERN,
        MINIBONG_CHART,
        SPIDER_CHART,
    }

    private ChartType m_chartType;

    private GlobalEnums.ENMarketCategoryType m_enMarketCategory;
    private GlobalEnums.ENPacketPeriodType m_enPacketPeriod;
    private String m_sCode;
    private String m_sGestureItemCode;
    private String m_sBoundMark;
    private String m_investorInfo;

    private HashMap<String, String> m_oQuoteMap;
    private boolean m_bIsLoadChart;

    private ArrayList<DATAITEM> m_arrDataItemList;
    private int m_nDataCount;
    private String nKey;

    private String[] strDates;
    private double[] strOpens;
    private double[] strHighs;
    private double[] strLows;
    private double[] strCloses;
    private double[] strVolumes;
    private double[] strValues;
    private double[] strBusinessEndIndexs;

    private String unit;
    private String period;
    private String m_sPriceControls;
    String[] sPriceData;

    private boolean m_isConti;
    /**
     * -1 means the next block starts a new sequence and allocates the series arrays.
     */
    private int m_nTranIndex;
    private int m_nBlockIndex;

    private boolean m_bDayTick;
    int bBusinessEndCount;
    boolean bOpenData;

    private double m_dDivideValue;
    private boolean m_bDataReverse;
    private double[] dUpJo, dDownJo;

    private MainFrame chartView;
    FormManager m_oFormMgr;
    ControlManager m_oCtrlMgr;

    // Copies the received TR block into the price series, builds the quote header
    // packet and hands everything to the chart view once the close block arrives.
    @Override
    public boolean updateOutputData(BlockInfo block) {
        // An empty answer to a continuation request (nReqType 1) ends the sequence. It clears the
        // send type and resets the TR index so the next block starts over.
        if (block.nCount <= 0 && block.nReqType == 1) {
            ChartUtil.setSendTrType("");
            m_nTranIndex = -1;
            return true;
        }

        // A compare chart only records the row count from this block. None of the series are
        // filled for it.
        if (m_chartType == ChartType.COMPARE_CHART) {
            m_nDataCount = block.nCount;
            m_nTranIndex = -1;
            return true;
        }

        FieldValue fieldValue = new FieldValue();
        DataManager dataManager = this.m_oFormMgr.getDataManager();

        boolean isTran = true;
        boolean isJo = false;
        // isTran turns false when any item's close mapping points at this TR and block. That block
        // is treated as the last one of the sequence and triggers the hand-off below.
        for(int a=0; a<m_arrDataItemList.size(); a++) {
            DATAITEM dataitem = m_arrDataItemList.get(a);
            for(int b=0; b<1; b++) {
                boolean bFind = false;
                if (dataitem.m_oImportClose != null)
                    bFind = dataitem.m_oImportClose.findIndex(block.nTranIndex, block.nBlockIndex) != null;

                if (bFind)
                    isTran = false;
            }
            if (dataitem.m_sName.equals("E4611") || dataitem.m_sName.equals("E4613"))
                isJo = true;
        }

        // A plain request (nReqType 0) for a different TR, or with a block index not above the
        // last one seen, ends any continuation. After that the header is marked "E" instead of
        // "A".
        if ((m_nTranIndex != block.nTranIndex || m_nBlockIndex >= block.nBlockIndex) && block.nReqType == 0)
            m_isConti = false;

        String nVal = "";
        double existValue = 0.0f;

        isFloatType();
        // The arrays are allocated only at the start of a sequence, sized by the first block's
        // nCount. Later blocks write into the same arrays, so every loop bound comes from
        // m_nDataCount, not from the current block.
        if (m_nTranIndex == -1) {
            m_nDataCount = block.nCount;
            strDates = new String[m_nDataCount];
            strOpens = new double[m_nDataCount];
            strHighs = new double[m_nDataCount];
            strLows = new double[m_nDataCount];
            strCloses = new double[m_nDataCount];
            strVolumes = new double[m_nDataCount];
            strValues = new double[m_nDataCount];
            strBusinessEndIndexs = new double[m_nDataCount];
            m_bDayTick = false;

            if (isJo) {
                dUpJo = new double[m_nDataCount];
                dDownJo = new double[m_nDataCount];
            }
        }

        // 종가 블록을 받으면 m_nTranIndex 초기화, 아니면 다음 TR로 진행
        if (!isTran) {
            m_nTranIndex = -1;
        } else {
            m_nTranIndex++;
        }

        // bOpenData is reset here so that, after this loop, it only says whether the close block
        // itself supplied open values. That decides line versus candle display further down.
        if (isTran == false)
            bOpenData = false;

        int nDataCount = m_nDataCount;
        // 지수업종 대비차율 데이터
        if (!isTran) {
            // m_investorInfo must be non-null here. When it has a "지수" entry, only as many rows as
            // the close block holds are read. The remaining close slots are filled from lastValue
            // below.
            String[] sj = m_investorInfo.split(",");
            for (int i=0; i<sj.length; i++) {
                if (sj[i].equals("지수")) {
                    if (m_nDataCount > block.nCount)
                        nDataCount = block.nCount;
                    break;
                }
            }
        }
        // -1 marks "not set" for both values: no close was captured, or no decimal count was
        // found.
        double lastValue = -1.0;
        int nDecimalpoint = -1;

        for(int a=0; a<m_arrDataItemList.size(); a++) {
            DATAITEM dataitem = m_arrDataItemList.get(a);
            // With m_bDataReverse false, rows are stored back to front. For nDataCount 5, row 0
            // goes to slot 4 and row 4 to slot 0. With it true, row b goes to slot b in every
            // category.
            for(int b=0; b<nDataCount; b++) {
                int offset = b;
                if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE && m_bDataReverse)
                    offset = b;
                else if (m_bDataReverse == false)
                    offset = nDataCount - b - 1;

                if (dataitem.m_oImportDate != null) {
                    TRBlockField blockField = dataitem.m_oImportDate.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        boolean bfind1 = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex, fieldValue);
                        if (bfind1) {
                            String leftDate = "";
                            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                                leftDate = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, 0);
                            }

                            String chartStr = fieldValue.strData.trim();
                            // 주기별 날짜 문자열을 차트 형식으로 변환
                            if (m_investorInfo.endsWith("updown_upjong") == false) {
                                if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY
                                        || m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
                                    chartStr = chartStr.replace("/", "");
                                    chartStr = chartStr.replace(":", "");
                                    if (chartStr.length() == 12)
                                        chartStr = chartStr.substring(0, 6);
                                    // A 6-digit yyMMdd gets a century from its first digit: 7 to 9
                                    // become 19xx, 0 to 6 become 20xx. A non-digit first character
                                    // makes parseInt throw out of this method.
                                    if (chartStr.length() == 6) {
                                        if (Integer.parseInt(chartStr.substring(0, 1)) >= 7) {
                                            chartStr = "19" + chartStr;
                                        } else {
                                            chartStr = "20" + chartStr;
                                        }
                                    }
                                } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                                    String date = "";
                                    if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                                        if (!leftDate.equals("") && leftDate.length() == 8) {
                                            date = leftDate.substring(4, 8);
                                        } else {
                                            date = LinkData.getHostTime().format("%m%d");
                                        }
                                    }
                                    chartStr = chartStr.replace(":", "");
                                    if (chartStr.length() >= 10)
                                        chartStr = ChartUtil.makeZero(chartStr.substring(2, 10), 8);
                                    else if (chartStr.length() == 6) {
                                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                                            chartStr = date + chartStr.substring(0, 4);
                                        } else
                                            chartStr = LinkData.getHostTime().format("%m%d") + chartStr.substring(0, 4);
                                    }
                                } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK) {
                                    if (chartStr.length() >= 12)
                                        chartStr = ChartUtil.makeZero(chartStr.substring(4, 12), 8);
                                    else if (chartStr.length() == 8) {
                                        String noColon = chartStr.replace(":", "");
                                        if (chartStr.startsWith("00")) {
                                            chartStr = chartStr.substring(2, 8);
                                        } else {
                                            chartStr = noColon;
                                        }
                                    }
                                    chartStr = chartStr.replace(":", "");
                                } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_SECOND) {
                                    if (chartStr.length() >= 12)
                                        chartStr = chartStr.substring(4, 12);
                                    else if (chartStr.length() == 8) {
                                        chartStr = chartStr.replace(":", "");
                                    }
                                    chartStr = chartStr.replace(":", "");
                                } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY) {
                                    if (chartStr.length() == 4) {
                                        if (Integer.parseInt(chartStr.substring(0, 1)) >= 7) {
                                            chartStr = "19" + chartStr;
                                        } else {
                                            chartStr = "20" + chartStr;
                                        }
                                    }
                                }
                            }

                            // While end-of-session rows are hidden on minute charts, a time part
                            // of "9999" or "1999" at chars 4..8 flags the slot. chartStr must be
                            // at least 8 characters here, otherwise substring throws.
                            // bBusinessEndCount keeps growing across blocks until the compaction
                            // below resets it.
                            if (!chartView.isBusinessEndShow && this.m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                                // 장종료 시간 체크
                                if (chartStr.substring(4, 8).equals("9999") || chartStr.substring(4, 8).equals("1999")) {
                                    strBusinessEndIndexs[offset] = -1;
                                    bBusinessEndCount++;
                                }

                                strDates[offset] = chartStr;
                            } else
                                strDates[offset] = chartStr;

                            // The key stored for the header comes from slot 0. With reversed
                            // storage that is the last row read.
                            if (offset == 0) {
                                nKey = chartStr;

                                if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK && chartStr.length() < 7)
                                    m_bDayTick =  true;
                            }
                        }
                    }
                }

                if (dataitem.m_oImportOpen != null) {
                    TRBlockField blockField = dataitem.m_oImportOpen.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        // For this category the text is parsed directly. If parsing fails,
                        // existValue keeps whatever the previous field or row left in it, and that
                        // value is stored.
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                            nVal = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                            try {
                                existValue = Double.parseDouble(nVal);
                            } catch (ArrayIndexOutOfBoundsException ae) {
                            } catch (Exception e) {
                            }
                        } else
                            existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);

                        // The divisor is applied only when it is positive. Zero or a negative
                        // value leaves the raw field value unchanged.
                        if (m_dDivideValue > 0)
                            existValue /= m_dDivideValue;

                        // CME선물 체결차트 값 100 보정
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE
                                && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
                            existValue /= 100.0;
                        strOpens[offset] = existValue;
                        bOpenData = true;
                    }
                }

                if (dataitem.m_oImportHigh != null) {
                    TRBlockField blockField = dataitem.m_oImportHigh.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                            nVal = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                            try {
                                existValue = Double.parseDouble(nVal);
                            } catch (ArrayIndexOutOfBoundsException ae) {
                            } catch (Exception e) {
                            }
                        } else
                            existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);

                        if (m_dDivideValue > 0)
                            existValue /= m_dDivideValue;

                        // CME선물 체결차트 값 100 보정
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE
                                && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
                            existValue /= 100.0;

                        strHighs[offset] = existValue;
                    }
                }

                if (dataitem.m_oImportLow != null) {
                    TRBlockField blockField = dataitem.m_oImportLow.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                            nVal = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                            try {
                                existValue = Double.parseDouble(nVal);
                            } catch (ArrayIndexOutOfBoundsException ae) {
                            } catch (Exception e) {
                            }
                        } else
                            existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);

                        if (m_dDivideValue > 0)
                            existValue /= m_dDivideValue;

                        // CME선물 체결차트 값 100 보정
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE
                                && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
                            existValue /= 100.0;

                        strLows[offset] = existValue;

                        // 상승종목:종목코드 하락종목:종목코드
                        if (dataitem.m_sName.equals("E4611") || dataitem.m_sName.equals("E4613")) {

                            // Up and down counts come from fields 4 and 5 of the same TR and block
                            // as the low field. dUpJo and dDownJo exist only if isJo was already
                            // true when the first block allocated the arrays.
                            String strImport1 = String.format("%d,%d,4", blockField.getTRIndex(), blockField.getBlockIndex());
                            TRInfo m_oImportClose1 = new TRInfo(strImport1, false);
                            TRBlockField blockField1 = m_oImportClose1.findIndex(block.nTranIndex, block.nBlockIndex);
                            if (blockField1 != null) {
                                existValue = dataManager.getFieldDoubleData(false, b, blockField1.m_nTRIndex, blockField1.m_nBlockIndex, blockField1.m_nFieldIndex);
                                dUpJo[offset] = existValue;
                            }

                            String strImport2 = String.format("%d,%d,5", blockField1.getTRIndex(), blockField1.getBlockIndex());
                            TRInfo m_oImportClose2 = new TRInfo(strImport2, false);
                            TRBlockField blockField2 = m_oImportClose2.findIndex(block.nTranIndex, block.nBlockIndex);
                            if (blockField2 != null) {
                                existValue = dataManager.getFieldDoubleData(false, b, blockField2.m_nTRIndex, blockField2.m_nBlockIndex, blockField2.m_nFieldIndex);
                                dDownJo[offset] = existValue;
                            }
                        }
                    }
                }

                if (dataitem.m_oImportClose != null) {
                    TRBlockField blockField = dataitem.m_oImportClose.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                            nVal = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                            try {
                                existValue = Double.parseDouble(nVal);
                            } catch (ArrayIndexOutOfBoundsException ae) {
                            } catch (Exception e) {
                            }
                        } else
                            existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);

                        if (m_dDivideValue > 0)
                            existValue /= m_dDivideValue;

                        // CME선물 체결차트 값 100 보정
                        if (m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
                            existValue /= 100.0;

                        // 숏카트 소숫점자리수 설정
                        if (m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                            // The decimal count is the number of digits after the point in
                            // Double.toString, and the largest count across rows is kept. For
                            // example, 12.25 counts 2; whole values printing as ".0" are not
                            // counted.
                            try {
                                String ghgj = String.valueOf(existValue);
                                int count = ghgj.indexOf(".");
                                String pp = ghgj.substring(count+1);
                                String pp2 = ghgj.substring(count);
                                if (pp2.equals(".0") == false) {
                                    int biriori = pp.trim().length();
                                    if (biriori > nDecimalpoint)
                                        nDecimalpoint = biriori;
                                }
                            } catch (Exception e) {

                            }
                        }

                        // lastValue is the close stored at slot nCount - 1 of the current block.
                        // With reversed storage that slot holds the block's first row.
                        if (offset == block.nCount - 1)
                            lastValue = existValue;

                        strCloses[offset] = existValue;
                    }
                }

                if (dataitem.m_oImportVolume != null) {
                    TRBlockField blockField = dataitem.m_oImportVolume.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                        strVolumes[offset] = existValue;
                    }
                }

                if (dataitem.m_oImportAmount != null) {
                    TRBlockField blockField = dataitem.m_oImportAmount.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                        strValues[offset] = existValue;
                    }
                }
            }
        }

        // 받지 못한 구간의 종가는 마지막 종가로 채움
        if (m_nDataCount > nDataCount) {
            if (lastValue > 0) {
                for (int p = nDataCount; p < m_nDataCount; p++) {
                    strCloses[p] = lastValue;
                }
            }
        }

        if (isTran == false) {
            // 장종료 구간 제외
            if (!chartView.isBusinessEndShow && this.m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                // Compaction keeps only unflagged slots, in their original order. For example, 100
                // slots with 3 flagged become 97, and m_nDataCount shrinks to match, so the header
                // count reflects the shown rows.
                nDataCount = m_nDataCount - bBusinessEndCount;
                String[] vDates = new String[nDataCount];
                double[] vOpens = new double[nDataCount];
                double[] vHighs = new double[nDataCount];
                double[] vLows = new double[nDataCount];
                double[] vCloses = new double[nDataCount];
                double[] vVolumes = new double[nDataCount];
                double[] vValues = new double[nDataCount];

                int comCount = 0;
                for (int nCount = 0; nCount< strBusinessEndIndexs.length; nCount++) {
                    if (strBusinessEndIndexs[nCount] == -1) {
                        continue;
                    }
                    try {
                        vDates[comCount] = strDates[nCount];
                        vOpens[comCount] = strOpens[nCount];
                        vHighs[comCount] = strHighs[nCount];
                        vLows[comCount] = strLows[nCount];
                        vCloses[comCount] = strCloses[nCount];
                        vVolumes[comCount] = strVolumes[nCount];
                        vValues[comCount] = strValues[nCount];

                        ++comCount;
                    } catch (Exception e) {
                        System.out.println("aa");
                    }
                }

                strDates = vDates;
                strOpens = vOpens;
                strHighs = vHighs;
                strLows = vLows;
                strCloses = vCloses;
                strVolumes = vVolumes;
                strValues = vValues;

                m_nDataCount = nDataCount;
                bBusinessEndCount = 0;
            }

            Control obj1 = null;
            Control obj2 = null;
            Control obj3 = null;
            Control obj4 = null;
            Control obj5 = null;
            Control obj6 = null;

            // 현재가 데이터는 Map이 있으면 Map에서, 없으면 현재가 컨트롤에서 가져옴
            if (m_oQuoteMap != null) {
                if (sPriceData == null) this.sPriceData = new String[10];
                sPriceData[0] = m_oQuoteMap.get("Name");
                sPriceData[1] = m_oQuoteMap.get("Last");
                sPriceData[2] = m_oQuoteMap.get("Sign");
                sPriceData[3] = m_oQuoteMap.get("Chg");
                sPriceData[4] = m_oQuoteMap.get("ChgRate");

                // 등락률 없으면 직접 계산
                String calRate = sPriceData[4];
                // When no rate is supplied it is computed from PreClose. Without PreClose, the
                // previous close is rebuilt from Last and an unsigned Chg: Sign "4" or "5" adds
                // the change back, any other sign subtracts it. For example, Last 9500, Chg 500,
                // Sign "5" gives 10000 and "5.00". A non-positive base gives "0.00".
                if (calRate == null || calRate.length() == 0) {
                    String last = m_oQuoteMap.get("Last");
                    String JUP = m_oQuoteMap.get("PreClose");
                    double vJUP = 0;
                    if (JUP != null && JUP.length() > 0)
                        vJUP = Double.parseDouble(JUP);
                    String Chg = m_oQuoteMap.get("Chg");
                    if (JUP == null || JUP.length() == 0) {
                        String Sign = m_oQuoteMap.get("Sign");
                        if (Chg.startsWith("-"))
                            Chg = Chg.substring(1);

                        if (Sign.equals("4") || Sign.equals("5"))
                            vJUP = Double.parseDouble(last) + Double.parseDouble(Chg);
                        else
                            vJUP = Double.parseDouble(last) - Double.parseDouble(Chg);
                    }
                    double calrate = 0;
                    if (vJUP > 0) {
                        try {
                            calrate = (Double.parseDouble(Chg) / vJUP) * 100;
                        } catch (Exception e) {
                            calrate = 0;
                        }
                    }
                    calRate = String.format("%.2f", calrate);
                }

                sPriceData[4] = calRate;
                sPriceData[5] = m_oQuoteMap.get("Volume");
                sPriceData[6] = m_oQuoteMap.get("DayOpen");
                sPriceData[7] = m_oQuoteMap.get("DayHigh");
                sPriceData[8] = m_oQuoteMap.get("DayLow");
            } else if (m_sPriceControls != null && !m_sPriceControls.equals("")) {
                String[] sPriceControls = m_sPriceControls.split(";");

                obj1 = m_oCtrlMgr.getCtlObject(sPriceControls[0]);
                obj2 = m_oCtrlMgr.getCtlObject(sPriceControls[1]);
                obj3 = m_oCtrlMgr.getCtlObject(sPriceControls[2]);
                obj4 = m_oCtrlMgr.getCtlObject(sPriceControls[3]);
                obj5 = m_oCtrlMgr.getCtlObject(sPriceControls[4]);
                obj6 = m_oCtrlMgr.getCtlObject(sPriceControls[5]);

                if (sPriceData == null)
                    this.sPriceData = sPriceControls.clone();
                if (obj1 != null)
                    this.sPriceData[0] = obj1.getCaption();
                else
                    this.sPriceData[0] = "";
                if (obj2 != null)
                    this.sPriceData[1] = obj2.getCaption();
                else
                    this.sPriceData[1] = "0";
                if (obj3 != null)
                    this.sPriceData[2] = obj3.getCaption();
                else
                    this.sPriceData[2] = "0";
                if (obj4 != null)
                    this.sPriceData[3] = obj4.getCaption();
                else
                    this.sPriceData[3] = "0";
                if (obj5 != null)
                    this.sPriceData[4] = obj5.getCaption();
                else
                    this.sPriceData[4] = "0";
                if (obj6 != null)
                    this.sPriceData[5] = obj6.getCaption();
                else
                    this.sPriceData[5] = "0";
            }

            // Header layout in order: name (20 bytes, or 30 when isFloat), a 10-byte blank code
            // field only when not isFloat, price 15, sign 1, change 15, rate 6, volume 15,
            // open/high/low 15 each, blank 15, nKey 14, "256" in 6, count 5, "0252", then the
            // 252-byte implied string. If each padded field comes out at exactly its width, both
            // variants total 423: 20+10+15+1+15+6+15+45+15+14+6+5+4+252.
            StringBuffer sb = new StringBuffer(423);
            boolean isFloat = isFloatType();
            int len = 20;
            if (isFloat) {
                len = 30;
            }
            // 순차차트 처리
            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                if (obj1 == null)
                    sb.append(rpad("", len, ' '));
                else {
                    String str1 = obj1.getCaption();
                    int nameLen = str1.getBytes().length;
                    if (nameLen > len)
                        str1 = ChartUtil.subString(str1, 0, len - 1);

                    sb.append(rpad(str1, len, ' '));
                }
                if (!isFloatType())
                    sb.append(rpad("", 10, ' ')); // 코드값 10 byte
                if (obj2 == null)
                    sb.append(rpad("0", 15, ' '));
                else
                    sb.append(lpad(obj2.getCaption(), 15, ' '));

                String oCaption = "0";
                if (obj3 != null) {
                    oCaption = obj3.getCaption();
                }
                if (oCaption.length() < 1)
                    sb.append("0");
                else
                    sb.append(oCaption);

                if (obj4 == null)
                    sb.append(lpad("0", 15, ' '));
                else
                    sb.append(lpad(obj4.getCaption(), 15, ' '));

                if (obj5 == null)
                    sb.append(lpad("0", 6, ' '));
                else
                    sb.append(lpad(obj5.getCaption(), 6, ' '));

                if (obj6 == null)
                    sb.append(lpad("0", 15, ' '));
                else
                    sb.append(lpad(obj6.getCaption(), 15, ' '));
            } else {
                if (sPriceData != null && sPriceData.length > 5) {
                    String str1 = sPriceData[0].trim();
                    // 한글자 2Byte 처리
                    try {
                        byte[] aa = str1.getBytes("EUC-KR");
                        str1 = new String(aa,0,len);
                    } catch (Exception e) {

                    }
                    sb.append(rpad(str1, len, ' '));
                } else {
                    if (obj1 == null)
                        sb.append(rpad("", len, ' '));
                    else
                        sb.append(rpad(obj1.getCaption(), len, ' '));
                }
                if (!isFloatType()) // 옵션 go money 종목코드 처리
                    sb.append(rpad("", 10, ' ')); // 코드값 10 byte
                if (sPriceData != null && sPriceData.length > 5) {
                    sb.append(lpad(sPriceData[1].trim(), 15, ' '));
                } else {
                    if (obj2 == null)
                        sb.append(rpad("0", 15, ' '));
                    else
                        sb.append(lpad(obj2.getCaption(), 15, ' '));
                }
                // The sign defaults to "3" when the price data holds a blank sign. The control
                // path falls back to "0" instead.
                String oCaption = "3";
                if (sPriceData != null && sPriceData.length > 5) {
                    oCaption = sPriceData[2].trim();
                    if (oCaption.trim().length() < 1)
                        oCaption = "3";
                } else {
                    if (obj3 != null) {
                        oCaption = obj3.getCaption();
                    } else
                        oCaption = "0";
                }
                if (oCaption.length() < 1)
                    sb.append("0");
                else
                    sb.append(oCaption);

                if (sPriceData != null && sPriceData.length > 5) {
                    sb.append(lpad(sPriceData[3].trim(), 15, ' '));
                } else {
                    if (obj4 == null)
                        sb.append(lpad("0", 15, ' '));
                    else
                        sb.append(lpad(obj4.getCaption(), 15, ' '));
                }

                if (sPriceData != null && sPriceData.length > 5) {
                    String rate = sPriceData[4].trim();
                    String strResult = "";
                    try {
                        // The rate is re-printed with two decimals, so "5" becomes "5.00".
                        // Unparsable text leaves the 6-byte field blank.
                        strResult = String.format("%.2f", Double.parseDouble(rate));
                    } catch(Exception e) {
                        strResult = "";
                    }

                    sb.append(lpad(strResult, 6, ' '));
                } else {
                    if (obj5 == null)
                        sb.append(lpad("0", 6, ' '));
                    else
                        sb.append(lpad(obj5.getCaption(), 6, ' '));
                }

                if (sPriceData != null && sPriceData.length > 5) {
                    sb.append(lpad(sPriceData[5].trim(), 15, ' '));
                } else {
                    if (obj6 == null)
                        sb.append(lpad("0", 15, ' '));
                    else
                        sb.append(lpad(obj6.getCaption(), 15, ' '));
                }
            }

            if (sPriceData != null && sPriceData.length > 6) {
                sb.append(lpad(sPriceData[6].trim(), 15, ' '));
                sb.append(lpad(sPriceData[7].trim(), 15, ' '));
                sb.append(lpad(sPriceData[8].trim(), 15, ' '));
            } else {
                sb.append(lpad(null, 15, ' '));
                sb.append(lpad(null, 15, ' '));
                sb.append(lpad(null, 15, ' '));
            }

            sb.append(lpad(null, 15, ' '));
            sb.append(rpad(nKey, 14, ' '));
            sb.append(lpad("256", 6, ' '));

            // The row count is zero-padded to five digits; for example, 123 becomes "00123".
            String m_nCount = lpad(String.valueOf(m_nDataCount), 5, '0');

            sb.append(m_nCount);
            sb.append("0252");

            String strUm = "";
            // "A" marks the packet as continuing only for a continuation request (nReqType 1).
            // Every other case sends "E" and clears the add-data request state.
            if (m_isConti == true && block.nReqType == 1)
                strUm = "A";
            else {
                if (ChartUtil.getSendTrType().equals("requestAddData"))
                    ChartUtil.setSendTrType("");        // 추가 조회 상태 초기화
                strUm = "E";
            }

            String strUd = convertToUD(this.period);

            String unitStr = "1";
            if (this.unit != null && !this.unit.equals(""))
                unitStr = this.unit;

            String RDATET = convertToRdate(strUd);

            // The implied string has the form "UM=E@UD=..@UT=1@RDATET=..@@BOUNDMARK=..@", padded
            // with spaces to 252 so the header keeps a fixed length.
            String strImplied = "UM=".concat(strUm);
            strImplied += "@UD=".concat(strUd);
            strImplied += "@UT=" + unitStr;
            strImplied += "@RDATET=" + RDATET + "@";
            strImplied += "@BOUNDMARK=" + m_sBoundMark + "@";

            try {
                strImplied = new String(rpad(strImplied, 252, ' ').getBytes(), "EUC-KR");
            } catch (Exception e) {

            }

            sb.append(strImplied);

            byte[] byteArray = null;
            try {
                // If MS949 encoding fails, the method returns false before anything reaches the
                // chart view. The filled arrays are then left in place.
                byteArray = sb.toString().getBytes("ms949");
            } catch (Exception e) {
                return false;
            }

            // A decimal count is applied only to GTS stock, so it is discarded for every other
            // category.
            if (this.m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) { // 숏카트 생성할때만 쓰는것
                nDecimalpoint = -1;
            }
            // "005930" is kept only for categories that no branch below replaces. ACCRUE is one of
            // them.
            String codeName = "005930";
            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                if (m_sCode != null && !m_sCode.equals(""))
                    codeName = this.m_sCode;
                else {
                    codeName = LinkData.getCodeData(32);
                }
            }
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_STOCK) {
                // m_sGestureItemCode must be non-null here. When it is empty, the code is taken
                // from LinkData.
                if (!m_sGestureItemCode.equals(""))
                    codeName = m_sGestureItemCode;
                else
                    codeName = LinkData.getCodeData(1);
            }
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC)
                codeName = LinkData.getCodeData(12);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE)
                codeName = LinkData.getCodeData(16);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_KOTC)
                codeName = LinkData.getCodeData(64);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_PREEMPTIVE)
                codeName = LinkData.getCodeData(128);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_KONEX)
                codeName = LinkData.getCodeData(256);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ELW)
                codeName = LinkData.getCodeData(2);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY) {
                codeName = m_sCode;
            }

            ChartUtil.symbol = codeName;
            ChartUtil.codeName = ItemMaster.getItemName(codeName);

            // apCode, lcode, symbol and codeName are static on ChartUtil, so the last chart that
            // finishes loading sets them for every user.
            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                ChartUtil.apCode = ChartUtil.TR_CHART_INVESTOR;
                ChartUtil.lcode = "S31";
            }
            else {
                if (isFloat) {
                    if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY) {
                        ChartUtil.apCode = ChartUtil.TR_CHART_UPJONG;
                        ChartUtil.lcode = "JS0";
                    } else {
                        ChartUtil.apCode = ChartUtil.TR_CHART_FUTURE;
                        ChartUtil.lcode = "SC0";
                    }
                } else {
                    ChartUtil.apCode = ChartUtil.TR_CHART_STOCK;
                    ChartUtil.lcode = "S31";
                }
            }

            // A line is drawn for LINE_CHART, or when the close block supplied rows but no open
            // values.
            boolean isLine = false;

            if (!bOpenData && m_nDataCount != 0)
                isLine = true;

            if (m_chartType == ChartType.LINE_CHART)
                isLine = true;

            String isCandle = isLine ? "라인" : "캔들";

            this.chartView.setData_data(byteArray, strDates, strOpens, strHighs, strLows,
                    strCloses, strVolumes, strValues, isCandle);

            // 소숫점 자리수 적용
            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK && nDecimalpoint >= 0)
                this.chartView.setPriceFormat(codeName, 10, nDecimalpoint);

            // The arrays are released after the hand-off. m_nTranIndex was already set to -1 for
            // this close block, so the next block allocates fresh arrays.
            m_bIsLoadChart = false;
            m_isConti = false;

            strDates = null;
            strOpens = null;
            strHighs = null;
            strLows = null;
            strCloses = null;
            strVolumes = null;
            strValues = null;

            // 장종료 표시 변수값 초기화
            if (!chartView.isBusinessEndShow && this.m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                bBusinessEndCount = 0;
                strBusinessEndIndexs = null;
            }

            // 상승,하락종목 적용 부분
            if (isJo) {
                chartView.setMarketData("상승종목", dUpJo);
                chartView.setMarketData("하락종목:End", dDownJo);

                dUpJo = null;
                dDownJo = null;
            }
        }

        return true;
    }
}
