/*
 * Card showing one date of a chooser row, keyed by its CardInfo's position. It registers for UI
 * event 1221 only while attached to a window. The event carries the selected index, and every
 * attached card compares it with its own position. Each card then shows or hides its month,
 * selection marker and icon, and sets the info's workable flag. Position 0 and position 6 get
 * their own icon backgrounds, and position 6 has no divider.
 */
package com.zenmevel.app.component.card;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.event.UIEventListener;

public class DateChooserCard extends BaseCard implements UIEventListener {

	private TextView			dateText;
	private TextView			monthText;
	private TextView			remarkText;
	private View				divider;
	private ImageView	iconView;
	private View line;
	private View selectedView;

	protected DateChooserCard(Context context, CardInfo info) {
		super(context, info);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pairs with the removal on detach, so a card that is recycled or removed stops receiving
		// events.
		XApp.getInstance().getEventController().addUIEventListener(1221, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		XApp.getInstance().getEventController().removeUIEventListener(1221, this);
	}

	@Override
	protected void initViews() {
		innerView = View.inflate(getContext(), R.layout.page_business_card_date_chooser, this);
		dateText = (TextView) findViewById(R.id.business_card_date);
		remarkText = (TextView) findViewById(R.id.business_card_date_remark);
		monthText = (TextView) findViewById(R.id.business_card_date_month);
		divider = findViewById(R.id.business_card_date_divider);
		iconView = (ImageView) findViewById(R.id.business_card_date_icon);
		// line and divider are looked up by the same ID, so both refer to one view.
		line = findViewById(R.id.business_card_date_divider);
		selectedView = findViewById(R.id.business_card_date_selected);
	}

	@Override
	protected void bindViews() {
		DateChooserInfo dateInfo = null;
		if (info instanceof DateChooserInfo) {
			dateInfo = (DateChooserInfo) info;
		}
		showDateInfo(dateInfo);
	}

	private void showDateInfo(DateChooserInfo info) {
		dateText.setText(info.date);
		remarkText.setText(info.remark);
		monthText.setText(info.month);
		divider.setVisibility(info.position == 6 ? View.INVISIBLE:View.VISIBLE);
		if(info.position == 0){
			iconView.setBackgroundResource(R.drawable.businessmen_round);
		}else if(info.position == 6){
			iconView.setBackgroundResource(R.drawable.businessmen_round_last);
		}else{
			iconView.setBackgroundResource(R.drawable.businessmen_round_center);
		}

	}

	@Override
	public void onUiEvent(Message event) {
		switch (event.what) {
		case 1221:
			if(event.obj instanceof Integer){
				int index = (Integer)event.obj;
				// Only the card at the selected index shows month, marker and icon and becomes
				// workable; every other card goes back to showing the date text.
				if(info.position == index){
					info.workable = true;
					dateText.setVisibility(View.INVISIBLE);
					monthText.setVisibility(View.VISIBLE);
					selectedView.setVisibility(View.VISIBLE);
					iconView.setVisibility(View.VISIBLE);
				}else{
					info.workable = false;
					dateText.setVisibility(View.VISIBLE);
					monthText.setVisibility(View.INVISIBLE);
					selectedView.setVisibility(View.INVISIBLE);
					iconView.setVisibility(View.INVISIBLE);
				}
				if(index == 0){
					if(info.position == index || info.position == 6){
						line.setVisibility(View.INVISIBLE);
					}else{
						line.setVisibility(View.VISIBLE);
					}
					break;
				}else{
					// The line is hidden on the selected card, on the card just before it, and at
					// position 6. For example, index 3 hides it at positions 2, 3 and 6.
					int lastIndex = index - 1;
					if(info.position == index || info.position == lastIndex|| info.position == 6){
						line.setVisibility(View.INVISIBLE);
					}else{
						line.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
	}

}
