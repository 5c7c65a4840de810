package app.cond.base.core.packet;

/** One receiver ID of the share lists (SharedIdPacket, SharedIdListPacket). */
public class SharedIdItem {
	public String TargetID = "";
	public String GroupNM = "";
}
