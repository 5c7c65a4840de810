/*
 * Holds one signal's time text and item name, which SignalListView's adapter shows in a row's two
 * text views.
 */
package app.chart.comp;

class SignalItem{
	private String time = "";
	private String itemName = "";
	public SignalItem(String time, String itemName){
		this.time = time;
		this.itemName = itemName;
	}
	public String getItemName(){
		return itemName;
	}
	public String getStrTime(){
		return time;
	}
}
