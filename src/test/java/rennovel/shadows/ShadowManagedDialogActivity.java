package rennovel.shadows;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Managed dialogs as Android shows them. Android's Activity.showDialog(id, args) creates the
 * dialog once with onCreateDialog(id, args) and prepares it with onPrepareDialog(id, dialog, args)
 * on every show; Robolectric's ShadowActivity calls the one-argument forms instead, so an
 * activity that overrides only the Bundle forms (as MainGame does) shows nothing under it.
 * Installed for all tests in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {
	/**
	 * Each id keeps one dialog for the life of this activity, as Android does for managed dialogs.
	 */
	private final Map<Integer, Dialog> managed = new HashMap<>();

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		Dialog dialog = managed.get(id);
		if (dialog == null) {
			// The Bundle reaches onCreateDialog only on the first show of an id; later shows reuse
			// the cached dialog.
			dialog = ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onCreateDialog",
					from(int.class, id), from(Bundle.class, args));
			// A null dialog is not cached, so the next show of that id tries to create it again.
			if (dialog == null) {
				return false;
			}
			managed.put(id, dialog);
		}
		// This runs on every show, the first one included, with that show's args.
		ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
				from(int.class, id), from(Dialog.class, dialog), from(Bundle.class, args));
		dialog.show();
		return true;
	}
}
