/*
 * Shows a settings screen with a header whose two buttons are hidden and a spinner offering the
 * fixed values in periods.
 */
package drfn.chart.find;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class SigEnvSetup extends Activity {

	/**
	 * Spinner choices in display order, from largest to smallest; the spinner starts on position
	 * 0, so 50 is shown first.
	 */
	private static final String[] periods = new String[] { "50", "40", "30", "20"};
    
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);       

        Context ctx = this.getApplicationContext();
        setContentView(ctx.getResources().getIdentifier("sigenvsetup", "layout", ctx.getPackageName()));
        Button						button_Back;
        Button						button_Function;
        TextView					textview_Title;
        button_Back = (Button)findViewById(ctx.getResources().getIdentifier("frameaBtnBack", "id", ctx.getPackageName()));
        button_Function = (Button)findViewById(ctx.getResources().getIdentifier("frameaBtnFunction", "id", ctx.getPackageName()));
        textview_Title = (TextView)findViewById(ctx.getResources().getIdentifier("frameaTitle", "id", ctx.getPackageName()));
        // Both header buttons are hidden, leaving only the title visible. INVISIBLE keeps their
        // space in the layout, unlike GONE.
        button_Back.setVisibility(View.INVISIBLE);
        button_Function.setVisibility(View.INVISIBLE);
        textview_Title.setText("환경설정");

        Spinner spinner = (Spinner)findViewById(ctx.getResources().getIdentifier("ses_spinner1", "id", ctx.getPackageName()));
        // Uses the platform's simple spinner layouts for both the closed spinner and its dropdown
        // rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, periods);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
	}

}
