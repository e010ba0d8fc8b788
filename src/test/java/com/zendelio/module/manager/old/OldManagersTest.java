/*
 * Tests older helper managers against the Robolectric application: page arithmetic, digit grouping
 * in an EditText, a check toggle that holds or reverts changes, drag direction from motion events,
 * and alarm sound choices. Each test builds its own manager and views, so no state carries from
 * one test to the next.
 */
package com.zendelio.module.manager.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.quavalio.globy.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** L35 older managers. */
@RunWith(RobolectricTestRunner.class)
public class OldManagersTest {
    Application mApp;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pageManagerPagesItemsWithinRange() {
        List<String> changes = new ArrayList<>();
        // Ten items per page; with 25 items that makes three pages.
        PageManager pages = new PageManager(10);
        pages.setOnPageChangeListener((page, start, end) -> changes.add(page + ":" + start + "-" + end));
        pages.setItemSize(25);
        assertEquals(3, pages.getPageSize());
        pages.nextPage();
        pages.nextPage();
        pages.nextPage();
        assertEquals(3, pages.getPage());
        // Start and end items are inclusive and zero-based; the last page runs from 20 to 24,
        // which ends at the item count rather than at 29.
        assertEquals(20, pages.getStartItem());
        assertEquals(24, pages.getEndItem());
        pages.setPage(1);
        pages.prevPage();
        assertEquals(1, pages.getPage());
        // Four changes are reported in total: the last comes from setPage(1), and prevPage on page
        // 1 neither moves nor reports.
        assertEquals(List.of("1:0-9", "2:10-19", "3:20-24", "1:0-9"), changes);
    }

    @Test
    public void numberFormatGroupsDigitsWhileTyping() {
        EditText field = new EditText(mApp);
        NumberFormatViewManager manager = new NumberFormatViewManager(field);
        field.setText("1234567");
        assertEquals("1,234,567", field.getText().toString());
        // The field shows the grouped text, while getText returns the digits without separators.
        assertEquals("1234567", manager.getText());
        // Misplaced separators are removed and the digits regrouped: 12345678 becomes 12,345,678.
        field.setText("1,234,5678");
        assertEquals("12,345,678", field.getText().toString());

        // A first text that formatting changes falls back to the last accepted text: none yet.
        EditText fresh = new EditText(mApp);
        new NumberFormatViewManager(fresh);
        fresh.setText("0700");
        assertEquals("", fresh.getText().toString());
    }

    @Test
    public void checkToggleReportsOrRevertsWhileHoldingOrRunning() {
        CheckBox box = new CheckBox(mApp);
        CheckToggleManager toggle = new CheckToggleManager(mApp, box);
        List<String> changes = new ArrayList<>();
        toggle.setOnChangeListener((m, v, id) -> changes.add(id + ":" + v.isChecked()));
        toggle.setId(7);
        // setChecked reports the current id and the new state to the listener.
        toggle.setChecked(true);
        assertEquals(List.of("7:true"), changes);

        toggle.setHolding(true);
        // While holding, a direct change to the box is reverted and not reported: the count stays
        // at one, as checked below.
        box.setChecked(false);
        assertTrue(box.isChecked());
        toggle.setHolding(false);

        // While running, a change is reverted and a running message is shown as a toast; the id 9
        // set now takes effect once running stops.
        toggle.setRunning(true);
        toggle.setId(9);
        box.setChecked(false);
        assertTrue(box.isChecked());
        assertEquals(mApp.getString(com.zendelio.module.R.string.cc_running_msg), ShadowToast.getTextOfLatestToast());
        toggle.setRunning(false);
        // setUIChecked changes only the box and is not reported.
        toggle.setUIChecked(false);
        assertEquals(1, changes.size());
        box.setChecked(true);
        // The next real change carries the id 9 set during the run.
        assertEquals(List.of("7:true", "9:true"), changes);

        // A CheckedTextView ends in the state asked for, and the listener gets it.
        CheckedTextView row = new CheckedTextView(mApp);
        CheckToggleManager rowToggle = new CheckToggleManager(mApp, row);
        rowToggle.setOnChangeListener((m, v, id) -> changes.add(id + ":" + v.isChecked()));
        rowToggle.setChecked(true);
        assertTrue(row.isChecked());
        // rowToggle never got an id, so it reports 0.
        assertEquals(List.of("7:true", "9:true", "0:true"), changes);

        // A run with no new id, or a stop while not running, keeps the id.
        toggle.setRunning(true);
        toggle.setRunning(false);
        toggle.setRunning(false);
        box.setChecked(false);
        // Index 3 is the first change after the row's entry, and it still carries id 9.
        assertEquals("9:false", changes.get(3));
    }

    @Test
    public void motionEventsTellTheDragDirection() {
        MotionEventManager motion = new MotionEventManager();
        long t = SystemClock.uptimeMillis();
        motion.addMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Each move goes 20 left and 40 down, so after two moves the drag totals -40 in X and +80
        // in Y.
        motion.addMotionEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 140, 0));
        motion.addMotionEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 180, 0));
        // The finger goes left and down the screen, as Y grows downwards.
        assertTrue(motion.isDragDown());
        assertFalse(motion.isDragUp());
        assertTrue(motion.isDragLeft());
        assertTrue(motion.isDraggedDown());
        assertTrue(motion.isDraggedLeft());
        motion.addMotionEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 60, 180, 0));
        // After ACTION_UP the direction reads 0 and the dragged-up check stays false.
        assertEquals(0, motion.getDragDirection());
        assertFalse(motion.isDraggedUp());
    }

    @Test
    public void alarmSoundListsFixedChoicesAndKeepsTheChosenOne() {
        AlarmSoundManager sounds = new AlarmSoundManager(mApp);
        // A new manager starts on the default sound and shows its string as the name.
        assertEquals(AlarmSoundManager.DEFAULT, sounds.getUriId());
        assertEquals(mApp.getString(com.zendelio.module.R.string.cc_alarm_default), sounds.getName());
        List<AlarmSoundManager.AlarmItem> items = sounds.getList();
        // The first two entries of the list are the mute and vibrate choices.
        assertEquals(AlarmSoundManager.MUTE, items.get(0).getId());
        assertEquals(AlarmSoundManager.VIBRATE, items.get(1).getId());
        sounds.setUri(42, "Bell", false);
        assertEquals(42, sounds.getUriId());
        assertEquals("Bell", sounds.getName());
        // The chosen id is appended to the internal audio media content URI.
        assertEquals("content://media/internal/audio/media/42", sounds.getUri().toString());
    }
}
