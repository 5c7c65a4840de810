package app.stock.model;

/** An index (업종) of the index masters. */
public class IndexItem extends StockItem {
}
