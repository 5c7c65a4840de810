package app.stock.model;

/**
 * One item of a master file: its code, names and the market it belongs to (ItemMaster.MK_*).
 * The master loaders fill the fields directly; everything else reads the getters.
 */
public class StockInfo {
    public String code = "";
    public String korName = "";
    public String engName = "";
    public char cMarketType;
    /** The code type the stock masters give in each line's last character (ETF '8', ETN 'E', ...). */
    public char cCodeType;
    public String DecimalPoint;
    public String Symbol;
    public String SeqName1;
    public String SeqName2;
    public String SeqName3;
    public String TOPIX100;

    public String getCode() { return code; }

    public String getName() { return korName; }

    public String getEngName() { return engName; }

    /** The name a list shows for the item; a stock master's '*' or '#' mark comes first. */
    public String getDivName() { return getName(); }

    public char getMarketType() { return cMarketType; }

    public char getCodeType() { return cCodeType; }

    public String getDecimalPoint() { return DecimalPoint; }

    public String getSymbol() { return Symbol; }

    public String getSeqName1() { return SeqName1; }

    public String getSeqName2() { return SeqName2; }

    public String getSeqName3() { return SeqName3; }

    public String getTOPIX100() { return TOPIX100; }

    /** The market's name, as the comments on ItemMaster.MK_* give it for each market type. */
    public String getMarketTypeText() {
        switch (cMarketType) {
            case 'J': return "코스피";
            case 'I': return "코스피업종";
            case 'Q': return "코스닥";
            case 'K': return "코스닥업종";
            case '3': return "K-OTC";
            case 'X': return "코넥스";
            case 'Z': return "신주인수권";
            case 'W': return "ELW";
            case 'F': return "선물";
            case 'O': return "옵션";
            case 'C': return "주간선물";
            case 'R': return "주식선물";
            case '9': return "주식옵션";
            case 'H': return "미니선물";
            case 'Y': return "미니옵션";
            case 'L': return "코스닥150선물";
            case 'M': return "코스닥150옵션";
            case 'A': return "위클리옵션";
            case 'G': return "해외주식";
            default: return "";
        }
    }
}
