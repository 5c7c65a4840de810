/*
 * Saves the current session, login method, account lists, last screen number, a timestamp and a
 * flag into a Bundle, and later restores them into the shared holders they came from. The expected
 * order is save(bundle), then setReloadBundle(bundle) with a bundle that comes back, then
 * reload(). A bundle holds the reload marker only if save wrote it and clear(bundle) has not
 * blanked it since. initInstance() swaps in a fresh store, which drops any held bundle and flag.
 */
package com.cyvera.mainlib.helper

import android.content.Context
import android.os.Bundle
import app.account.list.AccountManager as AccntManager
import app.account.list.LinkData
import app.account.Account as AccountInfo
import app.account.UserSession as SessionInfo
import com.cyvera.corelib.util.LazyValue
import com.cyvera.corelib.util.SystemInfo
import com.cyvera.corelib.util.AppConfigStore
import com.cyvera.mainlib.WMSmartBaseActivity
import java.util.Calendar

class SessionStore private constructor() {
    companion object {
        /**
         * This is a var so initInstance can replace the holder, and get() after that reaches the
         * new store.
         */
        private var instanceHolder = LazyValue { SessionStore() }
        @JvmStatic
        fun get(): SessionStore = instanceHolder.instance!!

        @JvmStatic
        fun initInstance() : SessionStore {
            instanceHolder = LazyValue { SessionStore() }
            return instanceHolder.initInstance()
        }

        const val SHARED_INFO = "com.cyvera.mainlib.relogininfo"
        const val SESSION_INFO = "SESSION_INFO"
        const val LOGIN_TYPE = "LOGIN_TYPE"
        const val ACCNT_LIST = "ACCNT_LIST"
        const val ACCNT_HISTORY = "ACCNT_HISTORY"
        const val LAST_SCREEN = "LAST_SCREEN"
        const val LAST_TIME = "LAST_TIME"
        const val NEED_RELOAD = "NEED_RELOAD"
        const val NASDAQBASIC = "NASDAQ_BASIC"
    }

    private val activity: WMSmartBaseActivity = WMSmartBaseActivity.getInstance()

    init {
        // The preferences are opened here but not kept
        activity.getSharedPreferences(SHARED_INFO, Context.MODE_PRIVATE)
    }

    private var reloadBundle: Bundle? = null
    var needReload: Boolean = false

    fun clear() {
        reloadBundle = null
        needReload = false
    }

    fun lastDateTime(): Calendar {
        // Call only after setReloadBundle. With no bundle the null result fails the cast to
        // Calendar and throws.
        return reloadBundle?.getSerializable(LAST_TIME) as Calendar
    }

    fun lastScreenNo(): String? {
        return reloadBundle?.getString(LAST_SCREEN)
    }

    fun reload(): SessionStore {
        // With no bundle this does nothing and still returns this, so callers can chain it.
        reloadBundle?.let {
            SessionInfo.getInstance()

            SessionInfo.setInstance(it.getSerializable(SESSION_INFO) as SessionInfo)
            // A missing login type falls back to "login.pin", and that method also marks the
            // certificate step as skipped below.
            AppConfigStore.setLoginMethod(it.getString(LOGIN_TYPE, "login.pin"))
            AccntManager.getInstance().setAccountList(it.getSerializable(ACCNT_LIST) as ArrayList<AccountInfo>)
            AccntManager.getInstance().setHistoryList(it.getSerializable(ACCNT_HISTORY) as ArrayList<AccountInfo>)

            if ("login.pin" == AppConfigStore.getLoginMethod()) {
                SessionInfo.setCertSkipped(true)
            }

            // Bundle.getBoolean gives false when the key is absent.
            SystemInfo.setNasdaqBasic(it.getBoolean(NASDAQBASIC))
        }


        return this
    }

    fun save(bundle: Bundle): SessionStore {
        bundle.putSerializable(SESSION_INFO, SessionInfo.getInstance())
        bundle.putString(LOGIN_TYPE, AppConfigStore.getLoginMethod())
        bundle.putString(LAST_SCREEN, LinkData.getData("&SCREEN_NO"))

        bundle.putSerializable(ACCNT_LIST, AccntManager.getInstance().getAccountList())
        bundle.putSerializable(ACCNT_HISTORY, AccntManager.getInstance().getHistoryList())
        // The key name is stored as its own value, as the marker that setReloadBundle compares
        // against.
        bundle.putString(NEED_RELOAD, NEED_RELOAD)
        // This moment of saving is what lastDateTime later returns.
        bundle.putSerializable(LAST_TIME, Calendar.getInstance())
        bundle.putBoolean(NASDAQBASIC, SystemInfo.isNasdaqBasic())

        return this
    }

    fun setReloadBundle(bundle: Bundle): SessionStore {
        reloadBundle = bundle
        // This is true only when the stored value equals the marker. After clear(bundle) the value
        // is "", so it is false.
        needReload = bundle.getString(NEED_RELOAD) == NEED_RELOAD
        return this
    }

    fun clear(bundle: Bundle) : SessionStore {
        // This blanks the marker in the caller's bundle and also resets this store's bundle and
        // flag.
        bundle.putString(NEED_RELOAD, "")
        clear()
        return this
    }
}
