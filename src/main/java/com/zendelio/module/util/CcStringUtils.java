package com.zendelio.module.util;

import com.zendelio.module.app.CcLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 문자열 유틸리티
 */
public class CcStringUtils {

	private static void log(String msg) {
		CcLog.printCodeLine(CcLog.Type.W, msg);
	}

	private static boolean indexOutOfRange(String str, int index) {
		return index < 0 || str.length() < index;
	}

	/**
	 * py trim
	 * @param str
	 * @return
	 */
	public static String trim(String str) {
		// Strips leading and trailing runs of CR, LF and whitespace. Inside the brackets '|' is a
		// literal character, so runs of '|' at either end are stripped too.
		return str.replaceAll("^[\\r|\\n|\\s]*|[\\r|\\n|\\s]*$", "");
	}

	/**
	 * empty check
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; a string of spaces does not.
		return (str == null) || (str.equals(""));
	}

	/**
	 * php substr
	 * @param str
	 * @param start
	 * @return
	 */
	public static String substr(String str, int start) {
		return substr(str, start, str.length());
	}

	/**
	 * php substr
	 * @param str
	 * @param start
	 * @param length
	 * @return
	 */
	public static String substr(String str, int start, int length) {
		// Negative start counts back from the end, and negative length stops that many characters
		// before the end. Both ends are clamped to [0, len], so this never throws on range.
		// Example: substr("abcdef", -2) gives "ef", and substr("abcdef", 1, -1) gives "bcde".
		int len = str.length();
		int s;

		if (start >= 0) {
			s = start;
		} else {
			s = len + start;
		}

		if (s < 0) {
			s = 0;
		} else if (s > len) {
			s = len;
		}

		int e;

		if (length >= 0) {
			e = s + length;
		} else {
			e = len + length;
		}

		if (e < 0) {
			e = 0;
		} else if (e > len) {
			e = len;
		}

		return str.substring(s, e);
	}

	/**
	 * Case insensitive str contains
	 * @param str
	 * @param contain
	 * @return
	 */
	public static boolean containsIgnoreCase(String str, String contain) {
		return str.toLowerCase().contains(contain.toLowerCase());
	}

	/**
	 * contain str count
	 * @param str
	 * @param find
	 * @return
	 */
	public static int getStringCount(String str, String find) {
		int findCount = 0;
		int findIndex = 0;

		while(true) {
			// Each search resumes after the whole match, so matches never overlap: "aaaa" with
			// "aa" counts 2.
			findIndex = str.indexOf(find, findIndex);

			if (findIndex < 0) {
				break;
			}

			findCount++;
			findIndex += find.length();
		}

		return findCount;
	}

	/**
	 * split
	 * @param str
	 * @param delimiter
	 * @return
	 */
	public static String[] split(String str, String delimiter) {
		ArrayList<String> arrList = CcArrayUtils.split(str, delimiter);

		return arrList.toArray(new String[]{});
	}

	/**
	 * join
	 * @param arr
	 * @param delimiter
	 * @return
	 */
	public static String join(String[] arr, String delimiter) {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(arr));

