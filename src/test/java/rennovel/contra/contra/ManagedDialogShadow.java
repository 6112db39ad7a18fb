package rennovel.contra.contra;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Dialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Managed dialogs as Android shows them. Robolectric's ShadowActivity.showDialog calls only the one-argument
 * onCreateDialog(int), but Android calls onCreateDialog(int, Bundle) and onPrepareDialog(int, Dialog, Bundle), the forms
 * MainGame overrides (its offer dialog, sendSMS). Use with @Config(shadows = ManagedDialogShadow.class). It shadows MainGame
 * rather than Activity: a sandbox reused from a test class without it keeps MainGame's shadow otherwise.
 */
@Implements(MainGame.class)
public class ManagedDialogShadow extends ShadowActivity {
	@RealObject
	private MainGame activity;
	private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog", from(int.class, id),
					from(Bundle.class, args));
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", from(int.class, id),
				from(Dialog.class, dialog), from(Bundle.class, args));
		dialog.show();
		return true;
	}
}
