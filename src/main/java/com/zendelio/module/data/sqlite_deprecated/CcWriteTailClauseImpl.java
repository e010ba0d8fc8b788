/*
 * The end of a write chain, whose commit() runs the statement and returns a long result.
 */
package com.zendelio.module.data.sqlite_deprecated;

public interface CcWriteTailClauseImpl {
    public long commit();
}
