/*
 * Keeps a set of views in which at most one is selected. Each added view gets this group as its
 * click listener. A click or setSelectedIndex records the index and the view, refreshSelected sets
 * the selected flag on every view, and the listener is told of the change. The index and the view
 * are kept in step, with -1 and null meaning nothing is selected.
 */
package com.zenmevel.app.component;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewSelectGroup implements View.OnClickListener {
	private List	views = new ArrayList();
	private int		selectedIndex = -1;
	private View	selectedView = null;
	
	private OnSelectChangeListener listener = null;
	
	public ViewSelectGroup(List refViews) {
		if (refViews != null) {
			int count = refViews.size();
			for (int i = 0; i < count; i++) {
				addView((View)refViews.get(i));
			}
		}
	}
	
	public void addView(View view) {
		// Duplicates are ignored, so each view keeps one slot and one index.
		if (views.contains(view) == false) {
			views.add(view);
			view.setOnClickListener(this);
		}
	}
	
	public void setSelectedIndex(int index) {
		if (index >= 0 && index < views.size()) {
			selectedIndex = index;
			selectedView = (View)views.get(index);
		} else {
			selectedIndex = -1;
			selectedView = null;
		}
		
		refreshSelected();
		notifySelectChanged();
	}
	
	protected void refreshSelected() {
		View curView;
		for (Iterator it = views.iterator(); it.hasNext(); ) {
			curView = (View)it.next();
			curView.setSelected(curView == selectedView);
		}
	}
	
	public void onClick(View view) {
		int viewIndex = views.indexOf(view);
		// A view not in the group is detached from this listener. Only selectedView is cleared,
		// with no refresh or notification.
		if (viewIndex < 0) {
			view.setOnClickListener(null);
			selectedView = null;
		} else {
			selectedIndex = viewIndex;
			selectedView = view;
			refreshSelected();
			notifySelectChanged();
		}
	}
	
	public void setOnSelectChangeListener(OnSelectChangeListener sclListener) {
		listener = sclListener;
	}
	
	protected void notifySelectChanged() {
		if (listener != null) {
			listener.onSelectChanged(selectedView, selectedIndex);
		}
	}
	
	public interface OnSelectChangeListener {
		public void onSelectChanged(View selectedView, int selectedIndex);
	}
}
