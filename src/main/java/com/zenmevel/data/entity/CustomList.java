/*
 * Parses a reply whose o_ret is an array of customers into a flat item list and into day groups
 * built from consecutive items. It can also rebuild those groups for only the items whose phone
 * contains a given text.
 */
package com.zenmevel.data.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XResponse;

import java.util.ArrayList;

public class CustomList extends XResponse {

    public ArrayList items;
    public ArrayList dateGroups;


    public CustomList(JSONObject data) {

        fillFrom(this, data);
        if (rawJson != null) {

            // o_ret is read from rawJson because it is an array here, which leaves dataObject
            // null. Without the array, items and dateGroups stay null.
            JSONArray cs = rawJson.getJSONArray("o_ret");
            final int ccsize = cs == null ? 0 : cs.size();
            if (cs != null) {

                items = new ArrayList();
                dateGroups = new ArrayList();
                int groupIndex = 0;
                for (int i = 0; i < ccsize; i++) {

                    CustomItem ci = new CustomItem();
                    ci.parse(cs.getJSONObject(i));
                    items.add(ci);

                    // Only the last group is compared, so days A, A, B, A give three groups: A(2),
                    // B(1) and A(1). Grouping relies on the server sending items in day order.
                    // groupIndex always equals dateGroups.size().
                    if (groupIndex != 0 && CustomDateItem.belongsToDay((CustomDateItem) dateGroups.get(groupIndex - 1), ci)) {
                        ((CustomDateItem) dateGroups.get(groupIndex - 1)).items.add(ci);
                    } else {
                        CustomDateItem cdi = new CustomDateItem();
                        // A group's date is the creditTime of its first item.
                        cdi.date = ci.creditTime;
                        cdi.items = new ArrayList();
                        cdi.items.add(ci);
                        dateGroups.add(cdi);
                        groupIndex++;
                    }
                }
            }
        }
    }

    public ArrayList filterByPhone(String phone) {
        ArrayList arrayList = new ArrayList();
        if (items != null) {
            int size = items.size();
            int groupIndex = 0;
            for (int i = 0; i < size; i++) {
                CustomItem item = (CustomItem) items.get(i);
                if (item == null) {
                    continue;
                }
                if (TextUtils.isEmpty(item.phone)) {
                    continue;
                }
                // This is a plain substring match, so an empty phone argument keeps every item
                // that has a phone.
                if (!item.phone.contains(phone)) {
                    continue;
                }
                // Uses the same consecutive grouping as the constructor, so the result holds
                // CustomDateItem groups rather than items, and it is empty when items is null.
                if (groupIndex != 0 && CustomDateItem.belongsToDay((CustomDateItem) arrayList.get(groupIndex - 1), item)) {
                    ((CustomDateItem) arrayList.get(groupIndex - 1)).items.add(item);
                } else {
                    CustomDateItem cdi = new CustomDateItem();
                    cdi.date = item.creditTime;
                    cdi.items = new ArrayList();
                    cdi.items.add(item);
                    arrayList.add(cdi);
                    groupIndex++;
                }
            }
        }

        return arrayList;
    }

}
