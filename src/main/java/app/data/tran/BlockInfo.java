/*
 * Describes one data block of a transaction layout: its name, its input or output role, its repeat
 * count and the ordered fields it holds. setXmlInfo reads the block element's attributes and
 * registers the block with its owning TranInfo by name and by direction. It then parses the
 * element's text into FieldInfo records. configFieldMap must run after the fields exist, because
 * it builds the name lookup and assigns each field's offset and the block's record sizes.
 */
package app.data.tran;

import app.util.view.ViewUtils;
import com.lanvatix.engine.parser.TBXML;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockInfo {

    /**
     * Block type codes; the input and output values are also stored in m_nInOutType.
     */
    public final static byte BT_NONE = 0;
    public final static byte BT_INPUT = 1;
    public final static byte BT_OUTPUT = 2;
    public final static byte BT_OCCURS = 4;

    private int index;
    private TranInfo tranInfo;
    public String m_szBlockName;
    public byte m_nBlockType;
    /**
     * Sum of field lengths, and that sum plus one attribute byte per field when m_bAttribute is
     * set; both are filled by configFieldMap.
     */
    private int recordFieldSize;
    private int recordIOMemSize;

    public int m_nRepeatCount;
    public boolean m_bAttribute;
    public int m_nInOutType;

    private List<FieldInfo> fieldInfoList;
    private Map<String, FieldInfo> fieldInfoMap;


    public BlockInfo(TranInfo tranInfo) {
        m_szBlockName = "";
        m_nBlockType = BT_NONE;
        m_nRepeatCount = 0;
        m_bAttribute = false;
        m_nInOutType = 0;
        recordFieldSize = 0;
        recordIOMemSize = 0;

        this.tranInfo = tranInfo;
        fieldInfoList = new ArrayList<FieldInfo>();
        fieldInfoMap = new HashMap<String, FieldInfo>();
    }

    /**
     * Reads element.len characters starting at element.text; for example "ACCT^x^10^2^1" yields
     * name ACCT, length 10, decimal 2, type 1.
     */
    public void CreateFieldInfo(TBXML tbxml, TBXML.XmlElement element) {
        char[] cData = tbxml.chars;
        int i = element.text, begin, length;
        int nEnd = i + element.len;
        // Leading line breaks and spaces before the first record are skipped.
        for (; cData[i] == '\r' || cData[i] == '\n' || cData[i] == ' '; i++) ;

        String szName;
        /*
            텍스트 문자열에 오카(^)로 분리된 정보가 있다.
            따라서 오카(^) 문자로 검색한다.

            순서는 필드명,(건너뛰는 항목),필드길이,소수점길이,데이터타입
         */
        while (i < nEnd && cData[i] != 0) {
            begin = i;
            while (cData[i] != '^') i++;  // 이전까지가 이름이다.
            szName = new String(cData, begin, i - begin);

            // 두 번째 항목은 사용하지 않으므로 건너뛴다.
            do {
                i++;
            } while (cData[i] != '^');

            i++;
            begin = i;
            while (cData[i] != '^') i++;  // 이전까지가 길이다.
            length = ViewUtils.getInteger(cData, begin, i - begin);


            i++;
            begin = i;
            while (cData[i] != '^') i++;  // 이전까지가 소숫점길이다.
            int decimal_len = ViewUtils.getInteger(cData, begin, i - begin);

            i++;
            // Subtracting '0' turns the digit character into its number; only one character is
            // read, so the type must be a single digit.
            int dataType = cData[i] - 0x30;

            // Records have no closing '^'; after the type digit, only whitespace or the end of the
            // text separates them from the next record.
            i++;
            FieldInfo fieldInfo = new FieldInfo(szName, length, decimal_len, dataType);
            fieldInfoList.add(fieldInfo);

            // 다음 레코드 위치로 잡아준다.
            if (i >= nEnd) break;

            while (i < nEnd && (cData[i] == '\r' || cData[i] == '\n' || cData[i] == ' ')) i++;
        }

    }

    public void close() {
        m_szBlockName = null;
        tranInfo = null;
        if (fieldInfoList != null) {
            fieldInfoList.clear();
            fieldInfoList = null;
        }
        if (fieldInfoMap != null) {
            fieldInfoMap.clear();
            fieldInfoMap = null;
        }
    }

    /**
     * Example: fields of length 5 and 3 with m_bAttribute set get offsets 0 and 6, a field size of
     * 8 and an IO size of 10; without it, offsets are 0 and 5. A duplicate name keeps the later
     * field in the map.
     */
    public void configFieldMap() {
        fieldInfoMap.clear();

        for (int i = 0; i < fieldInfoList.size(); i++) {
            fieldInfoMap.put(fieldInfoList.get(i).szFieldName, fieldInfoList.get(i));
            fieldInfoList.get(i).nDataPos = recordIOMemSize;
            recordFieldSize += fieldInfoList.get(i).nLength;

            recordIOMemSize += fieldInfoList.get(i).nLength;
            if (m_bAttribute)
                recordIOMemSize++;
        }

    }

    public int getFieldCount() {
        return fieldInfoList.size();
    }

    /**
     * An index outside the list returns null instead of throwing.
     */
    public FieldInfo getFieldInfo(int nIndex) {
        if (nIndex >= 0 && fieldInfoList.size() > nIndex)
            return fieldInfoList.get(nIndex);
        return null;
    }

    public List<FieldInfo> getFieldInfoList() {
        return fieldInfoList;
    }

    public int getIndex() {
        return index;
    }

    public int getRecordFieldSize() {
        return recordFieldSize;
    }

    public int getRecordIOMemSize() {
        return recordIOMemSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public void setXmlInfo(TBXML tbxml, TBXML.XmlElement element) {

        System.currentTimeMillis();
        String key, value;
        TBXML.XmlAttribute tagAttr = element.firstAttribute;
        while (tagAttr != null) {
            if (tbxml.isAttributeName(tagAttr, "name")) {
                // The name is both the block's own name and its key in the TranInfo's block map.
                key          = m_szBlockName = tbxml.attributeValue(tagAttr);
                tranInfo.setBlockInfoMap(key, this);
            }
            else if (tbxml.isAttributeName(tagAttr, "inout")) {
                value = tbxml.attributeValue(tagAttr);
                // Values other than "in" or "out" leave m_nInOutType at 0 and register the block
                // in neither list.
                if("in".equals(value)){
                    tranInfo.setInBlockList(this);
                    this.m_nInOutType = BT_INPUT;
                }else if("out".equals(value)){
                    tranInfo.setOutBlockList(this);
                    this.m_nInOutType = BT_OUTPUT;
                }
            }
            else if (tbxml.isAttributeName(tagAttr, "occurs")) {
                value = tbxml.attributeValue(tagAttr);
                // A non-integer value makes parseInt throw NumberFormatException; a count of 0
                // marks the block as not repeating.
                this.m_nRepeatCount = Integer.parseInt(value);
                if(this.m_nRepeatCount ==0){
                    this.m_nBlockType = BT_NONE;
                }else{
                    this.m_nBlockType = BT_OCCURS;
                }
            }
            tagAttr = tagAttr.next;
        }
        System.currentTimeMillis();


        // Fields are parsed only after every attribute has been handled.
        CreateFieldInfo(tbxml, element);

        System.currentTimeMillis();
    }

    /**
     * A qualified name such as "blk.ACCT" is looked up as "ACCT"; a name that starts with its only
     * dot is used unchanged. Only fields present when configFieldMap last ran are found.
     */
    public FieldInfo getFieldInfo(String fieldName) {
        FieldInfo fieldInfo;
        if (fieldName.lastIndexOf(".") > 0) {
            fieldName = fieldName.substring(fieldName.lastIndexOf(".") + 1);
        }
        if (fieldInfoMap.containsKey(fieldName)) {
            fieldInfo = fieldInfoMap.get(fieldName);
            return fieldInfo;
        }
        return null;
    }

    /**
     * Parses the same '^' record format one record per line, through FieldInfo.setXmlInfo.
     */
    public void CreateFieldInfo(String szData) {
        StringReader s_reader = null;
        BufferedReader b_reader = null;
        try {
            s_reader = new StringReader(szData);
            b_reader = new BufferedReader(s_reader);
            String temp;
            FieldInfo fieldInfo;
            while (true) {
                if ((temp = b_reader.readLine()) == null)
                    break;
                // Blank or whitespace-only lines produce no field.
                if (temp.trim().length() > 0) {
                    fieldInfo = new FieldInfo();
                    fieldInfo.setXmlInfo(temp);
                    fieldInfoList.add(fieldInfo);
                }
            }
        } catch (Exception e) {
            // Any parse error stops reading; fields already added stay in the list.
            e.printStackTrace();
        } finally {
            try {
                s_reader.close();
                b_reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
