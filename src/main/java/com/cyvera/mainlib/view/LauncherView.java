/*
 * Builds the splash screen shown while the app prepares and downloads data. The constructor
 * inflates a layout, and initialize then sizes the splash images, rotating spinner, status text,
 * version label and progress bar from scaled reference coordinates. A static self reference lets
 * other code reach the current instance until releaseView clears it. startDownloadProgress sets
 * the range, and incDownloadProgress advances the count from any thread and posts the text and bar
 * updates through the activity's UI thread. The nested bar draws a colored fill clipped to a width
 * proportional to progress over max.
 */
package com.cyvera.mainlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.net.session.DeviceId;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.AnimRes;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;

import java.util.Locale;

public class LauncherView extends LinearLayout
{
	/**
	 * Set in createView, so it holds the most recently built instance; releaseView sets it back to
	 * null.
	 */
	static LauncherView self = null; 
	  
	static LauncherView getInstance() { return self; }
	
	/**
	 * Base label that incDownloadProgress puts in front of the percentage.
	 */
	static String progressLabel = "프로그램 실행을 준비중 입니다\n데이터 다운로드";

	private LauncherProgressBar progressBar;
	private ImageView loadingImage; 
	private TextView progressText;
	private boolean isTxMode = SystemInfo.isTx();
	private boolean isPension = SystemInfo.isPension();
	
	/**
	 * While maxProgress is zero or less, incDownloadProgress shows the bare label with no
	 * percentage.
	 */
	private int maxProgress = 0;
	private int currentProgress = 0;
	private Animation rotateAnimation;

	/**
	 * Opaque background used at KitKat and below, chosen by the same Tx flag that picks the bar
	 * colors.
	 */
	public int _bgColor  = (isTxMode) ? 0xFF00A383 : 0xFF08296C;
	
	/**
	 * Resource names handed to ResourceManager; clean and releaseView remove the images loaded
	 * under these names.
	 */
	static String splashImage = "ss_img_splash";
	static String splashImageBi = "ss_img_splashbi";
	static String splashImageBiTop = "ss_img_splashbi_top";
	static String splashText = "ss_img_splashtext";
	static String whiteLoading = "ss_img_whiteloading";
	
	public LauncherView(Context context) 
	{
		super(context);
		
		this.createView(context);
	}

	@SuppressLint("NewApi")
	private void createView(Context context)
	{
		self = this;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The children are inflated into this view, so initialize can find them by id; initialize
		// must still run before any progress method, because it is what assigns progressBar and
		// progressText.
		layoutInflater.inflate(LayoutIds.view_launcher, this, true);
		this.setupLayout(context);
		
	}
	
