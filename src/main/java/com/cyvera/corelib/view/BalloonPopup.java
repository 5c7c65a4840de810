/*
 * Shows one form control in a PopupWindow next to a point on screen, either as a speech balloon
 * with an arrow or as a bare box aligned to that point. showPopup points at a control found by
 * name, and showPopupLoc at a rectangle given as a string. Each show method builds a PlacementInfo
 * and calls placeAnchored, which fills contentLayout and the shared bounds rectangle. It then
 * shows contentLayout alone, or inside a dimming overlay. bounds is written during placement and
 * read for sizing and positioning, so placement must come before showing.
 */
package com.cyvera.corelib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlDataCard;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;

import app.control.Control;

public class BalloonPopup extends PopupWindow{
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	public static final int ALIGN_CENTER = 2;
	FormManager formManager;
	Context context = null;
	FrameLayout contentLayout;
	Control anchorControl;
	/**
	 * Popup area in window coordinates. placeTooltip or placeAligned writes it, and the show
	 * methods read it to size and place the window.
	 */
	Rect bounds = new Rect();  
	/**
	 * Form callback that is fired and released once on dismiss; 0 means none.
	 */
	int callbackId = 0;
	public static final int DISP_BALLON = 0;
	public static final int DISP_CONTROL = 1;
	/**
	 * Anchor rectangle as left, top, width, height. showPopupLoc parses it, with top made relative
	 * to the main view, and buildPlacement reads it.
	 */
	private int[] anchorPositions = { 0, 0, 0, 0 };
	/**
	 * Dimming layer, created only when the overlay alpha is nonzero; addBlockView needs it to be
	 * set first.
	 */
	FrameLayout overlay;

	public BalloonPopup(Context context) {
		super(context);
		this.context = context;
		contentLayout = new FrameLayout(context);
		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		
		this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Only a control whose ID is 1 is cast to CtlButton and toggled; other control types and a
	 * null anchorControl are left alone.
	 */
	private void setAnchorSelected(boolean pressed) {
		if ( anchorControl == null )
			return;
		// control id 1: button
		if ( anchorControl.getControlID() == 1 )
			((CtlButton) anchorControl).setSelected(pressed);
	}
	
	/**
	 * Adds a solid rectangle to overlay at the given left and top margins and size; showPopupLoc
	 * uses it to dim everything around the anchor.
	 */
	private View addBlockView( Context ctx, int left, int top, int width, int height, int color){
		View view = new View(ctx);
		view.setBackgroundColor(color);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				width, height);
		params.leftMargin = left;
		params.topMargin = top;
		overlay.addView(view, params);
		return view;
	}
	
	/**
	 * Geometry for one placement. The pos fields hold the anchor rectangle, the cont fields the
	 * content size in screen pixels, and bottomRemainHeight the room below the anchor.
	 */
	class PlacementInfo {
		public int posHeight;
		public int posWidth;
		public int posTop;
		public int posLeft;
		public int contHeight;
		public int contWidth;
		public int bottomRemainHeight;
		/**
		 * Side inset of the balloon, scaled from 23 design units. Because this initializer reads
		 * formManager, formManager must be set before any PlacementInfo is built.
		 */
		public int ballonHorzMargin = CoreUtils.calcHResize( 23, formManager.getScreenType());
	}
	
