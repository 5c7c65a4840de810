package drfn.chart.find;

/**
 * A received signal of the signal list: code type, code, name, current price, change rate, the
 * signal's name, and the date (MM.dd) and time (HH:mm) it came.
 */
public class StockSignalRow {
	private final String codeName;
	private final String current;
	private final String rate;
	private final String strSigname;
	private final String date;
	private final String time;

	public StockSignalRow(int codeType, String code, String codeName, String current, String rate,
			String strSigname, String date, String time) {
		this.codeName = codeName;
		this.current = current;
		this.rate = rate;
		this.strSigname = strSigname;
		this.date = date;
		this.time = time;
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

	public String getstrSigname() {
		return strSigname;
	}

	/** Date and time as shown in the list, e.g. "11.30 12:10". */
	public String getDateTime() {
		return date + " " + time;
	}
}
