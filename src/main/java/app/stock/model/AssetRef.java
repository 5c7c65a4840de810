package app.stock.model;

/** The underlying asset of a stock future; the sorted asset list orders them by name. */
public class AssetRef implements Comparable<AssetRef> {
    public String assetCode;
    public String assetName;
    public String assetMarket;

    @Override
    public int compareTo(AssetRef other) {
        return assetName.compareTo(other.assetName);
    }
}
