package com.zendelio.module.manager;

/**
 * 수신하는 객체는 이 인터페이스로 구현해야 한다.
 * E = type . 옵저버가 전달받는 클래스타입의 파라미터로 각각의 옵서버에서 캐스팅을 한다.
 */
public interface CcObserver<E> {
    /**
     * subject is the calling observable. data is the value just stored as its recent notify data.
     */
    void update(CcObservable subject, E data);
}
