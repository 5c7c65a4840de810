/*
 * Mutable record of one setting, holding an on/off flag, a code and a value; instances sit in
 * CodeItem's two lists and change in place through the setters.
 */
package drfn.chart.find;

class CodeSetting {
    private String code;
    private boolean onOff;
    private String value;

    public CodeSetting(boolean onOff, String code, String value) {
        this.onOff = onOff;
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return this.code;
    }

    public boolean getOnOff() {
        return this.onOff;
    }

    public String getValue() {
        return this.value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
