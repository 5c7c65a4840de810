package app.update;

/**
 * One file line of a version list (screen.ver, main.ver): "path=version,size", the same form as
 * the master list's lines.
 */
public class VersionFileRecord {
	public String filePath = "";
	public String fileVersion = "";
	public long fileSize = 0;

	/**
	 * Returns false for a line that is not "path=version,size" with a numeric size.
	 */
	public boolean setData(String line) {
		if (line == null) {
			return false;
		}
		String text = line.trim();
		int eq = text.indexOf('=');
		int comma = text.lastIndexOf(',');
		if (eq <= 0 || comma < eq) {
			return false;
		}
		try {
			fileSize = Long.parseLong(text.substring(comma + 1).trim());
		} catch (NumberFormatException e) {
			return false;
		}
		filePath = text.substring(0, eq).trim();
		fileVersion = text.substring(eq + 1, comma).trim();
		return true;
	}

	public void clearData() {
		filePath = "";
		fileVersion = "";
		fileSize = 0;
	}
}
