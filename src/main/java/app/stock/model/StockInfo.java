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

    /** The market's name, as the comments on ItemMaster.MK_* give it. */
    public String getMarketTypeText() {
        switch (cMarketType) {
            case ItemMaster.MK_KOSPI_STOCK: return "코스피";
            case ItemMaster.MK_KOSPI_INDEX: return "코스피업종";
            case ItemMaster.MK_KOSDAQ_STOCK: return "코스닥";
            case ItemMaster.MK_KOSDAQ_INDEX: return "코스닥업종";
            case ItemMaster.MK_KOTC: return "K-OTC";
            case ItemMaster.MK_KONEX: return "코넥스";
            case ItemMaster.MK_PREEMPTIVE: return "신주인수권";
            case ItemMaster.MK_ELW: return "ELW";
            case ItemMaster.MK_FUTURE: return "선물";
            case ItemMaster.MK_OPTION: return "옵션";
            case ItemMaster.MK_CFUTURE: return "주간선물";
            case ItemMaster.MK_STOCK_FUT: return "주식선물";
            case ItemMaster.MK_STOCK_OPT: return "주식옵션";
            case ItemMaster.MK_MFUTURE: return "미니선물";
            case ItemMaster.MK_MOPTION: return "미니옵션";
            case ItemMaster.MK_QFUTURE: return "코스닥150선물";
            case ItemMaster.MK_QOPTION: return "코스닥150옵션";
            case ItemMaster.MK_WOPTION: return "위클리옵션";
            case ItemMaster.MK_GTS_STOCK: return "해외주식";
            default: return "";
        }
    }
}
