/*
 * Shows a web page in a full-screen BasePopup. initContent sets the title and adds a WebView with
 * JavaScript enabled. onShown looks up the USAGEINFO URL and loads it under a progress dialog.
 * releaseResources destroys the WebView after the base cleanup.
 */
package com.cyvera.mainlib.view.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvera.corelib.util.UriPathResolver;
import com.cyvera.mainlib.StringIds;

public class UsageInfoPopup extends BasePopup
{
	public UsageInfoPopup(Context context) {
		super(context);
	}
	
	@Override
	protected void onShown() {
		super.onShown();
		
		String web = UriPathResolver.getWebURL(getContext(), "USAGEINFO");
		// With no URL, the popup stays open with an empty WebView and no progress dialog.
		if ((web == null) || (web.equals(""))) return;
		
		showProgressDialog();
		webView.loadUrl(web);
		// Shows the progress dialog at each page start and hides it at each finish; a repeated
		// show is ignored while a dialog exists.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressDialog();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgressDialog();
			}  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  		            
            	// Links load inside this same WebView and are not handed to another app.
            	view.loadUrl(url);              	
          		return true;
            } 
            @Override  
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
            	// SSL and load errors fall through to the default WebViewClient handling.
            	super.onReceivedSslError(view, handler, error);  
            }
            @Override  
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
            	super.onReceivedError(view, errorCode, description, failingUrl);  
            }  
		});
	}
	
	@Override
	protected void releaseResources() {
		super.releaseResources();
		if (webView != null) {
			// Runs after super.releaseResources, which has already cleared the manager slot and
			// the progress dialog.
			webView.destroy();
			webView = null;
		}
	}
	
	@Override
	protected void initContent() {
		super.initContent();
		setTitle(getContext().getResources().getString(StringIds.popup_extra_usageinfo_title));
		webView = new WebView(getContext());
		addContent(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.getSettings().setJavaScriptEnabled(true);
	}
}
