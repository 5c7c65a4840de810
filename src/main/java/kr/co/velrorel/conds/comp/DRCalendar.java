/*
 * A Button that shows and picks a date. setCaption turns a slash date, an eight-digit date or a
 * day count into the year/month/day fields and the shown text. A click opens a DatePickerDialog
 * seeded with those fields, and the picked date comes back through setCaption. With btnType 1 the
 * date is kept in caption while the button shows a fixed label; otherwise the date itself is the
 * button text, and getCaption and getValue read from the matching place.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import app.cond.util.CondUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DRCalendar extends Button {
	// 공통 필드
	private Context context;

	private int defaultTextColor = Color.parseColor("#333333");

	/**
	 * Seed values for the DatePickerDialog. month is zero-based, as Calendar and the dialog
	 * expect, so setCaption stores the parsed month minus one and onDateSet adds one back.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	/**
	 * 0 uses a drawable resource background and shows the date as text. 1 uses the rounded
	 * background, the fixed label and caption; the XML constructor always sets 1.
	 */
	private int btnType = 0;
	/**
	 * Holds the yyyy/MM/dd date only while btnType is 1.
	 */
	String caption = "";
    private String groupNo;

	@SuppressLint("DefaultLocale")
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			monthOfYear = monthOfYear + 1;
			String MM = "" + monthOfYear;
			String DD = "" + dayOfMonth;

			// Digit count via log10: month 3 gives log10(3)+1 ≈ 1.48, cast to 1, so it is padded
			// to "03"; month 11 gives 2 and stays "11". The day is handled the same way below.
			int mLen = (int) (Math.log10(monthOfYear) + 1);
			if(mLen == 1)
				MM = String.format("%02d", monthOfYear);

			int dLen = (int) (Math.log10(dayOfMonth) + 1);
			if(dLen == 1)
				DD = String.format("%02d", dayOfMonth);
			
			// Going through setCaption also updates year, month and day, so the next dialog opens
			// on the picked date.
			setCaption(year + "/" + MM + "/" + DD);
			// The listener set with setOnChangeListener, if any, is notified on each pick and click.
			if (changeListener != null) changeListener.onChange();
		}
	};

    public interface CalendarChangeListener{
    	public void onChange();
    	public void onClick();
    }
    private CalendarChangeListener changeListener;

	public void setOnChangeListener(CalendarChangeListener changeListener){
    	this.changeListener = changeListener;
    }

    public DRCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setBackground(CondUtil.getStateListDrawableFromColorWithoutShadowRoundRect(CondUtil.CTLROUNDEDRECT, 1, 4f, true));
        this.btnType = 1;
        init();
    }

    public DRCalendar(Context context, int type){
        super(context);
        this.context = context;
        this.btnType = type;
        // Types other than 0 and 1 keep the default Button background.
        if(btnType == 0){
            this.setBackgroundResource(context.getResources().getIdentifier("cond_btn_calendar_n", "drawable", this.context.getPackageName()));
        }else if(btnType == 1){
            this.setBackground(CondUtil.getStateListDrawableFromColorWithoutShadowRoundRect(CondUtil.CTLROUNDEDRECT, 1, 4f, true));
        }


        init();
    }

	public void init(){
		if(btnType == 1) {
			if(CondUtil.isTX)
				defaultTextColor = Color.parseColor("#00a383");
			else
				defaultTextColor = Color.parseColor("#ffaa1a");
		}
        this.setTextColor(CondUtil.getColorStateList(defaultTextColor));
		this.setPadding(0, 0, 0, 0);
		this.setGravity(Gravity.CENTER);
    	CondUtil.setTextSize(this, 14);

        this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonClicked(v);
			}
		});
    }

	public void buttonClicked(View v){
		// Type 1 opens the picker only while its fixed label is shown, and other types never open
		// it; onClick is still sent in every case.
		if(btnType == 0 || (btnType == 1 && getText().equals("과거검색"))) {
			DatePickerDialog dialog = new DatePickerDialog(CondUtil.getActivity(),
					android.R.style.Theme_DeviceDefault_Light_Dialog
					, dateSetListener, year, month, day);

			dialog.show();
			// Caps the selectable date at the current time.
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		if (changeListener != null) changeListener.onClick();
	}

	/**
	 * btnType=1 이면 저장된 caption 을, 아니면 표시된 텍스트를 반환
	 */
	public String getCaption(){
		if(btnType == 1){
			return caption;
		}
		return getText().toString();
	}

	public void setBtnType(int btnType){ this.btnType = btnType; }

	/**
	 * 버튼 그룹 번호를 저장
     */
	public void setGroupNo(String str){ this.groupNo = str; }

	/**
	 * 버튼 그룹 번호를 반환 ('_' 뒤의 숫자, 없거나 잘못된 경우 -1)
     */
	public int getGroupNo(){
        // Parses the text after the first underscore, so "g_3" gives 3. With no underscore,
        // indexOf is -1 and the whole string is parsed, so "12" gives 12. Anything unparsable
        // gives -1.
        if(groupNo == null){
            return -1;
        }else{
            String str = "_";
            int idx = this.groupNo.indexOf(str);
            try{
                return Integer.parseInt(this.groupNo.substring(idx+1));
            }catch(Exception e){
                return -1;
            }
        }
    }

	/**
	 * 날짜 값을 '/' 없이 반환한다. (btnType=1 이면 caption 기준)
	 * value 형태 : yyyyMMdd
     */
	public String getValue(){
		String value = getText().toString();
		if(btnType == 1){
			value = caption;
		}
		value = value.replace("/", "");
		return value;
	}

	/**
	 * 기준 날짜를 셋팅한다
	 * String date 형식
	 *  - yyyy/MM/dd
	 *  - yyyyMMdd
	 *  - 오늘로부터 지난 일수
     */
	public void setCaption(String date){
		if(date == null)
			return;

		if(date.length() > 0){
			// Slashes go first, so a yyyy/MM/dd input becomes eight digits and takes the yyyyMMdd
			// branch below.
			date = date.replace("/", "");
			try{ // 숫자 값이면 소수점 이하를 버린 정수 문자열로 정규화
				double d = Double.parseDouble(date);
				// For example "3.9" becomes "3", which then counts as three days back; non-numeric
				// text is left as it was.
				date = String.format("%d", (int)d);
			}catch(Exception ignored){
			}
		}

		Calendar oCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

		if(date.length() == 0){							// 값이 없으면 오늘 날짜
			date = sdf.format(oCalendar.getTime());
		}else if(date.length() != 10){  				// yyyy/MM/dd 형태가 아닌경우
			if(date.length() == 8){						// yyyyMMdd 형태인 경우
				String yy = date.substring(0, 4);
				String mm = date.substring(4, 6);
				String dd = date.substring(6, 8);

				date = yy + "/" + mm + "/" + dd;
			}else{										// 그 이외의 경우 -> 오늘로부터 N일 전 날짜
				// Milliseconds per day: "7" moves the calendar 7 × 86,400,000 ms before now and
				// formats that day.
				long     d = 1000L * 60L * 60L * 24L;
				oCalendar.setTimeInMillis(oCalendar.getTimeInMillis() - Long.parseLong(date) * d);
				date = sdf.format(oCalendar.getTime());
			}
		}

		// Only a slash date updates the picker seed; a ten-character value without slashes leaves
		// year, month and day as they were.
		if(date.contains("/")){
			String[] dates = date.split("/");
			this.year = Integer.parseInt(dates[0]);
			this.month = Integer.parseInt(dates[1]) - 1;
			this.day = Integer.parseInt(dates[2]);
		}

		if(btnType == 1){
			caption = date;
			setText("과거검색");
		}else {
			this.setText(date);
		}
	}

}
