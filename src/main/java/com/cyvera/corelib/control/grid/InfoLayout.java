/*
 * Keeps per-index row heights and column widths for a grid in two forms: the real sizes as given,
 * and scaled sizes derived from them with CoreUtils.calcResize, plus separate vertical and
 * horizontal visibility lists. Sizes enter through setVectorData or updateVectorData, which append
 * to the lists, and recalcVectorData rebuilds a scaled list from its real list. getSize,
 * getRealSize, the sum methods and the visibility methods pick the horizontal lists when the
 * parent's form manager reports screen type 1 and the vertical lists otherwise, so setParent must
 * be called before them. Subclasses supply only setXMLAttribute.
 */
package com.cyvera.corelib.control.grid;

import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.util.CoreUtils;

import java.util.ArrayList;

public abstract class InfoLayout {
    /**
     * Owning grid; its form manager's screen type decides which orientation the
     * orientation-neutral methods use. Null until setParent and again after destroy.
     */
    CtlGrid m_oParent;
    /**
     * Flags for setVectorData and updateVectorData choosing which lists a call fills.
     */
    protected final int VERT = 0;
    protected final int HORZ = 1;
    protected final int VISV = 2;
    protected final int VISH = 3;
    /**
     * Values for the nResizeKind argument of updateVectorData; any other value stores the parsed
     * number unscaled.
     */
    protected final int RESIZE_NONE = 0;
    protected final int RESIZE_VERT = 1;
    protected final int RESIZE_HORZ = 2;
    int m_nScrMode = 0;
    /**
     * Scaled sizes, index-aligned with m_vecRealVert; m_vecHorz likewise pairs with m_vecRealHorz.
     */
    ArrayList<Integer> m_vecVert;
    ArrayList<Integer> m_vecHorz;
    /**
     * Sizes as supplied, kept so the scaled lists can be rebuilt by recalcVectorData.
     */
    ArrayList<Integer> m_vecRealVert;
    ArrayList<Integer> m_vecRealHorz;
    /**
     * Per-index visibility values; setVectorData stores them as given, while updateVectorData
     * stores the value chosen by its nResizeKind.
     */
    ArrayList<Integer> m_vecVisv;
    ArrayList<Integer> m_vecVish;
    ArrayList<GridColumn> m_vecColumn;


    public InfoLayout() {
        m_vecVert	=	new ArrayList<>();
        m_vecHorz	=	new ArrayList<>();
        m_vecRealVert	=	new ArrayList<>();
        m_vecRealHorz	=	new ArrayList<>();
        m_vecVisv	=	new ArrayList<>();
        m_vecVish	=	new ArrayList<>();
        m_vecColumn	=	new ArrayList<>();
    }

    /**
     * Drops the parent and all lists; any later call that touches a list, including a second
     * destroy, throws NullPointerException.
     */
    public void destroy() {
        m_oParent	=	null;


        m_vecVert.clear();
        m_vecVert	=	null;
        m_vecHorz.clear();
        m_vecHorz	=	null;
        m_vecRealVert.clear();
        m_vecRealVert	=	null;
        m_vecRealHorz.clear();
        m_vecRealHorz	=	null;
        m_vecVisv.clear();
        m_vecVisv	=	null;
        m_vecVish.clear();
        m_vecVish	=	null;
        m_vecColumn.clear();
        m_vecColumn	=	null;
    }

    /**
     * Indices at or past the end give 0, so callers can read beyond the last column; a negative
     * index still throws IndexOutOfBoundsException.
     */
    public int getHSize(int iIdx) {
        return iIdx < getHSizeLen() ?  (int) m_vecHorz.get(iIdx) : 0;
    }

    public int getHSizeLen() {
        return m_vecHorz.size();
    }

    public CtlGrid getParent() {
        return m_oParent;
    }

    public int getRealHSize(int iIdx) {
        return iIdx < m_vecRealHorz.size() ? m_vecRealHorz.get(iIdx) : 0;
    }

    /**
     * Screen type 1 reads the horizontal real list, otherwise the vertical one; requires a parent.
     */
    public int getRealSize(int nIdx) {
        return m_oParent.m_oFormMgr.getScreenType() == 1 ? getRealHSize(nIdx) : getRealVSize(nIdx);
    }

    /**
     * Sums the real sizes over the half-open range nStIdx to nEndIdx, stopping early at the end of
     * the list. With real widths 10, 20, 30 and range 1 to 5 on screen type 1, the loop adds 20
     * and 30 and returns 50.
     */
    public int getRealSumSize(int nStIdx, int nEndIdx) {
        int			nRet	=	0;
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            for (int all = nStIdx; all < nEndIdx; all++) {
                if ( m_vecRealHorz.size() <= all )
                    break;
                nRet += m_vecRealHorz.get(all);
            }
        else
            for (int all = nStIdx; all < nEndIdx; all++) {
                if ( m_vecRealVert.size() <= all )
                    break;
                nRet += m_vecRealVert.get(all);
            }
        return nRet;
    }



