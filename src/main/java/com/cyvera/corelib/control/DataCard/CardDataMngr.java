/*
 * Keeps a card control's rows as an ordered list of CardRowData, plus an index from each row's
 * real-key cell text to the row positions that hold it. Bulk results arrive through
 * updateOutputData, which sizes or appends rows, fills each one from the block, then rebuilds the
 * key index and stamps each row's current position as its original index. Live updates go through
 * updateRealData, which looks up the block's key in that index, refreshes only the matching rows
 * and asks the CardHost to reload them. Sorting reorders the list, rebuilds the index and reloads
 * every row. The host given to setCtlDataCard must be set before these calls, since they read its
 * key cell ID and data manager.
 */
package com.cyvera.corelib.control.DataCard;

import com.cyvera.corelib.baseintrf.CardHost;
import com.cyvera.corelib.data.DataManager;

import app.control.Control;
import app.data.BlockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CardDataMngr {

    final private String LOG_TAG = "CardDataMngr";

    /**
     * Maps key text to the row positions holding it. It is created lazily by addKeyIndexRow, so it
     * stays null until a non-empty key is added, and updateRealData treats null as "no index yet".
     * Positions go stale after inserts or deletes until makeAllKeyIndex runs again.
     */
    HashMap<String, ArrayList<Integer>> m_dicRealKeyIndex;
    ArrayList<CardRowData> m_arRowDatas = new ArrayList<CardRowData>();
    /**
     * Created on the first sort and reused; every doSortDirection call overwrites all four of its
     * settings.
     */
    CardDataComparator m_oCardComparator;
    CardHost m_pIDataCard;

    public CardDataMngr()
    {
    }

    /**
     * Null and empty keys are skipped, so rows with a blank key cell never enter the index. A key
     * shared by several rows collects every position in call order, e.g. rows 0 and 3 both holding
     * "A" give "A" -> [0, 3].
     */
    public void addKeyIndexRow(int row, String strKey) {
        if (strKey == null) return;
        if (strKey.isEmpty()) return;
        if (this.m_dicRealKeyIndex == null) this.m_dicRealKeyIndex = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> arRowIndex = this.m_dicRealKeyIndex.get(strKey);
        if (arRowIndex == null) {
            arRowIndex = new ArrayList<Integer>();
            this.m_dicRealKeyIndex.put(strKey, arRowIndex);
        }
        arRowIndex.add(row);
    }

    public void applyPropAt(int nRow, HashMap<String, Control> dicCtl) {
        CardRowData rowData = this.getRowDataAt(nRow);
        if (rowData == null) return;
        rowData.applyPropToCtls(dicCtl);
    }

    /**
     * Empties each row's contents but keeps the row count, and clears the host's modify-property
     * flag first.
     */
    public void clearAllData() {
        if (this.m_pIDataCard != null)
            this.m_pIDataCard.clearModifyPropFlag();
        for (CardRowData data : this.m_arRowDatas) {
            data.clearAllData();
        }
    }

    public void clearAllKeyIndex() {
        if (this.m_dicRealKeyIndex != null) this.m_dicRealKeyIndex.clear();
    }

    /**
     * Out-of-range positions are ignored. The key index is not touched, so positions after nRow
     * stay off by one until it is rebuilt.
     */
    public void deleteDataAt(int nRow) {
        if (nRow < 0) return;
        if (nRow >= this.getDataCount()) return;
        this.m_arRowDatas.remove(nRow);
    }

    /**
     * Does nothing when there are no rows. Collections.sort is stable, so rows that compare equal
     * keep their relative order.
     */
    public void doSortDirection(int nSortDir, int nSortKind, boolean bUseAttr, String strCellID) {
        if (this.getDataCount() == 0) return;
        if (this.m_oCardComparator == null) this.m_oCardComparator = new CardDataComparator();
        this.m_oCardComparator.setSortDir(nSortDir);
        this.m_oCardComparator.setSortKind(nSortKind);
        this.m_oCardComparator.setUseAttr(bUseAttr);
        this.m_oCardComparator.setCellID(strCellID);

        Collections.sort(this.m_arRowDatas, this.m_oCardComparator);
        // Sorting moved rows to new positions, so the key index is rebuilt before the host reloads
        // every row.
        this.makeAllKeyIndex();
        this.m_pIDataCard.reloadDatasAll();
    }

    /**
     * Scans the cell's texts from nStartPos and returns the first exact match, or -1. A negative
     * start is treated as 0, and a start at or past the count returns -1. For example, values
     * ["a","b","a"] with "a" from start 1 give 2.
     */
    public int findRowCell(String strCellID, String strValue, int nStartPos) {
        ArrayList<String> arValues = this.getStrDatasCellID(strCellID);
        int nCount = arValues.size();
        if (nCount == 0) return -1;
        if (nCount <= nStartPos) return -1;
        if (nStartPos < 0) nStartPos = 0;
        for (int i = nStartPos; i < nCount; i++) {
            String strT = arValues.get(i);
            if (strValue.equals(strT)) return i;
        }

        return -1;
    }

    /**
     * A stored size of Integer.MAX_VALUE counts as unset, so the default is returned for that and
     * for a missing row.
     */
    public int getCardWHAtRow(int nRow, int nDefWH) {
        CardRowData rowData = this.getRowDataAt(nRow);
        if (rowData == null) return nDefWH;
        int nCurWH = rowData.getCardWH();
        if (nCurWH == Integer.MAX_VALUE) return nDefWH;
        return nCurWH;
    }
    public int getDataCount() {
        return this.m_arRowDatas.size();
    }
    /**
     * A missing row gives "" here, while getValue gives null for the same case.
     */
    public String getProp(String strCellID, String strCol, int nRow) {
        CardRowData rowData = this.getRowDataAt(nRow);
        if (rowData == null) return "";
        return rowData.getProp(strCellID, strCol);
    }

    public CardRowData getRowDataAt(int nRow) {
        if (nRow < 0 || nRow >= this.m_arRowDatas.size()) return null;
        return this.m_arRowDatas.get(nRow);
    }

    /**
     * The cell's column index is looked up on row 0 only and reused for every row, so all rows
     * must share row 0's cell layout. No rows or an unknown cell ID give an empty list; otherwise
     * there is one entry per row, with null read as "".
     */
    public ArrayList<String> getStrDatasCellID(String strCellID) {
        ArrayList<String> arRet = new ArrayList<String>();
        if (this.getDataCount() == 0) return arRet;
        int idx = this.getRowDataAt(0).findIndexFromCellID(strCellID);
        if (idx < 0) return arRet;
        for(CardRowData rowData : this.m_arRowDatas) {
            String strT = rowData.getCardCellStrDataAt(idx);
            if (strT == null) strT = "";
            arRet.add(strT);
        }
        return arRet;
    }

    public String getValue(String strCellID, int nRow) {
        CardRowData rowData = this.getRowDataAt(nRow);
        if (rowData == null) return null;
        return rowData.getValue(strCellID);
    }

    /**
     * A position past the end, including exactly the count, appends nCount empty rows. Otherwise
     * the new rows go in before row nRow. The key index is not rebuilt.
     */
    public void insetDatasAt(int nRow, int nCount) {
        // 가지고 있는 데이터의 수 보다 넘어 있으면..
        //    그냥 뒤에다 추가 시켜 놓는다..
        // 가지고 있는 데이터보다 작으면..
        //    가운데 끼워 넣어 주는거임..
        if (nRow < 0 || nRow >= this.getDataCount()) {
            // 범위 넘어서.. 새로운 row 추가 시켜 주는거임
            this.setDataCount(this.getDataCount() + nCount);
            return;
        }

        // Each new row goes in at the same position, so existing rows from nRow onward move back
        // by nCount. New rows are bound to the host set at this moment.
        for (int j = 0; j < nCount; j++) {
            CardRowData rowData = new CardRowData(this.m_pIDataCard);
            this.m_arRowDatas.add(nRow, rowData);
        }
    }

    /**
     * Rebuilds from scratch; entry i of the string list belongs to row i, so each key maps to
     * current positions.
     */
    public void makeAllKeyIndex() {
        this.clearAllKeyIndex();
        int nIdx = 0;
        ArrayList<String> arStrData = this.getStrDatasCellID(this.m_pIDataCard.getRealKeyCellID());
        for (String strT : arStrData) {
            this.addKeyIndexRow(nIdx, strT);
            nIdx++;
        }
    }

    public void reloadDataAt(int nRow, HashMap<String, Control> dicCtl) {
        CardRowData rowData = this.getRowDataAt(nRow);
        if (rowData == null) return;
        rowData.applyDataToCtls(dicCtl);
    }

    /**
     * Stamps each row's current position as its original index. SORT_ORG ordering compares on
     * this, so calling it after a sort makes that order the new original.
     */
    public void resetRowIndex() {
        int i = 0;
        for (CardRowData rowData : this.m_arRowDatas) {
            rowData.setOrgRowIdx(i);
            i++;
        }
    }

    public void resetRowInfos() {
        this.resetRowIndex();
        this.makeAllKeyIndex();
    }

    public void setCardWHAtRow(int nRow, int nNewWH) {
        CardRowData rowData = this.getRowDataAt(nRow);
        if (rowData == null) return;
        rowData.setCardWH(nNewWH);
    }
    public void setCtlDataCard(CardHost pCtlDataCard) {
        this.m_pIDataCard = pCtlDataCard;
    }
    /**
     * Zero clears every row. Shrinking removes from the end, e.g. five rows trimmed to 3 drop
     * positions 4 and 3; growing appends empty rows bound to the current host.
     */
    public void setDataCount(int nCount) {
        if (nCount == 0) {
            this.m_arRowDatas.clear();
            return;
        }

        if (this.m_arRowDatas.size() >= nCount) {
            for (int i = this.m_arRowDatas.size() - 1; i >= nCount; i--) {
                this.m_arRowDatas.remove(i);
            }
        } else {
            for (int i = this.m_arRowDatas.size(); i < nCount; i++) {
                CardRowData rowData = new CardRowData(this.m_pIDataCard);
                this.m_arRowDatas.add(rowData);
            }
        }
    }

    public boolean setProp(String strCellID, String strProp, String strVal, int nRow) {
        CardRowData rowData = this.getRowDataAt(nRow);
        if (rowData == null) return false;
        return rowData.setProp(strCellID, strProp, strVal);
    }

    public boolean setValue(String strCellID, String strValue, int nRow) {
        CardRowData rowData = this.getRowDataAt(nRow);
        if (rowData == null) return false;
        return rowData.setValue(strCellID, strValue);
    }

    /**
     * Request type 1 appends after the existing rows; any other type replaces from row 0. Example:
     * with 4 rows, appending 3 records grows to 7 and fills rows 4 to 6 from records 0 to 2, while
     * replacing with 3 trims to 3 rows, clears them and fills rows 0 to 2.
     */
    public void updateOutputData(BlockInfo pInfo) {
        // Cleared first, so the error and clear path below leaves no index pointing at removed
        // rows.
        this.clearAllKeyIndex();

        boolean bAdd = (pInfo.nReqType == 1 ? true : false);

        // An error or clear flag empties every row and ignores the block's records.
        if (pInfo.bError || pInfo.bClear) {
            this.setDataCount(0);
            return;
        }

        int nCurCount = this.getDataCount();
        int nStartRow;
        if (bAdd == true) nStartRow = nCurCount;
        else nStartRow = 0;

        this.setDataCount(nStartRow + pInfo.nCount);
        // Rows kept from before still hold old values, so they are cleared before the new data is
        // written; appended rows are new and need no clearing.
        if (bAdd == false) this.clearAllData();

        DataManager dataMng = this.m_pIDataCard.getFormMngr().getDataManager();
        for (int i = 0; i < pInfo.nCount; i++) {
            CardRowData rowData = this.getRowDataAt(nStartRow + i);
            rowData.updateDataAt(i, pInfo, dataMng);
        }

        // The index is rebuilt for the new rows, and the current order becomes the original order
        // used by SORT_ORG.
        this.makeAllKeyIndex();
        this.resetRowIndex();
    }

    /**
     * Row 0 is used only to read the key from the block for the real-key cell. It returns early
     * when there are no rows, no key, no index yet or no row for that key; otherwise every row
     * sharing the key is updated and the host reloads only those positions.
     */
    public void updateRealData(BlockInfo pInfo) {
        if (this.getDataCount() == 0) return;
        CardRowData rowDataChk = this.getRowDataAt(0);
        String strCellIDRealKey = this.m_pIDataCard.getRealKeyCellID();
        DataManager dataMng = this.m_pIDataCard.getFormMngr().getDataManager();
        String strKey = rowDataChk.peekDataAt(0, pInfo, dataMng, strCellIDRealKey, true);
        if (strKey == null) return;
        // 키 인덱스가 한번도 만들어지지 않은 경우
        if (this.m_dicRealKeyIndex == null) return;
        ArrayList<Integer> arIndexs = this.m_dicRealKeyIndex.get(strKey);
        if (arIndexs == null || arIndexs.size() == 0) return;
        ArrayList<Integer> arChangeIndexs = new ArrayList<Integer>();
        for(Integer idx : arIndexs) {
            CardRowData rowData = this.getRowDataAt(idx);
            rowData.updateRealData(pInfo, dataMng);
            arChangeIndexs.add(idx);
        }
        this.m_pIDataCard.reloadDatasAt(arChangeIndexs);
    }

    /**
     * Orders rows by original index when the direction is SORT_ORG, otherwise by one cell's value,
     * as numbers for SORT_NUM and as text for any other kind; SORT_DST reverses both.
     */
    class CardDataComparator implements Comparator<CardRowData> {
        int m_nSortDir;
        int m_nSortKind;
        boolean m_bAttr;
        String m_strCellID;

        /**
         * Row indexes under SORT_ORG are also compared here, widened to float.
         */
        public int compareNum(float f1, float f2) {
            int nRet = 0;
            if (f1 > f2) nRet = 1;
            else if (f1 < f2) nRet = -1;
            if (this.m_nSortDir == CardV.SORT_DST) nRet = nRet * -1;
            return nRet;
        }

        public int compareStr(String str1, String str2) {
            int nRet = str1.compareTo(str2);
            if (this.m_nSortDir == CardV.SORT_DST) nRet = nRet * -1;
            return nRet;
        }

        public String getCellID() {
            return this.m_strCellID;
        }

        public int getSortDir() {
            return this.m_nSortDir;
        }

        public int getSortKind() { return this.m_nSortKind; }

        public boolean getUseAttr() { return this.m_bAttr; }

        public void setCellID(String v) {
            this.m_strCellID = v;
        }

        public void setSortDir(int v) {
            this.m_nSortDir = v;
        }

        public void setSortKind(int v) {
            this.m_nSortKind = v;
        }

        public void setUseAttr(boolean v) {
            this.m_bAttr = v;
        }

        /**
         * In numeric mode commas are stripped first, so "1,234" compares as 1234. A blank or
         * unparsable left value goes after the right one unless that is also invalid, when both
         * count as equal; an invalid right value goes after the left. These early returns bypass
         * compareNum, so invalid values sort last in both directions. With attributes on, each
         * number is multiplied by getAttrColor's sign.
         */
        public int compare(CardRowData lhs, CardRowData rhs) {
            if (this.m_nSortDir == CardV.SORT_ORG) {
                return this.compareNum(lhs.getOrgRowIdx(), rhs.getOrgRowIdx());
            }
            String str1 = lhs.getValue(this.getCellID());
            String str2 = rhs.getValue(this.getCellID());
            if (this.getSortKind() == CardV.SORT_NUM) {
                String strT;
                float v1;
                float v2;
                try {
                    strT = str1.replaceAll(",", "");
                    if (strT.equals("")) return this.isInvalidNum(str2) ? 0 : getInvalidReturn(true);     // 실제 Data가 아니면 밑으로 내려 버린다.
                    v1 = Float.parseFloat(strT);
                    if(this.getUseAttr() == true) {
                        // 속성을 사용하라고 한경우...
                        v1 = v1 * getAttrColor(lhs.getAttribute(this.getCellID()));
                    }
                } catch (NumberFormatException ne) {
                    return this.isInvalidNum(str2) ? 0 : getInvalidReturn(true);      // 실제 Data가 아니면 밑으로 내려 버린다.
                }

                try {
                    strT = str2.replaceAll(",", "");
                    if (strT.equals("")) return getInvalidReturn(false);    // 실제 Data가 아니면 밑으로 내려 버린다.
                    v2 = Float.parseFloat(strT);
                    if(this.getUseAttr() == true) {
                        // 속성을 사용하라고 한경우...
                        v2 = v2 * getAttrColor(rhs.getAttribute(this.getCellID()));
                    }
                } catch (NumberFormatException ne) {
                    return getInvalidReturn(false);    // 실제 Data가 아니면 밑으로 내려 버린다.
                }

                return this.compareNum(v1, v2);
            }
            else return this.compareStr(str1, str2);
        }

        /**
         * Only the low byte is read. With bit 0x80 set, -1 is returned when bits 0x70 equal 0x20,
         * e.g. 0xA0 gives -1 and 0x90 gives 1. With bit 0x80 clear, only a whole attribute of
         * exactly 50 gives -1.
         */
        public int getAttrColor(int nAttr) {
            int nRet = 1;
            int nColor = (nAttr & 0x00FF);
            if ((nColor & 0x80) != 0x00) {
                // Color 변환으로 취급
                if ((nColor & 0x70) == 0x20) nRet = -1;
            }
            else {
                // Color 변환이 아닌경우.. 실제 Value
                if (nAttr == 50) nRet = -1;
            }
            return nRet;
        }

        /**
         * 1 places the left row after the right one and -1 before it; the sort direction does not
         * flip these.
         */
        public int getInvalidReturn(boolean bLess) {
            int nRet = 0;
            if (bLess == true) nRet = 1;
            else nRet = -1;

            return nRet;
        }

        /**
         * Empty text after removing commas, or text that does not parse, counts as invalid; null
         * counts as valid.
         */
        private boolean isInvalidNum(String str) {
            if (str == null) return false;
            String strT = str.replaceAll(",", "");
            if (strT.equals("")) return true;
            try {
                Float.parseFloat(strT);
            } catch (NumberFormatException ne) {
                return true;
            }
            return false;
        }
    }
}
