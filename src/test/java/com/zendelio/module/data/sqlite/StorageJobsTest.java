/*
 * Robolectric tests for the file helpers and for both SQLite query builders, working on files and
 * a database in the test application's private storage. The file test creates, reads, copies and
 * clears files under the files directory set in setUp. The SQLite tests open the ShopScheme item
 * table and chain builder calls ending in commit(), which runs the statement and returns rows or a
 * count. Each SQLite test also checks that a statement that throws leaves no transaction open.
 */
package com.zendelio.module.data.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteException;

import com.quavalio.globy.Phone;
import com.zendelio.module.data.sqlite.converter.CcHashMapCursorConverter;
import com.zendelio.module.data.sqlite.converter.CcJsonCursorConverter;
import com.zendelio.module.data.sqlite_deprecated.CcSqliteData;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.util.CcFileCopy;
import com.zendelio.module.util.CcFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** L16 files, L19 SQLite, L20 the older clause API. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
    /**
     * Application files directory, read again before each test; every file the file test makes
     * lives under it.
     */
    File mDir;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        mDir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @Test
    public void filesAreCreatedReadCopiedAndNamedWithoutClashes() throws Exception {
        String note = new File(mDir, "note.txt").getPath();
        // createFile with content writes it and returns true; a second createFile on the same path
        // returns false because the file exists.
        assertTrue(CcFileUtils.createFile(note, "line one\nline two"));
        assertEquals("line one\nline two", CcFileUtils.readFile(note));
        assertFalse(CcFileUtils.createFile(note));
        String order = new File(mDir, "order.txt").getPath();
        // Non-ASCII text must come back unchanged from the write and the read.
        assertTrue(CcFileUtils.createFile(order, "주문 완료"));
        assertEquals("주문 완료", CcFileUtils.readFile(order));

        // The free name puts [n] before the extension with the lowest n not yet taken: [0] while
        // only note.txt exists, [1] once note[0].txt has been copied in.
        assertEquals(new File(mDir, "note[0].txt").getPath(), CcFileUtils.checkDuplicateFileName(note));
        String copy = new File(mDir, "note[0].txt").getPath();
        CcFileCopy.copyIO(note, copy);
        assertEquals("line one\nline two", CcFileUtils.readFile(copy));
        assertEquals(new File(mDir, "note[1].txt").getPath(), CcFileUtils.checkDuplicateFileName(note));
        // copyNIO must give the same content as copyIO.
        CcFileCopy.copyNIO(note, new File(mDir, "nio.txt").getPath());
        assertEquals("line one\nline two", CcFileUtils.readFile(new File(mDir, "nio.txt").getPath()));

        // The extension is taken from the last segment of a URL path as well.
        assertEquals("txt", CcFileUtils.getFileExtension("http://shop.example/a/note.txt"));
        File sub = new File(mDir, "sub");
        sub.mkdirs();
        CcFileUtils.createFile(new File(sub, "x.txt").getPath(), "x");
        // removeAllFiles empties the directory but keeps it, so list() returns an empty array
        // rather than null.
        CcFileUtils.removeAllFiles(sub.getPath());
        assertEquals(0, sub.list().length);
    }

    @Test
    public void sqliteInsertsReplacesSelectsUpdatesAndDeletes() {
        CcSqlite db = ShopScheme.open();
        db.insert("item").values("id", "a").values("name", "Cup").values("price", "1200").commit();
        db.insert("item").values("id", "b").values("name", "Plate").values("price", "3000").commit();
        db.insert("item").values("id", "c").values("name", "Bowl").values("price", "2000").commit();
        // replace("id") makes the insert replace the row with the same id, so row a becomes Mug at
        // 1500 and no fourth row is added.
        db.insert("item").values("id", "a").values("name", "Mug").values("price", "1500").replace("id").commit();

        // orderBy with true sorts descending: Plate 3000, Bowl 2000, Mug 1500.
        CcSqliteDataCheck.rows(db.select("*").from("item").orderBy("price", true).commit(), "Plate", "Bowl", "Mug");
        // With false the order is ascending; of the rows above 1600 (Bowl 2000, Plate 3000),
        // limit(1) keeps Bowl.
        CcSqliteDataCheck.rows(db.select("name").from("item").where("price > ?", "1600").orderBy("price", false).limit(1).commit(), "Bowl");

        // Update and delete commits return the number of rows they changed.
        assertEquals(1, (int) db.update("item").set("price", "900").where("id = ?", "b").commit());
        assertEquals("900", db.select("price").from("item").where("id = ?", "b").commit().getString("price"));
        assertEquals(1, (int) db.delete("item").where("name = ?", "Bowl").commit());
        // After the delete, Mug at 1500 and Plate at 900 remain, both under 2000.
        assertEquals(2, db.query("SELECT * FROM item WHERE price < ?", "2000").commit().getCount());

        // Ascending by id, rows come as a (Mug) then b (Plate) for both converters.
        ArrayList<HashMap<String, String>> maps = new CcHashMapCursorConverter().convert(
                db.select("*").from("item").orderBy("id", false).commit().getCursor());
        assertEquals("Mug", maps.get(0).get("name"));
        ArrayList<CcJsonSelector> json = new CcJsonCursorConverter().convert(
                db.select("*").from("item").orderBy("id", false).commit().getCursor());
        assertEquals("Plate", json.get(1).getString("name"));

        // A statement that fails ends the transaction it began, so later writes still commit.
        Runnable[] failing = {
                () -> db.delete("item").where("nope = ?", "1").commit(),
                () -> db.update("item").set("nope", "1").commit(),
                () -> db.insert("item").values("id", "a").values("nope", "1").replace("id").commit()};
        for (Runnable statement : failing) {
            assertThrows(SQLiteException.class, statement::run);
            // Whichever kind of statement failed, no transaction may still be open on the writable
            // database.
            assertFalse(CcSqlite.mHelper.getWritableDatabase().inTransaction());
        }
    }

    @Test
    public void olderClauseApiRunsTheSameStatements() {
        com.zendelio.module.data.sqlite_deprecated.CcSqlite db = new com.zendelio.module.data.sqlite_deprecated.CcSqlite(new ShopScheme());
        // An insert commit in the older API returns a positive value when the row is written.
        assertTrue(db.insert("item").values("id", "x").values("name", "Vase").values("price", "700").commit() > 0);
        db.insert("item").values("id", "y").values("name", "Tray").values("price", "400").commit();
        db.insert("item").values("id", "z").values("name", "Jar").values("price", "100").commit();

        // false sorts ascending here too: Tray 400 then Vase 700, while Jar at 100 is filtered
        // out.
        CcSqliteData rows = db.select("name").from("item").where("price >= ?", "400").orderBy("price", false).commit();
        assertEquals(Arrays.asList("Tray", "Vase"), rows.getStringList("name"));
        assertEquals(1, db.update("item").set("price", "50").where("id = ?", "x").commit());
        assertEquals("50", db.select("price").from("item").where("id = ?", "x").commit().getString("price"));
        assertEquals(1, db.delete("item").where("id = ?", "z").commit());
        assertEquals(2, db.query("SELECT * FROM item").getCount());
        assertEquals(Arrays.asList("Vase"), db.select("name").from("item").orderBy("price").limit("1", "1").commit().getStringList("name"));

        // A statement that fails ends its transaction, so the next write commits.
        assertThrows(SQLiteException.class, () -> db.update("item").set("nope", "1").where("id = ?", "x").commit());
        // x and y plus the new w make three rows, so this insert committed after the failed
        // update.
        db.insert("item").values("id", "w").values("name", "Bin").values("price", "900").commit();
        assertEquals(3, db.query("SELECT * FROM item").getCount());
    }
}
