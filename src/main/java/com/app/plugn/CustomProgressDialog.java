/*
 * Shows a progress-style dialog built from the progressdialog layout in a single call.
 * showProgress builds, configures and shows it, then returns the instance, so the caller can later
 * update the text through setMessage and dismiss it. setMessage works only on instances made by
 * showProgress, because the constructors never assign messageView.
 */
package com.app.plugn;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.wacc.R;

public class CustomProgressDialog extends Dialog {
	public CustomProgressDialog(Context context) {
		super(context,R.style.Dialog);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Assigned only by showProgress; it is null for dialogs made directly through the
	 * constructors.
	 */
	private	TextView messageView;

	/**
	 * Builds and shows the dialog in one step. A null title or message becomes empty.
	 */
	public static CustomProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean cancelable, OnCancelListener cancelListener) {
		if(title == null)title = "";
		if(message == null)message = "";
		CustomProgressDialog dialog = new CustomProgressDialog(context,R.style.Dialog);
		// When cancelable is false, the back key cannot cancel it, so the caller must dismiss
		// it.
		dialog.setCancelable(cancelable);
		// The listener fires only when the dialog is cancelled, not when the caller dismisses it.
		dialog.setOnCancelListener(cancelListener);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Window	window	=	dialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.transparent);
		
		View layout = inflater.inflate(R.layout.progressdialog, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView titleView	=	((TextView) layout.findViewById(R.id.title));
		
		// A blank or whitespace-only title hides the title view and gives the title container the
		// dialog_header background instead; for example, "  " trims to "" and takes this branch.
		if(title.toString().trim().equals("")){
			ViewGroup	viewGroup	=	(ViewGroup) layout.findViewById(R.id.titlecon);
			viewGroup.setBackgroundResource(R.drawable.dialog_header);
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);
			// set title
			titleView.setText(title);
		}
		dialog.messageView = ((TextView) layout.findViewById(R.id.message));

		if(message != null)dialog.messageView.setText(message);
		
		dialog.setContentView(layout);
		// The dialog is already showing when returned, so the caller only holds it in order to
		// update and dismiss it.
		dialog.show();
		return dialog;
	}

	/**
	 * Precondition: the dialog must come from showProgress, or messageView is null and this
	 * throws.
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}
}