    public int getRealVSize(int iIdx) {
        return iIdx < m_vecRealVert.size() ? m_vecRealVert.get(iIdx) : 0;
    }

    /**
     * Same orientation rule as getRealSize but reads the scaled lists.
     */
    public int getSize(int nIdx) {
        return m_oParent.m_oFormMgr.getScreenType() == 1 ? getHSize(nIdx) : getVSize(nIdx);
    }

    /**
     * Scaled counterpart of getRealSumSize(int, int): same half-open range and early stop at the
     * list end.
     */
    public int getSumSize(int nStIdx, int nEndIdx) {
        int			nRet	=	0;
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            for (int all = nStIdx; all < nEndIdx; all++) {
                if ( m_vecHorz.size() <= all )
                    break;
                nRet += m_vecHorz.get(all);
            }
        else
            for (int all = nStIdx; all < nEndIdx; all++) {
                if ( m_vecVert.size() <= all )
                    break;
                nRet += m_vecVert.get(all);
            }
        return nRet;
    }

    public int getVSize(int iIdx) {
        return iIdx < getVSizeLen() ? m_vecVert.get(iIdx) : 0;
    }

    public int getVSizeLen() {
        return m_vecVert.size();
    }

    /**
     * Returns 0 past the end of the current orientation's visibility list.
     */
    public int getVisible(int nIdx) {
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            return nIdx < getVisibleLen() ? m_vecVish.get(nIdx) : 0;
        return nIdx < getVisibleLen() ? m_vecVisv.get(nIdx) : 0;
    }

    public int getVisibleLen() {
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            return m_vecVish.size();
        return m_vecVisv.size();
    }

    public abstract void setXMLAttribute(String key, String val);

    /**
     * Rebuilds the scaled widths from the real widths; the real list is unchanged.
     */
    public void recalcHSize(int iResizeKind) {
        recalcVectorData(HORZ, iResizeKind);
    }

    /**
     * Rebuilds both orientations, vertical first; the two passes share no data, so their order
     * does not change the result.
     */
    public void recalcVHSize(int iResizeKind) {
        recalcVSize(iResizeKind);
        recalcHSize(iResizeKind);
    }

    public void recalcVSize(int iResizeKind) {
        recalcVectorData(VERT, iResizeKind);
    }

    /**
     * Clears the scaled list for nFlag and refills it from the real list. Each entry is the scaled
     * running total after that index minus the scaled total before it, so the entries add up to
     * calcResize(total) minus calcResize(0). For real heights 10, 10, 10 the entries are
     * calcResize(10)-calcResize(0), calcResize(20)-calcResize(10) and
     * calcResize(30)-calcResize(20), which telescope to calcResize(30)-calcResize(0). Flags other
     * than VERT and HORZ change nothing.
     */
    public void recalcVectorData(int nFlag, int nResizeKind) {
        int	nSize		=	0, // loop count
                nTmp		=	0, // last resized size
                resizeKind	=	0; // 0: vertical, 1: horizontal
        ArrayList<Integer>	vecDest;
        ArrayList<Integer>	vecSrc;

        vecDest	=	null;
        vecSrc	=	null;
        switch (nFlag) {
            case HORZ:
                resetHSize();
                vecDest	=	m_vecHorz;
                vecSrc	=	m_vecRealHorz;
                resizeKind	=	1;
                break;
            case VERT:
                resetVSize();
                vecDest	=	m_vecVert;
                vecSrc	=	m_vecRealVert;
                resizeKind	=	0;
                break;
        }

        if (vecSrc != null) {
            nSize	=	vecSrc.size();
            // nTemp is the running total including the current entry, nTmp the total before it.
            for (int all = 0, nTemp = 0; all < nSize; all++) {
                nTemp	+=	vecSrc.get(all);
                vecDest.add(CoreUtils.calcResize(nTemp, nResizeKind, resizeKind) - CoreUtils.calcResize(nTmp, nResizeKind, resizeKind));
                nTmp	+=	vecSrc.get(all);
            }
        }
    }

    public void resetHSize() {
        m_vecHorz.clear();
    }

    public void resetVSize() {
        m_vecVert.clear();
    }

    /**
     * Clears only the list for the current orientation; the other visibility list is kept.
     */
    public void resetVisible() {
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            m_vecVish.clear();
        else
            m_vecVisv.clear();
    }

