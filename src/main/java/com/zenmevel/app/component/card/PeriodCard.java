/*
 * Card showing one Period: its number with a suffix, a price derived from its fee, and its second
 * remarks field.
 */
package com.zenmevel.app.component.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.data.entity.Period;

public class PeriodCard extends BaseCard {
	private TextView titleView;
	private TextView priceView;
	private TextView remarkView;

	public PeriodCard(Context context, CardInfo info) {
		super(context, info);
	}

	@Override
	protected void initViews() {
		View.inflate(getContext(), R.layout.page_business_card_period, this);
		titleView = (TextView)findViewById(R.id.business_card_period_title);
		priceView = (TextView)findViewById(R.id.business_card_period_price);
		remarkView = (TextView)findViewById(R.id.business_card_period_remark);
	}

	@Override
	protected void bindViews() {
		Period period = null;
		if (info instanceof Period) {
			period = (Period)info;
		}
		showPeriod(period);
	}
	private void showPeriod(Period period) {
		titleView.setText(period.periodNo+"期");
		// The price is fee times 1000 divided by 30, formatted to two decimals. For example, fee
		// 0.09 gives 90 / 30 = 3.00.
		priceView.setText(TextUtil.formatTwoDecimals( (1000.0*period.fee)/30.0)+"元");
		remarkView.setText(period.remarks2);
	}
}
