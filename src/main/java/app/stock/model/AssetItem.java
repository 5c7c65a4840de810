/*
 * Adds the underlying asset's code, name and market to StockItem's fields; shortName is public but
 * has no getter.
 */
package app.stock.model;

/** A stock future with its underlying asset. */
public class AssetItem extends StockItem {
    public String assetCode;
    public String assetName;
    public String assetMarket;
    public String shortName;

    public String getAssetCode() { return assetCode; }

    public String getAssetName() { return assetName; }

    public String getAssetMarket() { return assetMarket; }
}
