/*
 * Shared assertion that a query result's name column holds exactly the given names, in order.
 */
package com.zendelio.module.data.sqlite;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

final class CcSqliteDataCheck {
    private CcSqliteDataCheck() {
    }

    /** The rows' names, in order. */
    static void rows(CcSqliteData data, String... names) {
        assertEquals(Arrays.asList(names), data.getStringList("name"));
    }
}
