/*
 * Keeps one block of fixed-width records in a single byte buffer and converts between those bytes
 * and strings or doubles. The field layout comes from a BlockInfo, and any macro fields are added
 * after the block's own fields. setBlockInfo sets the base record size, setXmlInfo reads the field
 * links and macros and then widens each record for the macros, and DefaultMemory allocates and
 * blanks the buffer. A field of record n starts at its nDataPos plus the record size times (n plus
 * m_nStartIndex). Blank bytes are spaces (32), and numeric text can carry an implied decimal point
 * that is added when the field is read.
 */
package app.data.tran;

import android.util.Log;

import app.codec.bytes.ByteConverter;
import app.control.Control;
import app.tran.macro.MacroItem;
import app.util.view.ViewUtils;

import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.List;

public class RecordBlock
{
    /**
     * Holds the field layout and block type. Most methods use it without a null check, so
     * setBlockInfo must run before them.
     */
    protected BlockInfo m_oBlockInfo;
    /**
     * Computed fields that come after the block's own fields in both index and byte position. It
     * stays null until a MACRO element is parsed.
     */
    protected ArrayList<MacroItem> m_MacroList;
    /**
     * Bytes per record. setBlockInfo sets it to the I/O size, and configMacroField then adds each
     * macro field (plus one attribute byte when attributes are on).
     */
    protected int m_nRecordSize;
    protected String m_szBlockName;
    protected boolean m_bReceived;
    protected List<FieldLinkInfo> m_FieldLinkInfoList;
    /**
     * Records stored back to back, each m_nRecordSize bytes long.
     */
    protected byte[] m_pBlockData;
    /**
     * Number of records the buffer has room for. m_nValidCount counts the records holding data,
     * and reads at or past that index return empty values.
     */
    protected int m_nBufCount;
    protected int m_nValidCount;
    /**
     * Record offset added to every index in getFieldStartPos.
     */
    protected int m_nStartIndex;
    /**
     * Scratch space used to insert a decimal point. It holds a field value plus one inserted '.',
     * so it fits fields of up to 127 bytes.
     */
    protected byte[] m_pTempData;
    protected TransactionBase m_oParent;
    protected ArrayList<Control> m_ConnCtlList;
    /**
     * Link data from one FIELD element. LinkIndex holds the three numbers from "deflink", and
     * szDefaultValue holds "defconst".
     */
    public class FieldLinkInfo {
        public int nFieldIndex;
        public int[] LinkIndex;
        public String szDefaultValue;
        public FieldLinkInfo(int nFieldIndex) {
            this.nFieldIndex = 0;
            LinkIndex = null;
            szDefaultValue = "";
            this.nFieldIndex = nFieldIndex;
        }
    }

    public void ConvertBCAttribute(final byte[] pData, int nLen)
    {
    }

    public RecordBlock()
    {
        m_szBlockName = "";
        m_bReceived = false;
        m_FieldLinkInfoList = null;
        m_pBlockData = null;
        m_nBufCount = 0;
        m_nValidCount = 0;
        m_nStartIndex = 0;
        m_pTempData = new byte[128];
        m_oParent = null;
        m_ConnCtlList = new ArrayList<Control>();
    }

    /**
     * Compares by identity, so adding the same Control twice keeps a single entry.
     */
    public void addConnCtl(Control ctl) {
        for (int i=0;i<m_ConnCtlList.size();i++) {
            if (m_ConnCtlList.get(i) == ctl) return;
        }
        m_ConnCtlList.add(ctl);
    }

    /**
     * Removes only the first entry that is the same object. A Control not in the list is ignored.
     */
    public void removeConnCtl(Control ctl) {
        for (int i=0;i<m_ConnCtlList.size();i++) {
            if (m_ConnCtlList.get(i) == ctl) {
                m_ConnCtlList.remove(i);
                break;
            }
        }
    }

    /**
     * Bit 4 of the block type marks a repeated block. For example, an I/O record size of 20 with
     * repeat count 5 gives 100. A repeat count of 0 leaves the size of a single record. This uses
     * the I/O size, not the size widened for macros.
     */
    public int calcPacketSize()
    {
        int size = m_oBlockInfo.getRecordIOMemSize();
        if((m_oBlockInfo.m_nBlockType & 4) != 0)
        {
            int repCount = m_oBlockInfo.m_nRepeatCount;
            if(repCount != 0) size *= repCount;
        }
        return size;
    }

