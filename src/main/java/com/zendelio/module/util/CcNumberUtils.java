/*
 * Checks and formats numeric text: digit tests, locale grouping of numbers, phone-number
 * hyphenation by length, and date strings built from Date objects or from loosely written date
 * text. The parse methods log bad input and return 0 for null, empty or unparsable text.
 * numberFormat(String) relies on that for its integer part.
 */
package com.zendelio.module.util;

import com.zendelio.module.app.CcLog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CcNumberUtils {
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static boolean isNumber(String str) {
		// Only ASCII digits pass, so signs, spaces and periods give false, as does anything
		// CcStringUtils.isEmpty treats as empty.
		if(CcStringUtils.isEmpty(str)) return false;
		for (int i = 0 ; i < str.length() ; i++) {
			char s = str.charAt(i);
		    if(s <'0'|| s >'9') return false;
		}
		return true;
	}

	/**
	 * Test string is digit number with decimal point
	 * @param str input string
	 * @return boolean result
	 */
	public static boolean isDigitNumber(String str){
		if(CcStringUtils.isEmpty(str)) return false;
		// All periods are removed before the digit test, so 1.2.3 and 12. also pass.
		return isNumber(CcStringUtils.remove(str, "."));
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	// 쉼표 화폐 단위 포멧팅
	public static String numberFormat(String number) {
		String out = "";
		// Empty input gives an empty string, and text that already has a comma is returned as is.
		if(CcStringUtils.isEmpty(number)) {
		}else if(CcStringUtils.indexOf(number, ",") < 0){
			String[] n = CcStringUtils.split(number, ".");
			// The part before the period is grouped as a long and the fraction is added back
			// unchanged. With a comma-grouping locale, 1234567.89 gives 1,234,567.89; a
			// non-numeric integer part becomes 0.
			out = numberFormat(parseLong(n[0])) + (n.length > 1 ? "." + n[1] : "");
		}else{
			out = number;
		}
		return out;
	}
	public static String numberFormat(long number) {
		// Grouping follows the default locale.
		NumberFormat nf = NumberFormat.getInstance();
		return nf.format(number);
	}
	public static String numberFormat(float number) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(0);
		// At most two fraction digits, with trailing zeros dropped: 3.14159 gives 3.14 and 2.50
		// gives 2.5.
		nf.setMaximumFractionDigits(2);
		return nf.format(number);
	}
	public static String numberFormat(double number) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(0);		//소수점 이하 최소 자리수. 설정하지 않으면 0
		nf.setMaximumFractionDigits(2);		//소수점 이하 최대 자리수. 설정하지 않으면 3
		return nf.format(number);
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////
	// Number format Utilities
	///////////////////////////////////
	
	/**
	 * 전화번호 포멧팅
	 * @param src
	 * @return
	 */
	public static String phoneNumberFormat(String src){
		// Only all-digit strings are reformatted; lengths outside 7 to 11 come back unchanged. For
		// ten digits, a 02 prefix splits 2-4-4 (0212345678 gives 02-1234-5678), any other leading
		// 0 splits 3-3-4, and no leading 0 splits 4-6. Eleven digits split 3-4-4.
		if(!isNumber(src)){
			return src;
		}else if(src.length() == 7){
			return src.substring(0, 3) + "-" + src.substring(3, 7);
		}else if(src.length() == 8){
			return src.substring(0, 4) + "-" + src.substring(4, 8);
		}else if(src.length() == 9){
			return src.substring(0, 2) + "-" + src.substring(2, 5) + "-" + src.substring(5, 9);
		}else if(src.length() == 10 && src.startsWith("02")){
			return src.substring(0, 2) + "-" + src.substring(2, 6) + "-"  +  src.substring(6, 10);
		}else if(src.length() == 10 && src.startsWith("0")){
			return src.substring(0, 3) + "-" + src.substring(3, 6) + "-"  +  src.substring(6, 10);
		}else if(src.length() == 10){
			return src.substring(0, 4) + "-" + src.substring(4);
		}else if(src.length() == 11){
			return src.substring(0, 3) + "-" + src.substring(3, 7) + "-"  +  src.substring(7, 11);
		}
		return src;
	}

	/**
	 * @param isFullYear true for "yyyy", false for "yy"
	 */ 
	public static String dateFormat(Calendar c, String separate, boolean isFullYear){
		return dateFormat(c, separate, isFullYear, false);
	}

	public static String dateFormat(Calendar c, String separate, boolean isFullYear, boolean isFullTime){ 
		return dateFormat(c.getTime(), separate, isFullYear, isFullTime); 
	} 

	public static String dateFormat(Date d, String separate, boolean isFullYear){ 
		return dateFormat(d, separate, isFullYear, false);
	}

	public static String dateFormat(Date d, String separate, boolean isFullYear, boolean isFullTime){ 
		// For example, separator "." with isFullYear false and isFullTime true gives the pattern
		// yy.MM.dd HH:mm:ss.
		String formatString = String.format("%s%s%s%s%s%s", isFullYear ? "yyyy" : "yy", separate, "MM", separate, "dd", isFullTime ? " HH:mm:ss" : "");
		SimpleDateFormat sdf = new SimpleDateFormat(formatString); 
		return sdf.format(d); 
	} 

	/**
	 * 날짜 변환
	 * @param dateStr convert dateString to yyyyMMdd form Date String
	 * @param separate seperate string
	 * @param isFullYear
	 * @return
	 */
	public static String dateFormat(String dateStr, String separate, boolean isFullYear){
		return dateFormat(dateStr, separate, isFullYear, false);
	}
	public static String dateFormat(String dateStr, String separate, boolean isFullYear, boolean isFullTime){
		// Year, month and day may each be followed by at most one non-digit separator, and up to
		// three optional time parts may follow. Month must be 1 to 12 and day 1 to 31, and the
		// whole trimmed string must match, or the result is empty.
		String yyyyPattern = "(\\d{4}|\\d{2})";
		String mmPattern = "(1[0-2]|0?[1-9])";
		String ddPattern = "(3[0-1]|[1-2][0-9]|0?[1-9])";
		String tmPattern = "([1-5][0-9]|0?[0-9]|)";
		String nsPattern = "[^\\d]?";
		String spPattern = "[\\s]?";
		
		Pattern p = Pattern.compile(yyyyPattern + nsPattern + mmPattern + nsPattern + ddPattern + spPattern + tmPattern + nsPattern + tmPattern + nsPattern + tmPattern);
		
		Matcher m = p.matcher(dateStr.trim());
		String result = "";
		if(m.matches()){
			// When isFullYear is false, a four-digit year keeps its last two digits; month and day
			// are left-padded to two. So 1234/5/6 with "-" gives 34-05-06.
			result = String.format("%s%s%s%s%s", ((isFullYear == false && m.group(1).length() >= 4) ? CcStringUtils.substr(m.group(1),2,2) : m.group(1)), separate, CcStringUtils.padString(m.group(2), "0", 2), separate, CcStringUtils.padString(m.group(3), "0", 2));
			if(isFullTime){
				String hour = m.group(4), min = m.group(5), sec = m.group(6);
				// The time is added only when all three time groups are non-empty, so a partial
				// time is dropped entirely.
				if(!hour.equals("") && !min.equals("") && !sec.equals("")){
					result += " " + CcStringUtils.padString(hour, "0", 2) + ":" + CcStringUtils.padString(min, "0", 2) + ":" + CcStringUtils.padString(sec, "0", 2);
				}
			}
		}
		return result;
	}
	

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////
	// String Parse Utilities
	///////////////////////////////////
	
	public static int parseInt(String str) {
		int cnt = 0;
		if(str != null) {
			try {
				// Overflowing text such as 3000000000 throws inside the try, is logged, and gives
				// 0.
				cnt = str.equals("") ? 0 : Integer.parseInt(str);
			}catch(Exception e) {
				CcLog.printStackTrace(e); 
			}
		}
		return cnt;
	}
	public static long parseLong(String str) {
		long cnt = 0;
		if(str != null) {
			try {
				cnt = str.equals("") ? 0 : Long.parseLong(str);
			}catch(Exception e) {
				CcLog.printStackTrace(e); 
			}
		}
		return cnt;
	}
	public static float parseFloat(String str) {
		float cnt = 0;
		if(str != null) {
			try {
				cnt = str.equals("") ? 0 : Float.parseFloat(str);
			}catch(Exception e) {
				CcLog.printStackTrace(e); 
			}
		}
		return cnt;
	}
}
