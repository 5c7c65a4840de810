// Stand-in for the certificate toolkit's billing screen com.signkorea.certmanager.BillActivity
// (vendor SDK, no Maven artifact): no payment service is reachable, so it answers unpaid.
package com.signkorea.certmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("OPERATION", getIntent().getStringExtra("OPERATION"));
        result.putExtra("RESULT", "UNPAID");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
