package app.chart.comp;

/**
 * Holds the time string and item name shown in one signal row.
 */
class SignalItem{
	private String time = "";
	private String itemName = "";
	public SignalItem(String str1, String str2){
		time = str1;
		itemName = str2;
	}
	public String getItemName(){
		return itemName;
	}
	public String getStrTime(){
		return time;
	}
}
