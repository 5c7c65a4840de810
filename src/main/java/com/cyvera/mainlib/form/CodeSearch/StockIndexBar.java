package com.cyvera.mainlib.form.CodeSearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The index at the right edge of the code list: '#' (top), digits, Latin letters and the Hangul
 * initial consonants. Touching or dragging over a label moves the list to the first row of that
 * section, as the list's adapter (a SectionIndexer) finds it: section 0 digits, 1 Latin, 2 and up
 * the initial consonants (ㄱ = 2, ㄲ = 3, ㄴ = 4, ...).
 */
public class StockIndexBar extends View {
	private static final String[] LABELS = { "#", "0", "A", "ㄱ", "ㄴ", "ㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅅ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ" };
	/** The initial consonant index of each Hangul label, in the order of Unicode's 19 initials. */
	private static final int[] HANGUL_INITIAL = { 0, 2, 3, 5, 6, 7, 9, 11, 12, 14, 15, 16, 17, 18 };

	private ListView listView = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StockIndexBar(Context context) {
		super(context);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	static int sectionOfLabel(int labelIndex) {
		if (labelIndex == 0)
			return '#';
		if (labelIndex == 1)
			return 0;
		if (labelIndex == 2)
			return 1;
		return HANGUL_INITIAL[labelIndex - 3] + 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellHeight = getHeight() / (float) LABELS.length;
		float baseline = (cellHeight - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < LABELS.length; i++)
			canvas.drawText(LABELS[i], getWidth() / 2f, i * cellHeight + baseline, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
			return action == MotionEvent.ACTION_UP;
		if (listView == null || getHeight() <= 0)
			return true;

		int labelIndex = (int) (event.getY() * LABELS.length / getHeight());
		labelIndex = Math.max(0, Math.min(LABELS.length - 1, labelIndex));

		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter).getPositionForSection(sectionOfLabel(labelIndex));
			if (position >= 0)
				listView.setSelection(position);
		}
		return true;
	}
}
