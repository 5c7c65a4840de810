package app.stock.model;

/** A global nation (code, name and its number) or a global industry group and its detail. */
public class IndustryItem extends StockItem {
    public String number;
    public String grpCode;
    public String grpName;
    public String detailCode;
    public String detailName;
}
