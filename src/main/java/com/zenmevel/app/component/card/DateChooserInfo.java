/*
 * Date card info of kind 4 that is not clickable. month is set to the second dash-separated part
 * of date, or stays null when there is no such part.
 */
package com.zenmevel.app.component.card;

public class DateChooserInfo extends CardInfo {
	public String			month;
	public String			date;
	public String			remark;
	
	public DateChooserInfo(String date, String remark) {
		this.cardKind = 4;
		this.clickable = false;
		this.date = date;
		if (date != null) {
			String[] dateParts = date.split("-");
			if (dateParts != null && dateParts.length >= 2) {
				month = dateParts[1];
			}
		}
		this.remark = remark;
	}
}
