/*
 * Builds a dialog with a title, a message that contains the app name, and an OK button that only
 * closes it.
 */
package com.calteren.wamiAPP.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.calteren.wamiAPP.R;

/**
 * Spiega come ottenere lo sconto riservato agli utenti dell'app.
 */
public class DiscountDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.sconto_title)
				.setMessage(getString(R.string.sconto_message, getString(R.string.app_name)))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