    /**
     * Appends to both width lists; neither is cleared first, and resetHSize clears only the scaled
     * list.
     */
    public void setHSize(int nResizeKind, ArrayList<Integer> vecHorz) {
        setVectorData(HORZ, vecHorz, nResizeKind);
    }

    public void setHVis(ArrayList<Integer> vecVish) {
        setVisible(VISH, vecVish);
    }

    public void setParent(CtlGrid oParent) {
        m_oParent	=	oParent;
    }

    public void setScreenMode(int nMode) {
        m_nScrMode	=	nMode;
    }

    public void setVSize(int nResizeKind, ArrayList<Integer> vecVert) {
        setVectorData(VERT, vecVert, nResizeKind);
    }

    public void setVVis(ArrayList<Integer> vecVisv) {
        setVisible(VISV, vecVisv);
    }

    /**
     * Appends each value of vecSize to the lists chosen by nFlag. For VERT and HORZ the raw value
     * goes to the real list and a scaled value to the scaled list, computed from the running
     * position nTmpPos as in recalcVectorData, so a width of 30 after a prior 20 becomes
     * calcResize(50) minus calcResize(20). Positions restart at 0 on every call, so appended sizes
     * are scaled as if they began at the origin. For VISV and VISH the value is stored as given
     * and nResizeKind is not used. A null vecSize does nothing.
     */
    public void setVectorData(int nFlag, ArrayList<Integer> vecSize, int nResizeKind) {
        if (vecSize != null)
        {
            ArrayList<Integer> vecDest;
            ArrayList<Integer> vecSrc;
            int byRealSize, byResizeSize;
            int nCnt	=	0;
            int nSize	=	vecSize.size();
            int nTmpPos	=	0;
            int nDirection	=	0; // 0: vertical, 1: horizontal

            for (nCnt = 0; nCnt < nSize; nCnt++) {
                vecDest		=	null;
                vecSrc	=	null;
                byRealSize	=	vecSize.get(nCnt);
                byResizeSize	=	byRealSize;

                switch (nFlag) {
                    case VERT:
                        vecSrc	=	m_vecRealVert;
                        vecDest	=	m_vecVert;
                        break;
                    case HORZ:
                        vecSrc	=	m_vecRealHorz;
                        vecDest	=	m_vecHorz;
                        break;
                    case VISV:
                        vecSrc	=	m_vecVisv;
                        vecDest	=	null;
                        break;
                    case VISH:
                        vecSrc	=	m_vecVish;
                        vecDest	=	null;
                        break;
                }

                if (vecSrc != null)
                    vecSrc.add(byRealSize);

                if (vecDest != null) {
                    switch (nFlag) {
                        case HORZ:
                            nDirection	=	1;
                            break;
                        case VERT:
                            nDirection	=	0;
                            break;
                    }
                    byResizeSize	=	CoreUtils.calcResize(nTmpPos + byRealSize, nResizeKind, nDirection) - CoreUtils.calcResize(nTmpPos, nResizeKind, nDirection);
                    vecDest.add(byResizeSize);
                }

                nTmpPos	+=	byRealSize;
            }
        }
    }

    /**
     * Routes to VISH on screen type 1 and VISV otherwise; values are appended, not replaced.
     */
    public void setVisible(String strData[]) {
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            setVisible(VISH, strData);
        else
            setVisible(VISV, strData);

    }

    /**
     * Trims each string in the caller's array in place and parses it; a non-numeric entry throws
     * NumberFormatException after earlier entries were already appended. RESIZE_VERT and
     * RESIZE_HORZ scale each value on its own through the String overload of calcResize, without
     * the running position used by setVectorData. VERT and HORZ append the scaled and raw values
     * to the paired lists; VISV and VISH append only the scaled value.
     */
    public void updateVectorData(int nFlag, String[] ptrData, int nResizeKind) {
        if (ptrData != null) {
            int 	byRealSize;
            int 	byResizeSize		=	byRealSize	=	0;
            int 	nCount	=	ptrData.length;
            for (int i = 0; i < nCount; i++)
            {
                ptrData[i] = ptrData[i].trim();
                byRealSize	=	Integer.parseInt(ptrData[i]);

                if(nResizeKind == RESIZE_VERT)
                    byResizeSize	=	CoreUtils.calcResize(ptrData[i], CoreUtils.VERTICAL, RESIZE_NONE);
                else if(nResizeKind == RESIZE_HORZ)
                    byResizeSize	=	CoreUtils.calcResize(ptrData[i], CoreUtils.HORIZONTAL, RESIZE_NONE);
                else
                    byResizeSize	=	Integer.parseInt(ptrData[i]);

                switch (nFlag) {
                    case HORZ:
                        m_vecHorz.add(byResizeSize);
                        m_vecRealHorz.add(byRealSize);
                        break;

                    case VERT:
                        m_vecVert.add(byResizeSize);
                        m_vecRealVert.add(byRealSize);
                        break;

                    case VISV:
                        m_vecVisv.add(byResizeSize);
                        break;
                    case VISH:
                        m_vecVish.add(byResizeSize);
                        break;
                }
            }
        }
    }

