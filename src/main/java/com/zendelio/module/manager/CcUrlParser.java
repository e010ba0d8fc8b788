package com.zendelio.module.manager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 입력된 URL 주소에 대한 정보를 파싱처리<br/>
 */
public class CcUrlParser
{
	/**
	 * url 에서 query string key/value 데이터 형태를 관리하기 위한 클래스
	 */
	public static class QueryString
	{
		public String name = "";
		public String value = "";

		public QueryString(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}

	String mUrl = "";
	String mScheme = "";
	String mId = "";
	String mHost = "";
	String mPort = "";
	String mPath = "";
	String mLastPath = "";
	String mQuery = "";
	String mHash = "";

	ArrayList<QueryString> mQueryList = new ArrayList<QueryString>();

	boolean mIsValidUrl;

	/**
	 * @param url 파싱할 주소
	 */
	public CcUrlParser(String url)
	{
		parse(url);
	}

	/**
	 * 파싱처리 로직
	 *
	 * @param url 파싱할 URL
	 */
	private void parse(String url)
	{
		String pattern_str = "^(\\w+):\\/\\/(?:(\\w+)@)?([^:\\/\\s\\?]*)(?::(\\d{0,5}))?[\\/]?((?:(?:\\/[^\\?\\s]+)*)?\\/([^#\\?\\s]*))?(?:\\?([^#\\s]*))?(?:#(\\w*))?$";
		Pattern pattern = Pattern.compile(pattern_str);
		Matcher matcher = pattern.matcher(url);

		// On no match every field stays "", the query list stays empty and isValidUrl is false.
		if (matcher.matches() == true)
		{
			mUrl = matcher.group(0);

			// This pattern always has eight groups, so these checks always pass; groups that did
			// not take part return null, handled below.
			mScheme = (matcher.groupCount() > 0) ? matcher.group(1) : "";
			mId = (matcher.groupCount() > 1) ? matcher.group(2) : "";
			mHost = (matcher.groupCount() > 2) ? matcher.group(3) : "";
			mPort = (matcher.groupCount() > 3) ? matcher.group(4) : "";
			mPath = (matcher.groupCount() > 4) ? matcher.group(5) : "";
			mLastPath = (matcher.groupCount() > 5) ? matcher.group(6) : "";
			mQuery = (matcher.groupCount() > 6) ? matcher.group(7) : "";
			mHash = (matcher.groupCount() > 7) ? matcher.group(8) : "";

			//null 값 처리
			mId = (mId != null) ? mId : "";
			mPort = (mPort != null) ? mPort : "";
			mPath = (mPath != null) ? mPath : "";
			mLastPath = (mLastPath != null) ? mLastPath : "";
			mQuery = (mQuery != null) ? mQuery : "";
			mHash = (mHash != null) ? mHash : "";

			if (mScheme.equals("") == false && mHost.equals("") == false && Pattern.compile(".+\\..+").matcher(mHost).matches() == true)
				mIsValidUrl = true;

			if (mQuery.equals("") == false)
			{
				String queryArray[] = mQuery.split("&");

				for (String s : queryArray)
				{
					// Split on every "=": "a=b=c" keeps only "b", a bare "a" gets "", and values
					// stay URL-encoded.
					String q[] = s.split("=");
					mQueryList.add(new QueryString(q[0], (q.length > 1) ? q[1] : ""));
				}
			}
		}
	}

	/**
	 * shecme 정보를 포함한 URL 주소 반환
	 *
	 * @return
	 */
	public String getUrl()
	{
		return mUrl;
	}

	/**
	 * ex) http
	 *
	 * @return
	 */
	public String getScheme()
	{
		return mScheme;
	}

	/**
	 * test@test.co.kr 형태에서 test 부분
	 *
	 * @return
	 */
	public String getId()
	{
		return mId;
	}

	/**
	 * ex) http://naver.com:9000
	 *  부분에서 naver.com
	 *
	 * @return
	 */
	public String getHost()
	{
		return mHost;
	}

	/**
	 * ex) http://naver.com:9000 부분에서 9000
	 *
	 * @return
	 */
	public String getPort()
	{
		return mPort;
	}

	/**
	 * ex) http://naver.com/post-reading.naver 부분에서 post-reading.naver
	 *
	 * @return
	 */
	public String getPath()
	{
		return mPath;
	}

	/**
	 * ex) http://naver.com/post-reading.naver 부분에서 post-reading.naver
	 *
	 * @return
	 */
	public String getLastPath()
	{
		return mLastPath;
	}

	/**
	 * url 의 query 문자열 전체 반환
	 *
	 * @return
	 */
	public String getQuery()
	{
		return mQuery;
	}

	/**
	 * url 의 # 부분 반환
	 *
	 * @return
	 */
	public String getHash()
	{
		return mHash;
	}

	public ArrayList<QueryString> getQueryList()
	{
		// Returns the internal list itself, so caller changes affect later getQuery and hasQuery
		// results.
		return mQueryList;
	}

	/**
	 * url 주소에 해당 query name 이 포함되있다면 value 데이터 반환
	 *
	 * @param name query 의 name
	 * @return url 특정 query 의 value
	 */
	public String getQuery(String name)
	{
		// First match wins; "" comes back both for a missing name and an empty value, so use
		// hasQuery to tell them apart.
		for (QueryString query : mQueryList)
		{
			if (query.name.equals(name))
				return query.value;
		}

		return "";
	}

	/**
	 * 해당 url 에 query name 이 포함되어 있는지 체크
	 *
	 * @param name 얻고자하는 query 의 name
	 * @return
	 */
	public boolean hasQuery(String name)
	{
		for (QueryString query : mQueryList)
		{
			if (query.name.equals(name))
				return true;
		}

		return false;
	}

	/**
	 * 정상적인 URL 형태로 판단된다면
	 *
	 * @return
	 */
	public boolean isValidUrl()
	{
		return mIsValidUrl;
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
