/*
 * Builds the main menu popup: a table of first-level menus linked to a tab control whose pages
 * hold sub-menus, plus a keyword or voice menu search, login/logout, settings, shutdown and a
 * notice badge. onCreateControl looks up the screen controls, onInitialUpdate picks the
 * first-level menu that holds the current screen and applies login and notice state, and fireEvent
 * routes control events to private helpers. Clicking the menu table switches the tab, and the
 * tab's change event restyles the table and loads the sub-menu page. The search list view is
 * created lazily over the menu table and tab area, and removed again on close, on an empty keyword
 * or on the other buttons.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlFormTab;
import com.cyvera.corelib.control.CtlFormTabPage;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.Analytics;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.form.SubClasses.FormMenuPopup.MenuSearchLogic;
import com.cyvera.mainlib.form.SubClasses.FormMenuPopup.MenuSearchResultInfo;
import com.cyvera.mainlib.form.SubClasses.FormMenuPopup.MenuSearchResultListView;
import com.cyvera.mainlib.view.MainView;

import app.account.list.LinkData;
import app.account.list.MenuManager;
import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;
import app.account.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Control fields stay null until onCreateControl fills them, so every helper null-checks before
 * touching them.
 */
public class FormMenuPopup extends FormManager {
    /**
     * First child of the screen menu tree; the index of a depth-2 node among its children is used
     * as the tab index.
     */
    private MenuTreeNode mRootMenu;

    //screen control objects
    private CtlLabel mAlarmCount;
    private CtlEditText mEditSearch;
    private CtlTable mFirstMenuCtl;
    private CtlFormTab mFormTab0;
    private CtlButton mLoginBtn;
    private MenuSearchResultListView mMenuSearchResultListView;

    //private screen objects
    private static String mKeyword;
    /**
     * Static, so the last chosen first-level menu carries over to the next popup instance; -1
     * means nothing has been chosen yet.
     */
    private static int mSelectedFirstMenu = -1;
    /**
     * Set together with mIsInit by findSelectedFirstMenu, and used once by loadSubMenuPage to
     * highlight the current screen's sub-menu.
     */
    private MenuScreenInfo mCurrItem;
    private boolean mIsInit = false;

    public FormMenuPopup(Activity activity, FormManager parent, TBXML tbxml) {
        super(activity, parent, tbxml);
    }

    /**
     * Does nothing before onCreateControl has found BtnLogin; otherwise the caption and icon show
     * the action the button will take.
     */
    private void applyLoginState() {
        if (mLoginBtn == null) {
            return;
        }

        if (UserSession.isLoginUser()) {
            mLoginBtn.setCaption("로그아웃");
            mLoginBtn.setIconImage("ss_btn_logout");
        } else {
            mLoginBtn.setCaption("로그인");
            mLoginBtn.setIconImage("ss_btn_login");
        }
    }

    /**
     * Row oldSelItem goes back to normal weight, font size 3 and its foreground colour, and
     * newSelItem becomes bold with font size 4; an old index of -1 skips the reset.
     */
    private void changeFirstMenuSelect(int oldSelItem, int newSelItem) {
        if (mFirstMenuCtl == null) {
            return;
        }

        if (oldSelItem >= 0) {
            mFirstMenuCtl.getCell(oldSelItem, 0).setFontBold("0");
            mFirstMenuCtl.getCell(oldSelItem, 0).setTextSize(ResourceManager.getFontSize(3));
            mFirstMenuCtl.getCell(oldSelItem, 0).initFontType();

            mFirstMenuCtl.setPropTable("fgcolor", 0, oldSelItem, "123");
        }

        mFirstMenuCtl.getCell(newSelItem, 0).setFontBold("1");
        mFirstMenuCtl.getCell(newSelItem, 0).setTextSize(ResourceManager.getFontSize(4));
        mFirstMenuCtl.getCell(newSelItem, 0).initFontType();

        mFirstMenuCtl.setPropTable("fgcolor", 0, newSelItem, "22");
    }

