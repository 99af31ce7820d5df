/*
 * Caches one income-and-expense row's text views so MoneyListAdapter looks them up once per
 * inflated row and reuses them when recycling. That adapter fills change, money, add time and
 * type, so balance stays null in its rows.
 */
package com.app.plugn;

import android.widget.TextView;

/**
 * 收支明细holder
 * */
public class MoneyItemHolder {
	private TextView change;
	private TextView money;//金额
	private TextView addTime;//日期
	private TextView type;
	private TextView balance;
	public TextView getChange(){
		return change;
	}
	
	public void setChange(TextView change) {
		this.change = change;
	}
	
	public TextView getMoney(){
		return money;
	}
	
	public void setMoney(TextView money) {
		this.money = money;
	}
	public TextView getAddTime(){
		return addTime;
	}
	public void setAddTime(TextView addTime) {
		this.addTime = addTime;
	}

	public TextView getType(){
		return type;
	}
	
	public void setType(TextView type) {
		this.type = type;
	}

	public TextView getBalance(){
		return balance;
	}
	
	public void setBalance(TextView balance) {
		this.balance = balance;
	}

}
