package drfn.chart.find;

/**
 * A row of a sample quote list: code type (1 stock), code, name, and the quote fields a reply
 * fills in (current price, change rate, volume; the list shows no sign).
 */
public class StockItem {
	private final int codeType;
	private final String code;
	private final String codeName;
	private String current;
	private String rate;
	private String volume;

	public StockItem(int codeType, String code, String codeName, String current, String rate, String volume) {
		this.codeType = codeType;
		this.code = code;
		this.codeName = codeName;
		this.current = current;
		this.rate = rate;
		this.volume = volume;
	}

	/** The quote from a reply. */
	public void setData(String current, String rate, String sign, String volume) {
		this.current = current;
		this.rate = rate;
		this.volume = volume;
	}

	public int getCodeType() {
		return codeType;
	}

	public String getCode() {
		return code;
	}

	public String getCodeName() {
		return codeName;
	}

	public String getCurrent() {
		return current;
	}

	public String getRate() {
		return rate;
	}

	public String getVolume() {
		return volume;
	}
}
