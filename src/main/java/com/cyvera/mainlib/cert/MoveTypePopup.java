/*
 * Builds and shows a popup window holding one or two rows of coloured buttons, placed relative to
 * an anchor rectangle, and reports the chosen button to the parent form. The constructor parses
 * the colon-separated configuration and builds the rows through initMainView and makeTypeView,
 * summing button widths as it goes. It then computes the size and position, switching to the lower
 * background image when the popup would pass the bottom limit. showPopup displays the window over
 * MainView. A click posts the button index back through onCommonDialogReturn and dismisses the
 * popup, after which onDismiss reports DISMISS. The latest instance is held in a static field that
 * initInstance, a click, dismiss and onDismiss all clear.
 */
package com.cyvera.mainlib.cert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.view.BottomMenuView;
import com.cyvera.mainlib.view.MainView;

public class MoveTypePopup extends BasePopup implements PopupWindow.OnDismissListener{

    public final static String DISMISS = "DISMISS";
    /**
     * Latest constructed popup. It is set at the end of the constructor and cleared by
     * initInstance, dismiss, onDismiss and a button click.
     */
    public static MoveTypePopup m_oMoveScreenPopupType = null;

    /**
     * Button index as a string, set on click and read later by the posted runnable.
     */
    private String selectedButtonId;

    /**
     * Row height scaled for the device; also used to compute contentHeight.
     */
    private static final int BUTTON_HEIGHT = CoreUtils.calcResize(76,CoreUtils.VERTICAL,0); //버튼의 높이
    private String[] buttonLabels; //버튼레이블, 에디트 스크립트의 버튼의 서브 스트링 마다 매핑 된다.
    private String[] buttonColors;
    private String [] backgroundNames;
    private String upBackgroundName;
    private String downBackgroundName;
    private int[] typeWidths;
    public final int TYPE_ONE = 1;
    public final int TYPE_TWO = 2;
    public final int TYPE_THREE = 3;
    public final int TYPE_FOUR = 4;
    public final int TYPE_FIVE = 5;
    public final int TYPE_SIX = 6;

    /**
     * Base widths indexed by button position and scaled by calcResize as each button is made. In
     * the five-button layout, the last button gets a double-width slot in the second row.
     */
    private final int[] oneItemWidths = {138};
    private final int[] twoItemWidths = {138, 138};
    private final int[] threeItemWidths = {138, 138, 138};
    private final int[] fourItemWidths = {105, 105, 105,105};
    private final int[] fiveItemWidths = {138, 138, 138,138,277};
    private final int[] sixItemWidths = {138, 138, 138,138,138,138};

    public final int ARROW_HEIGHT = CoreUtils.calcResize(8,CoreUtils.VERTICAL,0);
    public final int LINE_SIZE = 2;
    public final int LINE_VSIZE = CoreUtils.calcResize(3,CoreUtils.VERTICAL,0);

    private boolean anchorBelow = false; // 팝업을 띄웁 화살표 방향 설정, true = 하 , false = 상
    /**
     * Set when the popup would pass the bottom limit and is moved above the anchor instead; it
     * then uses the lower background image.
     */
    private boolean placedBelow = false;     // true = 화면 아래로 넘쳐 앵커 위로 배치(아래 배경 사용)
    /**
     * Receives the padding of whichever background image was loaded last. The height uses the
     * upper image's padding; the width uses the current one.
     */
    private Rect padding = new Rect();

    FrameLayout container;
    private Drawable background;
    private int rowCount = 1;
    /**
     * Holds the sum of every button width until the constructor divides it by rowCount and adds
     * the padding.
     */
    private int contentWidth = 0;
    private  int contentHeight = 0;
    private int popupX = 0;		    // 팝업 출력 위치 x
    private int popupY = 0;		    // 팝업 출력 위치 y
    private int buttonsPerRow = 0;
    private boolean dismissed = false;

    private int popupType;

