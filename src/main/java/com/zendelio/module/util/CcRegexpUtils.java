/*
 * Checks whole strings against regular expressions (email, numbers, letters, Hangul, phone
 * numbers, URLs). It also strips HTML tags and masks listed words. Each Pattern.matches call must
 * match the entire input, not just a part of it.
 */
package com.zendelio.module.util;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CcRegexpUtils {

	/////////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean isEmail(String input) {
		return Patterns.EMAIL_ADDRESS.matcher(input).matches();
	}

	public static boolean isNumber(String input) {
		return isNumber(input, false, false);
	}
	public static boolean isNumber(String input, boolean isAllowSign, boolean isAllowDecimal) {
		// With both flags on, the pattern is \-?\d+(\.\d+)?, so -3.5 passes but 3. and .5 do not.
		return Pattern.matches( (isAllowSign ? "\\-?" : "") + "\\d+" + (isAllowDecimal ? "(\\.\\d+)?" : ""), input);
	}

	public static boolean isAlphabet(String input) {
		// Matches exactly one letter, so longer strings give false. The same holds for the two
		// case variants below.
		return Pattern.matches("[a-zA-Z]", input);
	}
	
	/** 소문자 */
	public static boolean isLowercaseAlphabet(String input) {
		return Pattern.matches("[a-z]", input);
	}
	
	/** 대문자 */
	public static boolean isUpperAlphabet(String input) {
		return Pattern.matches("[A-Z]", input);
	}

	/** 특수문자 제외 alphanumeric */
	public static boolean isWord(String input) {
		// In Java, \w is only ASCII letters, digits and underscore, so Hangul fails here.
		return Pattern.matches("\\w+", input);
	}

	/** 단어 한글 포함 */
	public static boolean isKorean(String input) {
		return Pattern.matches("[ㄱ-힣]+", input);
	}
	
	/** 문자 특수문자 제외 */
	public static boolean hasNoSymbol(String input) {
		// Accepts word characters plus the same code point range as isKorean.
		return Pattern.matches("[\\w\u3131-\ud7a3]+", input);
	}
	
	/** 띄어쓰기 */
	public static boolean hasNoSpace(String input) {
		return !input.contains(" ");
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Test signed number symbol in string regex string
	 * @param phone input string
	 * @return boolean result
	 */
	private static boolean isSignedNumber(String phone){
		// True only when the input has exactly two hyphens. The phone checks use this to decide
		// whether hyphens are required, so input with one hyphen is checked without hyphens and
		// fails.
		Matcher m = Pattern.compile("\\-").matcher(phone);
		int cnt = 0;
		while(m.find()) cnt++;
		return cnt == 2;
	}
	
	public static boolean isPhone(String input) {
		return isPhone(input, isSignedNumber(input));
	}
	public static boolean isPhone(String input, boolean isSignedNumber) {
		// Two or three digits, then three or four, then four: 02-123-4567 and 0311234567 both
		// match.
		return Pattern.matches("\\d{2,3}" + (isSignedNumber ? "-" : "") + "\\d{3,4}" + (isSignedNumber ? "-" : "") + "\\d{4}", input);
	}
	
	public static boolean isCellularPhone(String input) {
		return isCellularPhone(input, isSignedNumber(input));
	}
	public static boolean isCellularPhone(String input, boolean isSignedNumber) {
		// Starts with 010, 011 or 016 to 019, then three or four digits, then four digits.
		return Pattern.matches("^01(0|1|[6-9])" + (isSignedNumber ? "-" : "") + "(\\d{3}|\\d{4})" + (isSignedNumber ? "-" : "") + "\\d{4}$", input);
	}

	public static boolean isUrl(String input) {
		// After the scheme come non-empty pieces joined by dots. Each piece excludes whitespace,
		// periods and the caret character.
		return Pattern.matches("(http|https|ftp)://[^\\s^\\.]+(\\.[^\\s^\\.]+)*", input);
	}

	
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	public static String stripHTML(String htmlStr) {
		// From a '<' to the next '>', across lines.
		Pattern p = Pattern.compile("<[^>]*>");
		Matcher m = p.matcher(htmlStr);
		return m.replaceAll("");
	}
	
	public static String filterText(String input, String... filterText) {
		// The words are joined with | as raw regex, so regex characters in them act as syntax, and
		// matching ignores case. Filtering bad from Bad day gives B** day.
		Pattern p = Pattern.compile(CcStringUtils.join(filterText, "|"), Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, CcRegexpUtils.maskWord(m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * Keeps the first character and stars the rest, so a one-character word is unchanged and an
	 * empty word stays empty.
	 */
	public static String maskWord(String word) {
		StringBuffer buff = new StringBuffer();
		char[] ch = word.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			if(i < 1) buff.append(ch[i]);
			else buff.append("*");
		}
		return buff.toString();
	}
}
