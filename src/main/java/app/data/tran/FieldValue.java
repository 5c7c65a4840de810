/*
 * Holds a field's string value and attribute byte, which initFieldData resets.
 */
package app.data.tran;

public class FieldValue {
    public String strData;
    public byte bAttrValue;

    public FieldValue() {
        strData = "";
        bAttrValue = 0;
    }

    public void initFieldData() {
        strData = "";
        bAttrValue = 0;
    }
}
