package app.stock.model;

/** An ELW of the ELW master. */
public class ElwItem extends StockItem {
}
