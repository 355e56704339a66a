/*
 * Loads GB2260's area code map into a static field at class initialization.
 */
package com.zenmevel.app.utils.idcard;

import java.util.Map;

public class IDCodeUtils
{

	private static Map areaCodes = null;


	static
	{
		areaCodes = GB2260.getAreaCodes();
	}

}
