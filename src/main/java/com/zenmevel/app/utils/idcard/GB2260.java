/*
 * PROVINCES alternates a six-digit code with its province name. getAreaCodes walks it in steps of
 * two and builds a new map on each call.
 */
package com.zenmevel.app.utils.idcard;

import java.util.HashMap;
import java.util.Map;

/**
 * GB/T 2260 administrative division codes, province level: code to name.
 */
public class GB2260 {
	private static final String[] PROVINCES = {
			"110000", "北京市", "120000", "天津市", "130000", "河北省", "140000", "山西省",
			"150000", "内蒙古自治区", "210000", "辽宁省", "220000", "吉林省", "230000", "黑龙江省",
			"310000", "上海市", "320000", "江苏省", "330000", "浙江省", "340000", "安徽省",
			"350000", "福建省", "360000", "江西省", "370000", "山东省", "410000", "河南省",
			"420000", "湖北省", "430000", "湖南省", "440000", "广东省", "450000", "广西壮族自治区",
			"460000", "海南省", "500000", "重庆市", "510000", "四川省", "520000", "贵州省",
			"530000", "云南省", "540000", "西藏自治区", "610000", "陕西省", "620000", "甘肃省",
			"630000", "青海省", "640000", "宁夏回族自治区", "650000", "新疆维吾尔自治区",
			"710000", "台湾省", "810000", "香港特别行政区", "820000", "澳门特别行政区"};

	public static Map getAreaCodes() {
		Map<String, String> codes = new HashMap<String, String>();
		// The array length must stay even; an odd length makes PROVINCES[i + 1] throw
		// ArrayIndexOutOfBoundsException on the last entry.
		for (int i = 0; i < PROVINCES.length; i += 2) {
			codes.put(PROVINCES[i], PROVINCES[i + 1]);
		}
		return codes;
	}
}
