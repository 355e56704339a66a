/*
 * Each new instance fetches GB2260's area codes, and the static cache starts empty.
 */
package com.zenmevel.app.utils.idcard;

import java.util.HashMap;
import java.util.Map;

public class IDValidator
{
	private static Map cache = new HashMap();
	private Map areaCodes = null;

	public IDValidator()
	{
		areaCodes = GB2260.getAreaCodes();
	}
}