    /**
     * m_str_PopupData is type:labels:colors[:upImage,downImage], with labels and colours
     * comma-separated. m_str_AnchorRect is the anchor's x:y:width:height.
     */
    public MoveTypePopup(Context context, FormManager oParentForm, String m_str_PopupData, String m_str_AnchorRect)
    {
        super(context);

        this.m_oContext 			= context;							// Context 저장
        this.m_oParentForm 			= oParentForm;						// Form 저장

        this.contentHeight = 0;
        this.contentWidth	 = 0;

        // Fields 0 to 2 must be present, or indexing throws out of this constructor; field 3 is
        // optional.
        String[] configStr = m_str_PopupData.split(":");

        // 0: type(int 1~6)
        this.popupType = Integer.parseInt(configStr[0]);
        // 1: button label
        if (configStr[1] != null && !configStr[1].isEmpty())
            this.buttonLabels = configStr[1].split(",");
        // 2: button bgcolor(blue, red, grey)
        if (configStr[2] != null && !configStr[2].isEmpty())
            this.buttonColors = configStr[2].split(",");
        // 3: 배경 이미지 이름(위, 아래)
        try {
            // A missing fourth field, or a single image name, throws
            // ArrayIndexOutOfBoundsException. That exception is caught, so the defaults below
            // apply to whichever names were not set.
            if (configStr[3] != null && !configStr[3].isEmpty()){
                this.backgroundNames = configStr[3].split(",");
                this.upBackgroundName = backgroundNames[0];
                this.downBackgroundName = backgroundNames[1];
            }
        } catch (ArrayIndexOutOfBoundsException e){

        }
        if (upBackgroundName == null||upBackgroundName.isEmpty()){
            upBackgroundName = "movepopup_bg_up";
        }
        if (downBackgroundName ==null||downBackgroundName.isEmpty()){
            downBackgroundName = "movepopup_bg_dn";
        }


        // 0~3: RECT(x:y:width:height)
        String[] rectStr = m_str_AnchorRect.split(":");
        // Initial y is just below the anchor, at y + height + 15. For example, an anchor at y 900
        // with height 60 gives 975. popupX is later replaced by a centred value.
        popupX = (int) Float.parseFloat(rectStr[0]);
        popupY = (int) (Float.parseFloat(rectStr[1]) + Float.parseFloat(rectStr[3]) + 15 );

        container= new FrameLayout( m_oContext );
        // The upper image is loaded here to read its padding, which the height calculation below
        // needs.
        background = ResourceManager.getSingleNineImage(upBackgroundName);
        background.getPadding(padding);
        initMainView(popupType);
        setContentView(container);
        setOutsideTouchable(true);
        setFocusable(true);

        // A non-null background lets touches outside the window dismiss it on older platform
        // versions.
        setBackgroundDrawable(new BitmapDrawable());

        // 실제 화면 크기가 필요함
        contentHeight += BUTTON_HEIGHT*(rowCount) + 2*(rowCount -1) + padding.top + padding.bottom;

        // 화면 아래로 뚫리는지 체크 - 아래에 padding 있음
        if(popupY + contentHeight > Math.min(CoreUtils.GetHandsetHeight((m_oParentForm.getScreenType() != 0)), BottomMenuView.getBottomViewOffsetY())) {
            // 업을 down으로 바꿔야 함
            placedBelow = true;
            background = ResourceManager.getSingleNineImage(downBackgroundName);
            background.getPadding(padding);

            if (anchorBelow) {
                popupY = (int) Float.parseFloat(rectStr[1]) + (int) Float.parseFloat(rectStr[3]) - contentHeight - 5;
            } else {
                popupY = (int) Float.parseFloat(rectStr[1]) - contentHeight - 5;
            }
            applyBackgrounds();
        }

        // Widths were summed over all buttons, so dividing by rowCount gives one row's width. For
        // example, six buttons of 138 give 828 / 2 = 414 before padding.
        contentWidth = contentWidth/(rowCount);
        contentWidth+=( padding.left + padding.right);

        // 실제 x 위치
        popupX = (CoreUtils.GetHandsetWidth(CoreUtils.isLandscape()) - contentWidth)/2;

        // With anchorBelow, the first child's left margin is reduced by popupX. Its top or bottom
        // margin grows by the same 3 * LINE_VSIZE that popupY moves.
        if(anchorBelow){
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();

            flp.leftMargin -= popupX;
            if(placedBelow) {
                popupY += LINE_VSIZE * 3;
                flp.bottomMargin += LINE_VSIZE * 3;
            }
            else {
                popupY -= LINE_VSIZE * 3;
                flp.topMargin += LINE_VSIZE * 3;
            }
        } else {
            // Moves the popup 3 * LINE_VSIZE toward the anchor: down when it sits above the
            // anchor, up when it sits below.
            if(placedBelow) {
                popupY += LINE_VSIZE*3;
            }
            else {
                popupY -= LINE_VSIZE*3;
            }
        }

        // 현재 표시 중인 팝업 인스턴스 저장
        m_oMoveScreenPopupType = this;
    }

