/*
 * Paints one account's number, name and optional extra texts straight onto a canvas instead of
 * using child text views. setAccountInfo copies strings out of an Account, and out of PlanManager
 * when a plan exists, into fields, then calls invalidate. onDraw masks those strings when blind
 * mode is on and picks one of three layouts: list, line (design type 2) or normal. Each layout
 * draws through a StyledTextPaint that is shared with the caller and changed on every draw, so
 * each layout sets the typeface, size and color again before each piece of text. The setters only
 * change fields that are read at draw time.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.StyledTextPaint;

import app.account.Account;
import app.account.UserSession;
import app.account.PlanInfo;
import app.account.list.PlanManager;
import app.codec.bytes.ByteConverter;

public class CtlAccountItem extends View {
    private final String LOG_TAG = "CtlAccountItem";
    /**
     * Shared paint handed in by a constructor, setDrawPaint or copyDisplayAttr. onDraw draws
     * nothing while it is null. Its typeface, size, color and underline are overwritten during
     * every draw, so settings made from outside do not last.
     */
    private StyledTextPaint m_paintDraw = null;
    /**
     * Created lazily in drawLineAccountView, which gives it the main text size on each draw.
     * drawRightText uses it to measure the left-hand text.
     */
    private StyledTextPaint m_drawPaintNormal = null;
    private FormManager m_oFormMgr;

    private Account   m_infoAccount  = null;
    private String    m_strAccountNo = null;
    private String    m_strProductName = null;
    private String    m_strAccountName = null;
    private String    m_strAccountFree = null;
    private String    m_strAccountNick = null;
    private String    m_strAccountNH   = null;
    /**
     * Holds the product name in brackets with a trailing space, the plan's name in brackets
     * without a space, or an empty string. It is prefixed to the name line whenever the product
     * name is shown.
     */
    private String    m_strProductWrapping = null;
    private boolean   m_isDispProductName  = true;
    private boolean   m_isDispAccountName  = true;
    private boolean   m_isDispHorizontal   = false;
    private boolean   m_isDispFree         = false;
    /**
     * Set by drawNormalAccountView when a name laid out on the same row does not fit to the right
     * of the number. It changes the width used for truncation.
     */
    private boolean   m_isDispHorizontalDot= false;
    private int       m_colorText          = Color.WHITE;
    /**
     * At 0 the line and normal layouts skip setTextSize, so the paint keeps whatever size it last
     * had. On non-tablet screens the list layout overwrites this field.
     */
    private float     m_fTextSize          = 0;
    private Typeface  m_typefaceText       = null;
    private boolean   m_isTextBold         = false;
    private boolean   m_isTextUnderline    = false;
    /**
     * Fixed at construction. When true, the list layout is used whatever the design type is.
     */
    private boolean   m_isListMode         = false;

    private int       m_colorTextSmall     = Color.WHITE;
    private float     m_fTextSizeSmall     = 0;
    private int       m_colorBack          = Color.WHITE;
    /**
     * Only the value 2 changes the layout, to the line view with no inner gap. Any other value
     * gives the normal view.
     */
    private int       m_nDesignType        = 0;
    private boolean   m_isBlindMode        = false;

    /**
     * In the line layout, onDraw moves this image by editing its margin layout params so it sits
     * level with the account number.
     */
    private ImageView m_vArrawImage        = null;

    private Typeface  m_typefaceBottomValue = null;
    private int       m_nTextSizeBottom = -1;
    /**
     * Hint and value text for the bottom row of the line layout. When both are empty that layout
     * centers the number instead and leaves the arrow image alone.
     */
    private String    m_sBottomHint = ByteConverter.EMPTY_STRING, m_sBottomValue = ByteConverter.EMPTY_STRING;

    public CtlAccountItem(Context context, StyledTextPaint paintDraw, FormManager formManager) {
        super(context);
        m_paintDraw = paintDraw;
        m_oFormMgr = formManager;

        // A transparent background means only what onDraw paints is visible.
        setBackgroundDrawable(ResourceManager.getColorDrawable(Color.TRANSPARENT, 0));
    }

    public CtlAccountItem(Context context, StyledTextPaint paintDraw, boolean isListMode, FormManager formManager) {
        super(context);
        m_paintDraw = paintDraw;
        m_isListMode = isListMode;
        m_oFormMgr = formManager;

        setBackgroundDrawable(ResourceManager.getColorDrawable(Color.TRANSPARENT, 0));
    }

    /**
     * Copies display flags, colors, sizes, the main typeface and the paint reference, so both
     * items then draw with the same paint object. Account data, design type, blind mode, list
     * mode, bottom texts and the bottom typeface are not copied. There is no invalidate, so the
     * change appears at the next redraw.
     */
    public void copyDisplayAttr(CtlAccountItem srcItem) {
        if (srcItem == null)
            return;

        m_isDispProductName  = srcItem.m_isDispProductName;
        m_isDispAccountName  = srcItem.m_isDispAccountName;
        m_isDispHorizontal   = srcItem.m_isDispHorizontal;
        m_isDispFree         = srcItem.m_isDispFree;

        m_colorText          = srcItem.m_colorText;
        m_fTextSize          = srcItem.m_fTextSize;
        m_typefaceText       = srcItem.m_typefaceText;
        m_isTextBold         = srcItem.m_isTextBold;
        m_isTextUnderline    = srcItem.m_isTextUnderline;

        m_colorTextSmall     = srcItem.m_colorTextSmall;
        m_fTextSizeSmall     = srcItem.m_fTextSizeSmall;
        m_nTextSizeBottom    = srcItem.m_nTextSizeBottom;
        m_colorBack          = srcItem.m_colorBack;
        m_paintDraw          = srcItem.m_paintDraw;
    }

    public Account getAccountInfo() {
        return m_infoAccount;
    }

    public String getBottomHintText() {
        return m_sBottomHint;
    }

    public float getBottomTextSize() {
        // Returns the larger of the small size and the bottom font size. Line layout uses this
        // same maximum as the bottom row height when it splits the vertical space.
        float fTempTextSize = ResourceManager.getFontSize(m_nTextSizeBottom);
        if(m_fTextSizeSmall >= fTempTextSize) {
            return m_fTextSizeSmall;
        }
        return fTempTextSize;
    }

    public String getBottomValueText() {
        return m_sBottomValue;
    }

    public float getTextSize() {
        return m_fTextSize;
    }

    public boolean isBlind() {
        return m_isBlindMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null number (after releaseView, for example) becomes an empty string, so masking and
        // the emptiness checks in the layouts always get a string.
        if(m_strAccountNo == null) {
            m_strAccountNo = "";
        }

        if (m_paintDraw == null)
            return;

        // Pairs with the restore below so the clip that makeAccountRect applies does not outlive
        // this draw.
        canvas.save();

        // Layouts receive masked copies as parameters, while their emptiness checks read the raw
        // fields.
        String strAccountNo =  m_isBlindMode ? getBlindText(true, m_strAccountNo) : m_strAccountNo;
        String strAccountName = m_isBlindMode ? getBlindText(false, m_strAccountName) : m_strAccountName;
        String strAccountNick = m_isBlindMode ? getBlindText(false, m_strAccountNick) : m_strAccountNick;

        if (m_typefaceText != null) {
            m_paintDraw.setTypeface(m_typefaceText);
        }

        // List mode takes priority. Otherwise design type 2 gets a rect without the inner gap, and
        // every other type gets the inset rect.
        if (m_isListMode) {
            RectF drawRect = makeAccountRect(false, canvas);
            drawListModeAccountView(canvas, drawRect, strAccountNo, strAccountName, strAccountNick);
        }
        else {
            if (2 == m_nDesignType) {
                RectF drawRect = makeAccountRect(true, canvas);
                drawLineAccountView(canvas, drawRect, strAccountNo, strAccountName, strAccountNick);
            }
            else {
                RectF drawRect = makeAccountRect(false, canvas);
                drawNormalAccountView(canvas, drawRect, strAccountNo, strAccountName, strAccountNick);
            }
        }

        canvas.restore();
    }

    /**
     * Drops the account data without invalidating. On the next draw onDraw turns the null number
     * into an empty string, so no number row is drawn.
     */
    public void releaseView() {
        m_infoAccount  = null;
        m_strAccountNo = null;
        m_strProductName = null;
        m_strProductWrapping = null;
        m_strAccountName = null;
        m_strAccountFree = null;
        m_strAccountNick = null;
        m_strAccountNH = null;
    }

    public void setAccountInfo(Account infoAccount) {
        m_infoAccount = infoAccount;

        if (m_infoAccount != null) {
            m_strAccountNo   = infoAccount.getAccountNoText();
            m_strProductName = infoAccount.getProductName();
            // Example: product "Savings" gives "[Savings] ", and an empty or null product name
            // gives "".
            if(TextUtils.isEmpty(m_strProductName)) {
                m_strProductWrapping = "";
            }
            else {
                m_strProductWrapping = "[" + m_strProductName + "] ";
            }

            m_strAccountName = infoAccount.getAccountName();
            m_strAccountNick = infoAccount.getAccountNickName();
            // A nickname of "_" is treated as no nickname.
            if (m_strAccountNick.equals("_"))
                m_strAccountNick = "";

            m_strAccountNH   = infoAccount.getAccountNHText();
            m_strAccountFree = infoAccount.getAccountFreeText();

            try {

                // The plan is looked up by the account's m_strAccountNo field. A found plan fills
                // an empty account name and replaces the bracketed product with its own name. Any
                // exception is printed and swallowed, so the values taken from the account stay in
                // place.
                if (PlanManager.getInstance() != null)
                {
                    PlanInfo planInfo = PlanManager.getInstance().getPlan(infoAccount.m_strAccountNo);

                    if (planInfo != null) {
                        if(TextUtils.isEmpty(m_strAccountName)) {
                            m_strAccountName = planInfo.getSbrName();
                        }

                        if(!TextUtils.isEmpty(planInfo.getRgmDitName())) {
                            m_strProductWrapping = "[" + planInfo.getRgmDitName()+"]";
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // With no account every text becomes an empty string rather than null, so the layouts
            // draw no number or name.
            m_strAccountNo = "";
            m_strProductName = "";
            m_strProductWrapping = "";
            m_strAccountName = "";
            m_strAccountNick = "";
            m_strAccountNH = "";
            m_strAccountFree = "";
        }

        invalidate();
    }

    public void setArrawImageView(ImageView imgView) {
        m_vArrawImage = imgView;
    }

    public void setBackColor(int color) {
        m_colorBack = color;
        invalidate();
    }

    /**
     * The bottom-text and design-type setters do not invalidate, so a change shows at the next
     * redraw.
     */
    public void setBottomHintText(String text) {
        m_sBottomHint = text;
    }

    public void setBottomValueText(String text) {
        m_sBottomValue = text;
    }

    public void setDesignType(int type) {
        m_nDesignType = type;
    }

    public void setDisplayAccountName(boolean isDisplay) {
        m_isDispAccountName = isDisplay;
    }

    public void setDisplayAttr(boolean isShowProduct, boolean isShowAccountName) {
        m_isDispProductName = isShowProduct;
        m_isDispAccountName = isShowAccountName;
    }

    public void setDisplayFree(boolean isDisplay) {
        m_isDispFree = isDisplay;
    }

    public void setDisplayHorizontal(boolean isDisplay) {
        m_isDispHorizontal = isDisplay;
    }

    public void setDisplayProductName(boolean isDisplay) {
        m_isDispProductName = isDisplay;
    }

    public void setDrawPaint(StyledTextPaint paintDraw) {
        m_paintDraw = paintDraw;
    }

    public void setTextColor(int color) {
        m_colorText = color;
        invalidate();
    }

    public void setTextColorSmall(int color) {
        m_colorTextSmall = color;
        invalidate();
    }

    public void setTextSize(float fSize) {
        m_fTextSize = fSize;
        invalidate();
    }

    public void setTextSizeBottomValue(int nSize) {
        m_nTextSizeBottom = nSize;
        invalidate();
    }

    public void setTextSizeSmall(float fSize) {
        m_fTextSizeSmall = fSize;
        invalidate();
    }

    public void setTextTypeFaceBottomValue(Typeface typeFace) {
        m_typefaceBottomValue = typeFace;
        invalidate();
    }

    public void setTextUnderline(boolean isUnderline) {
        m_isTextUnderline = isUnderline;
    }

    public void setTypeface(Typeface typeFace) {
        m_typefaceText = typeFace;
        invalidate();
    }

    public void useAccountBlind(boolean isBlind) {
        m_isBlindMode = isBlind;
        invalidate();
    }

    /**
     * private function
     */

    private void drawListModeAccountView(Canvas canvas, RectF drawRect, String strAccount, String strAccountName, String strAccountNick) {
        // Gaps are scaled to the form manager's screen type so spacing follows screen density.
        float m_gap15 = CoreUtils.calcFloatResize(15, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
        float im_gap15 = CoreUtils.calcFloatResize(1.5f, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());

        if (!CameraProfile.TABLET_MODE) {
            // On non-tablet screens this writes fixed sizes into the fields themselves. Values
            // given to setTextSize and setTextSizeSmall are therefore replaced, and the
            // replacement stays in place after the draw.
            m_fTextSize = ResourceManager.getFontSize(0);
            m_fTextSizeSmall = ResourceManager.getFontSize(-6);

        }
        String strName = "";
        String strFreeMessage = "";
        String strRestFreeMessage = "";
        // The display type is parsed on every draw. Integer.parseInt throws NumberFormatException
        // on non-numeric text, and nothing here catches it. Types other than 1, 2 and 3 leave the
        // name empty, so only the number row is drawn.
        int nAccountDispType = Integer.parseInt(AppConfigStore.getAccDispType());
        boolean isPhoneAccUser = UserSession.isPhoneAccUser();

        if (nAccountDispType == 1) // 상품명+계좌명
        {
            // The free-text message is picked up only when setDisplayFree(true) was called.
            if (m_isDispFree) {
                strFreeMessage = m_strAccountFree;
                strName = m_strProductWrapping + strAccountName;
            } else {
                if (isPhoneAccUser)
                    strName = m_strProductWrapping + strAccountName;
                else
                    strName = m_strProductWrapping + strAccountName;
            }
        } else if (nAccountDispType == 2) // 계좌명칭
        {
            strName = m_strAccountNick;
            if (m_isDispFree) {
                strFreeMessage = m_strAccountFree;
            }
        } else if (nAccountDispType == 3) // 상품명+계좌명칭
        {
            if (m_isDispFree) {
                strFreeMessage = m_strAccountFree;
                strName = m_strProductWrapping + strAccountNick;
            } else {
                if (isPhoneAccUser)
                    strName = m_strProductWrapping + strAccountNick;
                else
                    strName = m_strProductWrapping + strAccountNick;
            }
        }


        // The top half of the rect holds the number and the free text; the bottom half holds the
        // name.
        float ftopH = drawRect.height() * 0.5f;


        // 계좌번호
        if (m_strAccountNo != null && m_strAccountNo.length() > 0) {
            m_paintDraw.setTextSize(m_fTextSize);

            m_paintDraw.setAlignVer(StyledTextPaint.VPOS_CENTER);
            float fTextX = drawRect.left;
            // The baseline is aligned to the bottom of the top half, then clamped so it never sits
            // above the rect.
            float fTextY = drawRect.top + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_BOTTOM, 1, (ftopH));

            fTextY = (fTextY < drawRect.top) ? drawRect.top : fTextY;


            m_paintDraw.setUnderlineText(m_isTextUnderline);

            m_paintDraw.setColor(m_oFormMgr.getColor(95)); //계좌번호

            m_paintDraw.setTypeface(ResourceManager.getNumericFontBold());
            // The number's width is measured in the same numeric bold font it is drawn in, so the
            // free text can start after it.
            float fWidth = m_paintDraw.measureText(strAccount);
            canvas.drawText(strAccount, fTextX, fTextY, m_paintDraw);

            //남은 프리
            if (strFreeMessage != null && strFreeMessage.length() > 0) {
                float fDrawFreeX = fTextX + fWidth + m_gap15;
                m_paintDraw.setTypeface(ResourceManager.getFont());
                m_paintDraw.setFakeBoldText(false);
                m_paintDraw.setUnderlineText(false);
                m_paintDraw.setTextSize(m_fTextSizeSmall);
                m_paintDraw.setColor(m_oFormMgr.getColor(96));
                fTextY = drawRect.top + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_BOTTOM, 1, ftopH);
                float fW = m_paintDraw.measureText(" " + strFreeMessage);

                // The free text is right-aligned unless that would overlap the number. Example:
                // right edge 300, text width 60, number ending at 100 with a gap of 15 gives 115,
                // which is less than 240, so x becomes 240.
                fDrawFreeX = (fDrawFreeX < drawRect.right - fW) ? drawRect.right - fW : fDrawFreeX;
                canvas.drawText(" " + strFreeMessage, fDrawFreeX, fTextY, m_paintDraw);
            }

        }


        // 계좌명,상품명 or 상품명+계좌명칭
        m_paintDraw.setTypeface(ResourceManager.getFont());
        m_paintDraw.setFakeBoldText(false);
        m_paintDraw.setUnderlineText(false);
        m_paintDraw.setTextSize(m_fTextSizeSmall);
        m_paintDraw.setColor(m_oFormMgr.getColor(96));
        float handleBottomH = drawRect.height() - ftopH;
        float fTextY = drawRect.top + ftopH +
                m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, handleBottomH);
        float fTextX = 0;
        float fTextWidth = 0;


        // Truncation first measures the full name, then tries the first n characters plus "..."
        // with n counting down from length-1. Example: "ABCDEF" becomes "ABCDE...", then
        // "ABCD...", and so on down to "AB...". That last form is drawn even if it still
        // overflows, and names of two characters or fewer are never shortened.
        if (strName != null && strName.length() > 0) {
            fTextWidth = m_paintDraw.measureText(strName);
            fTextX = drawRect.left;
            int nTextLen = strName.length();
            nTextLen--;
            String strTitle = strName;
            while (nTextLen > 1) {
                float fWidth = m_paintDraw.measureText(strTitle);
                if (drawRect.width() > fWidth)
                    break;
                strTitle = strName.substring(0, nTextLen) + "...";
                nTextLen--;
            }
            canvas.drawText(strTitle, fTextX, fTextY, m_paintDraw);


        }


        // 나머지 프리 메세지
        if (strRestFreeMessage.length() > 0) {
            float fDrawFreeX = fTextX+fTextWidth;
            float fW = m_paintDraw.measureText(" " + strRestFreeMessage);
            fDrawFreeX = (fDrawFreeX < drawRect.right - fW) ? drawRect.right - fW : fDrawFreeX;
            canvas.drawText(" " + strRestFreeMessage, fDrawFreeX, fTextY, m_paintDraw);
        }


    }

    /**
     * Lays out the design-type-2 view: the number on the left, the name right-aligned on the same
     * row, and an optional row below with the hint on the left and the value on the right.
     */
    private void drawLineAccountView(Canvas canvas, RectF drawRect, String strAccount, String strAccountName, String strAccountNick) {
        float m_gap15 = CoreUtils.calcFloatResize(15, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
        float im_gap7 = CoreUtils.calcFloatResize(7, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
        float fBottoView8 = CoreUtils.calcFloatResize(8, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());


        // The bottom row is drawn when either the hint or the value is non-empty.
        boolean bValue = TextUtils.isEmpty(m_sBottomHint) && TextUtils.isEmpty(m_sBottomValue);
        boolean bIsDrawBottomValueAndHint = !bValue;

        // 계좌번호, 하단 텍스트
        if (m_fTextSize > 0)
            m_paintDraw.setTextSize(m_fTextSize);
        m_paintDraw.setTypeface(ResourceManager.getFontBold());
        m_paintDraw.setAlignVer(StyledTextPaint.VPOS_CENTER);

        m_paintDraw.setUnderlineText(m_isTextUnderline);

        // A disabled view draws the number in the small-text color.
        if(isEnabled()) {
            m_paintDraw.setColor(m_colorText);
        }
        else {
            m_paintDraw.setColor(m_colorTextSmall);
        }

        float fDrawAreaHeight = drawRect.height();
        float fDrawAreaX = drawRect.left;
        float fDrawAreaY = 0.0f;

        float fHintAndValueTextSize = ResourceManager.getFontSize(m_nTextSizeBottom);

        // Text height is the main size plus the larger of the bottom and small sizes. Half of what
        // is left after the 8-unit gap goes above the number. Example: height 100, sizes 20 and
        // 14, gap 8 gives (100-34-8)/2 = 29.
        float fTotalTextHeight = m_fTextSize + ((fHintAndValueTextSize > m_fTextSizeSmall ) ? fHintAndValueTextSize : m_fTextSizeSmall);
        float fTextSpace = (drawRect.height() - fTotalTextHeight - fBottoView8) / 2.0f;


        if (!TextUtils.isEmpty(m_strAccountNo)) {
            float fTextYPos = 0.0f;

            // With a bottom row, the number is top-aligned inside a band of text size plus that
            // space, starting the space below the top. Without one, it is centered in the full
            // height.
            if(bIsDrawBottomValueAndHint) {
                fDrawAreaHeight = m_fTextSize + fTextSpace;
                fTextYPos = drawRect.top + fTextSpace;
                float fAlignHeight = m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, fDrawAreaHeight);
                fDrawAreaY = fTextYPos + fAlignHeight;
            }
            else {
                fTextYPos = drawRect.top;
                fDrawAreaY = fTextYPos + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, fDrawAreaHeight);
            }

            fDrawAreaY = (fDrawAreaY < drawRect.top) ? drawRect.top : fDrawAreaY;

            if (!TextUtils.isEmpty(m_strAccountNo)) {
                canvas.drawText(strAccount, fDrawAreaX, fDrawAreaY, m_paintDraw);

                if (m_vArrawImage != null && m_vArrawImage.getLayoutParams() != null
                        && m_vArrawImage.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams imgViewParam = (ViewGroup.MarginLayoutParams) m_vArrawImage.getLayoutParams();

                    // The top margin is the top space plus half the difference between the text
                    // and image heights, which centers the image on the number row. Example: space
                    // 29, text 20, image 16 gives 31.
                    int topMargin = (int) (fDrawAreaHeight - m_fTextSize + (m_fTextSize - imgViewParam.height) / 2.0f);

                    // Margins are updated only when the top margin changes, because
                    // setLayoutParams requests a new layout. Calling it on every draw would keep
                    // requesting layouts.
                    if (bIsDrawBottomValueAndHint && imgViewParam.topMargin != topMargin) {
                        imgViewParam.leftMargin = (int) (drawRect.width() - imgViewParam.width);
                        imgViewParam.topMargin = topMargin;
                        m_vArrawImage.setLayoutParams(imgViewParam);
                    }
                }
            }
        }

        String strName = "";
        int nAccountDispType = Integer.parseInt(AppConfigStore.getAccDispType());

        // Name composition follows the display type. The product prefix needs both the flag and a
        // non-null product name, and type 2 uses the nickname alone.
        if (nAccountDispType == 1) { // 상품명+계좌명
            if (m_isDispProductName && m_strProductName != null)
                strName = "" + m_strProductWrapping;
            if (m_isDispAccountName && m_strAccountName != null)
                strName += strAccountName;
        } else if (nAccountDispType == 2) { // 계좌명칭
            if (m_strAccountNick != null)
                strName = "" + strAccountNick;
        } else if (nAccountDispType == 3) { // 상품명+계좌명칭
            if (m_isDispProductName && m_strProductName != null)
                strName = "" + m_strProductWrapping;
            if (m_strAccountNick != null)
                strName += strAccountNick;
        }

        // 계좌명,상품명
        m_paintDraw.setTypeface(ResourceManager.getFont());
        m_paintDraw.setTextSize(m_fTextSizeSmall);
        m_paintDraw.setColor(m_colorTextSmall);

        if (m_drawPaintNormal == null) {
            m_drawPaintNormal = new StyledTextPaint(getContext());
            m_drawPaintNormal.setTypeface(ResourceManager.getFont());
            m_drawPaintNormal.setAlignVer(StyledTextPaint.VPOS_CENTER);
            m_drawPaintNormal.setUnderlineText(m_isTextUnderline);
        }

        // The size is refreshed on every draw so the measured width of the left text follows the
        // current main size.
        m_drawPaintNormal.setTextSize(m_fTextSize);
        // The name shares the number's baseline and goes to its right by way of drawRightText.
        if (!TextUtils.isEmpty(strName))
            drawRightText(canvas, strAccount, drawRect, strName, fDrawAreaY, m_gap15, im_gap7);

        // 하단 텍스트들
        float fBottomAreaHeight = drawRect.height() - fDrawAreaHeight - fBottoView8;
        if(bIsDrawBottomValueAndHint) {
            // When the value font is larger than the small font, the hint moves down by half the
            // difference so both texts line up.
            fDrawAreaY = drawRect.top + fDrawAreaHeight + fBottoView8
                    + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, fBottomAreaHeight)
                    + ((fHintAndValueTextSize > m_fTextSizeSmall) ? (fHintAndValueTextSize - m_fTextSizeSmall) / 2.0f : 0.0f);
        }
        else {
            fDrawAreaY = drawRect.top + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, fDrawAreaHeight);
        }

        if (!TextUtils.isEmpty(m_sBottomHint))
            canvas.drawText(m_sBottomHint, drawRect.left, fDrawAreaY, m_paintDraw);

        // The value's own typeface and size are applied only after the hint has been drawn in the
        // small font.
        if(m_typefaceBottomValue != null)
            m_paintDraw.setTypeface(m_typefaceBottomValue);

        if(fHintAndValueTextSize >= 0.0f)
            m_paintDraw.setTextSize(fHintAndValueTextSize);

        if (!TextUtils.isEmpty(m_sBottomValue)) {
            fDrawAreaY = drawRect.top + fDrawAreaHeight + fBottoView8
                    + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, fBottomAreaHeight);
            // Passing the hint as the left text lets the value move right of the hint when the two
            // would overlap.
            drawRightText(canvas, m_sBottomHint, drawRect, m_sBottomValue, fDrawAreaY, m_gap15, im_gap7);
        }

    }

    /**
     * Lays out the default view: the number on top with the name below it, or the name on the same
     * row when horizontal display is set.
     */
    private void drawNormalAccountView(Canvas canvas, RectF drawRect, String strAccount, String strAccountName, String strAccountNick) {
        float m_gap15 = CoreUtils.calcFloatResize(15, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
        float im_gap15 = CoreUtils.calcFloatResize(1.5f, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
        // With neither the product nor the account name shown, the number is centered and no name
        // row is drawn.
        boolean bShowName = (m_isDispProductName || m_isDispAccountName) ? true : false;

        // 전체 표시 신장
        float fHeight = drawRect.height();
        // Height left over after both text sizes is split 35% above the number and 30% between the
        // rows. Example: height 100 with sizes 20 and 14 leaves 66, giving 23.1 and 19.8.
        float fSpace = m_fTextSize + m_fTextSizeSmall;
        float fmarginTextSize = drawRect.height() - fSpace;

        float fTopSpace = fmarginTextSize * 0.35f;
        float fBottomSpace = fmarginTextSize * 0.3f;

        // 계좌번호, 하단 텍스트

        if (m_strAccountNo != null && m_strAccountNo.length() > 0) {
            if (m_fTextSize > 0)
                m_paintDraw.setTextSize(m_fTextSize);

            m_paintDraw.setAlignVer(StyledTextPaint.VPOS_CENTER);
            float fTextY = 0;
            float fTextX = drawRect.left;
            if (bShowName) {
                if (m_isDispHorizontal) {
                    fTextY = drawRect.top + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, fHeight);
                } else {
                    // In vertical mode fHeight shrinks to the number band. The name row below is
                    // then placed under this reduced height.
                    fHeight = m_fTextSize + fTopSpace;
                    fTextY = drawRect.top + fTopSpace + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, fHeight);
                }
            } else {
                fTextY = drawRect.top + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, fHeight);
            }
            fTextY = (fTextY < drawRect.top) ? drawRect.top : fTextY;

            m_paintDraw.setUnderlineText(m_isTextUnderline);
            if(isEnabled()) {
                m_paintDraw.setColor(m_colorText);
            }
            else {
                m_paintDraw.setColor(m_colorTextSmall);
            }

            m_paintDraw.setTypeface(ResourceManager.getNumericFontBold());

            canvas.drawText(strAccount, fTextX, fTextY, m_paintDraw);
        }

        // draw small text
        if(m_nDesignType == 1) {
            m_paintDraw.setTypeface(ResourceManager.getFont());
        }
        else {
            m_paintDraw.setTypeface(ResourceManager.getFont());
        }

        m_paintDraw.setFakeBoldText(false);

        m_paintDraw.setUnderlineText(false);

        if (bShowName) {
            String strName = "";
            int nAccountDispType = Integer.parseInt(AppConfigStore.getAccDispType());
            if (nAccountDispType == 1) // 상품명+계좌명
            {
                if (m_isDispProductName && m_strProductName != null)
                    strName = "" + m_strProductWrapping;
                if (m_isDispAccountName && m_strAccountName != null)
                    strName += strAccountName;
            } else if (nAccountDispType == 2) // 계좌명칭
            {
                if (m_strAccountNick != null)
                    strName = "" + strAccountNick;
            } else if (nAccountDispType == 3) // 상품명+계좌명칭
            {
                if (m_isDispProductName && m_strProductName != null)
                    strName = "" + m_strProductWrapping;
                if (m_strAccountNick != null)
                    strName += strAccountNick;
            }

            if (strName != null) {
                m_paintDraw.setTypeface(ResourceManager.getNumericFontBold());
                if (m_fTextSize > 0)
                    m_paintDraw.setTextSize(m_fTextSize);
                // The number is measured in its own bold numeric font and size so the horizontal
                // name can be placed clear of it.
                float fTextWidth = m_paintDraw.measureText(strAccount);
                m_paintDraw.setTypeface(ResourceManager.getFont());
                m_paintDraw.setTextSize(m_fTextSizeSmall);
                m_paintDraw.setColor(m_colorTextSmall);
                float fTextX = 0;
                float fTextY = 0;
                if (!m_isDispHorizontal) // 세로로 넣을려면
                {
                    fTextX = drawRect.left;
                    fTextY = drawRect.top + fHeight + fBottomSpace + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1,
                            (drawRect.height() - fHeight - fBottomSpace));
                } else // 가로로 넣을려면.
                {
                    fTextY = drawRect.top + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, fHeight);
                    float fW = m_paintDraw.measureText(strName);
                    // The row has room for the name only if it fits beside the number and three
                    // gaps. Example: right edge 300, number width 120, gap 15 leaves 135, so a
                    // name 100 wide is right-aligned at 185. A wider name starts right after the
                    // number and three gaps, and the dot flag is set.
                    if ((drawRect.width() - fTextWidth - m_gap15 - m_gap15 - m_gap15) < fW) // 아주 작을때는 분리.
                    {
                        m_isDispHorizontalDot = true;
                        fTextX = drawRect.left + fTextWidth + m_gap15 + m_gap15 + m_gap15;
                    } else {
                        m_isDispHorizontalDot = false;
                        fTextX = drawRect.right - fW - m_gap15;
                    }
                }
                // With the dot flag set, the truncation width is reduced by the name's start
                // position, so a name placed after the number is cut shorter.
                float fWWW = (m_isDispHorizontalDot) ? drawRect.width() - fTextX + m_gap15 : drawRect.width();

                int nTextLen = strName.length();
                nTextLen--;
                String strTitle = strName;
                while (nTextLen > 1) {
                    float fWidth = m_paintDraw.measureText(strTitle);
                    if (fWWW > fWidth)
                        break;
                    strTitle = strName.substring(0, nTextLen) + "...";
                    nTextLen--;
                }
                canvas.drawText(strTitle, fTextX, fTextY, m_paintDraw);

                // Free text appears only in vertical mode. It is bottom-aligned in the number band
                // and pushed to the right edge unless that would overlap the name's start plus the
                // number width.
                if (m_isDispFree && !m_isDispHorizontal && m_strAccountFree.length() > 0) {
                    float fDrawFreeX = fTextX + fTextWidth + m_gap15;
                    fTextY = drawRect.top + m_paintDraw.getTextAlignPos(StyledTextPaint.VPOS_BOTTOM, 1, fHeight);
                    float fW = m_paintDraw.measureText(" " + m_strAccountFree);
                    fDrawFreeX = (fDrawFreeX < drawRect.right - fW) ? drawRect.right - fW : fDrawFreeX;
                    canvas.drawText(m_strAccountFree, fDrawFreeX, fTextY, m_paintDraw);
                }
            }
        }
    }

    /**
     * Right-aligns a text inside the rect, leaving both spacings at the right edge. If it does not
     * fit beside the left text plus three left spacings, it starts right after them and is
     * truncated to the width that remains. Any exception is printed and nothing is drawn.
     */
    private void drawRightText(Canvas canvas, String strLeftText, RectF drawRect, String strRightText, float fTextY, float sLeftSpace, float sRightSpace) {
        try {
            float fLeftTextWidth = m_drawPaintNormal.measureText(strLeftText);
            float fTextWidth = m_paintDraw.measureText(strRightText);

            float fDrawAreaX = drawRect.left;
            float fDrawAreaWidth = 0.0f;
            boolean bIsSecond = false;

            if ((drawRect.width() - fLeftTextWidth - sLeftSpace - sLeftSpace - sLeftSpace) < fTextWidth) // 아주 작을때는 분리.
            {
                bIsSecond = true;
                fDrawAreaX = drawRect.left + fLeftTextWidth + sLeftSpace + sLeftSpace + sLeftSpace;
            } else {
                fDrawAreaX = drawRect.right - fTextWidth - (sLeftSpace + sRightSpace);
            }

            fDrawAreaWidth = (bIsSecond) ? drawRect.width() - fDrawAreaX - (sLeftSpace + sRightSpace) : drawRect.width();

            // Uses the same truncation as the other layouts: the full text first, then prefixes
            // ending in "...", with no candidate shorter than two characters.
            int nTextLen = strRightText.length() - 1;
            String strDrawText = strRightText;
            while (nTextLen > 1) {
                float fWidth = m_paintDraw.measureText(strDrawText);
                if (fDrawAreaWidth > fWidth)
                    break;
                strDrawText = strRightText.substring(0, nTextLen) + "...";
                nTextLen--;
            }

            canvas.drawText(strDrawText, fDrawAreaX, fTextY, m_paintDraw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Account numbers mask the four characters before the last one and keep hyphens. Example:
     * "123-456-7890" becomes "123-456-***0". Names keep only their first and last characters, so
     * "ABCD" becomes "A**D", while two-character names are unchanged.
     */
    private String getBlindText(boolean isAccount, String strBlind) {
        String strResult = ByteConverter.EMPTY_STRING;

        if(!TextUtils.isEmpty(strBlind)) {
            if (isAccount) {
                for (int i = 0, len = strBlind.length(); i < len; i++) {
                    String ch = Character.toString(strBlind.charAt(i));

                    if (i >= (len - 5) && i < (len - 1) && !"-".equals(ch))
                        strResult += "*";
                    else
                        strResult += ch;
                }
            }
            else {
                for (int i = 0, len = strBlind.length(); i < len; i++) {
                    String ch = Character.toString(strBlind.charAt(i));

                    if (i >= 1 && i < (len - 1))
                        strResult += "*";
                    else
                        strResult += ch;
                }
            }
        }

        // Null or empty input comes back exactly as it was given.
        return (TextUtils.isEmpty(strResult) == false) ? strResult : strBlind ;
    }

    private RectF makeAccountRect(boolean bLineMode, Canvas canvas) {
        // Clipping to the view bounds keeps every layout inside the view, and onDraw's restore
        // removes the clip again.
        RectF drawRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.clipRect(drawRect);

        drawRect.left += getPaddingLeft();
        drawRect.top += getPaddingTop();
        drawRect.right -= getPaddingRight();
        drawRect.bottom -= getPaddingBottom();

        // List and normal layouts get a scaled inset on all sides, while the line layout uses only
        // the padding.
        if (bLineMode == false) {
            float m_gap15 = CoreUtils.calcFloatResize(15, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
            float im_gap15 = CoreUtils.calcFloatResize(1.5f, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
            drawRect.left += m_gap15;
            drawRect.top += im_gap15;
            drawRect.right -= m_gap15;
            drawRect.bottom -= im_gap15;
        }

        return drawRect;
    }
}
