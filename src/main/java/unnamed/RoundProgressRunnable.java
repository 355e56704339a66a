/*
 * Refreshes a RoundProgressBar's text from its progress when run, reading the value at run time
 * rather than at construction.
 */
package unnamed;

import com.zenmevel.app.component.RoundProgressBar;

public class RoundProgressRunnable implements Runnable {
	final RoundProgressBar bar;

	public RoundProgressRunnable(RoundProgressBar roundProgressBar) {
		this.bar = roundProgressBar;
	}

	public void run() {
		RoundProgressBar.updateText(this.bar, RoundProgressBar.getProgress(this.bar));
	}

}