    /**
     * Clicks on group entries or entries without a menu item are ignored; other entries send a
     * search event and open the menu's screen.
     */
    private void createSearchMenuListView() {
        mMenuSearchResultListView = new MenuSearchResultListView(getActivity());
        mMenuSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = view.getTag();

                if (obj != null) {
                    if (obj instanceof MenuSearchResultInfo) {
                        MenuSearchResultInfo item = (MenuSearchResultInfo) view.getTag();

                        // The analytics event carries the keyword as a custom dimension and the
                        // result's depth path as its label.
                        if (item.menuItem != null && !item.menuItem.isGroupMenu()) {
                            HashMap<String, String> dim = new HashMap<String, String>();
                            dim.put(Analytics.CustomDimension.Dimension35.getValue(), mKeyword);
                            CoreUtils.sendEventToGA("SEARCH", "통합검색", MenuSearchLogic.makeDepthAddressText(item.depthStack, 1, true, false), dim);

                            // The flag is cleared before the screen opens, since opening the
                            // screen leaves the search.
                            setFormSharedData("MENU_SEARCH", "0");
                            MainView.getInstance().openScreen(item.menuItem.m_strScreenNo);
                        }
                    }
                }
            }
        });

        // The list covers the menu table and the tab area: for a table 40 high and a tab 600 high,
        // 640 is scaled by calcVResize, and the width is the table's scaled width.
        if (mFormTab0 != null && mFirstMenuCtl != null) {
            int height = Integer.valueOf(mFirstMenuCtl.getHeightVal()) + Integer.valueOf(mFormTab0.getHeightVal());
            height = CoreUtils.calcVResize(height);
            int width = CoreUtils.calcHResize(Integer.valueOf(mFirstMenuCtl.getWidthVal()));

            getLayout().addView(mMenuSearchResultListView, width, height);

            // The top margin matches the table's scaled top, so the list sits exactly over the
            // table.
            int topPos = CoreUtils.calcVResize(Integer.valueOf(mFirstMenuCtl.getTopPos()));

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mMenuSearchResultListView.getLayoutParams();
            params.setMargins(0, topPos, 0, 0);
        }
    }

    /**
     * Every step returns quietly when the main view, view manager or current menu is missing,
     * which leaves mSelectedFirstMenu as it was.
     */
    private void findSelectedFirstMenu() {
        MainView main = WMSmartBaseActivity.getInstance().getMainView();
        if (main == null) {
            return;
        }

        if (main.getViewManager() == null) {
            return;
        }

        MenuScreenInfo currItem = main.getViewManager().getCurrentMenu();
        if( currItem == null ) {
            return;
        }

        MenuTreeNode nodeMain = currItem.m_ScreenMenuInfo;
        if (nodeMain != null) {
            mCurrItem = currItem;

            // climb up to the first-level (depth 2) menu node
            while( nodeMain.m_infoMenu.m_nDepth != 2 ) {
                nodeMain = nodeMain.m_infoParent;
            }

            if (nodeMain.m_infoMenu.m_nDepth == 2) {
                // mIsInit asks loadSubMenuPage to also select the current screen's sub-menu the
                // first time it runs.
                mIsInit = true;
                mSelectedFirstMenu = mRootMenu.getChildIndex(nodeMain);
            }
        }
    }

    /**
     * Gives the current date as an eight-digit year-month-day string, to compare with the stored
     * notice date.
     */
    private String getToday() {
        Time today = new Time();
        today.setToNow();

        return today.format("%Y%m%d");
    }

    /**
     * Tab index nTab maps to the page named "page" + (nTab + 1), so tab 0 is "page1".
     */
    private void loadSubMenuPage(int nTab) {
        if (mFormTab0 == null) {
            return;
        }

        CtlFormTabPage page = mFormTab0.getTabPage("page" + (nTab + 1));
        if (page == null) {
            return;
        }
        FormManager formMgr = page.getPageFormMgr();

        if (formMgr instanceof FormMenuSub) {
            ((FormMenuSub) formMgr).selectFirstMenu(nTab);

            // Runs once per findSelectedFirstMenu hit, because the flag is reset right after use.
            if (mIsInit) {
                ((FormMenuSub) formMgr).selectCurrSubMenu(mCurrItem);
                mIsInit = false;
            }
        }
    }

    /**
     * Clears the list styling on the current first-level menu's page when a login result arrives.
     */
    private void refreshSubMenu() {
        if (mFormTab0 == null) {
            return;
        }

        CtlFormTabPage page = mFormTab0.getTabPage("page" + (mSelectedFirstMenu + 1));
        if (page == null) {
            return;
        }
        FormManager formMgr = page.getPageFormMgr();

        if (formMgr instanceof FormMenuSub) {
            ((FormMenuSub) formMgr).clearListStyle();
        }
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls return at
     * once.
     */
    private void releaseSearchMenu() {
        if (mMenuSearchResultListView == null) {
            return;
        }

        mMenuSearchResultListView.releaseSearchMenu();
        mMenuSearchResultListView.setVisibility(View.GONE);
        // The view is removed and dropped, so the next search builds a new one through
        // createSearchMenuListView.
        getLayout().removeView(mMenuSearchResultListView);
        mMenuSearchResultListView = null;

        setFormSharedData("MENU_SEARCH", "0");
    }

    /**
     * Builds the list view on first use, shows it on top and sets MENU_SEARCH to "1" while results
     * are shown.
     */
    private void runSearchMenu(String keyword, boolean isVoice) {
        if (mMenuSearchResultListView == null) {
            createSearchMenuListView();
        }

        mMenuSearchResultListView.setVisibility(View.VISIBLE);
        mMenuSearchResultListView.bringToFront();

        // Voice keywords lose all whitespace, so a spoken "a b" searches as "ab"; typed keywords
        // are passed unchanged.
        if (isVoice) {
            if (keyword != null && !keyword.isEmpty()) {
                keyword = keyword.replaceAll("\\s+","");
            }
        }

        mMenuSearchResultListView.runSearchMenu(keyword, isVoice);

        setFormSharedData("MENU_SEARCH", "1");
    }

    /**
     * Restyles the table from the stored index to menuNo and stores it before switching tabs; the
     * switch then raises OnTabChanged, which runs the same restyle again and loads the page.
     */
    private void selectFirstMenu(int menuNo) {
        changeFirstMenuSelect(mSelectedFirstMenu, menuNo);

        mSelectedFirstMenu = menuNo;

        if (mFormTab0 == null) {
            return;
        }

        mFormTab0.setCurrentTab(menuNo);
    }

    /**
     * Resizes an existing search list to the same rectangle that createSearchMenuListView uses.
     */
    private void setLayoutSearchMenuList() {
        if( mFormTab0 == null || mFirstMenuCtl == null)
            return;

        if (mMenuSearchResultListView == null)
            return;

        int iTop = CoreUtils.calcVResize(Integer.valueOf(mFirstMenuCtl.getTopPos()));
        int nHeight = CoreUtils.calcVResize(Integer.valueOf(mFirstMenuCtl.getHeightVal()) + Integer.valueOf(mFormTab0.getHeightVal()));
        int nWidth = CoreUtils.calcHResize(Integer.valueOf(mFirstMenuCtl.getWidthVal()));

        ViewGroup.MarginLayoutParams fLayout = (ViewGroup.MarginLayoutParams) mMenuSearchResultListView.getLayoutParams();

        // Used only when the view has no layout params yet.
        if(fLayout == null)
            fLayout = new FixedLayout.FixedLayoutParams(nHeight, nHeight);

        fLayout.setMargins(0,iTop,0,0);
        fLayout.width = nWidth;
        fLayout.height = nHeight;
        mMenuSearchResultListView.setLayoutParams(fLayout);
    }

    /**
     * The badge count is the linked notice count minus the count stored for today; for example 5
     * with a stored 3 shows 2, and a stored 7 gives -2, which is clamped to 0 and hides the badge.
     */
    private void setNoticeCount() {
        try {
            String noticeCount = LinkData.getData("MAINMENU_NOTICE_COUNT");
            int nCount = 0;
            if (noticeCount != null && !noticeCount.isEmpty()) {
                nCount = Integer.parseInt(noticeCount);
            }

            // The stored count is subtracted only when its stored date is today; on other days the
            // full linked count is shown.
            if (getToday().equals(AppConfigStore.loadConfigData(getLayout().getContext(), "0500_Notice", "date"))) {
                String currCount = AppConfigStore.loadConfigData(getLayout().getContext(), "0500_Notice", "count");
                if (currCount == null || currCount.isEmpty())
                    currCount = "0";

                nCount -= Integer.parseInt(currCount);
                if (nCount < 0) {
                    nCount = 0;
                }
            }

            if (mAlarmCount == null)
                return;

            if (nCount > 0) {
                mAlarmCount.setCaption(String.valueOf(nCount));
                mAlarmCount.setVisible("1");
            } else {
                mAlarmCount.setCaption("");
                mAlarmCount.setVisible("");
            }
        } catch (NumberFormatException e) {
            if (mAlarmCount == null)
                return;
            mAlarmCount.setCaption("");
            mAlarmCount.setVisible("");
            e.printStackTrace();
        }
    }

    @Override
    public void OnVoiceResultEx(ArrayList<String> results) {
        if (results != null && results.size() > 0) {
            setCtlProp("EditSearch", "caption", results.get(0));
            runSearchMenu(results.get(0), true);
        }
    }

    @Override
    public void fireEvent(String strTarget, String strEvent, String strEventInfo, String strParams) {
        super.fireEvent(strTarget, strEvent, strEventInfo, strParams);

        try {
            String param[] = CoreUtils.getScriptParamList(strParams);

            if (strTarget.equalsIgnoreCase("FirstMenu") && strEvent.equals("OnClick")) {
                // For a table click the chosen row comes from the second script param.
                selectFirstMenu(Integer.valueOf(param[1]));
            } else if (strTarget.equalsIgnoreCase("FormTab0") && strEvent.equals("OnTabChanged")) {
                int nSelItem = Integer.valueOf(param[0]);

                changeFirstMenuSelect(mSelectedFirstMenu, nSelItem);

                mSelectedFirstMenu = nSelItem;

                loadSubMenuPage(mSelectedFirstMenu);
            } else if (strTarget.equalsIgnoreCase("BtnClose") && strEvent.equals("OnClick")) {
                // Close, shutdown, login and settings each remove the search list before acting.
                releaseSearchMenu();

                sendMessageToMain("BACK_PREV_SCREEN", "", "");
            } else if (strTarget.equalsIgnoreCase("btnShutDown") && strEvent.equals("OnClick")) {
                releaseSearchMenu();

                WMSmartBaseActivity.getInstance().exitApplication(true);
            } else if (strTarget.equalsIgnoreCase("BtnLogin") && strEvent.equals("OnClick")) {
                releaseSearchMenu();

                if (UserSession.isLoginUser()) {
                    WMSmartBaseActivity.getInstance().startLogout(true, false);
                } else {
                    WMSmartBaseActivity.getInstance().startLogin(null);
                }
            } else if (strTarget.equalsIgnoreCase("BtnSetting") && strEvent.equals("OnClick")) {
                releaseSearchMenu();

                MainView.getInstance().runConfig("");
            } else if (strTarget.equalsIgnoreCase("EditSearch") && strEvent.equals("OnEditChar")) {
                // An empty trimmed keyword hides the results; any other text runs a new search on
                // each edit.
                mKeyword = param[0].trim();
                if (mKeyword == null || mKeyword.isEmpty()) {
                    releaseSearchMenu();
                } else {
                    runSearchMenu(mKeyword, false);
                }
            } else if (strTarget.equalsIgnoreCase("BtnVoiceSearch") && strEvent.equals("OnClick")) {
                // The main activity receives this form as the message object, and the voice
                // results return through OnVoiceResultEx.
                CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_FIND_VOICE_EX, 0, 0, this);
            } else if (strTarget.equals("Form") && strEvent.equals("OnLinkData")) {
                // Only the "&LOGIN" link data refreshes the login button.
                if (param[0] != null && param[0].equals("&LOGIN")) {
                    applyLoginState();
                }
            }
        } catch (Exception e) {
            Log.e(getClass().toString(), e.getMessage());
        }
    }

    @Override
    public void onCreateControl() {
        super.onCreateControl();

        mEditSearch = (CtlEditText) getControlObject("EditSearch");
        mAlarmCount = (CtlLabel) getControlObject("AlarmCount");
        mFirstMenuCtl = (CtlTable) getControlObject("FirstMenu");
        mFormTab0 = (CtlFormTab) getControlObject("FormTab0");
        mLoginBtn = (CtlButton) getControlObject("BtnLogin");

        // Closing the form always removes the search list and clears the MENU_SEARCH flag.
        setOnCloseFormListener(new FormManager.CloseFormListener() {
            @Override
            public void onCloseForm(FormManager sender) {
                releaseSearchMenu();
                getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    @Override
    public void onFormClose() {
        super.onFormClose();
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        // Needs the menu tree loaded; without it mRootMenu stays unset.
        MenuTreeNode screenMenuInfo = MenuManager.getInstance().getScreenMenuInfo();
        if (screenMenuInfo != null) {
            mRootMenu = screenMenuInfo.getChild(0);
        }

        findSelectedFirstMenu();

        // Order matters: the current screen's menu wins, then the remembered static index, then
        // the first menu.
        if (mSelectedFirstMenu >= 0) {
            selectFirstMenu(mSelectedFirstMenu);
        } else {
            selectFirstMenu(0);
        }

        applyLoginState();

        setNoticeCount();
    }

    @Override
    public void onPopupReturn(String strPopupName, String strReturnValue) {
        super.onPopupReturn(strPopupName, strReturnValue);
    }

    @Override
    public void onTriggerEvent(String sourceFormId, String eventName) {
        // A close trigger from the search clears the edit text and removes the list; a login
        // result refreshes the sub-menu styling.
        if (sourceFormId.equalsIgnoreCase("MENU_SEARCH") && eventName.equalsIgnoreCase("close")) {
            mEditSearch.setCaption("");
            releaseSearchMenu();
        } else if (sourceFormId.equalsIgnoreCase("onLoginResult")) {
            refreshSubMenu();
        }
    }

    @Override
    public void resetLayout() {
        super.resetLayout();

        if(mMenuSearchResultListView != null) {
            setLayoutSearchMenuList();
        }
    }

}
