/*
 * Shows the user's favorited goods in a list backed by the local DatabaseManager. initViews sets
 * up the header, the empty-state view and the item click listener, then loads the favorites and
 * attaches FavAdapter. onResume reloads the list from the store and tells the adapter to redraw.
 * FavAdapter reads the shared favorites field on every call, so new data reaches the rows by
 * replacing that field and then calling notifyDataSetChanged.
 */
package com.app.wacc;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.DatabaseManager;
import app.model.OrderItem;
import com.app.plugn.OrderItemHolder;

import java.util.ArrayList;

public class GoodsFavActivity extends WebInitActivity implements DialogInterface.OnClickListener {
	ArrayList favorites;
	TextView titleView;
	TextView rightView;
	ImageView backView;
	FavAdapter adapter;
	RelativeLayout emptyView;
    private ListView listView;	
	DatabaseManager favStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsfav);
		initViews();
	}
	/*
	 * 初始化界面显示
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.titleTxt);
		rightView = (TextView) findViewById(R.id.rightTxt);
	    // This screen's header uses only the title and the back image, so the right-hand text is
	    // hidden.
	    rightView.setVisibility(View.GONE);
		backView = (ImageView) findViewById(R.id.backimage);
		titleView.setText("我的收藏");
		listView = (ListView) findViewById(R.id.listView);
		emptyView = (RelativeLayout) findViewById(R.id.empty);
		listView.setOnItemClickListener(new GoodsFavItemClickListener(this));
        favStore = new DatabaseManager(this);
        favorites = favStore.getFavGoods();
        adapter = new FavAdapter();
		// ListView shows this view whenever the adapter reports zero items, so an empty favorites
		// list shows the R.id.empty layout instead of rows.
		listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);      
	  }

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
    public void back(View view) {
    	finish();
	  }
    /*
     * 显示界面刷新
     */
	public void onResume() {	
		ArrayList favGoods = favStore.getFavGoods();
		// A null result keeps the list loaded earlier, so the adapter never has a null list to
		// count.
		if (favGoods != null) {
			favorites = favGoods;
		}		
		adapter.notifyDataSetChanged();
        super.onResume();
	}
	/*
	 * 列表列表适配器
	 */
	class FavAdapter extends BaseAdapter {
		final GoodsFavActivity owner = GoodsFavActivity.this;
		private FavAdapter() {
		}

		@Override
		public int getCount() {
			return favorites.size();
		}

		@Override
		public Object getItem(int idx) {
			return favorites.get(idx);
		}

		@Override
		public long getItemId(int idx) {
			return idx;
		}

		@Override
		public View getView(int idx, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its OrderItemHolder is stored as the
			// tag only when convertView is null, and later binds reuse that holder through getTag.
			View view = convertView;
			OrderItemHolder mholder = null;

			if (view == null) {
				view = LayoutInflater.from(GoodsFavActivity.this).inflate(
						R.layout.listitemfav, null);

				mholder = new OrderItemHolder();
				mholder.setNameView((TextView) view
						.findViewById(R.id.hItemTitle));
				mholder.setPriceView((TextView) view
						.findViewById(R.id.hItemInfo));
				mholder.setTimeView((TextView) view
						.findViewById(R.id.hItemNextUpdate));
				mholder.setCountView((TextView) view
						.findViewById(R.id.hItemUpdateTips));
				mholder.setActionButton((Button) view
						.findViewById(R.id.hItemBtn));
				view.setTag(mholder);
			}
			mholder = (OrderItemHolder) view.getTag();
			mholder.getNameView().setText(
					((OrderItem) favorites.get(idx)).getTitle());
			String price = ((OrderItem) favorites.get(idx)).getPrice();
			String unit = ((OrderItem) favorites.get(idx)).getNumber();
			mholder.getPriceView().setText("价格:¥"+price);
			// Each row fetches its favorite time from the store as it is bound, looked up by the
			// item's name.
			mholder.getTimeView().setText(
					"关注时间:"
							+ favStore.getFavTime(((OrderItem) favorites.get(idx))
									.getName()));

			// A new listener is set on every bind, so a recycled row's button carries the position
			// the row shows now, not the one it was created for.
			mholder.getActionButton().setOnClickListener(
					new GoodsFavItemMenuListener(this, idx));
			return view;
		}

	}	
}
