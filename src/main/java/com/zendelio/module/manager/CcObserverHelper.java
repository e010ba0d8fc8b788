package com.zendelio.module.manager;

/**
 * Observable, Observer 인터페이스
 * CcObserverManager 헬퍼 클래스
 * CcObserverHelper helper = new CcObserverHelper( "key" );
 * helper.addObserver( new CcObserver<String>()
 * {
 *   @Override
 *   public void update( String data )
 *   {
 *     CcLog.e( "data1 : %s", data );
 *   }
 * });
 * helper.notifyObservers( "0000" );
 * data1 : 0000
 * <p>
 */
public class CcObserverHelper<E>
{
	/**
	 * Key under which every call of this helper reaches the shared CcObserverManager singleton;
	 * helpers made with the same key share one observable and its observers.
	 */
	private String mKey;

	/**
	 * @param key observable key
	 */
	public CcObserverHelper(String key)
	{
		mKey = key;
	}

	/**
	 * @param observer CcObserver
	 * @see CcObservable#addObserver
	 */
	public void addObserver(CcObserver<E> observer)
	{
		CcObserverManager.getInstance().addObserver(mKey, observer);
	}

	/**
	 * @param observer CcObserver
	 * @param recentNotify 최근에 데이터를 발행하였다면 즉시 콜백으로 전달
	 * @see CcObservable#addObserver
	 */
	public void addObserver(CcObserver<E> observer, boolean recentNotify)
	{
		// With recentNotify true the last published data is re-sent through notifyObservers, so
		// every observer already on this key receives it again, not only the new one.
		CcObserverManager.getInstance().addObserver(mKey, observer, recentNotify);
	}

	/**
	 * @param observer CcObserver
	 * @see CcObservable#removeObserver
	 */
	public void removeObserver(CcObserver<E> observer)
	{
		CcObserverManager.getInstance().removeObserver(mKey, observer);
	}

	/**
	 * @see CcObservable#clear
	 */
	public void clearObserver()
	{
		CcObserverManager.getInstance().clearObserver(mKey);
	}

	public boolean hasObserver()
	{
		return CcObserverManager.getInstance().hasObserver(mKey);
	}

	/**
	 * @see CcObservable#notifyObservers
	 */
	public void notifyObservers()
	{
		CcObserverManager.getInstance().notifyObservers(mKey);
	}

	/**
	 * @param data 전달할 수 있는 데이터
	 * @see CcObservable#notifyObservers
	 */
	public void notifyObservers(E data)
	{
		// Nothing is sent or stored when no observer has ever been added under this key.
		CcObserverManager.getInstance().notifyObservers(mKey, data);
	}

	/**
	 * @see CcObservable#getRecentNotifyData
	 */
	public E getRecentNotifyData()
	{
		return CcObserverManager.getInstance().getRecentNotifyData(mKey);
	}
}
