/*
 * Inflates a footer holding back, forward and reload views and routes all three clicks to one
 * shared click listener. The host enables or disables back and forward, and supplies an
 * IWebViewFooterListener through setListener. The shared click listener reads that listener
 * through the static getListener accessor.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenmevel.app.R;

import unnamed.WebViewFooterClickListener;

public class WebViewFooter extends LinearLayout {
	private View backView;
	private View forwardView;
	private View reloadView;
	private IWebViewFooterListener  listener;
	
	/**
	 * Created during field initialisation, before the constructor runs initViews, so it already
	 * exists when the three views are wired to it.
	 */
	private OnClickListener	clickListener = new WebViewFooterClickListener(this);
	
	// Gives the click listener access to the footer's listener
	public static IWebViewFooterListener getListener(WebViewFooter footer) {
		return footer.listener;
	}
	
	public WebViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// Inflating with this footer as root attaches the layout's views to it, so the three IDs
		// are looked up inside the footer.
		View container = LayoutInflater.from(context).inflate(R.layout.page_webview_footer, this);
		backView = container.findViewById(R.id.webview_footer_back);
		forwardView = container.findViewById(R.id.webview_footer_forward);
		reloadView = container.findViewById(R.id.webview_footer_reload);

		backView.setOnClickListener(clickListener);
		forwardView.setOnClickListener(clickListener);
		reloadView.setOnClickListener(clickListener);
	}
	
	public void setBackEnabled(boolean enabled) {
		backView.setEnabled(enabled);
	}
	
	public void setForwardEnabled(boolean enabled) {
		forwardView.setEnabled(enabled);
	}
	
	public void setListener(IWebViewFooterListener clickListener) {
		listener = clickListener;
	}
	
	public interface IWebViewFooterListener {
		public void onBackClick();
		public void onForwardClick();
		public void onReloadClick();
	}
}
