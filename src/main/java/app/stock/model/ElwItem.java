package app.stock.model;

/** An ELW of the ELW master; its market is ELW ('W'), which the ELW master's lines don't carry. */
public class ElwItem extends StockItem {
    public ElwItem() {
        cMarketType = ItemMaster.MK_ELW;
    }
}
