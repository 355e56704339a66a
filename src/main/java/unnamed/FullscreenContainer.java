package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Black holder of a page's HTML5 fullscreen view (FullscreenableChromeClient); it keeps touches
 * from reaching the page behind it.
 */
public class FullscreenContainer extends FrameLayout {

	public FullscreenContainer(Activity activity) {
		super(activity);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims each whole gesture, including touches on empty parts of the
		// container.
		return true;
	}
}
