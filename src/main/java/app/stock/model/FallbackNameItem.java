package app.stock.model;

/**
 * A stock master line: a leading '*' or '#' of the name is kept apart as prefixChar, and a line
 * whose name is empty takes the next field as fallbackName.
 */
public class FallbackNameItem extends StockItem {
    /** The width of the master's lines that the item came from. */
    public final int nLen;
    public char prefixChar;
    public String fallbackName;

    public FallbackNameItem(int nLen) {
        this.nLen = nLen;
    }

    @Override
    public String getName() {
        return (korName == null || korName.isEmpty()) && fallbackName != null ? fallbackName : korName;
    }

    @Override
    public String getDivName() {
        return prefixChar != 0 ? prefixChar + getName() : getName();
    }
}
