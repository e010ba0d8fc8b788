/*
 * Marks a chain head and exposes the CcSqlite its commit runs on.
 */
package com.zendelio.module.data.sqlite_deprecated;

public interface CcHeadClauseImpl {
    public CcSqlite getSqlite();
}
