/*
 * Holds address, birth, order, check-bit, sex and type fields. toString prints them as
 * space-separated name:value pairs, so unset strings print as null and unset numbers as 0.
 */
package com.zenmevel.app.utils.idcard;

public class IDCodeInfo
{
	private String addrCode;
	private String addr;
	private String birthCode;
	private String birth;
	private int order;
	private String checkBit;
	private int sex;
	private int type;

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("addrCode:").append(addrCode);
		buffer.append(" addr:").append(addr);
		buffer.append(" birthCode:").append(birthCode);
		buffer.append(" birth:").append(birth);
		buffer.append(" order:").append(order);
		buffer.append(" checkBit:").append(checkBit);
		buffer.append(" sex:").append(sex);
		buffer.append(" type:").append(type);

		return buffer.toString();
	}
}