    public boolean insertRealData(byte[] data, int baseStartIndex, int index)
    {
        return false;
    }

    /**
     * Makes new data go after the records already buffered. max guards against a negative count.
     */
    public void initRealBufferIndex()
    {
        m_nStartIndex = Math.max(0, m_nBufCount);
        m_nValidCount = 0;
    }

    /**
     * Puts each macro field at the current end of the record and grows the record. For example,
     * with a record size of 30, an 8-byte macro and attributes on, nDataPos becomes 30 and the
     * size becomes 39. The fields are placed after the current size, so this should run once per
     * layout.
     */
    public void configMacroField()
    {
        if(m_MacroList == null)
            return;
        for(MacroItem i : m_MacroList)
        {
            FieldInfo info = i.mFieldInfo;
            info.nDataPos = m_nRecordSize;
            m_nRecordSize += info.nLength;
            if(m_oBlockInfo.m_bAttribute)
                m_nRecordSize++;
        }

    }

    /**
     * Runs every macro on record 0, then every macro on record 1, and so on up to m_nValidCount.
     */
    public void calculateMacro(DataManager2 item)
    {
        if(m_MacroList == null)
            return;
        for(int i = 0; i < m_nValidCount; i++)
        {
            for(MacroItem j : m_MacroList)
                j.calculate(item, i);

        }

    }

    /**
     * For example, with nDataPos 10, record size 50, index 2 and start index 0, the result is 10 +
     * 50 * 2 = 110.
     */
    public int getFieldStartPos(FieldInfo item, int index)
    {
        int pos = index + m_nStartIndex;
        return item.nDataPos + getRecordMemSize() * pos;
    }


    /**
     * Indices below the block's field count refer to block fields, and the indices after them
     * refer to macros. With 5 block fields, index 6 gives macro 1. An index past the macros gives
     * null.
     */
    public FieldInfo getFieldInfo(int index)
    {
        int fieldCount = m_oBlockInfo.getFieldCount();
        if(index < fieldCount)
            return m_oBlockInfo.getFieldInfo(index);
        fieldCount = index - fieldCount;
        if(m_MacroList != null && m_MacroList.size() > fieldCount)
            return ((MacroItem)m_MacroList.get(fieldCount)).mFieldInfo;
        else
            return null;
    }

    /**
     * A block field wins over a macro with the same name.
     */
    public FieldInfo getFieldInfo(String name)
    {
        FieldInfo info = m_oBlockInfo.getFieldInfo(name);
        if(info == null)
        {
            if(m_MacroList == null)
                return null;
            for(MacroItem i : m_MacroList)
            {
                if(!i.mFieldInfo.szFieldName.equals(name))
                    continue;
                info = i.mFieldInfo;
                break;
            }

        }
        return info;
    }

    public int getFieldCount()
    {
        int cnt = m_oBlockInfo.getFieldCount();
        return cnt + ((m_MacroList != null) ? m_MacroList.size() : 0);
    }

    public String getFieldData(String name, int index)
    {
        FieldInfo info = getFieldInfo(name);
        return getFieldData(info, index);
    }

