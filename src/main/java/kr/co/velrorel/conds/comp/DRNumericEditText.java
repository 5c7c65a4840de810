/*
 * Combines a minus button, a DREditText and a plus button into one numeric entry control that
 * shows numbers with comma grouping and a fixed count of fraction digits. A TextWatcher clamps
 * typed values to minNumber..maxNumber and writes the bound back through getMaskData. onClick
 * steps the value by spinIncrease. setEditLength, setMaxLength, setMaxNumber and setMinusNotUse
 * share maxNumber, maxInputLength and decimalPlaces, and setMinusNotUse reads the first two, so it
 * belongs after the range setters. setLayoutParams splits the given width between the edit box and
 * the buttons, then applyOptionLayout orders and sizes the children.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

import app.cond.util.CondUtil;

@SuppressLint("NewApi")
public class DRNumericEditText extends LinearLayout implements View.OnClickListener{

	/**
	 * Upper bound for typed and stepped values, overwritten by setMaxLength, setMaxNumber and
	 * setEditLength; setMinusNotUse reads Double.MAX_VALUE as no bound having been set.
	 */
	double maxNumber = Double.MAX_VALUE;
	double minNumber = 0;
	/**
	 * Step used by the plus and minus buttons; setSpinIncrease accepts only values above zero.
	 */
	double spinIncrease = 1;
	/**
	 * Fraction digits that getNumberMaskData pads or cuts to and that onClick formats with;
	 * assigned only in setEditLength.
	 */
	private int decimalPlaces = 0;
	public DREditText mDREditText;
	private Button plusButton, minusButton;

	private Context context;
	private String groupTag = null;
	private int optionButtonPosition = OPTION_BUTTON_POSITION_BOTH_SIDES;
	private final int textColor = Color.parseColor("#000000");
	private final int minEditWidth = (int)CondUtil.getPixel(20);
	private final int buttonWidth = (int)CondUtil.getPixel(30);
	/**
	 * When true the TextWatcher skips clamping and setText stores the text without masking.
	 */
	private boolean textType = false;
	/**
	 * Edit box width in pixels, computed in setLayoutParams; it is 0 until that runs, so
	 * applyOptionLayout called earlier gives the edit box zero width.
	 */
	int editWidth = 0;
	private OptionButtonListener optionButtonListener;
	/**
	 * Character limit handed to the edit box, counting digits and grouping commas plus, where set,
	 * the point, fraction digits and sign.
	 */
	int maxInputLength;
	/**
	 * Set by setMinusNotUse; when true getNumberMaskData keeps a leading '-' and the lower bound
	 * becomes negative.
	 */
	boolean minusNotUsed = false;

	public interface OptionButtonListener {
		void onClick(Button optionButton, DREditText data);
	}

	private void initViews() {
		setVerticalGravity(Gravity.CENTER_VERTICAL);
		setPadding(0, 0, 0, 0);
		setFocusableInTouchMode(true);

		// Child order starts as minus, edit, plus; tags 1 and 0 are how onClick tells the two
		// buttons apart.
		minusButton = new Button(context);
		minusButton.setBackgroundResource(context.getResources().getIdentifier("minus_change",  "drawable", context.getPackageName()));
		minusButton.setGravity(Gravity.CENTER_VERTICAL);
		minusButton.setPadding(0, 0, 0, 0);
		minusButton.setTag(1);
		minusButton.setOnClickListener(this);
		minusButton.setWidth(buttonWidth);
		addView(minusButton);

		mDREditText = new DREditText(context);
		mDREditText.setTextColor(textColor);
		 CondUtil.setTextSize(mDREditText, 13);
		mDREditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mDREditText.setGravity(Gravity.RIGHT);
		mDREditText.setPadding(0, 0, (int)CondUtil.getPixel(5), 0);
		mDREditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Parses the comma-free text and writes the bound back when out of range, e.g. with
			// maxNumber 9999 and no decimals, typing 12345 becomes "9,999". That write re-enters
			// this watcher, but the text now equals the bound so nothing more changes. Empty or
			// unparseable text throws inside the try and stays as typed.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (!textType) {
						double nValue = -1;
						if(Double.parseDouble(getValue()) > maxNumber) nValue = maxNumber;
						else if(Double.parseDouble(getValue()) < minNumber) nValue = minNumber;
						if(nValue != -1)
							mDREditText.setText(getMaskData(nValue+""));
					}
				}catch (Exception e) {
				}
			}
		});
		addView(mDREditText);

		plusButton = new Button(context);
		plusButton.setBackgroundResource(context.getResources().getIdentifier("plus_change",  "drawable", context.getPackageName()));
		plusButton.setGravity(Gravity.CENTER_VERTICAL);
		plusButton.setPadding(0, 0, 0, 0);
		plusButton.setTag(0);
		plusButton.setOnClickListener(this);
		plusButton.setWidth(buttonWidth);
		addView(plusButton);
	}


	@SuppressLint("RtlHardcoded")
	private void applyOptionLayout(){
		// The edit box gets editWidth and each button the fixed buttonWidth, all filling the
		// container height.
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(editWidth, ViewGroup.LayoutParams.MATCH_PARENT );
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT );
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT );

		// BOTH_SIDES keeps the current child order, LEFT moves the edit box after both buttons,
		// RIGHT moves both buttons after the edit box, and NONE only hides the buttons.
		switch (optionButtonPosition) {
			case OPTION_BUTTON_POSITION_BOTH_SIDES:
				plusButton.setVisibility(View.VISIBLE);
				minusButton.setVisibility(View.VISIBLE);
				mDREditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				mDREditText.setPadding(0 ,0, (int)CondUtil.getPixel(5), 0);
				break;
			case OPTION_BUTTON_POSITION_LEFT:
				plusButton.setVisibility(View.VISIBLE);
				minusButton.setVisibility(View.VISIBLE);

				// Removing and re-adding puts the edit box last, giving minus, plus, edit from the
				// order built in initViews.
				removeView(mDREditText);
				addView(mDREditText);
				mDREditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				mDREditText.setPadding(0 ,0, (int)CondUtil.getPixel(5), 0);
				break;

			case OPTION_BUTTON_POSITION_RIGHT:
				plusButton.setVisibility(View.VISIBLE);
				minusButton.setVisibility(View.VISIBLE);
				removeView(minusButton);
				removeView(plusButton);
				addView(minusButton);
				addView(plusButton);
				mDREditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				mDREditText.setPadding(0 ,0, (int)CondUtil.getPixel(5), 0);
				break;

			case OPTION_BUTTON_POSITION_NONE:
				plusButton.setVisibility(View.GONE);
				minusButton.setVisibility(View.GONE);
				mDREditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				mDREditText.setPadding(0, 0, (int)CondUtil.getPixel(5), 0);
				break;
		}

		mDREditText.setLayoutParams(editParams);
		plusButton.setLayoutParams(rightParams);
		minusButton.setLayoutParams(leftParams);
	}


	public void setLayoutParams (ViewGroup.LayoutParams params) {
		// Widths too narrow for two buttons plus minEditWidth switch to NONE. This includes the
		// negative MATCH_PARENT and WRAP_CONTENT constants, and the branch is taken again on every
		// later call. The edit box then takes the whole width; MATCH_PARENT passes -1 through, so
		// it matches its parent. Otherwise the edit box gets the width minus two buttonWidth.
		if(params.width < (buttonWidth*2) + minEditWidth || optionButtonPosition == OPTION_BUTTON_POSITION_NONE) {
			optionButtonPosition = OPTION_BUTTON_POSITION_NONE;
			editWidth = params.width;
			mDREditText.setRoundBackground(0);
		}else {
			editWidth = params.width - (buttonWidth*2);
			mDREditText.setRoundBackground(0);
		}

		// Runs on every call so the child widths follow the new container width.
		applyOptionLayout();
		super.setLayoutParams(params);
	}

	public void setOptionButtonPosition(int position) {
		optionButtonPosition = position;
		applyOptionLayout();
	}

	public DRNumericEditText(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public DRNumericEditText(Context context,  AttributeSet attr) {
		super(context,  attr);
		this.context = context;
		initViews();
	}

	/**
	 * Parses what follows the first underscore, e.g. "grp_12" gives 12; with no underscore indexOf
	 * returns -1 so the whole tag is parsed, and a non-numeric remainder gives -1.
	 */
	public int getGroupNo() {
		if(groupTag == null)
			return -1;
		
		int idx = groupTag.indexOf("_");
		try{
			int nGroupNo =  Integer.parseInt(groupTag.substring(idx + 1));
			return nGroupNo;
		}catch (Exception e) {
		}
		
		return -1;
	}

	/**
	 * Turns any exception from formatting into an empty string.
	 */
	public String getMaskData(String pData){
		try {
			return getNumberMaskData(pData);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}


	/**
	 * Scratch buffer shared by every getNumberMaskData call; inputs longer than 45 chars return
	 * before reaching it.
	 */
	public char[] sBuffer = new char[128];

	/**
	 * Skips leading zeros, blanks and signs, groups the integer part in threes, then cuts or
	 * zero-pads the fraction to decimalPlaces digits without rounding. With decimalPlaces 2,
	 * "1234.5" gives "1,234.50", "3.14159" gives "3.14" and "0.5" gives "0.50". With 0, "9999.0"
	 * gives "9,999". Empty input gives "".
	 */
	public String getNumberMaskData(String str) throws Exception {
		if (str.length() > 45) return str;
		int nFmt = decimalPlaces;
		int maxLen = str.length();
		int leftLen;
		int posPoint = -1;
		int startIdx;
		int sIdx;
		int wIdx;
		int zeroLeadingIdx = 0;
		char minusSign = 0;
		boolean isNeg = false;
		for (int i = 0; i < maxLen; i++) {
			if (str.charAt(i) == '.') {
				posPoint = i;
				break;
			}
		}

		// 앞쪽의 0, 공백, 부호를 건너뛴다 (마지막 글자는 남긴다)
		int endIdx = maxLen - 1;
		// Stops before the last char so "0" or "00" still yields "0"; a '+' or '-' met here is
		// remembered in minusSign and skipped.
		for (int i = 0; i < endIdx; i++) {
			char chr = str.charAt(i);
			if (chr != '0' && chr != ' ') {
				if (chr != '+' && chr != '-') {
					break;
				}
				minusSign = chr;
			}
			zeroLeadingIdx++;
		}
		startIdx = zeroLeadingIdx;
		// Moves maxLen back past trailing blanks, but not before startIdx.
		for (; endIdx >= startIdx; endIdx--) {
			if (str.charAt(endIdx) != ' ') {
				maxLen = endIdx + 1;
				break;
			}
		}

		// Reached only for empty input or a single blank.
		if (endIdx < 0) {
			sBuffer[0] = 0;
			return new String(sBuffer, 0, 0);
		}

		// 음수를 사용
		isNeg = minusNotUsed && minusSign == '-';

		wIdx = 0;
		if (isNeg) {
			sBuffer[wIdx++] = minusSign;
		}
		sIdx = startIdx; // start index of str

		// Input whose digits start at the point, such as ".5" or "0.5", gets a single '0' integer
		// part.
		if (posPoint == startIdx) {
			sBuffer[wIdx++] = '0';
		} else {

			// 길이 확인
			if (posPoint > 0) {
				leftLen = posPoint - startIdx;
			} else {
				leftLen = maxLen - startIdx;
			}


			// 만일 정수부분의 길이가 3보다 길면
			if (leftLen > 3) {
				// The first group holds 1 to 3 digits and the rest come in threes. For leftLen 7,
				// prefixLen 6 gives nextLen 1 and groupCount 2, so "1234567" becomes "1,234,567".
				// For leftLen 5 it is two digits and one group: "12,345".
				int prefixLen = leftLen - 1;
				int nextLen;
				nextLen = prefixLen % 3 + 1;
				int groupCount = prefixLen / 3;

				copyChars(sBuffer, wIdx, str, sIdx, nextLen);
				wIdx += nextLen;
				sIdx += nextLen;
				for (int j = 0; j < groupCount; j++) {
					sBuffer[wIdx++] = ',';
					copyChars(sBuffer, wIdx, str, sIdx, 3);
					wIdx += 3;
					sIdx += 3;
				}
			} else {
				copyChars(sBuffer, wIdx, str, sIdx, leftLen);
				wIdx += leftLen;
				sIdx += leftLen;
			}
		}

		// A negative decimalPlaces would keep all fraction digits of the input; zero drops the
		// fraction entirely.
		if (nFmt < 0) {
			if (posPoint < 0)
				nFmt = 0;
			else
				nFmt = maxLen - posPoint - 1;
		}

		if (nFmt > 0) {
			int rightLen;
			sBuffer[wIdx++] = '.';
			// Without a point in the input the fraction is all zeros, e.g. "12" with two places
			// gives "12.00".
			if (posPoint < 0) {
				rightLen = nFmt;
			} else {
				rightLen = nFmt;
				int maxNum = maxLen - posPoint - 1;
				if (rightLen < maxNum) {
					maxNum = rightLen;
				}
				copyChars(sBuffer, wIdx, str, posPoint + 1, maxNum);
				wIdx += maxNum;
				nFmt -= maxNum;
			}

			if (nFmt > 0) {
				fillChars(sBuffer, wIdx, '0', nFmt);
				wIdx += nFmt;
			}
		}

		// The terminator lies outside the returned range and only marks the end inside the shared
		// buffer.
		sBuffer[wIdx] = 0; //'\0'
		return new String(sBuffer, 0, wIdx);
	}

    private void copyChars(char[] dst, int dStockIdx, String src, int fromIndex, int reqSize) {
        for (int i = 0; i < reqSize; i++) {
            dst[dStockIdx + i] = src.charAt(fromIndex + i);
        }
    }

	private void fillChars(char[] dst, int fromIndex, char c, int reqSize) {
		for (int i = fromIndex; i < fromIndex + reqSize; i++) {
			dst[i] = c;
		}
	}
	
	/**
	 * Values of zero or below are ignored; non-numeric text throws NumberFormatException from
	 * parseDouble.
	 */
	public void setSpinIncrease(String pSpinNum) {
		if(pSpinNum != null && pSpinNum.length() > 0) {
			if(Double.parseDouble(pSpinNum) > 0) {
				spinIncrease = Double.parseDouble(pSpinNum);
			}
		}
	}
	
	public void setTextType(boolean type){
		textType = type;
	}
	
	public boolean getTextType(){
		return textType;
	}
	
	public void setEditLength(String strLength) {
		if(strLength.equals("")) return;
		// Integer digits come before the point and decimal places after it: "7.2" gives tmpPlace 2
		// from (int)72 % 10.
		int tmpPlace = (int)(Double.parseDouble(strLength) * 10) % 10;
		
		if((int)Double.parseDouble(strLength) > 1) {
			decimalPlaces = tmpPlace;
			if(decimalPlaces > 0) {
				setMaxLength((int)Double.parseDouble(strLength));
				mDREditText.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// For "7.2" this allows 7 + 6/3 + 2 + 1 = 12 chars (digits, commas, fraction,
				// point) and, after setMaxLength set 9999999, raises maxNumber by 0.9 and 0.09 to
				// 9999999.99 plus 0.0000001. An integer part of 1 or less, or a zero decimal
				// digit, changes nothing.
				maxInputLength = (int)Double.parseDouble(strLength) + ((int)Double.parseDouble(strLength) - 1)/3 + decimalPlaces + 1;
				mDREditText.setMaxLength(maxInputLength); 
				for(int i = 0; i < decimalPlaces; i++) {
					maxNumber += 0.9/Math.pow(10, i);
				}
				maxNumber += 0.0000001;
			}
		}
	}
	
	public void setGroupNo(String groupName) {
		this.groupTag = groupName;
	}
	
	/**
	 * Input length is the digit count of the integer part plus its commas, e.g. 5000.0 allows 5 chars.
	 */
	public void setMaxNumber(double maxValue) {
		maxNumber = maxValue;
		// The cast truncates toward zero before the digits are counted.
		maxInputLength = String.format("%d", (int)maxValue).length();
		maxInputLength += (maxInputLength - 1)/3;
		mDREditText.setMaxLength(maxInputLength); 
	}
	
	public void setMaxLength(int maxLength) {
		// maxLength 7 allows 7 + 6/3 = 9 chars for "9,999,999" and sets maxNumber 9999999;
		// maxLength 0 builds an empty string and parseDouble throws.
		maxInputLength = (maxLength - 1)/3 + maxLength;
		mDREditText.setMaxLength(maxInputLength); 
		String tmpStr = "";
		for(int i = 0; i < maxLength; i++) {
			tmpStr += "9";
		}
		maxNumber = Double.parseDouble(tmpStr);
	}

    public void setMinNumber(double minValue) {
		minNumber = minValue;
	}
	
	public String getText() {
		return mDREditText.getText().toString();
	}
	
	public String getValue() {
		// Comma-free text; this is what the watcher and range checks parse.
		return mDREditText.getText().toString().replace(",", "");
	}
	
	public void setText(CharSequence text) {
		if(textType){
			mDREditText.setText(text);
		}else{
			// text must be a String here or the cast throws.
			mDREditText.setText(getMaskData((String)text));
		}
	}
	
	public void hideKeyboard(){
		mDREditText.hideKeyboard();
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the container hides the keyboard and is consumed.
		InputMethodManager imm = (InputMethodManager)CondUtil.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mDREditText.getWindowToken(), 0);
		return true;
	}

	public void setOnClickOptionButtonListener(OptionButtonListener listener){
		this.optionButtonListener = listener;
	}

	@Override
	public void onClick(View view) {
		int tag = (Integer)view.getTag();
		double value = 0;
		try{
			// Empty or unparseable text counts as 0, so plus with a step of 1 on an empty box
			// gives 1, capped at maxNumber.
			value = Double.parseDouble(mDREditText.getText().toString().replace(",", ""));
		}catch (Exception e){
			e.printStackTrace();
			value = 0;
		}
		switch (tag) {
			case 0 :
				value += spinIncrease;
				if(value > maxNumber) value = maxNumber;
				break;
			case 1:
				value -= spinIncrease;
				if(value < minNumber) value = minNumber;
				break;
		}

		// Builds a pattern such as "%.2f" for decimalPlaces 2, so 3.456 becomes "3.46", rounded
		// and without commas; Locale.US keeps '.' as the separator. The TextWatcher then only
		// clamps this text.
		String formatString = "%%.%df";
		formatString = String.format(formatString, decimalPlaces);
		String strValue = String.format(Locale.US, formatString, value);
		mDREditText.setText(strValue);

		// The listener runs after the new text is set and receives the pressed button.
		if(optionButtonListener!=null)
			optionButtonListener.onClick((Button)view, mDREditText);
	}


	public void setMinusNotUse(String defValue) {
		// Null, empty or any integer other than 1 enables negatives, and a non-integer string
		// throws from parseInt. With maxNumber 9999 the range becomes -9999..9999 and one more
		// char is allowed for the sign. With no maximum set, the lower bound is negative infinity.
		if(defValue == null || defValue.length() == 0 || (defValue.length() > 0 && Integer.parseInt(defValue) != 1)){
			minusNotUsed = true;
			minNumber = maxNumber == Double.MAX_VALUE ? Double.NEGATIVE_INFINITY : maxNumber*(-1);
			maxInputLength++;
			mDREditText.setMaxLength(maxInputLength);
			if (decimalPlaces > 0) {
				mDREditText.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL + InputType.TYPE_NUMBER_FLAG_SIGNED);
			} else {
				mDREditText.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_SIGNED);
			}
		}
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// Registered on both the inner edit box and the container, so focus changes from either
		// reach the listener.
		mDREditText.setOnFocusChangeListener(l);
		super.setOnFocusChangeListener(l);
	}

	/**
	 * Values for optionButtonPosition, read by applyOptionLayout and setLayoutParams.
	 */
	public static final int OPTION_BUTTON_POSITION_BOTH_SIDES = 0;
	public static final int OPTION_BUTTON_POSITION_LEFT = 1;
	public static final int OPTION_BUTTON_POSITION_RIGHT = 2;
	public static final int OPTION_BUTTON_POSITION_NONE= 3;

}
