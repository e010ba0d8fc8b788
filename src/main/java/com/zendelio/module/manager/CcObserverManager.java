package com.zendelio.module.manager;

import java.util.HashMap;

/**
 * Observable, Observer 인터페이스
 * CcObservable Manager 클래스, 키별로 CcObservable 관리
 * CcObserverManager.getInstance().addObserver( "key", new CcObserver<String>()
 * {
 *   @Override
 *   public void update( String data )
 *   {
 *     CcLog.e( "data1 : %s", data );
 *   }
 * });
 * CcObserverManager.getInstance().notifyObservers( "key", "0000" );
 * data1 : 0000
 * <p>
 */
public class CcObserverManager
{
	/**
	 * Created eagerly; all keys of the program share this one map.
	 */
	static CcObserverManager mObserverManager = new CcObserverManager();
	/**
	 * Values are raw CcObservable, so the data type is not checked per key; every caller on one
	 * key must use the same type, or an observer's update may fail with a ClassCastException.
	 */
	HashMap<String, CcObservable> mObservableList = new HashMap<String, CcObservable>();

	/**
	 * obtain singleton of CcObserverManager
	 *
	 * @return singleton of CcObserverManager
	 */
	public static CcObserverManager getInstance()
	{
		return mObserverManager;
	}

	/**
	 * @param key observable key
	 * @param observer CcObserver
	 * @see CcObservable#addObserver
	 */
	public <E> void addObserver(String key, CcObserver<E> observer)
	{
		addObserver(key, observer, false);
	}

	/**
	 * @param key observable key
	 * @param observer CcObserver
	 * @param recentNotify 최근에 데이터를 발행하였다면 즉시 콜백으로 전달
	 * @see CcObservable#addObserver
	 */
	public <E> void addObserver(String key, CcObserver<E> observer, boolean recentNotify)
	{
		CcObservable<E> observable = null;

		// The first add for a key creates its observable; the type used then does not bind later
		// calls.
		if (mObservableList.containsKey(key) == true)
		{
			observable = mObservableList.get(key);
		} else
		{
			observable = new CcObservable<E>();
			mObservableList.put(key, observable);
		}

		observable.addObserver(observer);

		if (recentNotify == true)
		{
			final E data = getRecentNotifyData(key);

			// Null recent data counts as nothing published, so a null notification is never
			// replayed. Only the new observer gets it.
			if (data != null)
				observer.update(observable, data);
		}
	}

	/**
	 * @param key observable key
	 * @param observer CcObserver
	 * @see CcObservable#removeObserver
	 */
	public <E> void removeObserver(String key, CcObserver<E> observer)
	{
		if (mObservableList.containsKey(key) == true)
		{
			CcObservable<E> observable = mObservableList.get(key);
			observable.removeObserver(observer);

			// The key is dropped only when it has no observers and no stored data, so a later
			// subscriber with recentNotify can still receive the last data.
			if (observable.getCount() == 0 && observable.getRecentNotifyData() == null)
				mObservableList.remove(key);
		}
	}

	/**
	 * @param key observable key
	 * @see CcObservable#clear
	 */
	public void clearObserver(String key)
	{
		if (mObservableList.containsKey(key) == true)
		{
			// The key is kept, so hasObserver still returns true afterwards.
			mObservableList.get(key).clear();
		}
	}

	/**
	 * @param key observable key
	 */
	public boolean hasObserver(String key)
	{
		// True while the key entry exists, even with zero observers after clearObserver.
		return mObservableList.containsKey(key);
	}

	/**
	 * @param key observable key
	 * @return boolean 실행 여부
	 * @see CcObservable#notifyObservers
	 */
	public <E> boolean notifyObservers(String key)
	{
		return notifyObservers(key, null);
	}

	/**
	 * @param key observable key
	 * @param data 전달할 수 있는 데이터
	 * @return boolean 실행 여부
	 * @see CcObservable#notifyObservers
	 */
	public <E> boolean notifyObservers(String key, E data)
	{
		boolean sendNotifyInfo = false;

		// Returns false and keeps nothing when the key was never added, so such data cannot be
		// replayed later.
		if (mObservableList.containsKey(key) == true)
		{
			CcObservable<E> observable = mObservableList.get(key);
			observable.notifyObservers(data);
			sendNotifyInfo = true;
		}

		return sendNotifyInfo;
	}

	/**
	 * @param key observable key
	 * @see CcObservable#getRecentNotifyData
	 */
	public <E> E getRecentNotifyData(String key)
	{
		// Null both for an unknown key and for a key that has not published yet.
		E recentNotifyData = null;

		if (mObservableList.containsKey(key) == true)
		{
			final CcObservable<E> observable = mObservableList.get(key);
			recentNotifyData = observable.getRecentNotifyData();
		}

		return recentNotifyData;
	}
}
