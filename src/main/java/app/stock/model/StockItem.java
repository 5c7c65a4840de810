package app.stock.model;

/** A master item that lists sort by name; futures and options also carry their price and type. */
public class StockItem extends StockInfo implements Comparable<StockItem> {
    public String OptPrice;
    public String ATMGubun;
    public int CallPutType;
    public String IndustryReuter;

    public StockItem() {
    }

    public StockItem(String code, String name, char marketType) {
        this.code = code;
        this.korName = name;
        this.cMarketType = marketType;
    }

    public String getOtpPrice() { return OptPrice; }

    public String getIndustryReuterCode() { return IndustryReuter; }

    @Override
    public int compareTo(StockItem other) {
        return getName().compareTo(other.getName());
    }
}