	/**
	 * 영역 채우기
	 */
	private PlacementInfo buildPlacement( Control ctl) {
		PlacementInfo info = new PlacementInfo();
		View ctlView = (View)ctl;

		info.posLeft = anchorPositions[0];
		info.posTop = anchorPositions[1];
		info.posWidth = anchorPositions[2];
		info.posHeight = anchorPositions[3];
		// Content size is the control's design width and height (design positions 2 and 3), scaled
		// for the screen type.
		info.contWidth = CoreUtils.calcHResize( ctl.getDesignPos(2), formManager.getScreenType());
		info.contHeight = CoreUtils.calcVResize( ctl.getDesignPos(3), formManager.getScreenType());
		// Screen height plus status bar height, minus the anchor's bottom edge. For example, 1920
		// + 60 - (400 + 100) = 1480 pixels free below.
		info.bottomRemainHeight = (int) ( CoreUtils.GetHandsetHeight(formManager.getScreenType() != 0) + CameraProfile.DISPLAY_STATUSBAR_HEIGHT) - (info.posTop + info.posHeight );
		
		// Clears the content's own margins so it sits at the popup's origin instead of its form
		// position; the content must have MarginLayoutParams.
		ViewGroup.MarginLayoutParams oldParam = (ViewGroup.MarginLayoutParams) ctlView.getLayoutParams();
		oldParam.topMargin = 0;
		oldParam.leftMargin = 0;
		ctlView.setLayoutParams(oldParam);
		
		return info;
	}
	
	/**
	 * 컨트롤과 Pairing, 영역 채우기
	 */
	private PlacementInfo buildPairPlacement( Control anchor, Control ctl) {
		// With no anchor control, the rectangle parsed by showPopupLoc is used instead.
		if ( anchor == null )
			return buildPlacement(ctl);
		
		PlacementInfo info = new PlacementInfo();
		View ctlView = (View)ctl;
		View anchorView = (View)anchor;
		int[] loc = new int[2]; 
		// The anchor's position comes from the live view in window coordinates, and its size from
		// its scaled design width and height.
		anchorView.getLocationInWindow(loc);
		info.posLeft = loc[0];
		info.posTop = loc[1];
		
		info.posWidth = CoreUtils.calcHResize( anchor.getDesignPos(2), formManager.getScreenType());
		info.posHeight = CoreUtils.calcVResize( anchor.getDesignPos(3), formManager.getScreenType());
		info.contWidth = CoreUtils.calcHResize( ctl.getDesignPos(2), formManager.getScreenType());
		info.contHeight = CoreUtils.calcVResize( ctl.getDesignPos(3), formManager.getScreenType());
		info.bottomRemainHeight = (int) ( CoreUtils.GetHandsetHeight(formManager.getScreenType() != 0) + CameraProfile.DISPLAY_STATUSBAR_HEIGHT) - (info.posTop + info.posHeight );
		
		ViewGroup.MarginLayoutParams oldParam = (ViewGroup.MarginLayoutParams) ctlView.getLayoutParams();
		oldParam.topMargin = 0;
		oldParam.leftMargin = 0;
		ctlView.setLayoutParams(oldParam);
		
		return info;
	}
	
