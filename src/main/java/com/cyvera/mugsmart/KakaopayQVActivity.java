package com.cyvera.mugsmart;

import com.cyvera.mainlib.kakaopay_cert.KakaopayCertActivity;

/** The QV app's Kakao Pay step, as SystemInfo.getKakaopayClassName() names it for media code QV. */
public class KakaopayQVActivity extends KakaopayCertActivity {
}
