package app.stock.model;

/** A global stock or sequence-name line of the global masters. */
public class DerivativeItem extends StockItem {
    public String marketCode;
    public String nationCode;
    public String ExchangeCode;
    public String standardCode;
    public String sKindCode;

    public String getNationCode() { return nationCode; }

    public String getExchangeCode() { return ExchangeCode; }

    public String getStandardCode() { return standardCode; }

    public String getKindCode() { return sKindCode; }
}
