package android.support.v4.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Prepares the activity's window for the game before its content is set: no title, full screen.
 */
public class initUI {
	public initUI(Activity activity) {
		// Both calls must come before setContentView, since Android throws if a window feature is
		// requested after content is added.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
