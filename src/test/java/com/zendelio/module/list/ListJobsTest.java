/*
 * Robolectric tests for the list-view and recycler-view adapters, their view holders, the JSON and
 * SQL loaders and the item touch listener. setUp starts a local TinyHttp server that pages through
 * 121 generated items, and the loaders are pointed at its URLs. Tests idle the main looper until
 * an adapter holds the expected count, then count requests by URL fragment to show which pages
 * were fetched. Small adapter subclasses bind each JSON row's name into a stock one-line layout,
 * and Item wraps a row for the loaders that build typed objects. The server is stopped after every
 * test.
 */
package com.zendelio.module.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavalio.globy.Phone;
import com.zendelio.module.R;
import com.zendelio.module.TinyHttp;
import com.zendelio.module.data.obj.CcJsonData;
import com.zendelio.module.data.sqlite.CcSqlite;
import com.zendelio.module.data.sqlite.ShopScheme;
import com.zendelio.module.data.sqlite.loader.CcSqlLoaderListener;
import com.zendelio.module.list.listview.adapter.CcFilterListAdapter;
import com.zendelio.module.list.listview.adapter.CcListAdapter;
import com.zendelio.module.list.listview.adapter.CcPageAdapter;
import com.zendelio.module.list.listview.adapter.holder.CcJsonBindViewHolder;
import com.zendelio.module.list.listview.adapter.holder.CcViewHolder;
import com.zendelio.module.list.listview.loader.CcJsonDataListLoader;
import com.zendelio.module.list.listview.loader.CcJsonListLoader;
import com.zendelio.module.list.listview.loader.CcJsonPageLoader;
import com.zendelio.module.list.recyclerview.CcItemTouchListener;
import com.zendelio.module.list.recyclerview.loader.CcJsonDataPageLoader;
import com.zendelio.module.list.recyclerview.loader.CcJsonListPageLoader;
import com.zendelio.module.list.recyclerview.loader.CcJsonSqlListLoader;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** L23-L26: list adapters, holders, loaders and touch. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    /**
     * Total item count: 121 gives two full pages of 60 and a third page holding only item120.
     */
    static final int TOTAL = 121;
    TinyHttp mHttp;

    /** An item the JSON-data loaders create from each element. */
    public static class Item extends CcJsonData {
        public Item(CcJsonSelector selector) {
            super(selector);
        }

        String name() {
            // Reads name from the wrapped selector; the data-loader test expects "" for an item
            // with no data behind it.
            return getJsonSelector().getString("name");
        }
    }

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // Serves 121 items, 60 a page, as /items?page=N or /pages/N.
        mHttp = TinyHttp.text(uri -> {
            // The page number comes from either URL form; with neither present the page is 1.
            Matcher m = Pattern.compile("(?:page=|/pages/)(\\d+)").matcher(uri.toString());
            int page = m.find() ? Integer.parseInt(m.group(1)) : 1;
            // The first page of a "slow" query answers after the second, and fails if asked to.
            if (uri.toString().contains("slow") && page == 1) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                if (uri.toString().contains("fail")) return null;
            }
            StringBuilder items = new StringBuilder();
            // Page 3 covers indices 120 up to min(180, 121), so it holds only item120.
            for (int i = (page - 1) * 60; i < Math.min(page * 60, TOTAL); i++) {
                // A comma goes before every entry except the first.
                items.append(items.length() == 0 ? "" : ",").append("{\"name\":\"item").append(i).append("\"}");
            }
            return "{\"total\":" + TOTAL + ",\"items\":[" + items + "]}";
        });
    }

    @After
    public void tearDown() {
        mHttp.stop();
    }

    /**
     * ListView adapter whose holder lives in the row's R.id.cc_holder tag; getViewHolder reuses
     * the holder of convertView or creates one, and the holder binds the name at the given
     * position into text1.
     */
    static class Rows extends CcListAdapter<CcJsonSelector> {
        @Override
        public CcViewHolder onCreateViewHolder() {
            return new CcJsonBindViewHolder(this, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CcJsonBindViewHolder holder = (CcJsonBindViewHolder) getViewHolder(convertView);
            holder.bindText(position, "name", android.R.id.text1);
            return holder.getView();
        }
    }

    /**
     * Page adapter whose rows are never bound; the tests read only counts and items.
     */
    static class Pages extends CcPageAdapter<CcJsonSelector> {
        @Override
        public CcViewHolder onCreateViewHolder() {
            return new CcJsonBindViewHolder(this, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getViewHolder(convertView).getView();
        }
    }

    /**
     * Adapter used only as a data sink for the typed loader and never displayed, so its view
     * methods return null.
     */
    static class ItemRows extends CcListAdapter<Item> {
        @Override
        public CcViewHolder onCreateViewHolder() {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * Counts server requests whose URL contains the fragment, to tell how many times a page was
     * fetched.
     */
    private long requested(String fragment) {
        return mHttp.requests.stream().filter(r -> r.contains(fragment)).count();
    }

    @Test
    public void listAdapterBindsRowsThroughItsTaggedHolder() {
        Rows rows = new Rows();
        CcJsonSelector empty = new CcJsonSelector("");
        // The null object is what getItem returns out of range, here position 9 with three rows.
        rows.setNullObject(empty);
        View emptyView = new View(RuntimeEnvironment.getApplication());
        // The empty view is hidden on notifyDataSetChanged while rows exist and shown again once
        // the list is cleared.
        rows.setEmptyView(emptyView);
        rows.setList(new CcJsonSelector("[{\"name\":\"Cup\"},{\"name\":\"Plate\"}]").toArrayList());
        // appendList adds after the existing rows, so Bowl is at position 2.
        rows.appendList(new CcJsonSelector("[{\"name\":\"Bowl\"}]").toArrayList());
        rows.notifyDataSetChanged();
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(3, rows.getCount());
        assertSame(empty, rows.getItem(9));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = rows.getView(1, null, parent);
        assertEquals("Plate", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        Object holder = row.getTag(R.id.cc_holder);
        // Passing the row back as convertView reuses both the view and the holder in its tag,
        // rebound to position 2.
        View again = rows.getView(2, row, parent);
        assertSame(row, again);
        assertSame(holder, again.getTag(R.id.cc_holder));
        assertEquals("Bowl", ((TextView) again.findViewById(android.R.id.text1)).getText().toString());

        rows.clearList();
        rows.notifyDataSetChanged();
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }

    @Test
    public void rowsBoundAgainBeforeTheirBackgroundArrivesKeepTheLaterOne() throws Exception {
        java.util.concurrent.atomic.AtomicInteger served = new java.util.concurrent.atomic.AtomicInteger();
        // Image server: paths starting with /slow wait half a second and return a 10 px wide
        // bitmap, all others return 20 px at once, so the final background width shows which
        // answer was kept.
        TinyHttp images = new TinyHttp(uri -> {
            boolean slow = uri.getPath().startsWith("/slow");
            if (slow) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(slow ? 10 : 20, 10, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            served.incrementAndGet();
            return png.toByteArray();
        });
        try {
            String rowsJson = "[{\"bg\":\"" + images.url("/slow.png") + "\"},{\"bg\":\"" + images.url("/fast.png") + "\"}]";
            Rows rows = new Rows();
            rows.setList(new CcJsonSelector(rowsJson).toArrayList());
            View row = rows.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
            CcJsonBindViewHolder holder = (CcJsonBindViewHolder) row.getTag(R.id.cc_holder);
            // Position 0 asks for the slow image and then position 1 for the fast one on the same
            // view; the slow answer arrives last and must not replace the fast one.
            holder.bindBackground(0, "bg", android.R.id.text1);
            holder.bindBackground(1, "bg", android.R.id.text1);

            Texts texts = new Texts();
            texts.setList(new CcJsonSelector(rowsJson).toArrayList());
            com.zendelio.module.list.recyclerview.adapter.holder.CcJsonBindViewHolder item = texts.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            // The same race on the recycler-view holder.
            item.bindBackground(0, "bg", android.R.id.text1);
            item.bindBackground(1, "bg", android.R.id.text1);

            // Waits for both images, then half a second more so that any late apply of the slow
            // image would already have happened.
            Phone.idleUntil(() -> served.get() == 2);
            long settled = System.currentTimeMillis() + 500;
            Phone.idleUntil(() -> System.currentTimeMillis() > settled);
            // 20 px means the later bind's fast image stayed in place.
            assertEquals(20, row.findViewById(android.R.id.text1).getBackground().getIntrinsicWidth());
            assertEquals(20, item.itemView.findViewById(android.R.id.text1).getBackground().getIntrinsicWidth());
        } finally {
            images.stop();
        }
    }

    @Test
    public void filterAndPageAdaptersMapPositions() {
        // Anonymous adapter whose view methods are never called; only filtering is under test.
        CcFilterListAdapter<String> filtered = new CcFilterListAdapter<String>() {
            @Override
            public CcViewHolder onCreateViewHolder() {
                return null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        filtered.setList(new ArrayList<>(Arrays.asList("apple", "bread", "avocado", "milk")));
        // Items the predicate accepts are hidden: apple and avocado remain shown, so position 1 is
        // avocado.
        filtered.setFilter(item -> !item.startsWith("a"));
        assertEquals(2, filtered.getCount());
        assertEquals("avocado", filtered.getItem(1));
        filtered.removeFilter();
        assertEquals(4, filtered.getCount());
        // A shown entry whose item has left the list gives the null object, not another item.
        filtered.setNullObject("none");
        filtered.setFilter(item -> !item.startsWith("a"));
        filtered.getList().subList(2, 4).clear();
        assertEquals("none", filtered.getItem(1));
        com.zendelio.module.list.recyclerview.adapter.CcFilterListAdapter<Holder, String> rows = new com.zendelio.module.list.recyclerview.adapter.CcFilterListAdapter<Holder, String>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
            }
        };
        // The recycler-view filter adapter must give the null object in the same case.
        rows.setNullObject("none");
        rows.setList(new ArrayList<>(Arrays.asList("apple", "bread", "avocado", "milk")));
        rows.setFilter(item -> !item.startsWith("a"));
        rows.getList().subList(2, 4).clear();
        assertEquals("none", rows.getItem(1));

        Pages pages = new Pages();
        // Positions follow page numbers counted from 1 in pages of 2: page 3 starts at (3 - 1) * 2
        // = 4, while getCount adds only the loaded items, 2 + 1 = 3.
        pages.setPageInfo(1, 2, -1);
        pages.putList(1, new CcJsonSelector("[{\"n\":1},{\"n\":2}]").toArrayList());
        pages.putList(3, new CcJsonSelector("[{\"n\":5}]").toArrayList());
        assertEquals(3, pages.getCount());
        assertEquals(5, pages.getItem(4).getInt("n"));
        // An empty list for page 3 takes its item away, bringing the count back to 2.
        pages.putList(3, new ArrayList<>());
        assertEquals(2, pages.getCount());
    }

    @Test
    public void jsonListLoadersFillTheAdapterWithTheServedItems() {
        Rows rows = new Rows();
        CcJsonListLoader loader = new CcJsonListLoader(CcVolley.get());
        // setQuery names the array in the response that becomes the rows; the whole response, with
        // total, stays available from getResult.
        loader.setQuery("items");
        // No page parameter in the URL, so the server sends page 1 with 60 items.
        loader.request(mHttp.url("/items"), rows);
        Phone.idleUntil(() -> rows.getCount() == 60);
        assertEquals("item59", rows.getItem(59).getString("name"));
        assertEquals(TOTAL, loader.getResult().getInt("total"));

        ItemRows items = new ItemRows();
        items.setList(new ArrayList<>());
        CcJsonDataListLoader<Item> dataLoader = new CcJsonDataListLoader<>(CcVolley.get());
        dataLoader.setQuery("items");
        // Page 3 holds only item120, so the adapter ends with one Item.
        dataLoader.request(mHttp.url("/items?page=3"), items);
        Phone.idleUntil(() -> items.getCount() == 1);
        assertEquals(Item.class, items.getItem(0).getClass());
        assertEquals("item120", items.getItem(0).name());
        // Past the end, getItem still returns an object whose name is empty.
        assertEquals("", items.getItem(5).name());
    }

    @Test
    public void pageLoadersRequestEveryPageUpToTheTotalAndNoMore() {
        Pages pages = new Pages();
        CcJsonPageLoader loader = new CcJsonPageLoader(CcVolley.get());
        loader.setQuery("items");
        loader.setTotalCount(TOTAL);
        // With a total of 121 at 60 a page there are three pages, so request(4) sends nothing and
        // page 1 is asked for only once.
        loader.request(mHttp.url("/items?sort=new"), pages);
        loader.request(2);
        loader.request(3);
        loader.request(4);
        Phone.idleUntil(() -> pages.getPageList().size() == 3);
        // The page parameter is added to the base query with & because the URL already has one.
        assertEquals(1, requested("?sort=new&page=1"));
        assertEquals(1, requested("&page=3"));
        assertEquals(0, requested("&page=4"));
        // All three pages are in, so the count is the full total and position 120 holds the last
        // item.
        assertEquals(TOTAL, pages.getCount());
        assertEquals("item120", pages.getItem(120).getString("name"));

        RecyclerItems recycler = new RecyclerItems();
        CcJsonDataPageLoader<Item> pageLoader = new CcJsonDataPageLoader<>(CcVolley.get());
        pageLoader.setQuery("items");
        pageLoader.setTotalCount(TOTAL);
        // CcPageLoader.PAGE marks where the page number goes in a path-style URL, which the server
        // reads as /pages/N.
        pageLoader.request(mHttp.url("/pages/" + com.zendelio.module.list.recyclerview.loader.CcPageLoader.PAGE), recycler);
        // Pages 1 and 3 load here, page 1 through the first request; page 4 is again past the
        // total.
        pageLoader.request(3);
        pageLoader.request(4);
        Phone.idleUntil(() -> recycler.getPageList().size() == 2);
        assertEquals(0, requested("/pages/4"));
        assertEquals(Item.class, recycler.getItem(120).getClass());
        assertEquals("item120", recycler.getItem(120).name());

        // Pages that answer out of order are added in page order, and a new query starts over.
        ListPages listed = new ListPages();
        listed.setList(new ArrayList<>());
        CcJsonListPageLoader listLoader = new CcJsonListPageLoader(CcVolley.get());
        listLoader.setQuery("items");
        // slow=1 delays page 1 by half a second, so page 2 answers first, yet the adapter must
        // still start with item0.
        listLoader.request(mHttp.url("/items?slow=1"), listed);
        listLoader.request(2);
        // 120 items means pages 1 and 2 are both in.
        Phone.idleUntil(() -> listed.getItemCount() == 120);
        assertEquals("item0", listed.getItem(0).getString("name"));
        assertEquals("item60", listed.getItem(60).getString("name"));
        // Page 3 completes the total and page 4 lies past it, so the loader reports loading
        // complete.
        listLoader.request(3);
        listLoader.request(4);
        Phone.idleUntil(listLoader::isLoadingComplete);
        // A new base URL and adapter start the loader over, so it is no longer complete.
        listLoader.request(mHttp.url("/items?again=1"), new ListPages());
        assertFalse(listLoader.isLoadingComplete());

        // A page waiting for an earlier one is not asked for again, and comes in once the earlier
        // one fails or is cancelled.
        for (boolean cancel : new boolean[]{false, true}) {
            ListPages waiting = new ListPages();
            waiting.setList(new ArrayList<>());
            CcJsonListPageLoader waitingLoader = new CcJsonListPageLoader(CcVolley.get());
            waitingLoader.setQuery("items");
            // slow=fail has the server fail page 1; with slow=cancel page 1 is still pending when
            // the test cancels it.
            String query = cancel ? "slow=cancel" : "slow=fail";
            waitingLoader.request(mHttp.url("/items?" + query), waiting);
            waitingLoader.request(2);
            // Waits until page 2 has been requested and then 200 ms more, so its answer is back
            // while page 1 is still pending.
            Phone.idleUntil(() -> requested(query + "&page=2") == 1);
            long answered = System.currentTimeMillis() + 200;
            Phone.idleUntil(() -> System.currentTimeMillis() > answered);
            // Asking for page 2 again while its answer waits on page 1 sends no second request.
            waitingLoader.request(2);
            assertEquals(1, requested(query + "&page=2"));
            if (cancel) waitingLoader.cancel(1);
            // Once page 1 fails or is cancelled, the held page 2 goes in, so the adapter's first
            // item is item60.
            Phone.idleUntil(() -> waiting.getItemCount() == 60);
            assertEquals("item60", waiting.getItem(0).getString("name"));
        }
    }

    /**
     * Recycler list-page adapter whose rows are never bound; the tests read only counts and items.
     */
    static class ListPages extends com.zendelio.module.list.recyclerview.adapter.CcListPageAdapter<Holder, CcJsonSelector> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /**
     * Recycler page adapter over typed Item objects; binding shows each item's name.
     */
    static class RecyclerItems extends com.zendelio.module.list.recyclerview.adapter.CcPageAdapter<Holder, Item> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position).name());
        }
    }

    /**
     * Recycler adapter using the library's JSON holder, which binds name into text1 of the stock
     * layout; the touch, SQL and background tests share it.
     */
    static class Texts extends com.zendelio.module.list.recyclerview.adapter.CcListAdapter<com.zendelio.module.list.recyclerview.adapter.holder.CcJsonBindViewHolder, CcJsonSelector> {
        @Override
        public com.zendelio.module.list.recyclerview.adapter.holder.CcJsonBindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new com.zendelio.module.list.recyclerview.adapter.holder.CcJsonBindViewHolder(android.R.layout.simple_list_item_1, parent, this);
        }

        @Override
        public void onBindViewHolder(com.zendelio.module.list.recyclerview.adapter.holder.CcJsonBindViewHolder holder, int position) {
            holder.bindText(position, "name", android.R.id.text1);
        }
    }

    @Test
    public void recyclerAdapterShowsRowsAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Texts texts = new Texts();
        texts.setList(new CcJsonSelector("[{\"name\":\"Cup\"},{\"name\":\"Plate\"},{\"name\":\"Bowl\"}]").toArrayList());
        list.setAdapter(texts);
        List<String> taps = new ArrayList<>();
        list.addOnItemTouchListener(new CcItemTouchListener(list) {
            @Override
            public void onClick(int position) {
                taps.add("click " + position);
            }
        });
        // Content size, measure and layout at 480x800 followed by an idle make all three rows
        // attached children with real positions.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Plate", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());

        int[] at = new int[2];
        second.getLocationOnScreen(at);
        // Touch point 10 px in from the row's left edge and halfway down it, in screen
        // coordinates; the events convert back to list coordinates by subtracting the screen
        // offset and adding the row's left and top.
        float x = at[0] + 10, y = at[1] + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - at[0] + second.getLeft(), y - at[1] + second.getTop(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - at[0] + second.getLeft(), y - at[1] + second.getTop(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A down then an up on the second row reports position 1.
        assertEquals(List.of("click 1"), taps);

        // A press dragged off the rows onto empty space is let go, with no click.
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - at[0] + second.getLeft(), y - at[1] + second.getTop(), 0));
        // The down alone marks the row as pressed.
        assertTrue(second.isPressed());
        // y = 700 lies below the three rows, on empty space.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - at[0] + second.getLeft(), 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x - at[0] + second.getLeft(), 700, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The drag cleared the pressed state and the up added no second click.
        assertFalse(second.isPressed());
        assertEquals(List.of("click 1"), taps);

        // removeItem shifts later items down, so Plate moves to position 0.
        texts.removeItem(0);
        assertEquals("Plate", texts.getItem(0).getString("name"));
    }

    @Test
    public void sqlListLoaderHandsAnOpenCursorThenFillsTheAdapter() {
        CcSqlite db = ShopScheme.open();
        db.insert("item").values("id", "a").values("name", "Cup").values("price", "100").commit();
        db.insert("item").values("id", "b").values("name", "Plate").values("price", "200").commit();

        Texts texts = new Texts();
        texts.setList(new ArrayList<>());
        // false sorts ascending, so Cup at 100 comes before Plate at 200.
        CcJsonSqlListLoader loader = new CcJsonSqlListLoader(db.select("*").from("item").orderBy("price", false));
        boolean[] open = new boolean[1];
        List<String> names = new ArrayList<>();
        loader.setListener(new CcSqlLoaderListener<CcJsonSelector>() {
            @Override
            public void onPreResponse(Cursor cursor) {
                // Runs before the rows are converted; the flag records that the cursor is still
                // open and holds both rows.
                open[0] = !cursor.isClosed() && cursor.getCount() == 2;
            }

            @Override
            public void onResponse(ArrayList<CcJsonSelector> response) {
                for (CcJsonSelector row : response) names.add(row.getString("name"));
            }
        });
        loader.request(texts);
        // names is filled in onResponse, so once it is non-empty both callbacks have run.
        Phone.idleUntil(() -> !names.isEmpty());
        assertTrue(open[0]);
        assertEquals(List.of("Cup", "Plate"), names);
        assertEquals(2, texts.getItemCount());
        // Out of range, getItem gives null or an empty selector rather than a row.
        assertFalse(texts.getItem(5) != null && !texts.getItem(5).isEmpty());
    }
}
