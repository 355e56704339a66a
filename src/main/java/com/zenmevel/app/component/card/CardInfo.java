/*
 * Card model filled from a fastjson object by parse. Fields that parse never reads, such as
 * clickable, enabled and position, keep their defaults or are set by callers.
 */
package com.zenmevel.app.component.card;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XItem;

public class CardInfo implements XItem {
	public int		type = -1;
	public int		cardKind;
	public int		cardId;
	public String	title;
	public String	action;
	public String	remarks;
	public String	icon;
	public String	picture;
	public int		cardType;
	public String	toast;
	
	public boolean	clickable = true;
	public boolean	enabled = true;
	public boolean	workable = true;
	public int		position;
	
	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			cardKind=json.getIntValue("cardKind");
			type = json.getIntValue("type");
			cardId=json.getIntValue("id");
			title=json.getString("title");
			action=json.getString("action");
			remarks=json.getString("remarks");
			// A missing key gives the fastjson default, so an absent workable becomes false and
			// replaces the true default.
			workable=json.getBooleanValue("workable");
			icon=json.getString("icon");
			picture=json.getString("pict");
			cardType=json.getIntValue("cardType");
			toast=json.getString("toast");
		}
	}
}
