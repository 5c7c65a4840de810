package app.chart.comp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row wrapping a single TextView inflated from the textview layout. Most setters forward to label
 * and do nothing if it was not found.
 */
public class LabelView extends RelativeLayout {
	RelativeLayout.LayoutParams layoutParams = null;
	RelativeLayout contentLayout;
	TextView label;

	/**
	 * LabelView 생성자.
	 * 
	 * @param context 현재 화면의 context
	 */
	public LabelView(Context context) {
		super(context);

		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // 화면 배치를 위해 xml에 정의된 화면을 읽어들여 contentLayout에 할당한다.
        int resID = context.getResources().getIdentifier("textview", "layout", context.getPackageName());
    	// Inflating with this as root attaches the layout to this row and returns this.
    	contentLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(resID, this);
    	resID = context.getResources().getIdentifier("textview", "id", context.getPackageName());
        label = (TextView) contentLayout.findViewById(resID);

        // The default text size is 9 (sp) with left gravity.
        setTextSize(9);
        setGravity(Gravity.LEFT);
	}

	public String getText() {
		return (label == null)? "" : label.getText().toString();
	}

	/**
	 * Unlike the other accessors, this requires label to exist.
	 */
	public int getTextWidth() {
		return label.getWidth();
	}
	
	/**
	 * Colours only the label, not the row itself.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (label != null)
			label.setBackgroundColor(color);
	}
	
	public void setColor(int color) {
		if (label != null)
			label.setTextColor(color);
	}

	@Override
	public void setGravity(int gravity) {
		if (label != null)
			label.setGravity(gravity);
	}

	/**
	 * 부모 컨테이너 안에서의 좌측/상단 여백을 설정해 배치한다.
	 * 
	 * @param left 부모 컨테이너의 좌측으로부터의 위치
	 * @param top 부모 컨테이너의 상단으로부터의 위치
	 */
	public void setMargins(int left, int top) {
		// One LayoutParams object with WRAP_CONTENT size is reused; only the left and top margins
		// change.
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		setLayoutParams(layoutParams);
	}

	public void setText(CharSequence text) {
		if (label != null)
			label.setText(text);
	}
	
	/**
	 * 글자크기를 설정한다.
	 * 
	 * @param size 글자크기
	 */
	public void setTextSize(float size) {
		if (label != null)
			label.setTextSize(size);
	}
	
	public void setTypeface(Typeface typeface) {
		if (label != null)
			label.setTypeface(typeface);
	}
}
