/*
 * Implements one selectable option of a CtlRadioGroup as a CheckedTextView whose look, colors,
 * text, data and layout come from string attributes routed through setXMLAttribute. The parent
 * group supplies the form manager for colors and theme, the button shape code, and the button
 * count, and it receives clicks through setCheckedStateForView with this option's number. The
 * shape code picks the visual mode: 0 draws a radio image beside the text, 1 a segmented button, 2
 * a list image, and 3 custom normal/selected shapes. Layout parameters are built lazily from
 * LAYOUT and cached until a layout change clears them.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.lanvatix.engine.form.FixedLayout;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SelectorDrawable;
import com.cyvera.corelib.util.StyledTextPaint;

public class CtlRadio extends CheckedTextView
{
    private final String LOG_TAG = "CtlRadio";

    /**
     * Must be non-null before any color, shape or image call, since those read the form manager
     * and theme through it.
     */
    CtlRadioGroup m_oParent = null;

    LAYOUT m_oLayout;
    private String IMG_RADIO = "ms_btn_radio";
    String m_sImageData;
    final String IMG_LIST = "ctl_btn";
    private String IMG_BUTTON_LEFT = null;
    private String IMG_BUTTON_CENTER = null;
    private String IMG_BUTTON_RIGHT = null;

    TRInfo m_oImport = null;

    /**
     * Filled only by setRadioShapeInfos, so shape mode 3 draws nothing until that has run.
     */
    private ShapeInfo m_oNorShape;
    private ShapeInfo m_oSelShape;
    private ShapeAdapter m_oShape;

    TRInfo m_oExport = null;

    TRInfo m_oRealImport = null;

    String m_sData;

    /**
     * Holds one "info^transFlag^color" entry; with fewer than three parts every field keeps its
     * default.
     */
    private class ShapeInfo{
        int typeShape = 0;
        String infoShape = "";
        boolean isTransMode = false;
        int bgColor = 0;
        String orgBgColor = "";

        ShapeInfo(int typeShape, String infoShape){
            parseShapeInfo(typeShape, infoShape);
        }

        private void parseShapeInfo(int typeshape, String info)
        {
            if( TextUtils.isEmpty(info) ) return;

            // For example "abc^0^X" gives infoShape "abc", non-transparent mode, and orgBgColor
            // "X" converted to bgColor.
            String[] arInfo = info.split("\\^");
            if( arInfo != null && arInfo.length >= 3 ){
                this.typeShape = typeshape;

                this.infoShape = arInfo[0];
                this.isTransMode = ( "1".equals( arInfo[1] ) ) ? true : false;
                this.bgColor = 0;
                this.orgBgColor = arInfo[2];

                // 투명 모드가 아닐경우만 색상 변환하여 사용.
                if( !this.isTransMode ){
                    this.bgColor = CoreUtils.makeColor( this.orgBgColor );
                }
            }
        }
    }

    StyledTextPaint m_oPaint;

    /**
     * Index 0 is the unchecked text color and index 1 the checked one, matching the first two rows
     * of m_arrFgColorState.
     */
    int[] m_arrFgColor;
    String m_sFgColor = "004:000000000";
    String[] m_arrEventTRList;

    String m_sSelFgColor = "004:000000000";

    SelectorDrawable m_oDrawable;


    int m_nButtonShape;
    int m_nImgWidth;

    String m_sTrVal; // 트랜스퍼 밸류

    boolean m_isEnable = true;
    int m_nNum;

    /**
     * Index 0 is the normal background and index 1 the checked one; both start at 0, which is
     * fully transparent.
     */
    int[] m_arrBgColor = new int[]{ 0, 0 };
    /**
     * Row order must match the color array built in applyFgColor: enabled unchecked, enabled
     * checked, disabled unchecked, disabled checked.
     */
    int m_arrFgColorState[][] =
            {
                    {android.R.attr.state_enabled, -android.R.attr.state_checked },
                    {android.R.attr.state_enabled, android.R.attr.state_checked },

                    {-android.R.attr.state_enabled, -android.R.attr.state_checked },
                    {-android.R.attr.state_enabled, android.R.attr.state_checked }
            };


    SelectorDrawable m_oBgDrawable;

    /**
     * Cached by getParams and cleared on layout changes so the next call rebuilds it with the new
     * size.
     */
    ViewGroup.MarginLayoutParams m_oParam;

    public CtlRadio(Context context, CtlRadioGroup parent)
    {
        super(context);

        m_oParent = parent;

        m_oPaint = new StyledTextPaint(context);

        // These starting colors are replaced right away by setDefaultFgColor below, which writes
        // color 4 into both slots.
        m_arrFgColor = new int[] { m_oParent.m_oFormMgr.getColor(202),
                m_oParent.m_oFormMgr.getColor(179) };

        // Runs before m_oLayout exists; it needs only the parent and IMG_RADIO.
        setButtonShape(m_oParent.getButtonShape());

        setDefaultFgColor();

        setOnClickListener(m_iListener);

        m_oLayout = new LAYOUT(m_oParent.m_oFormMgr);

        setTypeface(ResourceManager.getFont());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getDefaultFontSize());
    }


    // 정상/선택 상태의 shape 속성을 설정하고 적용
    private void applyRadioShape()
    {
        if( m_oShape == null ){
            m_oShape = new ShapeAdapter();
        }

        // 정상 상태 추가.
        if( m_oNorShape != null ){
            // Normal and selected attributes are both registered before applyCheckShape so the
            // adapter can build the checked-state background at once.
            m_oShape.setShapeAttribute(m_oNorShape.typeShape, m_oNorShape.infoShape, m_oNorShape.bgColor);
        }
        // 선택 상태 추가.
        if( m_oSelShape != null ){
            m_oShape.setShapeAttribute(m_oSelShape.typeShape, m_oSelShape.infoShape, m_oSelShape.bgColor);
        }

        m_oShape.applyCheckShape( this );
    }

    public void applyFgColor()
    {
        int alpha = 100;
        // Disabled colors keep the RGB bits and set alpha to 100 of 255, e.g. 0xFF112233 becomes
        // 0x64112233, so disabled text shows faded.
        int[] idx = new int[] { m_arrFgColor[0], m_arrFgColor[1], (m_arrFgColor[0] & 0xFFFFFF) | (alpha << 24),  (m_arrFgColor[1] & 0xFFFFFF) | (alpha << 24) };

        setTextColor(new ColorStateList(m_arrFgColorState, idx));
    }

    public void changeLayoutMode(int mode)
    {
        // Dropping the cached params makes the next getParams use the size of the new mode.
        if (m_oParam != null)
            m_oParam = null;

        m_oLayout.changeLayout(this, mode);
    }



    public String getData()
    {
        return m_sData;
    }


    public String[] getEventTr()
    {
        return m_arrEventTRList;
    }


    public String getFgColor() {
        return m_sFgColor;
    }

    public int getNumber()
    {
        return m_nNum;
    }


    public ViewGroup.MarginLayoutParams getParams()
    {
        // Width and height are read only when the params are created; margins below are refreshed
        // on every call.
        if (m_oParam == null)
            m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));

        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);

        return m_oParam;
    }


    public TRInfo getTRInfoExport()
    {
        return m_oExport;
    }


    public TRInfo getTRInfoImport()
    {
        return m_oImport;
    }


    public TRInfo getTRInfoRealImport()
    {
        return m_oRealImport;
    }



    public String getTransferValue()
    {
        return m_sTrVal;
    }


    public void initAfterCreate()
    {
        // A radio with an image beside the text is left-aligned; every other shape centers its
        // text. On API 17 and later the text alignment is set to follow gravity.
        if (m_nButtonShape == 0)
        {
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                this.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        }
        else
        {
            setGravity(Gravity.CENTER);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                this.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        }
    }


    public boolean isDefaultButtonType()
    {
        // True only for a segmented button with neither a single image nor left/center/right
        // images, which setDrawImage then draws with ShapeAdapter's default shapes.
        if(m_nButtonShape == 1 && m_sImageData == null && IMG_BUTTON_CENTER == null)
            return true;

        return false;
    }


    public void recalcLayout()
    {
        if (m_oParam != null)
            m_oParam = null;

        // Style and background are reapplied after the layout pass so drawables match the
        // recalculated size.
        m_oLayout.recalcLayout(this);

        // style 및 배경을 다시 초기화.
        if (m_oParent != null)
            setButtonShape(m_oParent.getButtonShape());
        setDrawImage();
    }




    void setButtonImage(String sImgs)
    {
        String[] arrImg = sImgs.split(",");

        // Needs exactly three comma-separated names (left, center, right); any other count is
        // ignored and the old images stay.
        if (arrImg.length != 3)
            return;

        arrImg[0] = arrImg[0].trim();
        arrImg[1] = arrImg[1].trim();
        arrImg[2] = arrImg[2].trim();

        IMG_BUTTON_LEFT = arrImg[0];
        IMG_BUTTON_CENTER = arrImg[1];
        IMG_BUTTON_RIGHT = arrImg[2];

        setDrawImage();
    }

    public void setButtonShape(String nShape)
    {
        // The shape arrives as a string; non-numeric text throws NumberFormatException. Only shape
        // 0 sets up a compound drawable here, and the other shapes get their backgrounds in
        // setDrawImage.
        m_nButtonShape = Integer.parseInt(nShape);

        if (m_nButtonShape == 0)
        {
            m_oDrawable = (SelectorDrawable)ResourceManager.getAutoImage(IMG_RADIO, true, m_oParent.m_oFormMgr.getThemeMode());
            setCompoundDrawablesWithIntrinsicBounds(m_oDrawable, null, null, null);
            setCompoundDrawablePadding(CoreUtils.calcHResize(10));
            // The radio image's intrinsic width is kept in m_nImgWidth.
            m_nImgWidth = m_oDrawable.getIntrinsicWidth();
        }
    }


    public void setData(String data)
    {
        m_sData = data;
    }


    public void setDefaultFgColor()
    {
        m_arrFgColor[0] = m_oParent.m_oFormMgr.getColor(4);
        m_arrFgColor[1] = m_oParent.m_oFormMgr.getColor(4);
        applyFgColor();
    }


    public void setDrawImage()
    {
        int nTheme = m_oParent.m_oFormMgr.getThemeMode();

        if (m_nButtonShape == 1)
        {
            if (IMG_BUTTON_CENTER != null)
            {
                // The center image is the default; the first and last positions below swap it for
                // the left or right image.
                m_oDrawable = (SelectorDrawable)ResourceManager.getAutoImage(IMG_BUTTON_CENTER, true,	nTheme);

                // A count of 0 is treated as a two-button group: number 0 takes the left image and
                // number 1 the right. Otherwise, with count 4, number 0 gets left, 3 gets right,
                // and 1 and 2 keep center.
                int nChildCount = Integer.parseInt(m_oParent.getButtonsNumber());

                if(nChildCount == 0)
                {
                    if (m_nNum == 0)
                        m_oDrawable = (SelectorDrawable)ResourceManager.getAutoImage(IMG_BUTTON_LEFT, true,	nTheme);
                    else if (m_nNum == 1)
                        m_oDrawable = (SelectorDrawable)ResourceManager.getAutoImage(IMG_BUTTON_RIGHT, true, nTheme);
                }
                else
                {
                    if (m_nNum == 0)
                        m_oDrawable = (SelectorDrawable)ResourceManager.getAutoImage(IMG_BUTTON_LEFT, true,	nTheme);
                    else if (m_nNum == nChildCount - 1)
                        m_oDrawable = (SelectorDrawable)ResourceManager.getAutoImage(IMG_BUTTON_RIGHT, true, nTheme);
                }

                setBackground(m_oDrawable);
            }
            else
            {
                if(m_sImageData != null)
                {
                    m_oDrawable = (SelectorDrawable)ResourceManager.getAutoImage(m_sImageData, true, nTheme);
                    setBackground(m_oDrawable);
                }
                else
                {
                    // Without images the default shapes are chosen by position: 0 for the first
                    // button, 2 for the last (from the parent's child count), 1 for the rest.
                    if (m_nNum == 0)
                        ShapeAdapter.applyDefaultRadioShape(this, 0, m_oParent.m_oFormMgr);
                    else if (m_nNum == m_oParent.getChildCount() - 1)
                        ShapeAdapter.applyDefaultRadioShape(this, 2, m_oParent.m_oFormMgr);
                    else
                        ShapeAdapter.applyDefaultRadioShape(this, 1, m_oParent.m_oFormMgr);
                }
            }
        }
        else if (m_nButtonShape == 2)
        {
            m_oDrawable = (SelectorDrawable)ResourceManager.getAutoImage(IMG_LIST, true, nTheme);
            setBackground(m_oDrawable);
        }
        else if (m_nButtonShape == 3){
            if( m_oShape != null ){
                applyRadioShape();
            }
        }
    }


    public void setEnable(String enable)
    {
        // Null or empty leaves the state as it was; "1" enables and any other value disables.
        if (enable != null && !enable.equals(""))
        {
            m_isEnable = enable.equals("1");
            setEnabled(m_isEnable);
        }
    }


    public void setEventTr(String eventTrs)
    {
        // Each comma-separated item is kept as given, without trimming.
        m_arrEventTRList = eventTrs.split(",");
    }


    public void setExport(String exports)
    {
        if (exports != null)
        {
            m_oExport = new TRInfo(exports, false);
        }
    }


    public void setFgColor(String sColor)
    {
        m_sFgColor = sColor;
        // Changes only the unchecked color; the checked color is set through setSelFgColor.
        m_arrFgColor[0] = CoreUtils.makeColor(m_sFgColor);
        applyFgColor();
    }

    public void setImageValue(String imageName)
    {
        m_sImageData = imageName;

        //Remove Default Radio Image Postfix.
        if(m_sImageData.contains("_n."))
            m_sImageData = m_sImageData.replace("_n.", ".");
        if(m_sImageData.contains("_o."))
            m_sImageData = m_sImageData.replace("_o.", ".");

        // RadioImage property value is empty
        if(m_sImageData.isEmpty())
            m_sImageData = null;
    }

    public void setImport(String imports)
    {
        if (imports != null)
        {
            m_oImport = new TRInfo(imports, false);
        }
    }

    public void setNumber(String no)
    {
        m_nNum = Integer.parseInt(no);
    }



    public void setPosition(String pos)
    {
        // The same position string is stored for index 0 and index 1.
        m_oLayout.setLayoutPropsEx(pos, 0);
        m_oLayout.setLayoutPropsEx(pos, 1);
    }

    public void setRadioBgColor(String normalColor, String checkedColor)
    {
        // Background colors apply only to the radio-with-image shape; an empty string keeps the
        // earlier color for that state.
        if (m_nButtonShape == 0)
        {
            if (normalColor.equals("") == false)
                m_arrBgColor[0] = CoreUtils.makeColor(normalColor);
            if (checkedColor.equals("") == false)
                m_arrBgColor[1] = CoreUtils.makeColor(checkedColor);

            m_oBgDrawable = new SelectorDrawable();
            // The checked color drawable is passed first and the normal one second.
            m_oBgDrawable.setCheckDrawable(new ColorDrawable(m_arrBgColor[1]), new ColorDrawable(m_arrBgColor[0]), null, null);
            setBackground(m_oBgDrawable);
        }
    }

    void setRadioImage(String imgName)
    {
        // Reapplying the shape loads the new image at once, but only when the shape is 0.
        IMG_RADIO = imgName;
        setButtonShape(m_oParent.getButtonShape());
    }

    public void setRadioShapeInfos(String infoShapes)
    {
        if( TextUtils.isEmpty( infoShapes ) ) return;

        // The first entry is the normal shape (type 0) and the second the selected shape (type 3);
        // entries past the second are ignored.
        String[] arShapes = infoShapes.split( ";" );
        if( arShapes == null ) return;

        try{
            if( arShapes.length >= 1 ){
                m_oNorShape = new ShapeInfo( 0, arShapes[0] );
            }

            if( arShapes.length >= 2 ){
                m_oSelShape = new ShapeInfo( 3, arShapes[1] );
            }

            applyRadioShape();
        }catch( Exception ex){
            ex.printStackTrace();
        }
    }


    public void setRealImport(String realImport)
    {
        if (realImport != null)
        {
            // Real-time import is the only TRInfo built with the flag set to true; import and
            // export use false.
            m_oRealImport = new TRInfo(realImport, true);
        }


    }

    public void setSelFgColor(String sColor)
    {
        m_sSelFgColor = sColor;
        // Changes only the checked text color.
        m_arrFgColor[1] = CoreUtils.makeColor(m_sSelFgColor);
        applyFgColor();
    }


    public void setTransferValue(String sVal)
    {
        m_sTrVal = sVal;
    }


    public void setXMLAttribute(String key, String val)
    {
        if (key == null)
            return;

        // val must be non-null because trim runs before the empty check; keys match
        // case-insensitively.
        val = val.trim();

        if (val.equals(""))
            return;

        if (key.equalsIgnoreCase("text") || key.equalsIgnoreCase("caption"))
        {
            // A "__" marks a line break, e.g. "Yes__No" renders as two lines and single-line mode
            // is turned off, while the data keeps the raw "Yes__No".
            if ( val.indexOf( "__" ) != -1 ){
                super.setSingleLine( false );
                setText( Html.fromHtml( val.replace( "__", "<br/>" ) ) );
            }else{
                setText(val);
            }

            setData(val);
        }
        else if (key.equalsIgnoreCase("forecolor"))
        {
            setFgColor(val);
        }
        else if (key.equalsIgnoreCase("selforecolor"))
        {
            setSelFgColor(val);
        }
        else if (key.equalsIgnoreCase("position"))
        {
            setPosition(val);
        }
        else if (key.equalsIgnoreCase("number") || key.equalsIgnoreCase("no"))
        {
            setNumber(val);
        }
        else if (key.equalsIgnoreCase("enable"))
        {
            setEnable(val);
        }
        else if (key.equalsIgnoreCase("import"))
        {
            setImport(val);
        }
        else if (key.equalsIgnoreCase("export"))
        {
            setExport(val);
        }
        else if (key.equalsIgnoreCase("realrec"))
        {
            setRealImport(val);
        }
        else if(key.equalsIgnoreCase("eventTr"))
        {
            setEventTr(val);
        }
        else if(key.equalsIgnoreCase("transferValue"))
        {
            setTransferValue(val);
        }
        else if(key.equalsIgnoreCase("radioimage")){
            setImageValue(val);
        }
        else if(key.equalsIgnoreCase("rdoshapes")){
            this.setRadioShapeInfos(val);
        }
    }


    OnClickListener m_iListener = new OnClickListener()
    {

        @Override
        public void onClick(View arg0)
        {
            // Checking goes through the parent by number so the group can update the state of its
            // other buttons.
            m_oParent.setCheckedStateForView(getNumber(), true);
        }
    };

}
