package com.zendelio.module.app;

/**
 * <pre>
 * RuntimeException을 상속하며, 이 CcException은 발생됨과 동시에 로그메세지를 출력하도록 한다.
 *
 * <b>사용방법</b> - throw new CcException("message");
 * </pre>
 */
public class CcException extends RuntimeException {
    public CcException() {
        super();
        init();
    }

    public CcException(String detailMessage) {
        super(detailMessage);
        init();
    }

    public CcException(String format, Object... args) {
        super(String.format(format, args));
        init();
    }

    /**
     * Runs from every constructor, so each instance logs its stack trace at error level even when
     * it is caught.
     */
    void init() {
        CcLog.printStackTrace(CcLog.Type.E, this);
    }
}
