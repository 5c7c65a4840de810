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

    /** The market's name, as ItemMaster gives it for the market type ("KOSPI", "ELW", "FUTURE", ...), which the order helpers compare. */
    public String getMarketTypeText() {
        return ItemMaster.getMarketTextFromType(cMarketType);
    }
}
