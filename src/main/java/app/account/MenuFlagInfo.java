/*
 * Pairs a menu screen entry with a flag marking whether it is a system entry.
 */
package app.account;

public class MenuFlagInfo {
    public boolean m_isSystem = false;

    public MenuScreenInfo m_infoMenu = null;

    public MenuFlagInfo(boolean isSystem, MenuScreenInfo infoMenu) {
        this.m_isSystem = isSystem;
        this.m_infoMenu = infoMenu;
    }
}