	private void placeTooltip( PlacementInfo info, View ctlView, int align ) {
		int tipWidth = CoreUtils.calcHResize( 15, formManager.getScreenType());
		int tipHeight = CoreUtils.calcVResize( 12, formManager.getScreenType());
		
		FrameLayout tipLayout = new FrameLayout(contentLayout.getContext());
		tipLayout.addView(ctlView, info.contWidth, info.contHeight);
		tipLayout.setBackground(ResourceManager.getSingleImage("ss_img_tooltipbox.9"));		

		// Measured after setBackground, so the nine-patch frame's padding is included in the body
		// height.
		int tipBodyHeight = info.contHeight + tipLayout.getPaddingTop() + tipLayout.getPaddingBottom();
		ImageView arrow = new ImageView(contentLayout.getContext());
		arrow.setBackground(ResourceManager.getSingleImage("ss_img_tooltipup"));

		contentLayout.addView(tipLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(arrow, tipWidth, tipHeight);
		
		FrameLayout.LayoutParams tipParam = (FrameLayout.LayoutParams) tipLayout.getLayoutParams();
		FrameLayout.LayoutParams arrowParam = (FrameLayout.LayoutParams) arrow.getLayoutParams();
		
		// Centres the arrow on the anchor, measured from the balloon's left edge at
		// ballonHorzMargin. For example, (300 - 23) + (100 - 15) / 2 = 277 + 42 = 319.
		arrowParam.leftMargin = (info.posLeft - info.ballonHorzMargin) + (((info.posWidth - tipWidth) / 2));

		// The balloon always spans the screen width minus ballonHorzMargin on each side.
		bounds.left = info.ballonHorzMargin;
		bounds.right = ( CoreUtils.GetHandsetWidth() - info.ballonHorzMargin );
		
		// The balloon goes below only if the free height exceeds the body, the arrow and one
		// margin together.
		if (info.bottomRemainHeight > (tipBodyHeight + tipHeight + info.ballonHorzMargin)) {
			//맨 아래쪽 음영영역을 침범하지 않는 선에서 하단 출력
			tipParam.topMargin =  (tipHeight - CameraProfile.LINE_WIDTH);
			// The body is pushed down by the arrow height less LINE_WIDTH, so the two overlap by
			// one line; the arrow stays at the top.
			bounds.top = info.posTop + info.posHeight;
			bounds.bottom = bounds.top + tipBodyHeight + tipHeight;  
		} else {
			//뛰울곳이 부족한 경우 위쪽에 출력
			tipParam.topMargin = CameraProfile.LINE_WIDTH;
			// The arrow sits just under the body, at tipBodyHeight, and switches to the downward
			// image; the balloon ends at the anchor's top edge.
			arrowParam.topMargin = (tipBodyHeight + tipHeight) - tipHeight;
			arrow.setBackground(ResourceManager.getSingleImage("ss_img_tooltipdown"));
			bounds.top = info.posTop - (tipBodyHeight + tipHeight);
			bounds.bottom = bounds.top + tipBodyHeight + tipHeight;  
		}
		tipLayout.setLayoutParams(tipParam);
		arrow.setLayoutParams(arrowParam);
	}

	/**
	 * ALIGN_LEFT lines up left edges and ALIGN_CENTER centres the content on the anchor. Any other
	 * value, ALIGN_RIGHT included, lines up right edges. For example, with ALIGN_CENTER: 100 +
	 * 200/2 - 80/2 = 160.
	 */
	private void placeAligned( PlacementInfo info, View ctlView, int align )
	{
		if ( align == ALIGN_LEFT )
			bounds.left = info.posLeft;
		else if( align == ALIGN_CENTER )
			bounds.left = (info.posLeft + ( info.posWidth / 2)) - info.contWidth / 2;
		else
			bounds.left = (info.posLeft + (info.posWidth)) - info.contWidth;
			
		bounds.right = bounds.left + info.contWidth;
		
		// The content goes below only with strictly more free height than its own height;
		// otherwise it sits directly above the anchor.
		if ( info.bottomRemainHeight > info.contHeight) {
			//맨 아래쪽 음영영역을 침범하지 않는 선에서 하단 출력
			bounds.top = info.posTop + info.posHeight;
			bounds.bottom = bounds.top + info.contHeight;  
		} else {
			//뛰울곳이 부족한 경우 위쪽에 출력
			bounds.top = info.posTop - info.contHeight;
			bounds.bottom = bounds.top + info.contHeight;  
		}
		
		contentLayout.addView(ctlView, info.contWidth, info.contHeight);
	}

	private void placeAnchored( Control anchor, Control ctl, int dispType, int align )
	{
		PlacementInfo info = buildPairPlacement(anchor, ctl);
		View ctlView = (View) ctl;
		
		// A view can have only one parent, so the content is detached from its form before the
		// popup adds it.
		if ( ctlView.getParent() != null )
			((ViewGroup) ctlView.getParent()).removeView(ctlView);
		// Made visible here because the dismiss listener hides it again.
		ctlView.setVisibility(View.VISIBLE);
		
		ViewGroup.MarginLayoutParams oldParam = (ViewGroup.MarginLayoutParams) ctlView.getLayoutParams();
		oldParam.topMargin = 0;
		oldParam.leftMargin = 0;
		ctlView.setLayoutParams(oldParam);
		
		// Any other dispType adds nothing and leaves bounds as it was.
		if ( dispType == DISP_CONTROL ) {
			placeAligned( info, ctlView, align );
		} else if ( dispType == DISP_BALLON ) {
			placeTooltip( info, ctlView, align );
		}
	}

	public void showPopup( FormManager frm, String ctlNm, String anchorNm, int dispType, int align, int overLayerAlpha, int callback )
	{
		formManager = frm;
		// A name of the form "card:child" picks a child of a data card (control ID 39); a plain
		// name is looked up directly.
		String[] ctlName = ctlNm.split(":");
		
		if (ctlName.length <= 1) {
			anchorControl = formManager.getControlObject(ctlNm);
		} else {
			Control dcCtl = formManager.getControlObject(ctlName[0]);
			// control id 39: data card
			if (dcCtl != null && dcCtl.getControlID() == 39) {
				anchorControl = ((CtlDataCard) dcCtl).getSelectedCtl(ctlName[1]);
			}
		}
		
		callbackId = callback;
		
		// The control named anchorNm is the content shown in the popup; anchorControl is what the
		// popup points at.
		final Control anchor = frm.getControlObject(anchorNm);

		if ( anchorControl != null && anchor != null ) {
				
 			setAnchorSelected(true);
			// On dismiss, the content is hidden and the anchor unselected. The form's tooltip
			// reference is cleared, and a nonzero callback is fired with empty arguments and then
			// released.
			setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					((View) anchor).setVisibility(View.GONE);
					setAnchorSelected(false);
					formManager.m_oTooltipPopup = null;

					if ( callbackId != 0 ) {
						formManager.fireCallback(callbackId, "", "");
						formManager.releaseCallback(callbackId);
					}
				}
			});
			
