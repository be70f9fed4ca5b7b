/*
 * A ProgressDialog showing the given message that a touch outside it doesn't close, while the back
 * key still can.
 */
package com.zenronix.hbsjgclient.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog: a spinner with a message.
 */
public class CustomerProgressDialog extends ProgressDialog {
	public CustomerProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setCanceledOnTouchOutside(false);
	}
}
