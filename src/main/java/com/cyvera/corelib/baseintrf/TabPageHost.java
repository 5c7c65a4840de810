/*
 * Contract for a tab control's host. It covers tab count, sizes, font, enabled state, current tab
 * and page ID, the owning form, and replacing the tab list.
 */
package com.cyvera.corelib.baseintrf;

import com.cyvera.corelib.form.FormManager;

public interface TabPageHost {
    /**
     * Receives the previous and new tab indexes when the tab changes.
     */
    interface TabChangeListener {
        void OnChange( int idxPrevTab,  int idxCurTab);
    }

    void changeListTabPage(String[] arrStrTabs);

    boolean isEnable();
    byte getTabWidthType();
    String getWidthVal();
    String getHeightVal();
    int getTabCount();
    int getTabHeadWidth();
    int getTabHeadHeight();
    int getCurrentTab();
    void setCurrentTab(int nCurrentTab);
    int getFontSize();
    String getCurrentTabPageID();

    FormManager getFormManager();
}