	@SuppressLint("NewApi")
	public void clean() {
		// Frees the splash images for this API level, then the spinner image, and drops the bar's
		// drawables so the bar draws nothing afterward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
			ResourceManager.removeImage(splashImage);
			ResourceManager.removeImage(splashImageBiTop);
		} else {
			ResourceManager.removeImage(splashImageBi);
		}
		ResourceManager.removeImage(whiteLoading);
		progressBar.clean();
	}

	public void finishDownloadProgress()
	{
		// Progress is set before max so that setMax recomputes the fill as 1 of 1, leaving the bar
		// full.
		progressBar.setProgress(1);
		progressBar.setMax(1);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress()
	{
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The count is added first, and one more is added whenever a maximum is set. With max 10,
	 * current 3 and count 1 the counter becomes 5 and the label ends in 50%. The percentage is not
	 * capped, but the bar clamps its fill at full width.
	 */
	public void incDownloadProgress(int count)
	{
		this.currentProgress += count;
		String label = progressLabel;
		if (this.maxProgress > 0)
		{
			this.currentProgress++;
			if (this.currentProgress > 0)
			{
				label = String.format(Locale.KOREA, "%s %d%%", progressLabel, (int)((this.currentProgress / (float)this.maxProgress) * 100.f));
			}
		}

		// Without an activity the counter still advances but the screen does not change; the label
		// is captured in a final local, while currentProgress is read only when the runnable runs.
		if (WMSmartBaseActivity.getInstance() != null)
		{
			final String text = label;
			WMSmartBaseActivity.getInstance().runOnUiThread(new Runnable()
			{
				public void run()
				{
					progressText.setText(text);
					progressBar.setProgress(currentProgress);
				}
			});
		}
	}

	public void initialize(Context context) {
		
		if(context.getResources() == null)
			return;
		
		// Needs the base activity to exist; the status bar stays hidden until releaseView clears
		// the flag.
		WMSmartBaseActivity.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    FrameLayout bigLayout = (FrameLayout)this.findViewById(ViewIds.main_launcher_biglayout);
	    LinearLayout.LayoutParams llp = null; 
	    // 540 by 940 are reference units that CoreUtils scales to the screen.
	    llp = new LinearLayout.LayoutParams(CoreUtils.calcHResize(540), CoreUtils.calcVResize(940), Gravity.TOP);
	    bigLayout.setLayoutParams(llp);
		
		ImageView launcherImg = (ImageView)findViewById(ViewIds.main_launcher_image);
		// Above KitKat the splash image fills the area, and the logo and text images are pinned
		// near the top left. Otherwise a plain color background is used, with the logo centered
		// 246 units down.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			bigLayout.setBackground(ResourceManager.getSingleImage(splashImage));
			launcherImg.setImageDrawable(ResourceManager.getSingleImage(splashImageBiTop));
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imgParams.topMargin = CoreUtils.calcVResize(38);
			imgParams.leftMargin = CoreUtils.calcHResize(49);
			launcherImg.setLayoutParams(imgParams);

			ImageView splashtxtImg = (ImageView)findViewById(ViewIds.main_launcher_text);
			splashtxtImg.setImageDrawable(ResourceManager.getSingleImage(splashText));
			splashtxtImg.setScaleType(ScaleType.FIT_START);
			splashtxtImg.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(CoreUtils.calcHResize(425), CoreUtils.calcVResize(250),Gravity.TOP);
			textParams.topMargin = CoreUtils.calcVResize(103);
			textParams.leftMargin = CoreUtils.calcHResize(49);
			splashtxtImg.setLayoutParams(textParams);
		} else {
			bigLayout.setBackgroundColor(_bgColor); 
			launcherImg.setImageDrawable(ResourceManager.getSingleImage(splashImageBi));
			llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp.topMargin = CoreUtils.calcVResize(246);
			llp.gravity = Gravity.CENTER_HORIZONTAL;
			launcherImg.setLayoutParams(llp);
		}
		
		// The spinner gets its image and a position 800 units down before the loaded animation
		// starts on it.
		rotateAnimation = AnimationUtils.loadAnimation(context, AnimRes.anim_progress_rotate);     
		
		loadingImage = (ImageView)this.findViewById(ViewIds.intro_loading_image); 
		loadingImage.setImageDrawable(ResourceManager.getSingleImage(whiteLoading));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CoreUtils.calcResize(53, CoreUtils.HORIZONTAL),	CoreUtils.calcResize(53, CoreUtils.VERTICAL), Gravity.CENTER_HORIZONTAL);
		lp.topMargin = CoreUtils.calcResize(800, CoreUtils.VERTICAL);
		loadingImage.setLayoutParams(lp);
		loadingImage.startAnimation(rotateAnimation);
		
		progressText = (TextView)findViewById(ViewIds.main_progress_text);
		FrameLayout.LayoutParams txtlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,	CoreUtils.calcResize(51, CoreUtils.VERTICAL), Gravity.CENTER_HORIZONTAL);
		txtlp.topMargin = CoreUtils.calcResize(865, CoreUtils.VERTICAL);
		progressText.setLayoutParams(txtlp);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
		
		// The bar sits at the bottom, 540 units wide and 17 high, matching the width of the splash
		// area.
		this.progressBar = (LauncherProgressBar)findViewById(ViewIds.view_launcher_progress);
		llp = new LinearLayout.LayoutParams(CoreUtils.calcHResize(540), CoreUtils.calcVResize(17), Gravity.BOTTOM);
    progressBar.setLayoutParams(llp);
		
		// Version label, with a left margin that follows the logo position of the matching API
		// branch above.
		TextView dummy = (TextView)findViewById(ViewIds.view_intro_version);
		dummy.setTypeface(ResourceManager.getNumericFont());
    dummy.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
    dummy.setTextColor(Color.argb(0x96, 0xff, 0xff, 0xff));
    String str = SystemInfo.getAppVersionText();
    dummy.setText(str);
    dummy.setPadding(0, 0, CoreUtils.calcResize(25, CoreUtils.HORIZONTAL), 0);
    
    llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    llp.topMargin = CoreUtils.calcVResize(10);
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
    	llp.leftMargin = CoreUtils.calcHResize(49);
    }else{
    	llp.leftMargin = CoreUtils.calcHResize(125);
    }
    dummy.setLayoutParams(llp); 
    
		//개발용정보( 인증관련 )////////////////////////////////////////////////////////////////////////
    if (AppConfigStore.ms_isFormdeTest)
    {
			// Test configuration only: the device id is shown at the bottom right, and a server
			// address field is placed at the top right for showSvrIP to fill later.
			TextView txtFormdeId = (TextView)findViewById(ViewIds.view_intro_formde_chid);
			txtFormdeId.setText(DeviceId.getID(context));
			txtFormdeId.setGravity(Gravity.RIGHT);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			flp.rightMargin = CoreUtils.calcResize(15, CoreUtils.HORIZONTAL);
			flp.bottomMargin = CoreUtils.calcResize(8, CoreUtils.VERTICAL);
			txtFormdeId.setLayoutParams(flp);

			TextView svr_ip = (TextView)findViewById(ViewIds.view_intro_svr_ip);
			svr_ip.setGravity(Gravity.RIGHT);
			FrameLayout.LayoutParams flp_svrip = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
			flp_svrip.rightMargin = CoreUtils.calcResize(100, CoreUtils.HORIZONTAL);
			flp_svrip.topMargin = CoreUtils.calcResize(25, CoreUtils.VERTICAL);
			svr_ip.setLayoutParams(flp_svrip);
    }
		//////////////////////////////////////////////////////////////////////////////////////////////
    
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

	}

	/**
	 * hideProgress and clean run while progressBar is still set. Afterward loadingImage is null,
	 * so the instance cannot be initialized or released again.
	 */
	public void releaseView()
	{
		this.hideProgress();
		this.clean();

		if (WMSmartBaseActivity.getInstance() != null)
		{
			if (WMSmartBaseActivity.getInstance().getWindow() != null)
				WMSmartBaseActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	  rotateAnimation = null;
	  loadingImage.setImageDrawable(null);
	  loadingImage = null;
		self = null;
	}

	public void showProgress(String text)
	{
		this.progressText.setText(text);
	}
	
	public void showSvrIP() {
		// Test configuration only; a missing view or a null address leaves the field unchanged.
		if(AppConfigStore.ms_isFormdeTest)
    {
			TextView svr_ip = (TextView)findViewById(ViewIds.view_intro_svr_ip);
			if(svr_ip != null)
			{
				String text = NetSession.getSvrIP();
				if(text != null)
					svr_ip.setText(text);
			}
    }
	}

	public void startDownloadProgress(String text, int count, int maxProgress)
	{
		// Resets the counter and the bar to zero and sets the bar's maximum, which also turns on
		// percentages in incDownloadProgress.
		this.maxProgress = maxProgress;
		this.currentProgress = 0;

		this.progressBar.setProgress(0);
		this.progressBar.setMax(this.maxProgress);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	private  void setupLayout(Context context){
	}
	
	/**
	 * Plain View that draws its own bar in colors picked by the Tx flag.
	 */
	public static class LauncherProgressBar extends View
	{
		static int txProgressColor = 0xFF15665A;
		static int txBackColor = 0xFFECECEC;
		static int progressColor = 0xFFFFAB17;
		static int backColor = 0xFF081245;
		private boolean isTxMode = SystemInfo.isTx();

		private Drawable backDrawable;
		private Drawable progressDrawable;
		private int maxValue = 100;
		private int progressValue = 0;
		/**
		 * rangeStart to rangeEnd is the horizontal span the fill may cover, and drawWidth is the
		 * current right edge of the fill.
		 */
		private int rangeStart = 0;
		private int drawWidth = 0;
		private int rangeEnd = 0;
		
		public LauncherProgressBar(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initDrawable(context);
		}

		private void updateProgressWidth()
		{
			// With range 0 to 540, progress 27 and max 100, the offset is 145.8, truncated to 145.
			// Zero or negative progress, max or range leaves the fill empty, and values past max
			// clamp to rangeEnd.
			int rangeWidth = this.rangeEnd - this.rangeStart;

			if (this.progressValue <= 0 || this.maxValue <= 0 || rangeWidth <= 0)
			{
				this.drawWidth = this.rangeStart;
			}
			else
			{
				double offset = ((double)progressValue / maxValue) * rangeWidth;
				this.drawWidth = this.rangeStart + (int)offset;
			}

			if (this.drawWidth > this.rangeEnd)
			{
				this.drawWidth = this.rangeEnd;
			}
		}

		private void resetRange()
		{
			this.drawWidth = 0;
			int width = this.getWidth();
			// The range is replaced only once the view has a width and a fill drawable; before
			// layout the width is 0 and the range stays empty until onSizeChanged calls this
			// again.
			if (width > 0 && progressDrawable != null)
			{
				this.rangeStart = 0;
				this.rangeEnd = width;
			}
		}

		public void clean()
		{
			this.backDrawable = null;
			this.progressDrawable = null;
		}
		
		public void incProgress(int progressIncrement)
		{
			this.setProgress(this.progressValue + progressIncrement);
		}
		
		public void initDrawable(Context context)
		{
	        this.backDrawable = new ColorDrawable(isTxMode ? txBackColor : backColor);
	        this.progressDrawable = new ColorDrawable(isTxMode ? txProgressColor : progressColor);
	        this.resetRange();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			canvas.save();
			
			// The background fills the bounds set in onSizeChanged. The fill is drawn across the
			// whole bar but clipped to drawWidth, and save and restore keep the clip from
			// affecting later drawing.
			if (this.backDrawable != null)
			{
				this.backDrawable.draw(canvas);
			}

			if (this.progressDrawable != null)
			{
				canvas.clipRect(0, 0, this.drawWidth, this.getHeight());
				this.progressDrawable.draw(canvas);
			}

			canvas.restore();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			// The bounds follow the view size, and then the range and fill width are recomputed
			// from the new width.
			if (this.backDrawable != null)
				this.backDrawable.setBounds(0, 0, w, h);

			if (this.progressDrawable != null)
				this.progressDrawable.setBounds(0, 0, w, h);
			
			this.resetRange();
			this.updateProgressWidth();
		}

		public void setMax(int max)
		{
			this.maxValue = max;
			this.resetRange();
			this.updateProgressWidth();
			// postInvalidate lets these setters be called from a non-UI thread.
			this.postInvalidate();
		}

		public void setProgress(int progress)
		{
			this.progressValue = progress;
			this.updateProgressWidth();
			this.postInvalidate();
		}

	}

}
