/*
 * Adapts a list of ProfileDetail order records for a list view. A row layout is inflated only when
 * no recycled view is supplied, and its six text views are then cached in an OrderViewHolder set
 * as the row's tag. Each getView call rebinds the cached views from the record at that position,
 * putting a fixed label before each value.
 */
package com.app.plugn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wacc.R;

import java.util.ArrayList;

import app.model.ProfileDetail;

public class OrderAdapter extends BaseAdapter{
	private Context context;
	private ArrayList orders;
	
	public OrderAdapter(Context context, ArrayList orders){
		this.context = context;
		this.orders = orders;
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int pos) {
		return orders.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent){
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.myorder_item, null);
			OrderViewHolder holder = new OrderViewHolder();
			holder.setGoodsName((TextView)convertView.findViewById(R.id.goodsname));
			holder.setOrderNo((TextView)convertView.findViewById(R.id.orderno));
			holder.setBuyNum((TextView)convertView.findViewById(R.id.buynum));
			holder.setGoodsAmount((TextView)convertView.findViewById(R.id.goods_amount));
			holder.setOrderAmount((TextView)convertView.findViewById(R.id.order_amount));
			holder.setPayStatus((TextView)convertView.findViewById(R.id.paystatus));
			
			convertView.setTag(holder);
		}
		
		OrderViewHolder holder = (OrderViewHolder)convertView.getTag();
		// The cast requires every element of orders to be a ProfileDetail.
		ProfileDetail item = (ProfileDetail)orders.get(pos);
		holder.getGoodsName().setText(item.getGoodsName());
		holder.getOrderNo().setText("订单号："+item.getOrderNo());
		holder.getBuyNum().setText("购买数量："+item.getBuyNum());
		// The goods amount, with a sale-price label, is written into the view held as orderAmount.
		holder.getOrderAmount().setText("售价：￥"+item.getGoodsAmount());
		// Status and add time share one text view, separated by two spaces.
		holder.getPayStatus().setText("订单状态："+item.getStatus()+"  下单时间："+item.getAddTime());
		
		return convertView;
	}
}
