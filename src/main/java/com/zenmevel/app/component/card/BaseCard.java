/*
 * Base for list cards. createCard picks a subclass by cardKind, and the constructor inflates and
 * binds the first CardInfo. bindInfo rebinds a reused card to new data. A click on the card itself
 * opens the info's action link through IntentUtils.
 */
package com.zenmevel.app.component.card;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenmevel.app.R;
import com.zenmevel.app.link.IntentUtils;

public abstract class BaseCard extends RelativeLayout implements View.OnClickListener {
	protected Context		context = null;
	protected CardInfo		info = null;
	
	protected View			innerView = null;
	
	protected BaseCard(Context context, CardInfo info) {
		super(context);
		setId(R.id.base_card);
		if (info != null) {
			this.context = context;
			this.info = info;
			setClickable(this.info.clickable);
			initViews();
			bindViews();
		}
	}
	
	public void bindInfo(CardInfo info) {
		if (info != null) {
			this.info = info;
			// The click listener is set here and not in the constructor, so onClick runs only
			// after bindInfo has been called.
			setOnClickListener(this);
			setClickable(this.info.clickable);
			setEnabled(this.info.enabled);
			bindViews();
		}
	}
	
	protected abstract void initViews();
	
	protected abstract void bindViews();
	
	public static BaseCard createCard(Context context, CardInfo info) {
		BaseCard card = null;
		// Any other cardKind leaves card null.
		switch(info.cardKind) {
		case 4:
			card = new DateChooserCard(context, info);
			break;
			
		case 5:
			card = new FeeCard(context, info);
			break;
			
		case 6:
			card = new PeriodCard(context, info);
			break;
		}
		return card;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_card:
			IntentUtils.openLinkProxy(context, info.action);
			break;
			
		default:
			break;
		}
	}
}
