/*
 * Handles item picks from the BankCardClickListener dialog: index 0 opens GoodsShowActivity for
 * the record at this row's position, and any other index does nothing.
 */
package com.app.plugn;

import android.content.DialogInterface;
import android.content.Intent;

import com.app.wacc.GoodsShowActivity;
import app.model.ArticleInfo;

class ShowGoodsClickListener implements android.content.DialogInterface.OnClickListener{
	private final int position;
	final BankCardClickListener	parent;
	
	ShowGoodsClickListener(BankCardClickListener parent,int position){
		this.parent	=	parent;
		this.position = position;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {  
		case 0:  
			Intent intent = new Intent(this.parent.adapter.context,GoodsShowActivity.class);
			ArticleInfo goods =(ArticleInfo)this.parent.adapter.items.get(this.position); 
			// The extra keys id and title carry the record's getBankId and getUserId values.
			intent.putExtra("id",goods.getBankId());
			intent.putExtra("title",goods.getUserId());
			// The adapter's context starts the activity; no FLAG_ACTIVITY_NEW_TASK is added, so
			// that context must be an Activity.
			this.parent.adapter.context.startActivity(intent);
			break;  
		} 
	}
}