			placeAnchored( anchorControl, anchor, dispType, align );
			if ( overLayerAlpha != 0 ) {
				overlay = new FrameLayout(contentLayout.getContext());
				// Any touch that reaches the overlay dismisses the popup; returning false leaves
				// the event unconsumed.
				overlay.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						BalloonPopup.this.dismiss();
						return false;
					}
				});
				// overLayerAlpha is a percent turned into a 0–255 alpha; for example, 50 * 255 *
				// 0.01 = 127.5, cast to 127.
				overlay.setBackgroundColor( Color.argb((int)(overLayerAlpha * 255 * 0.01), 0, 0, 0));
				overlay.addView(contentLayout, bounds.width(), bounds.height());
				
				ViewGroup.MarginLayoutParams oldParam = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
				oldParam.leftMargin = bounds.left;
				// Subtracts the status bar height from the window-coordinate top to place the
				// content inside the overlay's frame.
				oldParam.topMargin = bounds.top - (int)CameraProfile.DISPLAY_STATUSBAR_HEIGHT;

				this.setContentView(overlay);
				// The overlay window covers the whole handset screen at 0,0, and margins place the
				// content inside it.
				this.update(	0, 0, 
						CoreUtils.GetHandsetWidth(formManager.getScreenType() != 0),
						CoreUtils.GetHandsetHeight(formManager.getScreenType() != 0) );				
				this.showAtLocation(((View) anchorControl).getRootView(), Gravity.TOP | Gravity.LEFT, 0, 0); 
			} else {
				setContentView(contentLayout);
				// Without an overlay, the window is just the content's size, placed at bounds.
				this.update(0, 0, bounds.width(), bounds.height());				
				this.showAtLocation( ((View) anchorControl).getRootView(), Gravity.TOP | Gravity.LEFT, bounds.left, bounds.top);
			}
		}
	}

	public void showPopupLoc( FormManager frm, String anchorCtlLoc, String anchorNm, int dispType, int align, int overLayerAlpha, int callback )
	{
		// anchorCtlLoc must be "left:top:width:height"; an empty string or fewer than four parts
		// shows nothing.
		if ( anchorCtlLoc == null || anchorCtlLoc.isEmpty() )
			return;

		int[] loc = new int[2]; 
		CoreUtils.getIMainView().getView().getLocationOnScreen(loc);
				
		String[] arrPos = anchorCtlLoc.split(":");
		if ( arrPos.length < 4 )
			return;
		// Each part is parsed as a float and truncated, and an empty part counts as 0; for
		// example, "10.7:300:50.2:40" gives 10, 300, 50, 40.
		anchorPositions[0] = ( arrPos[0].equals("")) ? 0 : (int)Float.parseFloat(arrPos[0]);
		anchorPositions[1] = ( arrPos[1].equals("")) ? 0 : (int)Float.parseFloat(arrPos[1]);
		anchorPositions[2] = ( arrPos[2].equals("")) ? 0 : (int)Float.parseFloat(arrPos[2]);
		anchorPositions[3] = ( arrPos[3].equals("")) ? 0 : (int)Float.parseFloat(arrPos[3]);
		// Only the top is shifted by the main view's screen top.
		anchorPositions[1] -= loc[1];
		
		int width = CoreUtils.GetHandsetWidth(frm.getScreenType() != 0);
		int height = CoreUtils.GetHandsetHeight(frm.getScreenType() != 0);
		formManager = frm;
		
		callbackId = callback;
		
		final Control anchor = frm.getControlObject(anchorNm);

		if ( anchor != null ) {
				
 			setAnchorSelected(true);
			setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					((View) anchor).setVisibility(View.GONE);
					setAnchorSelected(false);
					formManager.m_oTooltipPopup = null;

					if ( callbackId != 0 ) {
						formManager.fireCallback(callbackId, "", "");
						formManager.releaseCallback(callbackId);
					}
				}
			});
			
			placeAnchored( null, anchor, dispType, align );
			if ( overLayerAlpha != 0 ) {
				overlay = new FrameLayout(contentLayout.getContext());
				overlay.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						BalloonPopup.this.dismiss();
						return false;
					}
				});
				int color = Color.argb((int)(overLayerAlpha * 255 * 0.01), 0, 0, 0);
				
				// Four blocks dim the areas above, left of, right of and below the anchor
				// rectangle, leaving it clear. For example, with width 1080 and anchor
				// 100,300,200,80, the right block starts at 300 and is 780 wide.
				addBlockView( this.context, 0, 0, width, anchorPositions[1], color );
				addBlockView( this.context, 0, anchorPositions[1], anchorPositions[0], anchorPositions[3], color );
				addBlockView( this.context, anchorPositions[0] + anchorPositions[2], anchorPositions[1], 
						width - (anchorPositions[0] + anchorPositions[2]), anchorPositions[3], color );
				addBlockView( this.context, 0, anchorPositions[1] + anchorPositions[3], width, 
						height - (anchorPositions[1] + anchorPositions[3]), color );

				overlay.addView(contentLayout, bounds.width(), bounds.height());
					
				ViewGroup.MarginLayoutParams oldParam = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
				oldParam.leftMargin = bounds.left;
				// No status bar shift here, because the top in anchorPositions is already relative
				// to the main view.
				oldParam.topMargin = bounds.top; 

				this.setContentView(overlay);
				this.update( 0, 0, width, height);				
				this.showAtLocation(CoreUtils.getIMainView().getView(), Gravity.TOP | Gravity.LEFT, 0, 0); 
			} else {
				this.setContentView(contentLayout);
				this.update(0, 0, bounds.width(), bounds.height());				
				this.showAtLocation( CoreUtils.getIMainView().getView(), Gravity.TOP | Gravity.LEFT, bounds.left, bounds.top);
			}
		}
	}
}
