/*
 * Holds one entry with a fixed code, name and type, two lists of CodeSetting, and a title for each
 * list. The getters return the live lists, so callers edit the item's settings in place.
 */
package drfn.chart.find;

import java.util.ArrayList;

class CodeItem {
    private String code;
    private String codeName;
    private int codeType;
    private ArrayList<CodeSetting> siseList;
    private ArrayList<CodeSetting> signalList;
    private String titleSignal;
    private String titleSise;

    /**
     * Starts both lists empty, so the getters never return null for an item built this way.
     */
    public CodeItem(int codeType, String code, String codeName, String titleSise, String titleSignal) {
        this.codeType = codeType;
        this.code = code;
        this.codeName = codeName;
        this.titleSise = titleSise;
        this.titleSignal = titleSignal;
        this.siseList = new ArrayList<>();
        this.signalList = new ArrayList<>();
    }

    /**
     * Keeps the passed lists themselves, not copies, so later changes by the caller show through
     * the getters; nulls are stored as given.
     */
    public CodeItem(int codeType, String code, String codeName, String titleSise, String titleSignal, ArrayList<CodeSetting> siseList, ArrayList<CodeSetting> signalList) {
        this.codeType = codeType;
        this.code = code;
        this.codeName = codeName;
        this.titleSise = titleSise;
        this.titleSignal = titleSignal;
        this.siseList = siseList;
        this.signalList = signalList;
    }

    public String getCode() {
        return this.code;
    }

    public String getCodeName() {
        return this.codeName;
    }

    public int getCodeType() {
        return this.codeType;
    }

    public ArrayList<CodeSetting> getSignalList() {
        return this.signalList;
    }

    public ArrayList<CodeSetting> getSiseList() {
        return this.siseList;
    }

    public String getTitleSignal() {
        return this.titleSignal;
    }

    public String getTitleSise() {
        return this.titleSise;
    }

    /**
     * Only the two titles can change after construction.
     */
    public void setTitleSignal(String titleSignal) {
        this.titleSignal = titleSignal;
    }

    public void setTitleSise(String titleSise) {
        this.titleSise = titleSise;
    }
}
