package com.cyvera.corelib.security.vguard2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kr.co.sdk.vguard2.VGuard;

/**
 * Runs a V-Guard scan for the caller (extras OPTION, TYPE, CALL_FROM) and returns at once:
 * RESULT_OK only for a clean virus and rooting scan, with the V-Guard codes in the extras
 * VIRUS_RESULT and ROOTING_RESULT. TYPE "AUTO" also starts the real-time scan service.
 */
public class ScanActivity extends Activity {
    public static final String EXTRA_VIRUS_RESULT = "VIRUS_RESULT";
    public static final String EXTRA_ROOTING_RESULT = "ROOTING_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VGuard vguard = VGuard.getInstance();
        if (vguard == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int virus = vguard.scanVirus();
        int rooting = vguard.scanForRooting();
        if ("AUTO".equals(getIntent().getStringExtra("TYPE"))) {
            startService(new Intent(this, RealtimeScanningService.class));
        }
        Intent data = new Intent();
        data.putExtra("CALL_FROM", getIntent().getStringExtra("CALL_FROM"));
        data.putExtra(EXTRA_VIRUS_RESULT, virus);
        data.putExtra(EXTRA_ROOTING_RESULT, rooting);
        boolean clean = virus == VGuard.RESULT_CLEAN && rooting == VGuard.RESULT_CLEAN;
        setResult(clean ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
