/*
 * Builds a table row in code from styled attributes. The row holds a block with title and
 * subtitle, an editable field, a count label, a checkbox and an arrow, added in that order.
 * refreshLayout decides which parts show, based on which values are null, on checked and on
 * clickable, and it decides whether the block or the field takes the spare width. The setters
 * change text and style at once but not visibility, so refreshLayout has to run again after a
 * value turns null or non-null.
 */
package com.app.plugn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wacc.R;
import com.app.wacc.ViewAttrs;

public class ZYBasicItem extends LinearLayout {
	/**
	 * Flag
	 */
	public static final int FLAG_SMALL_TEXT = 0x1;
	/**
	 * Each flag is a separate bit and flags can be combined; for example, FLAG_YELLOW | FLAG_BOLD
	 * is 2 | 16 = 18. A value of 0 leaves the view's style unchanged.
	 */
	public static final int FLAG_YELLOW = 0x1 << 1;
	public static final int FLAG_GRAY = 0x1 << 2;
	public static final int FLAG_DEFAULT_COLOR = 0x1 << 3;
	public static final int FLAG_BOLD = 0x1 << 4;

	/**
	 * Holds the title and subtitle. Its layout weight, set in refreshLayout, decides whether it or
	 * the input field fills the spare width.
	 */
	private LinearLayout contentLayout;
	private TextView titleView;
	private TextView subtitleView;
	private CheckBox checkBox;
	private ImageView arrowView;

	private ZYEditText inputView;

	private TextView countView;

	/**
	 * Title
	 */
	private String title;
	private int titleFlags;
	private String subtitle;
	private int subtitleFlags;
	/**
	 * Input
	 */
	private String hint;
	private String inputText;
	/**
	 * A value of 0 or less installs no length filter.
	 */
	private int maxLength;
	private int inputType;
	private int inputFlags;
	/**
	 * Value and status
	 */
	private String count;
	private int countFlags;
	private boolean clickable;
	/**
	 * 0 hides the checkbox, 1 shows it checked, and any other value shows it unchecked.
	 */
	private int checked;
	private Context context;

	public ZYBasicItem(Context context) {
		this(context, null);
		this.context = context;
	}

