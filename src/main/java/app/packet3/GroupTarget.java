/*
 * Plain pair of a group name and a target identifier.
 */
package app.packet3;

public class GroupTarget {
	public String GroupNM;
	public String TargetID;
}
