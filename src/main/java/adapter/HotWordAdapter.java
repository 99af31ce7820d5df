/*
 * Backs a grid of hot search words, each cell a centred single-line TextView showing the word at
 * that position. The adapter holds the given list itself, so later changes to it appear once the
 * grid redraws.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The hot search words, one word per grid cell. */
public class HotWordAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList words;

	public HotWordAdapter(Context context, ArrayList words) {
		this.context = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is cast to TextView, so every recycled view must be one built here.
		// Styling is applied only to new cells, while the text is reset on every call.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setPadding(8, 16, 8, 16);
			text.setSingleLine(true);
			text.setTextColor(Color.parseColor("#FF333333"));
		}
		text.setText(String.valueOf(words.get(position)));
		return text;
	}
}
