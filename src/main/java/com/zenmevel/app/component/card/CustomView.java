/*
 * Row showing an item's phone and a time extracted from its creditTime, inflated from the
 * view_custom_date layout. bind also hides the divider on the first row.
 */
package com.zenmevel.app.component.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.data.entity.CustomItem;

public class CustomView extends LinearLayout {
	
	private TextView typeView;
	private TextView nameView;
	private View dividerView;
	
	public CustomView(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {

		View container = View.inflate(context, R.layout.view_custom_date, this);
		typeView = (TextView) container.findViewById(R.id.view_custom_date_type);
		nameView = (TextView) container.findViewById(R.id.view_custom_date_name);
		dividerView = container.findViewById(R.id.view_custom_date_divider);
	}
	
	public void bind(CustomItem item, int position) {
		if(item != null){
			// Only position 0 hides the divider, so a divider sits between consecutive rows but
			// not above the first.
			if(position !=0){
				dividerView.setVisibility(View.VISIBLE);
			}else{
				dividerView.setVisibility(View.GONE);
			}
			// A null item leaves the previous text in place.
			nameView.setText(item.phone);
			typeView.setText(CustomItem.extractTime(item.creditTime));
		}
	}
}
