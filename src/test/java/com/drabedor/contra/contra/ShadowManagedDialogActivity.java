/*
 * Replaces Activity.showDialog(int, Bundle) under Robolectric so that MainGame's two-argument
 * onCreateDialog builds its dialogs. Each id's dialog is created once and kept. Every call then
 * prepares and shows it, following the managed-dialog cycle.
 */
package com.drabedor.contra.contra;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix: Android builds a managed dialog with onCreateDialog(int, Bundle), which MainGame
 * overrides, while Robolectric's Activity calls onCreateDialog(int). Registered in
 * robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {
	@RealObject
	private Activity activity;
	private final SparseArray<Dialog> dialogs = new SparseArray<Dialog>();

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// A kept dialog is reused, so onCreateDialog runs once per id while onPrepareDialog runs
		// on every call. A null from onCreateDialog is not kept, and the call returns false.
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
