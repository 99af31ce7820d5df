package com.app.plugn;

import android.content.DialogInterface;
import android.content.Intent;

import com.app.wacc.GoodsShowActivity;
import app.model.ArticleInfo;

class ShowGoodsClickListener implements android.content.DialogInterface.OnClickListener{
	private final int position;
	final BankCardClickListener	parent;
	
	ShowGoodsClickListener(BankCardClickListener obj,int pos){
		this.parent	=	obj;
		this.position = pos;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the list row index. Only row 0 opens GoodsShowActivity.
		switch (which) {  
		case 0:  
			Intent i = new Intent(this.parent.adapter.context,GoodsShowActivity.class);
			// Read at click time, so this uses whatever item sits at that position now.
			ArticleInfo obj =(ArticleInfo)this.parent.adapter.items.get(this.position); 
			i.putExtra("id",obj.getBankId());
			i.putExtra("title",obj.getUserId());
			this.parent.adapter.context.startActivity(i);
			break;  
		} 
	}
}
