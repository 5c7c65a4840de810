package com.cyvera.mainlib.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormLoaderTest;
import com.cyvera.corelib.form.FormManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J19: the order helpers a form opens through DialogManager hand the chosen value back to its script. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderHelpersTest {

	static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
			+ " <MAP_INFO scrno=\"9908\" scrname=\"order\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,100,1\" ly_horz=\"0,0,640,100,1\"/>\n"
			+ " <CONTROL_INFO><LABEL name=\"lblResult\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/></CONTROL_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function Form_OnCommonDialogReturn(kind, key, value)\n"
			+ "  lblResult.caption = kind .. ' ' .. key .. ' ' .. value\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n</FORM>\n";

	private static FormManager openForm(BaseActivity activity) throws Exception {
		FormLoaderTest.writeFile("screen/T99m0008.xmf", FORM);
		FormLoaderTest.startUp(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0008", null);
		activity.setContentView(form.getLayout());
		return form;
	}

	private static Button button(View root, String text) {
		if (root instanceof Button && text.contentEquals(((Button) root).getText()))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	public void quantityPopupsReturnTappedQuantity() throws Exception {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormManager form = openForm(activity);
		DialogManager.initInstance();
		DialogManager.getInstance(activity).OpenDialog(form, "Q", "qty", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(100).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("QtyPopup qty 100", ((CtlLabel) form.getControlObject("lblResult")).getCaption());

		// futures and options: contract counts
		DialogManager.getInstance(activity).OpenDialog(form, "Q_FO", "qtyfo", "");
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(15).performClick();
		assertEquals("QtyFuOpPopup qtyfo 15", ((CtlLabel) form.getControlObject("lblResult")).getCaption());
	}

	@Test
	public void calculatorReturnsTypedPrice() throws Exception {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormManager form = openForm(activity);
		DialogManager.initInstance();
		DialogManager.getInstance(activity).OpenDialog(form, "KP_P", "price", "1:005930:0");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		for (String key : new String[] {"7", "2", "5", "0", "0"})
			button(root, key).performClick();
		root.findViewById(com.cyvera.mainlib.ViewIds.confirmBtn).performClick();
		assertEquals("OrderCalcPopup price 72500", ((CtlLabel) form.getControlObject("lblResult")).getCaption());
	}
}
