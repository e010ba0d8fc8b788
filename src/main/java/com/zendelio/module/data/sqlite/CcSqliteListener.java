package com.zendelio.module.data.sqlite;

/**
 * 리스너
 *
 * @param <E> 응답객체
 */
public interface CcSqliteListener<E> {
    /**
     * 응답 리스너
     *
     * @param response 응답객체
     */
    void onResponse( E response );
}
