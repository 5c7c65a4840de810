/*
 * Builds a multi-line text field, with an optional image area on its right, inside a
 * RelativeLayout. setupViews picks the layout from the last decimal digit of the
 * KEY_SNSTEXTIMGVIEW_MODE setting. Mode 3 narrows the field to two thirds of the handset width and
 * adds a blue marker box holding an image decoded from the file path in
 * KEY_SNSTEXTIMGVIEW_SCRSHOT. Modes 0–2 size the field to the full handset width and screen
 * height, and any other digit gives it zero size. getText and setText wrap the inner EditText.
 */
package com.cyvera.mainlib.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;

public class CEditTextImageViewFix extends RelativeLayout {

	EditText editText = null;
	ImageView imageView = null;
	/**
	 * markerView and imageView are created only in mode 3 and stay null otherwise.
	 */
	View markerView = null;
	
	/*
	 *  SNS 글쓰기에서 사용하는 EditText
	 *  표시 모드: KEY_SNSTEXTIMGVIEW_MODE 값의 일의 자리 (3 이면 우측에 이미지 영역 표시)
	 */
	int mode = 0;

	public CEditTextImageViewFix(Context context) {
		super(context);	
		setupViews(context);
	}
	
	
	void setupViews(Context context)
	{
		
		int HandsetWidth = CoreUtils.GetHandsetWidth( false );
		int HandsetHeight = CoreUtils.GetScreenHeight( false );
		
		int markerWidth=0;
		int markerHeight=0;
		
		// The mode setting must be a decimal integer string, since Integer.parseInt throws
		// NumberFormatException otherwise.
		String viewmode = AppConfigStore.getEnvData( "KEY_SNSTEXTIMGVIEW_MODE", "" );
		String pagecnt_value = AppConfigStore.getEnvData( "KEY_SNSTEXTIMGVIEW_SCRSHOT", "" );
		
		int wid1 = Integer.parseInt( viewmode) / 10;
		// Only the ones digit matters; a value of 23, for example, gives mode 3.
		int wid2 = Integer.parseInt( viewmode) % 10;
		mode = wid2;		
		
		switch( mode )
		{
			case 0:
			case 1:
			case 2:
			{
				markerWidth = 0;
				markerHeight = 0;			
			}
			
			break;
			case 3:
			{
				// For a 720 by 1280 screen, the marker is 240 by 426 (integer division) and the
				// text field narrows to 480px wide while keeping its full height.
				markerWidth =   HandsetWidth/3;
				markerHeight =  HandsetHeight /3;
				
				HandsetWidth =	markerWidth *2;
				
			}		
			break;
			default:
			{
				// Unknown digits give the text field a zero-by-zero layout size and no image area.
				HandsetWidth = 0;
				HandsetHeight = 0;
				markerWidth = 0;
				markerHeight = 0;
			}
			break;
		}
 
		editText = new EditText( context );
		editText.setSingleLine(false);
		editText.setGravity(Gravity.LEFT|Gravity.TOP);
		
		PaintDrawable paintBg = new PaintDrawable(Color.parseColor( "#CEE6FF" ));
        paintBg.setCornerRadius(2);
        editText.setBackgroundDrawable(paintBg);
		
        editText.setTypeface(Typeface.MONOSPACE);
        // The size is in raw pixels, so it does not scale with screen density.
        editText.setTextSize( TypedValue.COMPLEX_UNIT_PX, 14 );

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams( HandsetWidth, HandsetHeight );
		p.setMargins( 2,2, 2, 2);
		
		editText.setLayoutParams(p);
		
		addView(editText);
		
		// 이미지 뷰
		if( markerWidth !=0 &&  markerHeight !=0 )
		{
			// A blue rounded box pinned to the right edge frames the image drawn on top of it.
			markerView = new View( context );
			
			p = new RelativeLayout.LayoutParams( markerWidth, markerHeight );
			p.setMargins(0, 2, 2, 0);
			p.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			
			markerView.setLayoutParams(p);
			PaintDrawable paintBg1 = new PaintDrawable(Color.BLUE);
	        paintBg1.setCornerRadius(5);
			markerView.setBackgroundDrawable(paintBg1);
			
			addView( markerView );		
			int dm =10;
			
			// decodeFile returns null when the file cannot be decoded, which leaves the image view
			// empty.
			Bitmap bit = BitmapFactory.decodeFile( pagecnt_value );
			
			imageView = new ImageView( context );
			imageView.setImageBitmap( bit);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY );
			
			
			// The image is 10px smaller than the marker each way. Its 7px top and right margins,
			// against the marker's 2px, inset it 5px from the marker's top and right edges.
			p = new RelativeLayout.LayoutParams( markerWidth-dm, markerHeight-dm );			
			p.setMargins(0, 7, 7, 0);
			p.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			imageView.setLayoutParams(p);
			addView( imageView );
						
		}
		// 배경 이미지 처리.
		setBackgroundDrawable(ResourceManager.getSingleNineImage("sns_write_contents"));
	}
	
	public EditText getEditTextCtl()
	{
		return editText;
	}
	
	public String getText()
	{
		String rt = "";
		// An empty string is returned while editText is null.
		if( editText!=null )
			rt = editText.getText().toString();
		
		return rt;
	}
	
	public void setText( String s )
	{
		if( editText!=null )
			editText.setText( s );
	}

	
	
	public CEditTextImageViewFix(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}
}
