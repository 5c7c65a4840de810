/*
 * Screen-on variant of the push popup that inflates its own layout.
 */
package com.cyvera.mainlib;

public class WMPushNotiOnActivity extends WMPushNotiActivity {

    public WMPushNotiOnActivity() {
        super();

        layoutRes = LayoutIds.popup_push_noti_on;
    }
}
