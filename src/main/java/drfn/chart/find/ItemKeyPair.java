/*
 * Immutable pairing of a key with an item name; both are set once in the constructor.
 */
package drfn.chart.find;

class ItemKeyPair {
    private String key;
    private String itemName;

    public ItemKeyPair(String key, String itemName) {
        this.key = key;
        this.itemName = itemName;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getKey() {
        return this.key;
    }
}
