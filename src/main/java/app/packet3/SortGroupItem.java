package app.packet3;

/** One group or strategy name of SortGroupRequest, in the new order. */
public class SortGroupItem {
	public String DataNM = "";
}
