package app.chart.comp;

import android.content.Context;
import android.view.View;

import drfn.chartview.util.ChartUtil;

public class CodeHandlerView extends View {
	public CodeHandlerView(Context context) {
		super(context);
	}

	/**
	 * Normalises text with getCheckCode before passing it to getCode; src is not read.
	 */
	public void handle(Object src, String text) {
		String inCode = ChartUtil.getCheckCode(text);
		ChartUtil.getCode(inCode);
	}

	/**
	 * 종목코드를 설정하여 설정된 종목코드로 차트를 그릴 수 있도록 한다.
	 *
	 * @param code 차트에 그려질 종목코드
	 */
	public void setCode(String code) {
		// Null codes are ignored.
		if (code == null)
			return;
		handle(this, code);
	}
}
