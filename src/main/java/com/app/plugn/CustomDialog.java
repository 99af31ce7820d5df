/*
 * Builds themed dialogs from the customdialog layout through a fluent builder: setters only record
 * values, and create() inflates the layout and applies them. The content area is filled from the
 * first of a custom view, a hint or an item list that was set, and the rest are ignored. A message
 * and the two buttons are applied independently of that choice. Button and item taps go through
 * PositiveButtonListener, NegativeButtonListener and ItemClickListener, which hold the builder and
 * read its listener fields at click time. create() returns the dialog without showing it.
 */
package com.app.plugn;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wacc.R;

public class CustomDialog extends Dialog {

	// input field shown when a hint is set
	public EditText inputField;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	public static class CustomDialogBuilder {

		private Context context;
		private String title;
		private String message;
		private String hint;
		private String positiveText;
		private String negativeText;
		private View customView;
		/**
		 * Package-visible so the click bridge classes can call them when a button or item is
		 * tapped.
		 */
		OnClickListener positiveListener;
		OnClickListener negativeListener;
		OnClickListener itemListener;
		private OnCancelListener cancelListener;
		private CharSequence[] items;
		/**
		 * Defaults to true, so back and outside touches can cancel unless setCancelable(false) is
		 * called.
		 */
		private boolean cancelable = true;
		private int screenWidth;
		/**
		 * Measured once in the constructor; only screenHeight is read, in create(), to cap the
		 * item list's height.
		 */
		private int screenHeight;

		/**
		 * The context must provide the window service, since the default display's metrics are
		 * read immediately.
		 */
		public CustomDialogBuilder(Context context) {
			this.context = context;

			// get screen width and height
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}

		public CustomDialogBuilder setMessage(String content) {
			this.message = content;
			return this;
		}

		public CustomDialogBuilder setMessageRes(int messageId) {
			// getText returns a CharSequence, so the cast holds only for plain string resources; a
			// styled string resource comes back as a non-String and throws. The same holds for the
			// other Res setters.
			this.message = (String) context.getText(messageId);
			return this;
		}

		// title setters
		public CustomDialogBuilder setTitleRes(int titleId) {
			this.title = (String) context.getText(titleId);
			return this;
		}

		public CustomDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		// input hint setter
		public CustomDialogBuilder setHint(String hint) {
			this.hint = hint;
			return this;
		}

		public CustomDialogBuilder setCustomView(View v) {
			this.customView = v;
			return this;
		}

		// positive button setters
		public CustomDialogBuilder setPositiveButtonRes(int positiveTextId,
				OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveTextId);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * A text without a listener shows a button that does nothing on tap; a null text hides the
		 * button.
		 */
		public CustomDialogBuilder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		// negative button setters
		public CustomDialogBuilder setNegativeButtonRes(int negativeTextId,
				OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeTextId);
			this.negativeListener = listener;
			return this;
		}

		public CustomDialogBuilder setNegativeButton(
				String negativeButtonText, OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		// cancel listener setter
		public CustomDialogBuilder setOnCancelListener(OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		// item listener setter
		public CustomDialogBuilder setItems(CharSequence[] items,
				OnClickListener listener) {
			// The listener receives the tapped item's index as its which argument, and the dialog
			// is dismissed right after it runs.
			this.items = items;
			this.itemListener = listener;
			return this;
		}

		// cancelable setter
		public CustomDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		// initialization of the dialog
		public CustomDialog create() {

			// initialize dialog object and params
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call creates a fresh dialog, so one builder can produce several independent
			// dialogs that share the builder's listeners.
			final CustomDialog dialog = new CustomDialog(context,
					R.style.Dialog);
			dialog.setCancelable(cancelable); // set cancelable or not
			
			Window	window	=	dialog.getWindow();
			// A transparent window background leaves only the layout's own drawables visible
			// around the content.
			window.setBackgroundDrawableResource(R.drawable.transparent);
			
			View layout = inflater.inflate(R.layout.customdialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// set title
			((TextView) layout.findViewById(R.id.title)).setText(title);

			// if positiveText is not set, set the button gone
			// else add action listener to it
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				// Without a listener the button keeps its text but gets no click handler.
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new PositiveButtonListener(
									this, dialog));
				}
			} else {
				// GONE also removes the button from layout space, so the other button can take the
				// room.
				layout.findViewById(R.id.positiveButton)
						.setVisibility(View.GONE);
			}

			// if negativeText is not set, set the button gone
			// else add action listener to it
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new NegativeButtonListener(
									this, dialog));
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}

			// set content
			LinearLayout contentPanel = ((LinearLayout) layout
					.findViewById(R.id.content));

			// A custom view wins over a hint and items: the content panel's default children are
			// cleared and only this view is added.
			if (customView != null) {
				contentPanel.removeAllViews();
				contentPanel.addView(customView);
			} else if (hint != null) {
				// inputField is assigned only in this branch and stays null otherwise, so callers
				// must set a hint and no custom view before reading it.
				dialog.inputField = (EditText) layout.findViewById(R.id.edittext);
				dialog.inputField.setVisibility(View.VISIBLE);
				dialog.inputField.setHint(hint);
				
			} else if (items != null) {
				// instantiate list object
				ListView list = ((ListView) layout.findViewById(R.id.listview));
				list.setVisibility(View.VISIBLE);
				list.setAdapter(new ArrayAdapter<CharSequence>(context,
						R.layout.dialoglistitem, items));
				final int dialogListitemHeight = context.getResources()
						.getDimensionPixelSize(R.dimen.dialogListitemHeight);

				// calculates list height
				int listHeight = dialogListitemHeight * items.length;
				// Example: with 48px rows and 30 items the list needs 1440px; on a 1280px screen
				// the limit is 1180, so the list gets a fixed 1180px and scrolls. With 5 items it
				// needs 240px and uses WRAP_CONTENT.
				int limit = screenHeight - 100;
				if ((listHeight) > limit) {
					listHeight = limit;
				}

				// set list item listener
				if (itemListener != null) {
					// With no item listener the rows are shown but tapping them neither reports
					// nor dismisses.
					list.setOnItemClickListener(new ItemClickListener(this, dialog));
				}

				// add the content to content panel
				contentPanel.removeAllViews();
				contentPanel.addView(list, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						listHeight == limit ? limit
								: ViewGroup.LayoutParams.WRAP_CONTENT));

			}

			// Assign the text to message
			if (message != null) {
				// The message is applied whichever content branch ran above.
				TextView messageView = ((TextView) layout.findViewById(R.id.message));
				messageView.setText(message);
				messageView.setVisibility(View.VISIBLE);
			}

			// add cancel listener
			if (cancelListener != null) {
				dialog.setOnCancelListener(cancelListener);
			}

			dialog.setContentView(layout);

			// The caller must call show(); nothing here displays the dialog.
			return dialog;
		}

	}

}