    /**
     * Trims trailing spaces and NULs, adds any implied decimal point, then decodes. Text fields
     * (type 0) use EUC-KR and keep leading spaces. Other fields have leading spaces removed and
     * use UTF-8. On an exception the stack trace is printed and the result is "".
     */
    public String getFieldData(FieldInfo fieldInfo, int index)
    {
        String s = "";

        if(fieldInfo == null || m_pBlockData == null || m_nValidCount <= index)
            return s;
        int realPos;
        try
        {
            realPos = getFieldStartPos(fieldInfo, index);
            int len = fieldInfo.nLength;
            // Walks back from the last byte of the field, shortening len while the byte is a space
            // or 0.
            for(int i = realPos + len - 1; i >= realPos; i--)
            {
                if(m_pBlockData[i] != 32 && m_pBlockData[i] != 0)
                    break;
                len--;
            }

            // Insert the implied decimal point when the stored value has none
            if(fieldInfo.nDecimalLen > 0 && len > fieldInfo.nDecimalLen && m_pBlockData[(realPos + len) - fieldInfo.nDecimalLen - 1] != '.' && m_pBlockData[(realPos + len) - fieldInfo.nDecimalLen] != '.')
            {
                // For example, with nLength 6, nDecimalLen 2 and bytes "001234", "0012" is copied,
                // '.' goes at offset 4 and "34" at offset 5, which gives "0012.34".
                int tempLen = (len - fieldInfo.nDecimalLen) + 1;
                System.arraycopy(m_pBlockData, realPos, m_pTempData, 0, len - fieldInfo.nDecimalLen);
                m_pTempData[len - fieldInfo.nDecimalLen] = (byte)'.';
                System.arraycopy(m_pBlockData, (realPos + len) - fieldInfo.nDecimalLen, m_pTempData, tempLen, fieldInfo.nDecimalLen);
                tempLen = 0;
                // Skips leading spaces in the rebuilt value. tempLen becomes the first offset to
                // decode.
                do
                {
                    if(tempLen >= len)
                        break;
                    if(m_pTempData[tempLen] != 32)
                        break;
                    tempLen++;
                } while(true);
                // Counts the inserted '.' in the length.
                len++;
                s = ByteConverter.toString(m_pTempData, tempLen, len - tempLen, "utf-8");
            } else
            if(fieldInfo.nDataType == 0)
            {
                if(len > 0)
                    s = ByteConverter.toString(m_pBlockData, realPos, len, "EUC-KR");
            } else
            {
                // Counts the leading spaces so that they are cut from the decoded text.
                int i;
                for(i = 0; i < len; i++)
                    if(m_pBlockData[realPos + i] != 32)
                        break;
                len -= i;
                if(len > 0)
                    s = ByteConverter.toString(m_pBlockData, realPos + i, len, "utf-8");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Fills dest with the field text and the attribute byte that follows the field. It returns
     * false when the field, buffer or index is unusable, or when an exception occurs.
     */
    public boolean getFieldDataAndAttr(FieldInfo fieldInfo, int index, FieldValue dest)
    {
        if(fieldInfo == null || m_pBlockData == null || m_nValidCount <= index)
            return false;
        try
        {
            int realPos = getFieldStartPos(fieldInfo, index);
            dest.strData = getFieldData(fieldInfo, index);
            if(m_oBlockInfo.m_bAttribute)
                dest.bAttrValue = m_pBlockData[realPos + fieldInfo.nLength];
            else
                dest.bAttrValue = 0;
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Trims the field the same way getFieldData does. The implied point is added only when no '.'
     * sits at either of the two places a point could be, and a value that already has one is
     * parsed as it is. The result is 0.0 when the field can't be read.
     */
    public double getFieldDoubleData(FieldInfo fieldInfo, int index)
    {
        double retVal = 0.0D;
        if((fieldInfo == null) || (this.m_pBlockData == null) || (m_nValidCount <= index)) {
            return retVal;
        }
        try
        {
            int realPos = getFieldStartPos(fieldInfo, index);
            int len = fieldInfo.nLength;
            for (int i = realPos + len - 1; i >= realPos; i--)
            {
                if ((this.m_pBlockData[i] != 32) && (this.m_pBlockData[i] != 0)) {
                    break;
                }
                len--;
            }
            if (fieldInfo.nDecimalLen > 0)
            {
                if ((len > fieldInfo.nDecimalLen) && (this.m_pBlockData[(realPos + len - fieldInfo.nDecimalLen - 1)] != 46) && (this.m_pBlockData[(realPos + len - fieldInfo.nDecimalLen)] != 46))
                {
                    int tempLen = len - fieldInfo.nDecimalLen + 1;
                    System.arraycopy(this.m_pBlockData, realPos, this.m_pTempData, 0, len - fieldInfo.nDecimalLen);
                    this.m_pTempData[(len - fieldInfo.nDecimalLen)] = 46;
                    System.arraycopy(this.m_pBlockData, realPos + len - fieldInfo.nDecimalLen, this.m_pTempData, tempLen, fieldInfo.nDecimalLen);
                    len++;
                    return ViewUtils.getDouble(this.m_pTempData, 0, len);
                }
                return ViewUtils.getDouble(this.m_pBlockData, realPos, len);
            }
            retVal = ViewUtils.getDouble(this.m_pBlockData, realPos, len);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * The attribute byte is masked to 0..255. The result is 0 when attributes are off or the index
     * is not valid.
     */
    public int getFieldAttr(FieldInfo fieldInfo, int index)
    {
        int u8Attr = 0;
        if(fieldInfo != null && m_pBlockData != null && m_nValidCount > index)
        {
            int realPos = getFieldStartPos(fieldInfo, index);
            if(m_oBlockInfo.m_bAttribute)
                u8Attr = m_pBlockData[realPos + fieldInfo.nLength] & 0xff;
        }
        return u8Attr;
    }

    /**
     * Writes only inside the records already allocated. Unlike setFieldData, it never grows the
     * buffer.
     */
    public void setFieldAttr(FieldInfo fieldInfo, int index, int u8Attr)
    {
        int realPos = getFieldStartPos(fieldInfo, index);
        if(m_nBufCount <= index)
            return;
        if(m_oBlockInfo.m_bAttribute)
            m_pBlockData[realPos + fieldInfo.nLength] = (byte)u8Attr;
    }

    /**
     * Writes one field value. An index past the buffer grows it to index + 1 records, and only the
     * added records are blanked. Otherwise only this field is blanked before writing. Text is
     * encoded as EUC-KR, cut to nLength bytes and padded with spaces. Other types are stored in
     * the zero-padded numeric form.
     */
    public void setFieldData(FieldInfo fieldInfo, int index, String value)
    {
        int recSize = getRecordMemSize();
        int realPos = getFieldStartPos(fieldInfo, index);
        try
        {
            int i;
            if(m_nBufCount <= index)
            {
                i = m_nBufCount;
                // For example, with 2 records buffered and index 4, the buffer grows to 5 records
                // and records 2 to 4 are filled with spaces.
                m_nBufCount = index + 1;
                m_pBlockData = ViewUtils.reSizeBytes(m_pBlockData, m_nBufCount * recSize);
                ViewUtils.memset(m_pBlockData, 32, i * recSize, (m_nBufCount - i) * recSize);
            } else
            {
                ViewUtils.memset(m_pBlockData, 32, realPos, fieldInfo.nLength);
            }
            // Writing a record counts it, and every record before it, as valid.
            m_nValidCount = Math.max(m_nValidCount, index + 1);
            if(fieldInfo.nDataType == 0)
            {
                byte[] temp = value.getBytes("EUC-KR");
                int len = fieldInfo.nLength;
                if(temp.length <= len)
                    len = temp.length;
                System.arraycopy(temp, 0, m_pBlockData, realPos, len);
            } else
            {
                byte[] temp = value.getBytes("UTF8");
                byte[] newTemp = new byte[fieldInfo.nLength];
                convertNumericData(fieldInfo, temp, newTemp);
                System.arraycopy(newTemp, 0, m_pBlockData, realPos, fieldInfo.nLength);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setFieldData(String fieldName, int index, String value)
    {
        FieldInfo info = getFieldInfo(fieldName);
        if(info != null)
            setFieldData(info, index, value);
        else
            Log.e("Error", (new StringBuilder("Not found field name : ")).append(fieldName).toString());
    }

    // Formats a numeric string into the fixed-width, zero-padded field layout
    // (sign, integer part, then the decimal digits without a point).
    private void convertNumericData(FieldInfo fieldInfo, byte[] src, byte[] dest)
    {
        // For example, with nLength 8, nDecimalLen 2 and "-12.5", the sign is copied, "12" is
        // found, and decLen = (5 - 1) - 2 - 1 = 1. The result is "-0001250".
        int srclen = src.length;
        // Empty input fills the whole field with '0'.
        if(srclen == 0 || srclen == 0 && src[0] == 46)
        {
            ViewUtils.memset(dest, 48, dest.length);
            return;
        }
        int signcnt = 0;
        if(src[0] == 43 || src[0] == 45)
        {
            dest[0] = src[0];
            signcnt = 1;
        }
        int realLen = 0;
        int decLen = 0;
        int i = signcnt;
        do
        {
            if(i >= srclen)
                break;
            if(src[i] == 46)
            {
                // A trailing point, as in "12.", is dropped and no decimals are counted.
                if(i == srclen - 1)
                    srclen--;
                else
                    decLen = (srclen - signcnt) - realLen - 1;
                break;
            }
            realLen++;
            i++;
        } while(true);

        // Number of leading zeros needed before the integer digits. In the example above it is (8
        // - 2 - 1) - 2 = 3.
        int addCnt = (fieldInfo.nLength - fieldInfo.nDecimalLen - signcnt) - realLen;
        if(addCnt >= 0)
        {
            ViewUtils.memset(dest, 48, signcnt, addCnt);
            System.arraycopy(src, signcnt, dest, addCnt + signcnt, realLen);
        } else
        {
            // The integer part is too long, so its leftmost digits are dropped. With nLength 4, no
            // decimals and "123456", addCnt is -2 and "3456" is kept.
            System.arraycopy(src, signcnt - addCnt, dest, signcnt, fieldInfo.nLength - fieldInfo.nDecimalLen - signcnt);
        }
        // Copies at most nDecimalLen decimal digits, so any extra digits are cut.
        if(decLen > 0)
            System.arraycopy(src, signcnt + realLen + 1, dest, fieldInfo.nLength - fieldInfo.nDecimalLen, Math.min(decLen, fieldInfo.nDecimalLen));
        // Pads the remaining decimal places on the right with '0'.
        addCnt = fieldInfo.nDecimalLen - decLen;
        if(addCnt > 0)
            ViewUtils.memset(dest, 48, fieldInfo.nLength - addCnt, addCnt);
    }


    public boolean setData(byte[] realData, int start, int len)
    {
        return false;
    }

    /**
     * Creates the list on first use.
     */
    public void addFieldLinkInfo(FieldLinkInfo info)
    {
        if(m_FieldLinkInfoList == null)
            m_FieldLinkInfoList = new ArrayList();
        m_FieldLinkInfoList.add(info);
    }

    /**
     * Reads the block name, one FieldLinkInfo per FIELD child and one MacroItem per MACRO child,
     * then places the macros. Because configMacroField adds to m_nRecordSize, setBlockInfo must
     * come first.
     */
    public void setXmlInfo(TBXML xml, TBXML.XmlElement elem)
    {
        TBXML.XmlAttribute attr;
        for(attr = elem.firstAttribute; attr != null; attr = attr.next)
            if(xml.isAttributeName(attr, "name"))
                m_szBlockName = xml.attributeValue(attr);

        TBXML.XmlElement e = elem.firstChild;
        int fieldIndex = 0;
        do
        {
            if(e == null)
                break;
            String elemName = xml.elementName(e);
            if(elemName.equalsIgnoreCase("FIELD"))
            {
                attr = e.firstAttribute;
                // The counter starts at 0 and goes up by one per FIELD. An "idx" attribute resets
                // it, so after idx="5" the next FIELD without idx gets 6.
                FieldLinkInfo linkInfo = new FieldLinkInfo(fieldIndex);
                for(; attr != null; attr = attr.next)
                    if(xml.isAttributeName(attr, "idx"))
                    {
                        fieldIndex = Integer.parseInt(xml.attributeValue(attr));
                        linkInfo.nFieldIndex = fieldIndex;
                    } else
                    if(xml.isAttributeName(attr, "deflink"))
                    {
                        String temp = xml.attributeValue(attr);
                        String pt[] = temp.split(",");
                        // A "deflink" with fewer than three comma-separated parts is ignored, and
                        // a part that is not a number throws.
                        if(pt.length >= 3)
                        {
                            if(linkInfo.LinkIndex == null)
                                linkInfo.LinkIndex = new int[3];
                            linkInfo.LinkIndex[0] = Integer.parseInt(pt[0]);
                            linkInfo.LinkIndex[1] = Integer.parseInt(pt[1]);
                            linkInfo.LinkIndex[2] = Integer.parseInt(pt[2]);
                        }
                    } else
                    if(xml.isAttributeName(attr, "defconst"))
                        linkInfo.szDefaultValue = xml.attributeValue(attr);

                addFieldLinkInfo(linkInfo);
                fieldIndex++;
            } else
            if(elemName.equalsIgnoreCase("MACRO"))
            {
                if(m_MacroList == null)
                    m_MacroList = new ArrayList();
                MacroItem item = MacroItem.newMacroItemFromXML(this, xml, e);
                m_MacroList.add(item);
            }
            e = e.nextSibling;
        } while(true);
        configMacroField();
    }

    /**
     * idx is a position in the link list, not a field index.
     */
    public FieldLinkInfo getLinkInfo(int idx)
    {
        if(m_FieldLinkInfoList == null)
            return null;
        else
            return (FieldLinkInfo)m_FieldLinkInfoList.get(idx);
    }

    public int getLinkCount()
    {
        if(m_FieldLinkInfoList == null)
            return 0;
        else
            return m_FieldLinkInfoList.size();
    }


    public BlockInfo getBlockInfo()
    {
        return m_oBlockInfo;
    }

    /**
     * Resets the record size to the I/O size, which drops any earlier macro widening.
     */
    public void setBlockInfo(BlockInfo blk)
    {
        m_oBlockInfo = blk;
        m_szBlockName = m_oBlockInfo.m_szBlockName;
        m_nRecordSize = m_oBlockInfo.getRecordIOMemSize();
    }

    /**
     * Sets up the buffer for the repeat count of a repeated block, or for one record otherwise. A
     * null or too-small buffer is replaced, and a large enough one is reused. For example, a
     * 40-byte record repeated 3 times gives 120 bytes. Each field of every record, macros
     * included, is then blanked, and all records count as valid.
     */
    public void DefaultMemory()
    {
        int dataCnt = 0;
        if((m_oBlockInfo.m_nBlockType & 4) != 0)
            dataCnt = m_oBlockInfo.m_nRepeatCount;
        else
            dataCnt = 1;
        int memSize = getRecordMemSize() * dataCnt;
        if(dataCnt > 0 && m_pBlockData == null)
        {
            m_pBlockData = new byte[memSize];
            ViewUtils.memset(m_pBlockData, 32, memSize);
        } else
        if(m_nBufCount < dataCnt)
        {
            m_pBlockData = null;
            m_pBlockData = new byte[memSize];
            ViewUtils.memset(m_pBlockData, 32, memSize);
        }
        m_nBufCount = m_nValidCount = dataCnt;
        for(int i = 0; i < m_nBufCount; i++)
        {
            for(int j = 0; j < this.getFieldCount(); j++)
            {
                FieldInfo f = getFieldInfo(j);
                int start = i * getRecordMemSize() + f.nDataPos;
                ViewUtils.memset(m_pBlockData, 32, start, f.nLength);
            }

        }

    }

    public int getRecordMemSize()
    {
        return m_nRecordSize;
    }

    public byte[] getData()
    {
        return m_pBlockData;
    }

    public int getBufCount()
    {
        return m_nBufCount;
    }

    /**
     * Blanks every buffered record but keeps the buffer count. Since the valid count becomes 0,
     * reads return empty until data is written again.
     */
    public void clearData()
    {
        if(m_pBlockData != null)
        {
            int count = getRecordMemSize() * m_nBufCount;
            ViewUtils.memset(m_pBlockData, 32, count);
        }
        m_nValidCount = 0;
    }

    public int getValidCount()
    {
        return m_nValidCount;
    }

    public void setValidCount(int nValidCount)
    {
        m_nValidCount = nValidCount;
    }

    public void convertSign()
    {
    }

    public int getBlockRepCount()
    {
        return m_oBlockInfo.m_nRepeatCount;
    }

    public TransactionBase getParent()
    {
        return m_oParent;
    }

    public void setParent(TransactionBase parent)
    {
        m_oParent = parent;
    }

    public boolean getReceived()
    {
        return m_bReceived;
    }

    public void setReceived(boolean received)
    {
        m_bReceived = received;
    }

    public String getBlockName()
    {
        return m_szBlockName;
    }

    public void setBlockName(String blockName)
    {
        m_szBlockName = blockName;
    }

    /**
     * Drops the buffers, layout and lists. Most methods use these fields, so the block shouldn't
     * be used after this call.
     */
    public void close(){
        m_szBlockName=null;
        m_oBlockInfo=null;
        if(m_FieldLinkInfoList!=null){
            m_FieldLinkInfoList.clear();
            m_FieldLinkInfoList = null;
        }
        if(m_ConnCtlList!=null){
            m_ConnCtlList.clear();
            m_ConnCtlList=null;
        }
        m_pTempData =null;
        m_pBlockData=null;

    }
    /**
     * Gives the list itself, so changes to it affect this block. It is null after close.
     */
    public ArrayList<Control> getConnCtlList() {
        return m_ConnCtlList;
    }
}
