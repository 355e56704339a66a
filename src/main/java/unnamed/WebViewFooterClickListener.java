/*
 * Dispatches clicks on a WebViewFooter's buttons to its listener by view id, with back, forward
 * and reload each calling the matching listener method.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.component.WebViewFooter;

import online.zenmevel.merchant.R;

public class WebViewFooterClickListener implements View.OnClickListener {
	final WebViewFooter footer;

	public WebViewFooterClickListener(WebViewFooter webViewFooter) {
		this.footer = webViewFooter;
	}

	public void onClick(View view) {
		// Without a listener every click is ignored, and ids other than the three buttons reach
		// the default case and do nothing.
		if (WebViewFooter.getListener(this.footer) != null) {
			switch (view.getId()) {
				case R.id.webview_footer_back:
					WebViewFooter.getListener(this.footer).onBackClick();
					return;
				case R.id.webview_footer_forward:
					WebViewFooter.getListener(this.footer).onForwardClick();
					return;
				case R.id.webview_footer_reload:
					WebViewFooter.getListener(this.footer).onReloadClick();
					return;
				default:
					return;
			}
		}
	}

}
