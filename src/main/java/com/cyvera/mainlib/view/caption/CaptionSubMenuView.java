/*
 * Shows a screen's title bar. Tapping the title opens a popup that lists the sibling menu entries
 * of the current screen. setScreenInfo is called for each screen: it binds the form manager,
 * stores the screen info, rebuilds the sibling list, applies the caption state and moves the form
 * view below the caption or under it. showSubMenu opens the popup only when isTitleSpaced allows
 * it. hideSubMenu closes the popup and can open the chosen screen through the main view. The back
 * button goes through the view manager's back history.
 */
package com.cyvera.mainlib.view.caption;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.view.CaptionView;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.MainViewManager;
import com.cyvera.mainlib.view.menu.SubMenuPopup;

import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 화면 타이틀 바.
 * 타이틀 클릭시 현재 메뉴와 같은 단계의 메뉴 항목이 팝업에 표시된다.
 */
public class CaptionSubMenuView extends com.cyvera.corelib.view.CaptionView {

    private MainView mainView = null;
    private MainViewManager viewManager = null;
    private MenuScreenInfo menuItem = null;
    private SubMenuPopup subMenuPopup;

    /**
     * Siblings of the current menu node, rebuilt by loadSubMenuItems on every setScreenInfo. An
     * empty list turns the title popup off.
     */
    private ArrayList<MenuTreeNode> subMenuItems;

    public CaptionSubMenuView(Context _ctx, MainView _mainView) {
        super(_ctx, _mainView.getViewManager().getCaptionView());
        mainView = _mainView;
        viewManager = mainView.getViewManager();
        subMenuItems = new ArrayList<MenuTreeNode>();
    }

    private void loadSubMenuItems(MenuScreenInfo menu) {
        // Cleared first so that a screen with no tree node or no parent ends with an empty list,
        // rather than keeping the previous screen's siblings.
        subMenuItems.clear();
        // 현재 메뉴
        MenuTreeNode menuInfo = menu.m_ScreenMenuInfo;
        if (menuInfo == null) return;
        MenuTreeNode parent = menuInfo.m_infoParent;
        if (parent == null) return;

        // 현재 위치의 부모를 기준으로 나란한 메뉴들을 조사한다.(보임 여부 체크 필요)
        for (MenuTreeNode m : parent.m_arrChildren) {
            // 그룹 메뉴는 제외한다
            if (m.m_infoMenu.isGroupMenu()) continue;
            // 보이지 않는 메뉴는 제외한다
            if (!m.m_infoMenu.m_isShowMenu) continue;

            // Kept in the parent's child order. The current menu itself is included when it is a
            // visible non-group item.
            subMenuItems.add(m);
        }
    }

    @Override
    protected boolean isBackEnabled() {
        Vector<MenuScreenInfo> menuBackHistory = viewManager.getMenuBackHistory();
        // Back is offered only when the history holds more than the current screen. A history of
        // size 2 gives true; size 1, empty or null gives false.
        if (menuBackHistory != null && menuBackHistory.size() > 1) {
            return true;
        }

        return false;
    }

    public MenuScreenInfo getMenuItem() {
        return menuItem;
    }

    /**
     * 현재 위치에서 나란한 메뉴가 있어 서브 메뉴 기능을 지원하는지 여부
     */
    @Override
    protected boolean isTitleSpaced() {
        if (subMenuItems.size() == 0) return false;

        // With siblings present but no screen info yet, the popup is allowed.
        if (menuItem == null) return true;

        // A hidden-popup type of "0" turns the popup off even when siblings exist.
        if (menuItem.m_sHiddenPopupType.equalsIgnoreCase("0")) return false;

        return true;
    }

    public void hideSubMenu(String menuId) {
        if (subMenuPopup != null) {
            subMenuPopup.dismiss();
            subMenuPopup = null;
        }

        // A null or empty id only closes the popup. resetLayout depends on this by passing "".
        if (menuId != null && !menuId.equals("")) {
            mainView.openScreen(menuId);
        }
    }

    @Override
    public void onClickBackBtn() {
        viewManager.openBackHistoryScreen();
    }

    @Override
    public void onClickSubMenu() {
        showSubMenu();
    }

    @Override
    public void resetLayout() {
        super.resetLayout();
        // After a layout change an open popup is closed and reopened, so showSubMenu recomputes
        // its anchor from the new position of targetView.
        if (subMenuPopup != null && subMenuPopup.isShowing()) {
            hideSubMenu("");
            showSubMenu();
        }
    }

    public void setScreenInfo(MenuScreenInfo data, FormManager _formManager) {
        this.orderPwdOverride = false;
        this.setBackColor(ResourceManager.getColor(18));

        formManager = _formManager;
        if (formManager != null) {
            formManager.setCaptionListenr(this);
        }
        // The caption state is reset to null when no form manager is given.
        captionState.setState(formManager != null ? formManager.getCaptionState() : null);
        menuItem = data;

        // 서브 메뉴의 항목을 추출해 놓는다
        loadSubMenuItems(data);

        // 기본적인 화면 정보 설정
        setScreenTitle(data.m_strScreenName);

        // Only screen category 'F' applies the state with true.
        if (menuItem != null && menuItem.m_nScreenCat == 'F') {
            applyState(true);
        } else {
            applyState(false);
        }

        // 폼 영역의 레이아웃을 수정한다
        View formView = viewManager.getFormView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) formView.getLayoutParams();
        // The form sits under the caption: its top margin is the caption height and its height is
        // the handset height minus that height. Without a caption it fills the full handset height
        // from the top.
        if (captionState.showCaptionView) {
            lp.topMargin = CaptionView.LAYOUT_HEIGHT;
            lp.height = CoreUtils.GetHandsetHeight() - CaptionView.LAYOUT_HEIGHT;
        } else {
            lp.topMargin = 0;
            lp.height = CoreUtils.GetHandsetHeight();
        }
        formView.setLayoutParams(lp);
    }

    @Override
    public void showMainCaptionView(boolean bShow) {
        super.showMainCaptionView(bShow);

        View formView = viewManager.getFormView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) formView.getLayoutParams();

        // Only the top margin follows the caption's visibility here; the form height set by
        // setScreenInfo is left as it is.
        lp.topMargin = (captionContainer.getVisibility() == View.VISIBLE) ? CaptionView.LAYOUT_HEIGHT : 0;
        formView.setLayoutParams(lp);
    }


    public void showSubMenu() {
        if (!isTitleSpaced()) return;

        // Each call builds a new popup and replaces the stored reference that hideSubMenu later
        // dismisses.
        subMenuPopup = new SubMenuPopup(context);

        int[] pos = new int[2];
        targetView.getLocationOnScreen(pos);

        // px is half the width of targetView, not an on-screen x; a 720-pixel-wide target gives px
        // 360. py is the target's on-screen top plus the caption height, so the popup starts just
        // below the caption.
        int px = targetView.getWidth() / 2;
        int py = pos[1] + CaptionView.LAYOUT_HEIGHT;
        subMenuPopup.show(this, subMenuItems, px, py);
    }


}
