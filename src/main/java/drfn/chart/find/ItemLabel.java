/*
 * Holds one item name, set at construction and returned unchanged.
 */
package drfn.chart.find;

class ItemLabel {
	private String name;
	public ItemLabel(String _name){
		name = _name;
	}
	public String getItemName(){
		return name;
	}
}
