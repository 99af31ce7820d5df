/*
 * Caches the text views of one order row. OrderAdapter fills it once, when a row is inflated, and
 * reads it back on each later bind of that recycled row, so findViewById runs only once per row.
 */
package com.app.plugn;

import android.widget.TextView;

public class OrderViewHolder {
	private TextView header;
	private TextView goodsName;
	private TextView orderNo;
	private TextView buyNum;
	/**
	 * goodsAmount and orderAmount are separate views; OrderAdapter writes the price into
	 * orderAmount.
	 */
	private TextView goodsAmount;
	private TextView orderAmount;
	private TextView payStatus;
	
	public TextView getHeader() {
		return header;
	}
	public void setHeader(TextView header) {
		this.header = header;
	}
	public TextView getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(TextView goodsName) {
		this.goodsName = goodsName;
	}
	public TextView getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(TextView orderNo) {
		this.orderNo = orderNo;
	}
	public TextView getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(TextView buyNum) {
		this.buyNum = buyNum;
	}
	public TextView getGoodsAmount() {
		return goodsAmount;
	}
	public void setGoodsAmount(TextView goodsAmount) {
		this.goodsAmount = goodsAmount;
	}
	public TextView getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(TextView orderAmount) {
		this.orderAmount = orderAmount;
	}
	public TextView getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(TextView payStatus) {
		this.payStatus = payStatus;
	}
}
