package app.update;

/**
 * One file to download: where the server keeps it and where it goes under FileStorage's SD root.
 * A fake master is a master file the server builds on request (E0012).
 */
public class DownloadTask {
	public String fileName;
	public long fileSize;
	public String localPath;
	public String serverPath;
	public boolean isFakeMaster;

	public DownloadTask(String fileName, long fileSize, String localPath, String serverPath, boolean isFakeMaster) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.localPath = localPath;
		this.serverPath = serverPath;
		this.isFakeMaster = isFakeMaster;
	}
}
