/*
 * Feeds a ListView from a list of CustomerRecord objects, inflating the news row layout only when
 * no recycled row is passed in. getNews returns the backing list itself, so items a caller adds or
 * removes show after notifyDataSetChanged.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.CustomerRecord;

import com.app.wacc.R;

/** Article rows (CustomerRecord): title and time. A null list starts empty. */
public class NewsPageAdapter extends BaseAdapter {
	private final Activity activity;
	private final List news;

	public NewsPageAdapter(Activity activity, List news) {
		this.activity = activity;
		// Swapping null for an empty list lets getCount return zero without a null check in every
		// method.
		this.news = news != null ? news : new ArrayList();
	}

	public List getNews() {
		return news;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listview_fragment_news,
					parent, false);
		}
		// Every element must be a CustomerRecord, or this cast throws ClassCastException.
		CustomerRecord item = (CustomerRecord) news.get(position);
		((TextView) convertView.findViewById(R.id.fragment_news_listview_title)).setText(item
				.getTitle());
		((TextView) convertView.findViewById(R.id.fragment_news_listview_time)).setText(item
				.getAddTime());
		return convertView;
	}
}
