/*
 * Describes one caption button: its id, name, image file, link target and open mode, plus a
 * Drawable sized to the caption height. getDrawableButton loads the image on first use through
 * loadButtonImage, which also sets the button's width and height.
 */
package app.account;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvera.corelib.util.ResourceManager;

public class ButtonInfo {
	public static final int LINK_TYPE_SCREENNO = 0;
	public static final int LINK_TYPE_FILENAME = 1;
	public static final int LINK_TYPE_FUNCTION = 2;
	public static final int LINK_TYPE_CLASS = 4;
	public static final int LINK_TYPE_WEBEXT = 5;
	public static final int OPEN_TYPE_NORMAL = 0;
	public static final int OPEN_TYPE_POPUP = 1;
	public static final int OPEN_TYPE_DIALOG = 2;

	public static final int CAPTION_BUTTON_MAX = 5;
	/**
	 * Mutable statics shared by all buttons. The constructor copies BUTTON_WIDTH and
	 * BUTTON_HEIGHT, and loading uses CAPTION_HEIGHT, so changing them affects only buttons
	 * created or loaded afterwards.
	 */
	public static int CAPTION_HEIGHT = 70;
	public static int BUTTON_WIDTH = 60;
	public static int BUTTON_HEIGHT = 60;

	public String m_strButtonId;
	public String m_strButtonName;
	public String m_strImageFileName;
	public int m_nLinkType;
	public String m_strLinkInfo;
	public int m_nOpenType;

	public Drawable m_drawableButton;

	public int m_nButtonWidth;
	public int m_nButtonHeight;

	public ButtonInfo() {
		m_strButtonId = "";
		m_strButtonName = "";
		m_strImageFileName = "";
		m_nLinkType = LINK_TYPE_SCREENNO;
		m_strLinkInfo = "";
		m_nOpenType = OPEN_TYPE_NORMAL;
		m_drawableButton = null;

		m_nButtonWidth = BUTTON_WIDTH;
		m_nButtonHeight = BUTTON_HEIGHT;
	}

	public Drawable getDrawableButton(Context context) {

		// While the image cannot be found the field stays null, so each call tries to load it
		// again.
		if (m_drawableButton == null)
			loadButtonImage(context);

		return m_drawableButton;
	}

	public boolean isOpenScreen() {
		if(m_nLinkType == LINK_TYPE_SCREENNO)
			return true;
		else
			return false;
	}

	public boolean loadButtonImage(Context context) {

		m_drawableButton = ResourceManager.getImage(m_strImageFileName);

		if (m_drawableButton == null)
			return false;

		int width = m_drawableButton.getIntrinsicWidth();
		int height = m_drawableButton.getIntrinsicHeight();

		// 캡션 높이에 맞춰 이미지 비율대로 너비를 계산
		if (width > 0 && height > 0) {
			// Scales to the caption height and keeps the aspect ratio with integer division, e.g.
			// a 120x60 image becomes 140x70; without positive intrinsic sizes the 60x60 defaults
			// stay and no bounds are set.
			m_nButtonHeight = CAPTION_HEIGHT;
			m_nButtonWidth = width * m_nButtonHeight / height;

			m_drawableButton.setBounds(0, 0, m_nButtonWidth, m_nButtonHeight);
		}

		return true;
	}

	public void releaseData() {
		// After this call, toString prints null:null.
		m_strButtonId = null;
		m_strButtonName = null;
		m_strImageFileName = null;
		m_strLinkInfo = null;
	}

	public void setDrawableButton(Drawable drawableButton) {
		m_drawableButton = drawableButton;
	}

	public String toString() {
		return m_strButtonId + ":" + m_strButtonName;
	}
}
