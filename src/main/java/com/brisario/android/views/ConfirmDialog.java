package com.brisario.android.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog that shows the view it is given, in the given theme.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, int theme, View view) {
		super(context, theme);
		// view must not already have a parent, or setContentView throws IllegalStateException.
		setContentView(view);
	}
}
