package unnamed;

import android.view.View;

import com.zenmevel.app.component.WebViewFooter;

import online.zenmevel.merchant.R;

public class WebViewFooterClickListener implements View.OnClickListener {
	final WebViewFooter footer;

	public WebViewFooterClickListener(WebViewFooter webViewFooter) {
		this.footer = webViewFooter;
	}

	/**
	 * Clicks are dropped when no listener is set; unknown ids are ignored.
	 */
	public void onClick(View view) {
		if (WebViewFooter.getListener(this.footer) != null) {
			switch (view.getId()) {
				case R.id.goBack:
					WebViewFooter.getListener(this.footer).onBack();
					return;
				case R.id.goForward:
					WebViewFooter.getListener(this.footer).onForward();
					return;
				case R.id.stopLoadingRefresh:
					WebViewFooter.getListener(this.footer).onStopOrRefresh();
					return;
				default:
					return;
			}
		}
	}

}