    /**
     * FrameLayout 자식들의 gravity를 하단으로 변경하고 배경 드로어블을 아래 배경으로 교체합니다.
     */
    private void applyBackgrounds(){

        // Called only after the popup has flipped above the anchor. With anchorBelow, it expects
        // an arrow layout at child 0 and the button layout at child 1; it pins both to the bottom
        // and keeps the buttons above the arrow by the arrow's height. Otherwise it only swaps
        // child 0's background.
        if(anchorBelow) {
            // 1) 화살표 LinearLayout: 하단 gravity로 변경
            FrameLayout.LayoutParams arrowLp =
                    (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();

            arrowLp.gravity = Gravity.BOTTOM;

            // 2) 버튼 컨테이너(LinearLayout): 배경 교체 및 하단 배치
            LinearLayout innerLayout = (LinearLayout) container.getChildAt(1);
            Drawable bgDrawable = ResourceManager.getSingleNineImage(downBackgroundName);
            innerLayout.setBackgroundDrawable(bgDrawable);

            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;

            lp.topMargin = CoreUtils.calcResize(17,CoreUtils.VERTICAL);
            lp.bottomMargin = arrowLp.height;
        } else {
            LinearLayout mainLayout = (LinearLayout) container.getChildAt(0);
            Drawable bgDrawable = ResourceManager.getSingleNineImage(downBackgroundName);
            mainLayout.setBackgroundDrawable(bgDrawable);
        }
    }


    public static MoveTypePopup getInstance(){
        return m_oMoveScreenPopupType;
    }

    public static void initInstance(){
        m_oMoveScreenPopupType = null;
    }


    @Override
    public void dismiss() {
        // A click and the framework may both call dismiss. The flag makes the second call a no-op
        // and also stops showPopup after dismissal.
        if (dismissed) return; // 이미 dismiss 된 경우 중복 호출 방지
        dismissed = true;
        m_oMoveScreenPopupType = null;
        super.dismiss();
    }


    /**
     * Types 1 to 4 are a single row of that many buttons; types 5 and 6 use two rows of up to
     * three. Any other value leaves both counts at 0, and no rows are built.
     */
    public void initMainView(int _type){

        buttonsPerRow = 0;
        rowCount = 0;

        switch(_type) {
            case TYPE_ONE:
                buttonsPerRow = 1;
                rowCount = 1;
                typeWidths = oneItemWidths;
                break;
            case TYPE_TWO:
                buttonsPerRow = 2;
                rowCount = 1;
                typeWidths = twoItemWidths;
                break;
            case TYPE_THREE:
                buttonsPerRow = 3;
                rowCount = 1;
                typeWidths = threeItemWidths;
                break;
            case TYPE_FOUR:
                buttonsPerRow = 4;
                rowCount = 1;
                typeWidths = fourItemWidths;
                break;
            case TYPE_FIVE:
                buttonsPerRow = 3;
                rowCount = 2;
                typeWidths = fiveItemWidths;
                break;
            case TYPE_SIX:
                buttonsPerRow = 3;
                rowCount = 2;
                typeWidths = sixItemWidths;
                break;
        }

        makeTypeView();
    }

    public void makeTypeView() {
        FrameLayout.LayoutParams fpvCenter = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fpvCenter.gravity = Gravity.TOP; // 항상 상단
        // contentHeight is still 0 when this runs from the constructor, so the button layout sits
        // at the top of the container.
        fpvCenter.topMargin = contentHeight;

        LinearLayout frameLayout = new LinearLayout(m_oContext);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.setBackgroundDrawable(ResourceManager.getSingleNineImage(upBackgroundName+".9"));

        LinearLayout.LayoutParams lpv = null;
        LinearLayout.LayoutParams lpv2 = null;
        LinearLayout.LayoutParams lph = null;

        LinearLayout rowLayout = null;

        // Each placed button reads buttonColors and typeWidths at the same index as its label, so
        // both arrays must be at least as long as the labels that fit. Labels beyond rowCount *
        // buttonsPerRow are not shown.
        int buttonCount = buttonLabels.length;
        int index = 0;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int currentRowButtonCount = 0;

            lpv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_HEIGHT);

            rowLayout = new LinearLayout(m_oContext);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Fills the row until it holds buttonsPerRow buttons or the labels run out, and index
            // carries on across rows. For type 5 with five labels, row one gets indexes 0 to 2 and
            // row two gets 3 and 4, the last using width 277.
            while (currentRowButtonCount < buttonsPerRow && index < buttonCount) {
                // 배열에 저장된 디바이스 종별에 따른 버튼 사이즈에 대한 재조정값을 설정
                int bWidth = CoreUtils.calcResize( typeWidths[index], CoreUtils.HORIZONTAL);
                contentWidth += bWidth;
                lph = new LinearLayout.LayoutParams(bWidth, BUTTON_HEIGHT);

                Button button = new Button(m_oContext);
                // The id is the button's position in the label list, which the click handler
                // reports back.
                button.setId(index);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceManager.getFontSize(2)); // 버튼 폰트 사이즈 설정
                button.setTypeface(ResourceManager.getFontBold()); // 버튼 폰트 타입 설정

                // blue and red give white text on ResourceManager colours 2 and 6. grey, and any
                // other name, use colour 4 text on colour 66.
                if(buttonColors[index].equals("blue")){
                    //버튼 색 흰색처리
                    button.setTextColor(Color.rgb(255, 255, 255));
                    button.setBackgroundColor(ResourceManager.getColor(2));
                }else if(buttonColors[index].equals("red")){
                    button.setTextColor(Color.rgb(255, 255, 255));
                    button.setBackgroundColor(ResourceManager.getColor(6));
                } else if(buttonColors[index].equals("grey")){
                    button.setTextColor(ResourceManager.getColor(4));
                    button.setBackgroundColor(ResourceManager.getColor(66));
                } else {
                    button.setTextColor(ResourceManager.getColor(4));
                    button.setBackgroundColor(ResourceManager.getColor(66));
                }

                button.setText(buttonLabels[index]);
                button.setOnClickListener(buttonClickListener);
                rowLayout.addView(button, lph);

                // 세로 line 그리기
                if(index < buttonCount-1 && currentRowButtonCount < buttonsPerRow-1){
                    lpv2 = new LinearLayout.LayoutParams(LINE_SIZE, LinearLayout.LayoutParams.MATCH_PARENT);
                    ImageView lineView = new ImageView(m_oContext);
                    lineView.setBackgroundColor(ResourceManager.getColor(16));
                    rowLayout.addView(lineView, lpv2);
                }
                index++;
                currentRowButtonCount++;
            }

