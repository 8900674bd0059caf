/*
 * Formats an integer count of cents as a dollar string: 12345 becomes "$123.45", 500 becomes "$5",
 * and 7 becomes "$0.07".
 */
package com.weldavel.blackjackplusthreefree;

public class CurrencyFormatter {

	public static String FormatBalanceStr(int source) {
		
		Integer dollars = source / 100;
		Integer cents = source % 100;
		String retStr;
			
		retStr = "$";
		retStr += dollars.toString();
			
		if(cents != 0) {
			
			retStr += ".";
			
			if(cents < 10)
				retStr += "0";
			
			retStr += cents.toString();
			
		}
		
		return retStr;
	}
	
	
}
