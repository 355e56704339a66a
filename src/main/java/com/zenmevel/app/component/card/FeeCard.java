/*
 * Collapsible card showing a Fee's name, with one PeriodCard per period in a container. Tapping
 * the expand or arrow view toggles the container and broadcasts event 1360 with this card's info.
 * Every other attached FeeCard that receives the event collapses. Each card listens for 1360 only
 * while attached to a window.
 */
package com.zenmevel.app.component.card;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.data.entity.Fee;
import com.zenmevel.data.entity.Period;

public class FeeCard extends BaseCard implements UIEventListener {
	
	private TextView titleView;
	private LinearLayout periodContainer;
	private View expandView;
	private View	arrowView;
	private View	lineView;

	public FeeCard(Context context, CardInfo info) {
		super(context, info);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		XApp.getInstance().getEventController().addUIEventListener(1360, this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		XApp.getInstance().getEventController().removeUIEventListener(1360, this);
	}

	@Override
	protected void initViews() {
		View.inflate(getContext(), R.layout.page_business_card_fee, this);
		titleView = (TextView)findViewById(R.id.business_card_fee_state);
		periodContainer = (LinearLayout)findViewById(R.id.business_card_fee_periods);
		expandView = findViewById(R.id.business_card_fee_expand);
		arrowView = findViewById(R.id.business_card_fee_arrow);
		lineView = findViewById(R.id.business_card_date_divider);
		// Both views send clicks to this card's onClick, which tells them apart by ID.
		expandView.setOnClickListener(this);
		arrowView.setOnClickListener(this);
	}

	@Override
	protected void bindViews() {
		Fee fee = null;
		if (info instanceof Fee) {
			fee = (Fee)info;
		}
		showFee(fee);
	}




	private void showFee(Fee fee) {
		if (fee == null) {
			return ;
		}
		titleView.setText(fee.name);
		// Existing period cards are cleared first, so rebinding a reused card does not stack rows.
		periodContainer.removeAllViews();
		
		if(fee.periods ==null || fee.periods.size() == 0){
			return;
		}
		
		int periodsSize = fee.periods.size();
		
		for (int i = 0; i< periodsSize;i++){
			Period period = (Period) fee.periods.get(i);
			// The cast holds only when each Period's cardKind makes createCard build a PeriodCard.
			PeriodCard periodCard = ((PeriodCard) BaseCard.createCard(getContext(), period));
			periodContainer.addView(periodCard);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_card_fee_expand:
		case R.id.business_card_fee_arrow:
			// The expanded state lives in the expand view's selected flag, which also drives the
			// container's visibility.
			expandView.setSelected(!expandView.isSelected());
			periodContainer.setVisibility(expandView.isSelected()?
					View.VISIBLE:View.GONE);
			XApp.sendMessage(1360, info);
			break;
			
		default:
			break;
		}
	}

	public void setExpanded(boolean expanded) {
		expandView.setSelected(expanded);
		periodContainer.setVisibility(expandView.isSelected() ? View.VISIBLE:View.GONE);
	}

	public void setLineVisibility(int visibility) {
		lineView.setVisibility(visibility);
	}

	@Override
	public void onUiEvent(Message event) {
		switch (event.what) {

		case 1360:	// 通知展开状态,未展开
			// The identity check skips this card's own broadcast, so the sender stays expanded.
			if (event.obj instanceof CardInfo &&
					event.obj != info) {
				setExpanded(false);
			}
			break;
		}
	}
}