    /**
     * Overwrites one visibility entry in the current orientation; an index past the end is
     * ignored, a negative one throws IndexOutOfBoundsException.
     */
    public void updateVisible(int nIndex, int nSize) {
        if (m_oParent.m_oFormMgr.getScreenType() == 1) {
            if (nIndex < m_vecVish.size())
                m_vecVish.set(nIndex, nSize);
        } else {
            if (nIndex < m_vecVisv.size())
                m_vecVisv.set(nIndex, nSize);
        }
    }

    /**
     * Parses the strings and appends as setHSize(int, ArrayList) does.
     */
    public void setHSize(int nResizeKind, String[] arrHorz) {
        setVectorData(HORZ, arrHorz, nResizeKind);
    }

    public void setHVis(String[] arrVish) {
        setVisible(VISH, arrVish);
    }

    public void setVSize(int nResizeKind, String[] arrVert) {
        setVectorData(VERT, arrVert, nResizeKind);
    }

    public void setVVis(String[] arrVisv) {
        setVisible(VISV, arrVisv);
    }

    /**
     * Passes the screen type as nResizeKind, which setVectorData does not use for visibility
     * flags.
     */
    public void setVisible(int nFlag, ArrayList<Integer> vecSize) {
        setVectorData(nFlag, vecSize, m_oParent.m_oFormMgr.getScreenType());
    }

    public void setVisible(int nFlag, String strData[]) {
        setVectorData(nFlag, strData, m_oParent.m_oFormMgr.getScreenType());
    }

    /**
     * Sums real sizes from index 0 up to nEndIdx exclusive, stopping at the list end; an nEndIdx
     * of 0 or less gives 0.
     */
    public int getRealSumSize(int nEndIdx) {
        int	nRet	=	0;
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            for (int all = 0; all < nEndIdx; all++) {
                if ( m_vecRealHorz.size() <= all )
                    break;
                nRet += m_vecRealHorz.get(all);
            }
        else
            for (int all = 0; all < nEndIdx; all++) {
                if ( m_vecRealVert.size() <= all )
                    break;
                nRet += m_vecRealVert.get(all);
            }
        return nRet;
    }

    /**
     * Scaled counterpart of getRealSumSize(int).
     */
    public int getSumSize(int nEndIdx) {
        int			nRet	=	0;
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            for (int all = 0; all < nEndIdx; all++) {
                if ( m_vecHorz.size() <= all )
                    break;
                nRet += m_vecHorz.get(all);
            }
        else
            for (int all = 0; all < nEndIdx; all++) {
                if ( m_vecVert.size() <= all )
                    break;
                nRet += m_vecVert.get(all);
            }
        return nRet;
    }

    /**
     * Integer.valueOf throws NumberFormatException on non-numeric text before anything is
     * delegated.
     */
    public void setVisible(int nFlag, String str) {
        setVisible(nFlag, Integer.valueOf(str).intValue());
    }

    public void updateVisible(int nIndex, String str) {
        updateVisible(nIndex, Integer.parseInt(str));
    }

    public void setVisible(int nFlag, int nData) {
        updateVisible(nFlag, nData);
    }

    /**
     * Bounds the real sum by the scaled list's length for the current orientation.
     */
    public int getRealSumSize() {
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            return getRealSumSize(m_vecHorz.size());
        else
            return getRealSumSize(m_vecVert.size());
    }

    public int getSumSize() {
        if (m_oParent.m_oFormMgr.getScreenType() == 1)
            return getSumSize(m_vecHorz.size());
        else
            return getSumSize(m_vecVert.size());
    }

    /**
     * Trims the caller's strings in place, then parses all of them into a temporary list before
     * appending, so a NumberFormatException leaves every layout list unchanged; a null element
     * throws NullPointerException.
     */
    public void setVectorData(int nFlag, String[] strData, int nResizeKind) {
        if (strData != null) {
            ArrayList<Integer> vec = new ArrayList<>();

            int nCount = strData.length;
            for (int i = 0; i < nCount; i++) {
                strData[i] = strData[i].trim();
                vec.add(Integer.parseInt(strData[i]));
            }
            setVectorData(nFlag, vec, nResizeKind);
        }
    }
}
