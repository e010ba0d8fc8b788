package com.zendelio.module.manager;

import android.util.SparseBooleanArray;

/**
 * 특정 기능 실행이 공통적으로 필요로 하지만, 비동기 형태로 실행하고 하나의 핸들러만 등록해야 하는 경우에 사용한다.
 * 예를 들어서 로그인을 하기 위해 고객 로컬에 저장된 정보를 가져옴과 동시에 네트워크로 서버에 세션등을 체크한다면,
 * 2가지의 비동기 작업을 실행하지만, 2가지 작업 모두 완료가되면 결과 처리는 2번을 호출하지 않고 한번에 처리하고자 할 때 유용하게 사용할 수 있다.
 * <br/>
 * ex)<br/>
 * CcSatisfyManager manager = new CcSatisfyManager..<br/>
 * manager.satisfy( 1, "data1" );<br/>
 * manager.satisfy( 2, "data2" );<br/>
 * manager.onSatisfyAll( String data )<br/>
 * syso( "All finished task1: %s", data );<br/>
 * });<br/>
 * manager.clear();<br/>
 * manager.satisfy( 1, "data3" );<br/>
 * manager.satisfy( 2, "data4" );<br/>
 * manager.onSatisfyAll( String data )<br/>
 * syso( "All finished task2: %s", data );<br/>
 * });<br/>
 * <br/>
 * ************* result ************* <br/>
 * All finished task1: data2<br/>
 * All finished task2: data4<br/>
 * <p/>
 */
public class CcSatisfyManager<E>
{
	public interface CcSatisfyListener<E>
	{
		void onSatisfyAll(E data);
	}

	/**
	 * Key is the satisfy number, value whether it is done; only numbers put here by the
	 * constructor or addSatisfy count.
	 */
	SparseBooleanArray mSatisfyList = new SparseBooleanArray();
	CcSatisfyListener<E> mSatisfyListener;
	E mData;

	/**
	 * 각각의 작업은 성공을 하면, 성공 했다는 정보를 전달해야 한다. <br/>
	 * 전달 받은 성공했다는 정보를 이용하여 모든 작업이 성공했는지를 판단하여 콜백해준다.
	 * @param listener
	 */
	public CcSatisfyManager(CcSatisfyListener<E> listener)
	{
		mSatisfyListener = listener;
	}

	/**
	 * 각각의 작업은 성공을 하면, 성공 했다는 정보를 전달해야 한다. <br/>
	 * 전달 받은 성공했다는 정보를 이용하여 모든 작업이 성공했는지를 판단하여 콜백해준다. <br/>
	 * satisfyNo가 중복으로 등록되는 것을 방지하기 위해서 생성자에서 모든 숫자를 입력한다.<br/>
	 * @param listener 모든 작업이 성공 했다면 즉시 콜백해준다.
	 * @param satisfyNos 모든 작업에 대한 구분값 선언
	 */
	public CcSatisfyManager(CcSatisfyListener<E> listener, int... satisfyNos)
	{
		mSatisfyListener = listener;

		for (int satisfyNo : satisfyNos)
			mSatisfyList.put(satisfyNo, false);
	}

	/**
	 * 만족조건을 추가 => 해당 만족조건이 satisfy 되어야, onSatisfyAll 이 호출됨.
	 * @param satisfyNo 만족 명칭
	 */
	public void addSatisfy(int satisfyNo)
	{
		mSatisfyList.put(satisfyNo, false);
	}

	/**
	 * 만족조건이 true 가 되어야 리스너가 호출
	 * @param satisfyNo 만족 명칭
	 */
	public void satisfy(int satisfyNo)
	{
		// Unregistered numbers are ignored; with no registered numbers the listener never fires.
		if (mSatisfyList.indexOfKey(satisfyNo) >= 0)
		{
			// 현재 완료된 satisfy 정보를 업데이트
			mSatisfyList.put(satisfyNo, true);

			// 모든 satisfy 가 완료되었다면 최종 콜백
			int cnt = mSatisfyList.size();
			// The callback fires on every satisfy call made while all are true, including a repeat
			// of an already satisfied number, until clear or unsatisfy resets one.
			for (int i = 0; i < cnt; i++)
			{
				if (mSatisfyList.valueAt(i) == false)
					return;
			}

			mSatisfyListener.onSatisfyAll(mData);
		}
	}

	/**
	 * 만족조건이 true 가 되어야 리스너가 호출
	 * @param satisfyNo 만족 명칭
	 * @param data 전달할 수 있는 데이터
	 */
	public void satisfy(int satisfyNo, E data)
	{
		// Data is stored before the registration check, so even an unknown number overwrites it;
		// after satisfy(1, "data1") and satisfy(2, "data2") the listener gets "data2".
		mData = data;
		satisfy(satisfyNo);
	}

	/**
	 * 만족조건을 초기화 함
	 * @param satisfyNo 만족 명칭
	 */
	public void unsatisfy(int satisfyNo)
	{
		if (mSatisfyList.indexOfKey(satisfyNo) >= 0)
		{
			mSatisfyList.put(satisfyNo, false);
		}
	}

	/**
	 * 콜백 리턴 값의 공유 데이터를 얻는다.
	 */
	public E getData()
	{
		return mData;
	}

	/**
	 * 만족조건을 초기화 함
	 */
	public void clear()
	{
		int cnt = mSatisfyList.size();
		for (int i = 0; i < cnt; i++)
		{
			// Putting an existing key keeps index order, so writing inside this index loop is
			// fine; registered numbers and mData are kept.
			mSatisfyList.put(mSatisfyList.keyAt(i), false);
		}
	}
}
