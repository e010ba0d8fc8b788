package com.zendelio.module.manager;

import com.zendelio.module.util.CcNetworkUtils;

/**
 * URL 빌더<br/>
 * 최종 빌드시 param value 는 URL 인코딩 전환하여서 반환된다.<br/>
 * <br/>
 * ex) <br/>
 * System.out.println("1. url: " + new CcUrlBuilder( "http://www.naver.com" ).build());<br/>
 * System.out.println("2. url: " + new CcUrlBuilder().put( "key1", "value1" ).put( "key2", "value2" ).build());<br/>
 * System.out.println("3. url: " + new CcUrlBuilder( "http://www.naver.com?abc=123&zzz=77" ).put( "key1", "value1" ).put( "key2", "value2" ).build());<br/>
 * System.out.println("4. url: " + new CcUrlBuilder( "http://www.naver.com" ).put( "key1", "value1" ).put( "key2", "value2" ).build());<br/>
 * System.out.println("5. url: " + new CcUrlBuilder( "http://www.naver.com" ).put( "key1", "value1" ).put( "key2", "가나다" ).build());<br/>
 * <br/>
 * ************* result ************* <br/>
 * 1. url: http://www.naver.com<br/>
 * 2. url: key1=value1&key2=value2<br/>
 * 3. url: http://www.naver.com?abc=123&zzz=77&key1=value1&key2=value2<br/>
 * 4. url: http://www.naver.com?key1=value1&key2=value2<br/>
 * 5. url: http://www.naver.com?key1=value1&key2=%EA%B0%80%EB%82%98%EB%8B%A4<br/>
 * <p/>
 */
public class CcUrlBuilder
{
	private StringBuffer mBuffer;
	/**
	 * Separator state: 0 not yet checked (URL constructor), 1 next param needs "?", 2 next needs
	 * "&", 3 first param gets no prefix (no-argument constructor).
	 */
	private int mQuestionMark;

	/**
	 * 기본 생성자, 최종 URI 생성을 위해서 사용
	 */
	public CcUrlBuilder()
	{
		mBuffer = new StringBuffer();
		mQuestionMark = 3;
	}

	/**
	 * 기본 URL 을 설정하여 생성한다.<br/>
	 * URL 에 Param 데이터가 있는 경우에 반드시 Param 정보를 구분하기 위해서 ? 붙여야 한다.<br/>
	 *
	 * @param url
	 */
	public CcUrlBuilder(String url)
	{
		mBuffer = new StringBuffer(url);
	}

	/**
	 * 주소에 Param 데이터를 추가
	 *
	 * @param key
	 * @param value
	 */
	public CcUrlBuilder put(String key, String value)
	{
		if (mQuestionMark == 0)
		{
			mQuestionMark = 1;

			if (mBuffer.indexOf("?") != -1)
				mQuestionMark = 2;
		}

		// Only the value is URL-encoded; the key is appended as given.
		String encodeValue = CcNetworkUtils.encodeUrl(value);

		if (mQuestionMark == 1)
		{
			mBuffer.append("?" + key + "=" + encodeValue);
			mQuestionMark = 2;
		}
		else if (mQuestionMark == 2)
		{
			mBuffer.append("&" + key + "=" + encodeValue);
		}
		else if (mQuestionMark == 3)
		{
			mBuffer.append(key + "=" + encodeValue);
			mQuestionMark = 2;
		}

		return this;
	}

	/**
	 * 현재까지 설정된 데이터를 이용해서 url을 최종 반환한다.<br/>
	 *
	 * @return url 주소
	 */
	public String build()
	{
		return mBuffer.toString();
	}
}