            frameLayout.addView(rowLayout, lpv);

            //1줄 일 때는 라인 없음
            //1 = 1
            //2 = 1
            //3 = 1
            //4 = 1
            //5,6 = 2
            if(rowIndex < rowCount-1 ){
                lpv2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LINE_SIZE);
                ImageView lineView = new ImageView(m_oContext);
                lineView.setBackgroundColor(ResourceManager.getColor(16));
                frameLayout.addView(lineView, lpv2);
            }
        }

        container.addView(frameLayout, fpvCenter);
    }

    /**
     * The form callback is posted to the parent layout's queue, so the selection is delivered and
     * the popup dismissed after click handling returns. The parent receives the button index with
     * the popup type, followed by DISMISS from onDismiss.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // 현재 팝업 인스턴스 해제
            m_oMoveScreenPopupType = null;

            if( m_oParentForm == null ) {
                return;
            }

            if( v == null ) {
                return;
            }

            // getId returns the index set in makeTypeView; for example, the third button gives
            // "2".
            selectedButtonId = String.valueOf(v.getId()); //pressed 버튼의 에디트 스크립트 상 index 취득

            if (selectedButtonId == null) { //예외 처리
                return;
            }

            v.invalidate();

            if (m_oParentForm != null && m_oParentForm.getLayout() != null) {  //예외 처리
                m_oParentForm.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_oParentForm != null) {  //예외 처리
                            m_oParentForm.onCommonDialogReturn("MovePopupType", selectedButtonId, String.valueOf(popupType)); //리턴값을 돌려주는 매커니즘
                        }
                        MoveTypePopup.this.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Runs on every dismissal, whether it comes from a click or an outside touch. It nulls the
     * parent form so that the DISMISS notice is sent once.
     */
    @Override
    public void onDismiss() {
        // 현재 팝업 인스턴스 해제
        m_oMoveScreenPopupType = null;
        if( m_oParentForm != null )
        {
            m_oParentForm.onCommonDialogReturn("MovePopupType", DISMISS,"");
            m_oParentForm = null;
        }
    }

    public void showPopup()
    {
        if( dismissed )
            return;
        // Applies the computed width and height before showing. With NO_GRAVITY, popupX and popupY
        // are used as offsets from the top-left.
        update( 0, 0, contentWidth, contentHeight);

        showAtLocation(MainView.getInstance(), Gravity.NO_GRAVITY, popupX, popupY);

        // The listener is attached after showing, so onDismiss reports DISMISS when the window
        // closes.
        MoveTypePopup.this.setOnDismissListener(this);
    }

}
