/*
 * Holds one field's layout: name, byte length, decimal length, data type code, and the offset
 * inside the block record that BlockInfo.configFieldMap assigns.
 */
package app.data.tran;

public class FieldInfo {

    /**
     * Data type codes; the parsers store the record's type number in nDataType.
     */
    public final static byte DT_STRING = 0;
    public final static byte DT_STRINGNUM = 1;
    public final static byte DT_INTEGER = 2;
    public final static byte DT_BYTE = 3;
    public final static byte DT_LONG = 4;
    public final static byte DT_FLOAT = 5;
    public final static byte DT_DOUBLE = 6;
    public final static byte DT_INT64 = 7;

    public boolean bMacroItem;
    public String szFieldName; // 필드명 저장
    public int nLength;   // 데이터 길이를 가지고 있다.
    public int nDecimalLen; // 소숫점 길이를 가지고 있다.
    public int nDataType; // 데이터타입을 가져야한다.
    public int nDataPos;  // 데이터포지션의 위치를 저장하면 된다.



    public FieldInfo() {
        bMacroItem = false;
    }

    /**
     * Splits the record on '^', escaped because split takes a regular expression. The second item
     * is ignored, and fewer than five items throw an index exception.
     */
    public void setXmlInfo(String name) {
        String elelments[] = name.split("\\^");
        szFieldName = elelments[0];

        nLength = Integer.parseInt(elelments[2]);
        nDecimalLen = Integer.parseInt(elelments[3]);
        nDataType = Integer.parseInt(elelments[4]);

    }

    public FieldInfo(String szFieldName, int nLength, int nDecimalLength, int nDataType) {
        super();
        this.szFieldName = szFieldName;
        this.nLength = nLength;
        this.nDecimalLen = nDecimalLength;
        this.nDataType = nDataType;
    }
}