		return CcArrayUtils.join(list, delimiter);
	}

	/**
	 * index
	 * @param str
	 * @param find
	 * @return
	 */
	public static int indexOf(String str, String find) {
		return indexOf(str, find, 1);
	}

	/**
	 * index
	 * @param str
	 * @param find
	 * @param seq
	 * @return
	 */
	public static int indexOf(String str, String find, int seq) {
		int oldIndex = -1;
		int newIndex = -1;

		// A negative seq counts from the last match: -1 becomes count + 1 - 1, the last
		// occurrence. Example: "a,b,c" with "," and seq -1 gives seq 2, index 3. A seq of 0 skips
		// the loop and returns -1.
		if (seq < 0) {
			seq += getStringCount(str, find) + 1;
		}

		for (int i = 0; i < seq; i++) {
			newIndex = str.indexOf(find, oldIndex);

			if (newIndex == -1) {
				return -1;
			}

			// This advances by one character, not by the match length, so overlapping matches are
			// counted here, unlike in getStringCount.
			oldIndex = newIndex + 1;
		}

		return newIndex;
	}

	/**
	 * replace once
	 * @param str
	 * @param findStr
	 * @param replaceStr
	 * @return
	 */
	public static String replaceOnce(String str, String findStr, String replaceStr) {
		return replace(str, findStr, replaceStr, 1); 
	}

	/**
	 * replace
	 * @param str
	 * @param findStr
	 * @param replaceStr
	 * @param cnt
	 * @return
	 */
	public static String replace(String str, String findStr, String replaceStr, int cnt) {
		// A null str also comes back as "", not null.
		if (isEmpty(str)) {
			log("str is empty");
			return "";
		}

		if ((findStr == null) || (replaceStr == null)) {
			log("target == null || replacement == null");
			return str;
		}

		String workStr = str;
		StringBuffer strBuff = new StringBuffer(str.length());
		int index = -1;

		//정방향
		if (cnt > 0) {
			while(true) {
				index = workStr.indexOf(findStr);

				if (index != -1) {
					strBuff.append(workStr.substring(0, index));
					strBuff.append(replaceStr);
					workStr = workStr.substring(index + findStr.length()); //찾는 단어만큼
					cnt--;

					if (cnt == 0) {
						break;
					}
				} else {
					break;
				}
			}

			strBuff.append(workStr);
		}

		//역방향
		else if (cnt < 0) {
			do {
				// Works from the end, so each piece is inserted at the front of the buffer to keep
				// the original order.
				index = workStr.lastIndexOf(findStr);

				if (index != -1) {
					strBuff.insert(0, workStr.substring(index + findStr.length()));	//찾는 단어만큼
					strBuff.insert(0, replaceStr);
					workStr = workStr.substring(0, index);
					cnt++;
				} else {
					break;
				}
			} while(cnt != 0);

			strBuff.insert(0, workStr);
		} else {
			return str;
		}

		return strBuff.toString();
	}

	/**
	 * replace all
	 * @param str
	 * @param findStr
	 * @param replaceStr
	 * @return
	 */
	public static String replaceAll(String str, String findStr, String replaceStr) {
		return str.replace(findStr, replaceStr);
	}

	/**
	 * replace char inside of string
	 * @param str
	 * @param replaceChar
	 * @param index
	 * @return
	 */
	public static String replaceIndex(String str, String replaceChar, int index) {
		return replaceIndex(str, replaceChar, index, index);
	}

	/**
	 * replace char inside of string
	 * @param str
	 * @param replaceChar
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	public static String replaceIndex(String str, String replaceChar, int startIndex, int endIndex) {
		if (indexOutOfRange(str, startIndex) || indexOutOfRange(str, endIndex + 1)) {
			log("str index out of range");
		}

		// Replaces the inclusive range [startIndex, endIndex] with replaceChar. Out-of-range
		// indices are only logged, and substr clamps them. Example: replaceIndex("abcd", "*", 1,
		// 2) gives "a*d".
		return substr(str, 0, startIndex) + replaceChar + substr(str, endIndex + 1);
	}

	/**
	 * replace str
	 * @param str
	 * @param findStr
	 * @return
	 */
	public static String remove(String str, String findStr) {
		return replaceAll(str, findStr, "");
	}

	/**
	 * 일정 길이마다 구분자 넣어주기
	 * @param str
	 * @param delimiter
	 * @param size
	 * @return 구분자들이 추가된 문자열
	 */
	public static String separate(String str, String delimiter, int size) {
		// A size of 0 would never advance the loop below, so str comes back unchanged.
		if (size == 0) {
			log("size == 0");
			return str;
		}

		StringBuffer strBuff = new StringBuffer();
		int strLen = str.length();
		int addIndex;

		for (int i = 0; i < strLen; i += size) {
			if (i + size <= strLen) {
				addIndex = size;
			} else {
				// Equals strLen - i here, because i is always a multiple of size. Example:
				// separate("1234567", "-", 3) gives "123-456-7".
				addIndex = strLen % size;
			}

			strBuff.append((i == 0) ? "" : delimiter);
			strBuff.append(str.substring(i, i + addIndex));
		}

		return strBuff.toString();
	}

	/**
	 * 지정된 위치에 구분자 넣어주기
	 * @param str
	 * @param delimiter
	 * @param indices
	 * @return 구분자들이 추가된 문자열
	 */
	public static String separate(String str, String delimiter, int... indices) {
		StringBuffer strBuff = new StringBuffer();
		int currentIndex = 0;
		int strLen = str.length();
		int indiceCnt = indices.length;
		int addIndex;

		// Each index is a chunk length, not an absolute position. Chunks that start past the end
		// are skipped. Example: separate("01012345678", "-", 3, 4) gives "010-1234-5678", with the
		// rest appended as the last chunk.
		for (int index = 0; index < indiceCnt; index++) {
			if (currentIndex < strLen) {
				if (indices[index] + currentIndex <= strLen) {
					addIndex = currentIndex + indices[index];
				} else {
					addIndex = strLen;
				}

				strBuff.append((currentIndex == 0) ? "" : delimiter);
				strBuff.append(str.substring(currentIndex, addIndex));
			}

			currentIndex += indices[index];
		}

		if (currentIndex < strLen) {
			strBuff.append((currentIndex == 0) ? "" : delimiter);
			strBuff.append(str.substring(currentIndex));
		}

		return strBuff.toString();
	}

	/**
	 * string cut left
	 * @param str
	 * @param size
	 * @return
	 */
	public static String cutString(String str, int size) {
		return substr(str, 0, size);
	}

	/**
	 * string cut
	 * @param str
	 * @param find
	 * @return
	 */
	public static String cutString(String str, String find) {
		return cutString(str, find, 1);
	}

	/**
	 * string cut
	 * @param str
	 * @param find
	 * @param seq
	 * @return
	 */
	public static String cutString(String str, String find, int seq) {
		return cutString(str, find, seq, true);
	}

	/**
	 * string cut
	 * @param str
	 * @param find
	 * @param seq
	 * @param isLeft
	 * @return
	 */
	public static String cutString(String str, String find, int seq, boolean isLeft) {
		int index = indexOf(str, find, seq);

		if (index >= 0) {
			int start = (isLeft) ? 0 : index + find.length();
			int end = (isLeft) ? index : str.length();

			return substr(str, start, end);
		}

		return str;
	}

	/**
	 * string padding
	 * @param str
	 * @param padStr
	 * @param size
	 * @return
	 */
	public static String padString(String str, String padStr, int size) {
		return padString(str, padStr, size, true);
	}

	/**
	 * string padding
	 * @param str
	 * @param padStr
	 * @param size
	 * @param padLeft
	 * @return
	 */
	public static String padString(String str, String padStr, int size, boolean padLeft) {
		int strLen = str.length();

		if (strLen < size) {
			int padLen = (size - strLen);
			StringBuffer strBuff = new StringBuffer();

			for (int i = 0; i < padLen; i++) {
				// padStr is appended size - length times, so a padStr of more than one character
				// gives a result longer than size. Example: padString("7", "0", 3) gives "007".
				strBuff.append(padStr);
			}

			if (padLeft) {
				str = strBuff.toString() + str;
			} else {
				str += strBuff.toString();
			}
		}

		return str;
	}

	/**
	 * mask string
	 * @param str
	 * @return
	 */
	public static String maskString(String str) {
		// Returns one '*' per character, and "" for an empty str.
		return padString("", "*", str.length());
	}

	/**
	 * mask string
	 * @param str
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	public static String maskString(String str, int startIndex, int endIndex) {
		// The mask covers both startIndex and endIndex.
		for (int i = startIndex; i <= endIndex; i++) {
			str = replaceIndex(str, "*", i);
		}

		return str;
	}

	/**
	 * mask string
	 * @param str
	 * @param maskIndex
	 * @return
	 */
	public static String maskStringIndex(String str, int... maskIndex) {
		int maskIndexCnt = maskIndex.length;

		for (int i = 0; i < maskIndexCnt; i++) {
			str = replaceIndex(str, "*", maskIndex[i]);
		}

		return str;
	}

	/**
	 * strip special characters
	 * @param beforeEdit
	 * @return
	 */
	public static String stripSpecialCharacter(String beforeEdit) {
		// Each entry is a regex for replaceAll, so metacharacters carry a backslash. "\\\\"
		// matches a single backslash.
		String[] specialChars = { "`", "~", "!", "@", "#", "%", "&", "-", "_", "=", "<", ">", ";", ":", "'", "\"", ",", "/", "\\\\", "\\$", "\\^", "\\(", "\\)", "\\[", "\\]", "\\{", "\\}", "\\*", "\\+", "\\?", "\\.", "\\|" };
		int specialCharCnt = specialChars.length;

		for(int i = 0; i < specialCharCnt; i++) {
			beforeEdit = beforeEdit.replaceAll(specialChars[i], "");
		}

		return beforeEdit;
	}

	/**
	 * 정규표현식 특수문자 이스케이프
	 * @param beforeEdit
	 * @return
	 */
	public static String regExpSpecialCharacter(String beforeEdit) {
		// Backslash is escaped first so the backslashes added by later steps are not doubled. '['
		// and ']' are escaped before the quantifier characters are wrapped as "[*]", so those
		// added brackets stay unescaped. Example: "a.b" becomes "a[.]b".
		String afterEdit = beforeEdit
				.replaceAll("\\\\", "\\\\\\\\")
				.replaceAll("\\$", "\\\\\\$")
				.replaceAll("\\^", "\\\\\\^")
				.replaceAll("\\(", "\\\\\\(")
				.replaceAll("\\)", "\\\\\\)")
				.replaceAll("\\[", "\\\\\\[")
				.replaceAll("\\]", "\\\\\\]")
				.replaceAll("\\{", "\\\\\\{")
				.replaceAll("\\}", "\\\\\\}")
				.replaceAll("[*]", "[*]")
				.replaceAll("[+]", "[+]")
				.replaceAll("[?]", "[?]")
				.replaceAll("[.]", "[.]")
				.replaceAll("[|]", "[|]");

		return afterEdit;
	}

	/**
	 * 문자열 유형
	 */
	public static final int CHAR_TYPE_KOR = 0;
	public static final int CHAR_TYPE_ENG = 1;
	public static final int CHAR_TYPE_NUM = 2;
	public static final int CHAR_TYPE_ETC = 3;

	/**
	 * 문자 유형 검사
	 * @param str
	 * @return
	 */
	public static int getCharacterType(String str) {
		// Only the first character is classified. An empty string is ETC.
		if (str.length() == 0) {
			return CHAR_TYPE_ETC;
		}

		char c = str.charAt(0);

		// Covers complete syllables and the compatibility jamo range.
		if (('가' <= c && c <= '힣') || ('ㄱ' <= c && c <= 'ㆎ')) {
			return CHAR_TYPE_KOR;
		} else if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
			return CHAR_TYPE_ENG;
		} else if ('0' <= c && c <= '9') {
			return CHAR_TYPE_NUM;
		}

		return CHAR_TYPE_ETC;
	}

	/**
	 * 초성 추출
	 * @param str
	 * @return
	 */
	public static String getIndexer(String str) {
		if(str == null || str.equals("")) {
			return "";
		}

		char[] CHO = {
				'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ',
				'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
		};

		char c = str.charAt(0);

		// 한글 음절 범위만 초성으로 분해
		if (c >= 0xAC00 && c <= 0xD7A3) {
			char uniVal = (char) (c - 0xAC00);
			// Each leading consonant spans 21 * 28 = 588 syllables, so this is uniVal / 588.
			// Example: '한' (0xD55C) gives uniVal 10588, and 10588 / 588 = 18, which is 'ㅎ'.
			char cho = (char) ((uniVal - (uniVal % 28)) / 28 / 21);

			return String.valueOf(CHO[cho]);
		} else {
			// Anything that is not a Hangul syllable returns its first character upper-cased.
			return String.valueOf(c).toUpperCase();
		}
	}

}
