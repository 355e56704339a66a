/*
 * Card listing one date's customer items. setDateItem stores the data, and updateItems sets the
 * date title and matches the item container's children to the list, reusing existing CustomView
 * rows. A row click opens CustomInfoActivity with that row's phone. setDateItem does not redraw,
 * so updateItems must follow it.
 */
package com.zenmevel.app.component.card;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.activity.CustomInfoActivity;
import com.zenmevel.data.entity.CustomDateItem;
import com.zenmevel.data.entity.CustomItem;

public class CustomerCard extends LinearLayout implements View.OnClickListener {
	private Context context = null;
	
	private CustomDateItem dateItem = null;
	private TextView		titleView;
	private LinearLayout	itemContainer;
	
	public CustomerCard(Context context) {
		super(context);
		initViews(context);
	}
	
	public CustomerCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public CustomerCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		this.context = context;
		View container = View.inflate(context, R.layout.page_me_customer_card, this);
		titleView = (TextView)container.findViewById(R.id.me_customer_card_title);
		itemContainer = (LinearLayout)container.findViewById(R.id.me_customer_card_items);
	}
	
	public void setDateItem(CustomDateItem item) {
		dateItem = item;
	}
	
	public synchronized void updateItems() {
		if (dateItem == null) {
			return ;
		}
		String dateLabel = CustomDateItem.dateLabel(dateItem.date);
		titleView.setText(dateLabel);
		// A null list counts as zero items, which removes every row.
		int newCount = dateItem.items == null ? 0 : dateItem.items.size();
		int curCount = itemContainer.getChildCount();
		CustomView cdvItem;
		for (int i = 0; i < curCount || i < newCount; i++) {
			// Once past the new count, surplus children are removed from the last one back to
			// index i. For example, 5 children and 3 items removes indices 4 and 3.
			if (i >= newCount) {
				for (int j = curCount; j > i; j--) {
					itemContainer.removeViewAt(j-1);
				}
				break;
			}
			
			cdvItem = null;
			
			if (i < curCount) {
				View child = getChildAt(i);
				if (child instanceof CustomView) {
					cdvItem = (CustomView)child;
				} else {
					// A child of another type is dropped, and a new CustomView is inserted at the
					// same index below.
					itemContainer.removeViewAt(i);
					curCount--;
				}
			}
			if (cdvItem == null) {
				cdvItem = new CustomView(context);
				itemContainer.addView(cdvItem, i);
				curCount++;
			}
			// The tag stores the row index that onClick uses to look up the item.
			cdvItem.setTag(i);
			cdvItem.bind(((CustomItem)dateItem.items.get(i)), i);
			cdvItem.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if(context == null || v == null) return;
		int index = (Integer) v.getTag();
		// Guards against a list that has shrunk since the tag was set.
		if(index < 0 || dateItem == null || dateItem.items == null || dateItem.items.size() <= index) return;
		String phone = ((CustomItem) dateItem.items.get(index)).phone;
		Intent intent = new Intent();
		intent.setClass(context, CustomInfoActivity.class);
		intent.putExtra("ARG_CUSTOM_PHONE", phone);
		context.startActivity(intent);
	}
}
