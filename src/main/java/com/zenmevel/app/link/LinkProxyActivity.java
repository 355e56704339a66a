package com.zenmevel.app.link;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens the link it is started with (IntentUtils.openLinkProxy) through IntentUtils.dispatchUri,
 * passing its extras on, and closes.
 */
public class LinkProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data may be null when the activity is started without a link. It is passed on as it
        // is.
        IntentUtils.dispatchUri(this, getIntent().getData(), getIntent().getExtras());
        // finish() is called in onCreate, so this activity does not stay in the back stack.
        finish();
    }
}
