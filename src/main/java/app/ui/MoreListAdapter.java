package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The options of one filter list. Each row is the given layout, whose root is a TextView; the
 * selected row (none until one is picked) is shown in orange.
 */
public class MoreListAdapter extends BaseAdapter {
	private final Context context;
	private final String[] items;
	private final int layoutRes;
	private int selectedIndex = -1;

	public MoreListAdapter(Context context, String[] items, int layoutRes) {
		this.context = context;
		this.items = items;
		this.layoutRes = layoutRes;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		}
		TextView text = (TextView) convertView;
		text.setText(items[position]);
		text.setTextColor(position == selectedIndex ? Color.parseColor("#FFFF6600")
				: Color.parseColor("#FF333333"));
		return convertView;
	}
}