	public ZYBasicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The indexes read below must match the attribute order of
		// ViewAttrs.Styleable.ZY_BASIC_ITEM.
		TypedArray array = context.obtainStyledAttributes(attrs,
				ViewAttrs.Styleable.ZY_BASIC_ITEM);
		title = array.getString(0);
		subtitle = array.getString(1);
		inputText = array.getString(2);
		hint = array.getString(3);
		inputType = array.getInt(4, InputType.TYPE_CLASS_TEXT);
		maxLength = array.getInt(5, 0);
		count = array.getString(6);
		checked = array.getInt(7, 0);
		titleFlags = array.getInt(9, 0);
		subtitleFlags = array.getInt(10, 0);
		countFlags = array.getInt(11, 0);
		inputFlags = array.getInt(12, 0);
		clickable = array.getBoolean(8, false);
		// All values are read before recycle. initViews comes after both, because each view takes
		// its first text and state from these fields.
		array.recycle();
		initViews(context);
	}

	/**
	 * Converts dp to whole pixels, rounded to the nearest: 10dp at density 1.5 is 15.0, plus 0.5
	 * truncates to 15; 35dp gives 52.5 + 0.5 = 53.
	 */
	private int dpToPx(float value) {
		Resources r = context.getResources();
		float px = value * r.getDisplayMetrics().density;
		return (int) (px + 0.5f);
	}

	/**
	 * Flags apply in a fixed order, so later ones win: small text first, then yellow, gray and
	 * default color, so FLAG_GRAY together with FLAG_DEFAULT_COLOR ends up default. Bold is set or
	 * cleared only when some flag is set, so flags of 0 keep the current look.
	 */
	private void applyTextStyle(TextView view, int flags) {
		Resources res = context.getResources();
		if (flags != 0x0) {
			if ((flags & FLAG_SMALL_TEXT) == FLAG_SMALL_TEXT) {
				view.setTextAppearance(context, R.style.content_page_small_text);
			}
			if ((flags & FLAG_YELLOW) == FLAG_YELLOW) {
				view.setTextColor(res.getColorStateList(R.color.text_yellow_color_selector));
			}
			if ((flags & FLAG_GRAY) == FLAG_GRAY) {
				view.setTextColor(res.getColorStateList(R.color.text_gray_color_selector));
			}
			if ((flags & FLAG_DEFAULT_COLOR) == FLAG_DEFAULT_COLOR) {
				view.setTextColor(res.getColorStateList(R.color.text_color_selector));
			}
			if ((flags & FLAG_BOLD) == FLAG_BOLD) {
				view.getPaint().setFakeBoldText(true);
			} else {
				view.getPaint().setFakeBoldText(false);
			}
		}
	}

	/**
	 * Setup views
	 */
	private void initViews(Context context) {
		Resources res = context.getResources();
		// One shared color state list. With duplicate parent state enabled on each child, the
		// row's pressed and other states drive these colors.
		ColorStateList defaultColor = res.getColorStateList(R.color.text_color_selector);
		contentLayout = new LinearLayout(context);
		contentLayout.setDuplicateParentStateEnabled(true);
		// Title view
		titleView = new TextView(context);
		titleView.setId(R.id.itemTitle);
		titleView
				.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		titleView.setText(title);
		titleView.setDuplicateParentStateEnabled(true);
		// The text appearance is applied before color and size because it sets both and would
		// otherwise override the explicit values.
		titleView.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);
		titleView.setTextColor(defaultColor);
		titleView.setTextSize(14.0f);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setPadding(0, 0, dpToPx(10), 0);
		titleView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		// Flag styles go after the defaults so they override them.
		applyTextStyle(titleView, titleFlags);
		contentLayout.addView(titleView);
		// Subtitle view
		subtitleView = new TextView(context);
		subtitleView.setId(R.id.itemSubTitle);
		subtitleView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		subtitleView.setText(subtitle);
		subtitleView.setDuplicateParentStateEnabled(true);
		subtitleView.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		subtitleView.setTextColor(defaultColor);
		subtitleView.setTextSize(14.0f);
		subtitleView.setSingleLine(true);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		applyTextStyle(subtitleView, subtitleFlags);
		contentLayout.addView(subtitleView);
		addView(contentLayout);
		// Input view
		inputView = new ZYEditText(context);
		inputView.setId(R.id.itemInput);
		// Zero width with weight 1 makes the field take whatever width the other parts leave.
		LinearLayout.LayoutParams lp = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);
		inputView.setLayoutParams(lp);
		inputView.setGravity(Gravity.CENTER_VERTICAL);
		inputView.setText(inputText);
		inputView.setDuplicateParentStateEnabled(true);
		inputView.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);
		inputView.setTextColor(defaultColor);
		inputView.setSingleLine(true);
		inputView.setEllipsize(TextUtils.TruncateAt.END);
		inputView.setHint(hint);
		inputView.setInputType(inputType);
		inputView.setMaxLength(maxLength);
		inputView.setBackgroundDrawable(null);
		inputView.setPadding(0, 0, 0, 0);
		applyTextStyle(inputView, inputFlags);
		addView(inputView);
		// Count view
		countView = new TextView(context);
		countView.setId(R.id.itemCount);
		countView
				.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		countView.setText(count);
		countView.setTextSize(14.0f);
		countView.setMaxWidth(dpToPx(180));
		countView.setDuplicateParentStateEnabled(true);
		countView.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);
		countView.setTextColor(res
				.getColorStateList(R.color.text_gray_color_selector));
		countView.setPadding(0, 0, 0, 0);
		applyTextStyle(countView, countFlags);
		addView(countView);
		// CheckBox view
		checkBox = new CheckBox(context);
		checkBox.setId(R.id.itemCheckBox);
		checkBox.setLayoutParams(new LayoutParams(dpToPx(35), dpToPx(35)));
		checkBox.setChecked(checked == 1);
		checkBox.setPadding(0, 0, 0, 0);
		addView(checkBox);
		// Clickable Arrow view
		arrowView = new ImageView(context);
		arrowView.setId(R.id.itemArrow);
		arrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		arrowView.setPadding(dpToPx(10), 0, 0, 0);
		arrowView.setDuplicateParentStateEnabled(true);
		arrowView.setImageResource(R.drawable.arrow);
		addView(arrowView);
		// Finish up
		refreshLayout();
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dpToPx(45));
	}

	/**
	 * Recomputes visibility and widths from the current values. A null title, subtitle or count
	 * hides that part, and the field hides only when hint and text are both null. A checked value
	 * of 0 hides the checkbox, and the arrow follows clickable.
	 */
	public void refreshLayout() {
		titleView.setVisibility(title == null ? GONE : VISIBLE);
		subtitleView.setVisibility(subtitle == null ? GONE : VISIBLE);
		inputView.setVisibility((hint == null && inputText == null) ? GONE
				: VISIBLE);
		countView.setVisibility(count == null ? GONE : VISIBLE);
		checkBox.setVisibility(checked == 0 ? GONE : VISIBLE);
		arrowView.setVisibility(isClickable() ? VISIBLE : GONE);
		// Without a field, the block takes the spare width; with one, the block wraps its content
		// and the field takes the rest.
		if (hint == null && inputText == null) {
			contentLayout.setLayoutParams(new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		} else {
			contentLayout.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		}

		// A hint or subtitle grays the title. The flag is ORed into titleFlags and stays there
		// even after both are cleared.
		if (hint != null || subtitle != null) {
			titleFlags = titleFlags | FLAG_GRAY;
		}

		applyTextStyle(titleView, titleFlags);
		// Pushes the stored flag to View so that click handling matches the arrow.
		setClickable(clickable);
	}

	// Saves the input and checkbox state manually under keys derived from this view's id; a row
	// without an id saves nothing, as Android's own views do
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// One key is a fixed constant minus the row id, and the other is a second constant XORed
		// with it; each formula gives distinct keys for distinct row ids. super is skipped, so the
		// field and checkbox, whose ids are the same in every row, are not saved under those
		// shared ids.
		int inputIndex = 2131034441 - this.getId();
		ZYEditText input = (ZYEditText) this.findViewById(R.id.itemInput);
		if (input == null) {
			super.dispatchSaveInstanceState(container);
		} else if (this.getId() != NO_ID) {
			Parcelable value = input.onSaveInstanceState();
			if (value != null) {
				container.put(inputIndex, value);
			}

			int checkIndex = 0x7f05014b ^ this.getId();
			CheckBox checkBox = (CheckBox) this.findViewById(R.id.itemCheckBox);
			Parcelable cvalue = checkBox.onSaveInstanceState();
			if (cvalue != null) {
				container.put(checkIndex, cvalue);
			}
		}
	}

	// Restores the input and checkbox state saved by dispatchSaveInstanceState
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Keys must be computed exactly as in dispatchSaveInstanceState, or the saved values are
		// not found and the views keep their current state.
		int inputIndex = 2131034441 - this.getId();
		ZYEditText input = (ZYEditText) this.findViewById(R.id.itemInput);
		if (input == null) {
			super.dispatchRestoreInstanceState(container);
		} else if (this.getId() != NO_ID) {
			Parcelable value = container.get(inputIndex);
			if (value != null) {
				input.onRestoreInstanceState(value);
			}
			int checkIndex = 0x7f05014b ^ this.getId();
			CheckBox checkBox = (CheckBox) this.findViewById(R.id.itemCheckBox);
			Parcelable cvalue = container.get(checkIndex);
			if (cvalue != null) {
				checkBox.onRestoreInstanceState(cvalue);
			}
		}
	}

	/**
	 * Getters and setters
	 */
	public int getCountFlags() {
		return countFlags;
	}

	public String getHint() {
		return hint;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public String getInputText() {
		return inputText;
	}

	public int getInputFlags() {
		return inputFlags;
	}

	public int getInputType() {
		return inputType;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getSubtitleFlags() {
		return subtitleFlags;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleFlags() {
		return titleFlags;
	}

	@Override
	public boolean isClickable() {
		return clickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		this.clickable = clickable;
	}

	/**
	 * Sets the value text.
	 * 
	 * @param text
	 *            the new value
	 */
	public void setCount(String text) {
		// Changes the text only. Switching between null and a value shows or hides the label only
		// after refreshLayout.
		this.count = text;
		this.countView.setText(text);
	}

	public String getCount() {
		return this.count;
	}

	/**
	 * Applies the flags over the current style; passing 0 does not undo earlier flags.
	 */
	public void setCountFlags(int countFlags) {
		this.countFlags = countFlags;
		applyTextStyle(countView, countFlags);
	}

	public void setHint(String hint) {
		this.hint = hint;
		this.inputView.setHint(hint);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		inputView.setMaxLength(maxLength);
	}

	/**
	 * Goes through ZYEditText.setText, which also moves the cursor to the end, capped at
	 * maxLength.
	 */
	public void setInputText(String text) {
		this.inputText = text;
		this.inputView.setText(text);
	}

	public void setInputFlags(int inputFlags) {
		this.inputFlags = inputFlags;
		applyTextStyle(inputView, inputFlags);
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
		inputView.setInputType(inputType);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		this.subtitleView.setText(subtitle);
	}

	public void setSubtitleFlags(int subtitleFlags) {
		this.subtitleFlags = subtitleFlags;
		applyTextStyle(subtitleView, subtitleFlags);
	}

	public void setTitle(String title) {
		this.title = title;
		this.titleView.setText(title);
	}

	/**
	 * refreshLayout ORs FLAG_GRAY back in whenever a hint or subtitle is set.
	 */
	public void setTitleFlags(int titleFlags) {
		this.titleFlags = titleFlags;
		applyTextStyle(titleView, titleFlags);
	}
}
