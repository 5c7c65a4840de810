package app.update;

/**
 * One line of the master list (dataver.lst): "name=date,size".
 */
public class MasterFileInfo {
	public String fileName = "";
	public String fileDate = "";
	public String fileSize = "";
}
