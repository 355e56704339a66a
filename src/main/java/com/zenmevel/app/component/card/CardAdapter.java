/*
 * Adapts a private copy of a CardInfo list to a list view. Each row is built with
 * BaseCard.createCard, and recycled rows are rebound to new data. release clears and drops the
 * list, so it belongs at the end of the adapter's use.
 */
package com.zenmevel.app.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter{
	private Context context = null;
	private List<CardInfo> cards = new ArrayList<CardInfo>();
	
	public CardAdapter(Context context, List<CardInfo> cards){
		this.context = context;
		if (cards != null) {
			this.cards.addAll(cards);
		}
	}
	
	public void release() {
		context = null;
		if (cards != null) {
			this.cards.clear();
			cards = null;
		}
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		CardInfo info = cards.get(position);
		// The row position is written into the shared CardInfo so cards can read it;
		// DateChooserCard, for example, compares it with the selected index.
		info.position = position;
		// A recycled view of a different card kind is replaced by a new card of this kind.
		if (item == null || ((CardInfo) item.getTag()).cardKind != info.cardKind) {
			item = BaseCard.createCard(context, info);
		}
		
		BaseCard card = ((BaseCard)item);
		card.bindInfo(info);
		// The tag holds the bound CardInfo, which the kind check above reads back when the row is
		// recycled.
		item.setTag(info);
		return item;
	}
}
