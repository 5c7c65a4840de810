package app.account.list;

import com.cyvera.corelib.util.FileStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Banners shown over a screen when it opens, keyed by screen number. They are read from
 * system/banner.dat (SD first, then asset), in the Properties form of the event files:
 * BANNER_COUNT, BANNER_SCREEN_nn and, per screen number, BANNER_DISPLAY_, BANNER_USE_TYPE_,
 * BANNER_START_DAY_, BANNER_END_DAY_, BANNER_LINK_TYPE_, BANNER_LINK_, BANNER_IMAGE_,
 * BANNER_SHOW_TYPE_. The user's "not today" and "not again" choices are kept in
 * user/banner.dat.
 */
public class ManagerRegistry {
	private static ManagerRegistry instance = null;

	private HashMap<String, ScreenBanner> banners = null;
	private Properties userChoices = null;

	public static synchronized ManagerRegistry getInstance() {
		if (instance == null) {
			instance = new ManagerRegistry();
		}
		return instance;
	}

	/** Returns null when the screen has no banner or the files cannot be read yet. */
	public ScreenBanner getScreenBanner(String screenNo) {
		if (banners == null) {
			loadBanners();
		}
		return banners == null ? null : banners.get(screenNo);
	}

	/** Drops the loaded banners; the next lookup reads the files again. */
	public void releaseManager() {
		banners = null;
		userChoices = null;
	}

	private void loadBanners() {
		FileStorage fs = FileStorage.getInstance();
		if (fs == null) {
			return;
		}
		InputStream is = fs.getInputStreamFromSD("system/banner.dat");
		if (is == null) is = fs.getInputStreamFromAsset("system/banner.dat");
		HashMap<String, ScreenBanner> loaded = new HashMap<String, ScreenBanner>();
		userChoices = new Properties();
		InputStream userIs = fs.getInputStreamFromSD("user/banner.dat");
		try {
			if (userIs != null) {
				userChoices.load(userIs);
				userIs.close();
			}
			if (is != null) {
				Properties prop = new Properties();
				prop.load(is);
				is.close();
				int count = Integer.parseInt(prop.getProperty("BANNER_COUNT", "0").trim());
				for (int i = 0; i < count; i++) {
					String screenNo = prop.getProperty(String.format("BANNER_SCREEN_%02d", i), "").trim();
					if (screenNo.length() == 0) {
						continue;
					}
					ScreenBanner banner = new ScreenBanner(screenNo);
					banner.displayScreenNo = prop.getProperty("BANNER_DISPLAY_" + screenNo, "").trim();
					banner.useType = Integer.parseInt(prop.getProperty("BANNER_USE_TYPE_" + screenNo, "0").trim());
					banner.startDate = prop.getProperty("BANNER_START_DAY_" + screenNo, "0").trim();
					banner.endDate = prop.getProperty("BANNER_END_DAY_" + screenNo, "0").trim();
					banner.linkType = Integer.parseInt(prop.getProperty("BANNER_LINK_TYPE_" + screenNo, "0").trim());
					banner.link = prop.getProperty("BANNER_LINK_" + screenNo, "").trim();
					banner.imageFile = prop.getProperty("BANNER_IMAGE_" + screenNo, "").trim();
					banner.showType = prop.getProperty("BANNER_SHOW_TYPE_" + screenNo, "").trim();
					loaded.put(screenNo, banner);
				}
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		banners = loaded;
	}

	private void saveUserChoices() {
		FileStorage fs = FileStorage.getInstance();
		if (fs == null || userChoices == null) {
			return;
		}
		OutputStream os = fs.getOutputStreamFromSD("user/banner.dat");
		if (os == null) {
			return;
		}
		try {
			userChoices.store(os, null);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public class ScreenBanner {
		private final String screenNo;
		private String displayScreenNo = "";
		private int useType = 0;
		private String startDate = "0";
		private String endDate = "0";
		private int linkType = 0;
		private String link = "";
		private String imageFile = "";
		private String showType = "";
		private boolean onceOpen = false;

		ScreenBanner(String screenNo) {
			this.screenNo = screenNo;
		}

		public String getDisplayScreenNo() { return displayScreenNo; }
		public int getUseType() { return useType; }
		public String getStartDate() { return startDate; }
		public String getEndDate() { return endDate; }
		public int getLinkType() { return linkType; }
		public String getLinkScreenNo() { return link; }
		public String getLinkURL() { return link; }
		public String getImageFile() { return imageFile; }
		public String getShowType() { return showType; }

		/** Opened once in this run of the app. */
		public boolean getOnceOpen() { return onceOpen; }
		public void setOnceOpen() { onceOpen = true; }

		/** yyyyMMdd of the day the user chose not to see it again, or "". */
		public String getTodayNotShow() {
			return userChoices == null ? "" : userChoices.getProperty("BANNER_TODAY_" + screenNo, "");
		}

		public void setTodayNotShow(String day) {
			if (userChoices == null) return;
			userChoices.setProperty("BANNER_TODAY_" + screenNo, day);
			saveUserChoices();
		}

		/** True once the user chose never to see it again. */
		public boolean getAgainShow() {
			return userChoices != null && "1".equals(userChoices.getProperty("BANNER_AGAIN_" + screenNo, "0"));
		}

		public void setAgainShow(boolean notAgain) {
			if (userChoices == null) return;
			userChoices.setProperty("BANNER_AGAIN_" + screenNo, notAgain ? "1" : "0");
			saveUserChoices();
		}
	}
}
