/*
 * Robolectric tests that drive the module's activity, MVC, fragment, dialog and loading-indicator
 * classes through small subclasses declared here, then check the views, toasts, transitions and
 * window overlays that result. Each test builds its activities with
 * Robolectric.buildActivity(...).setup(), so onCreate has run before any library call is made.
 * Tests idle the main looper wherever fragment transactions or dialog shows are posted rather than
 * run at once. Plain and Compat give each activity a known one-TextView content to look up and
 * wrap. Title and Cart pair a view controller with a model whose populate calls rewrite that
 * view's second line.
 */
package com.zendelio.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavalio.globy.Phone;
import com.zendelio.module.R;
import com.zendelio.module.app.activity.CcActivity;
import com.zendelio.module.app.activity.CcActivityModel;
import com.zendelio.module.app.activity.CcActivityView;
import com.zendelio.module.app.activity.CcAppCompatActivity;
import com.zendelio.module.app.activity.CcConfirmBackListener;
import com.zendelio.module.app.activity.CcFragmentActivity;
import com.zendelio.module.app.activity.CcMvcActivity;
import com.zendelio.module.app.activity.CcMvcFragmentActivity;
import com.zendelio.module.app.activity.CcVisibilityBackListener;
import com.zendelio.module.app.fragment.CcAlertDialogFragment;
import com.zendelio.module.app.fragment.CcDialogFragment;
import com.zendelio.module.app.fragment.CcDialogFragmentImpl;
import com.zendelio.module.app.fragment.CcFragment;
import com.zendelio.module.view.drawable.CcBorderDrawable;
import com.zendelio.module.view.helper.CcLoadingView;
import com.zendelio.module.view.helper.CcLoadingWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** L4 base activities, L5 MVC activities, L6 fragments, L7 dialogs, L8 loading indicators. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Minimal CcActivity whose content is the stock simple_list_item_1 layout, a single TextView
     * with id text1, so the tests have a known view to look up, hide or wrap under a title.
     */
    public static class Plain extends CcActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }
    }

    /**
     * CcAppCompatActivity with the same one-view content that overrides both onCreateDialog hooks
     * to retitle every dialog it hosts; the dialog test sees "Compat" in place of the fragment's
     * own title, which shows the hooks run after the fragment applies its settings.
     */
    public static class Compat extends CcAppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        /**
         * Overload for CcDialogFragment, whose dialog is a CcDialog, so the title is set on the
         * dialog itself.
         */
        @Override
        public void onCreateDialog(CcDialogFragmentImpl dialogFragment, CcDialog dialog) {
            dialog.setTitle("Compat");
        }

        /**
         * Overload for CcAlertDialogFragment, which builds a framework AlertDialog through a
         * Builder, so the title goes on the builder before the dialog exists.
         */
        @Override
        public void onCreateDialog(CcDialogFragmentImpl dialogFragment, android.app.AlertDialog.Builder builder) {
            builder.setTitle("Compat");
        }
    }

    /** A title bar controller of the caller's own. */
    public static class Title extends CcActivityView {
        /**
         * The same controller can serve as an activity's whole content through setContentView or
         * as a title placed above content through setContentTitleView.
         */
        public Title(com.zendelio.module.app.activity.CcActivityImpl activity) {
            super(activity);
        }

        @Override
        public int getLayoutResId() {
            // The two-line stock layout supplies text1, filled once in initView, and text2,
            // rewritten by every populateView call.
            return android.R.layout.simple_list_item_2;
        }

        @Override
        public void initView() {
            // Runs when the controller is set as content, so the tests can read "Shop" straight
            // after setContentView.
            tvId(android.R.id.text1).setText("Shop");
        }

        @Override
        public void populateView(CcActivityModel model) {
            // Casts to Cart and shows its count, so initModel gives "2 items" and requestModel(5)
            // gives "5 items".
            tvId(android.R.id.text2).setText(((Cart) model).mItems + " items");
        }

        @Override
        public void populateView(CcActivityModel model, int code) {
            // Overload reached through populate(int): the code replaces the count, so populate(9)
            // shows "code 9".
            tvId(android.R.id.text2).setText("code " + code);
        }
    }

    /**
     * Test model whose mItems is the count Title shows; both overrides set mItems before calling
     * populate(), because populate hands the model to the view and the view reads mItems at that
     * moment.
     */
    static class Cart extends CcActivityModel {
        int mItems;

        @Override
        public void requestModel(int requestCode) {
            // The request code doubles as the item count, so requestModel(5) ends in "5 items".
            mItems = requestCode;
            populate();
        }

        @Override
        public void initModel() {
            // Fixed starting count; a Cart added before any view exists still shows "2 items" once
            // the view is set, which shows initModel runs when the view arrives.
            mItems = 2;
            populate();
        }
    }

    /**
     * Concrete subclass with no overrides, so Robolectric can build the base class's behaviour
     * unchanged.
     */
    public static class Mvc extends CcMvcActivity {
    }

    /**
     * Concrete subclass with no overrides, built to check the fragment-activity variant of the MVC
     * view setup.
     */
    public static class MvcFragments extends CcMvcFragmentActivity {
    }

    @Test
    public void baseActivitiesFindViewsAndRunBackListenersInOrder() {
        // setup() moves the activity through create, start, resume and visible, so its content
        // view is in place before any lookup.
        Plain plain = Robolectric.buildActivity(Plain.class).setup().get();
        // tvId must return the very instance the framework finds, not a second inflation.
        assertSame(plain.findViewById(android.R.id.text1), plain.tvId(android.R.id.text1));

        // With a confirm listener, the first back press only shows the confirm toast; the second
        // press finishes the activity.
        plain.addBackListener(new CcConfirmBackListener());
        plain.onBackPressed();
        assertFalse(plain.isFinishing());
        assertEquals(plain.getString(R.string.cc_confirm_finish_msg), ShadowToast.getTextOfLatestToast());
        plain.onBackPressed();
        assertTrue(plain.isFinishing());

        Compat compat = Robolectric.buildActivity(Compat.class).setup().get();
        View panel = compat.id(android.R.id.text1);
        compat.addBackListener(new CcConfirmBackListener());
        // The visibility listener hides the panel it was given; after one back press the panel is
        // GONE and the activity is still open.
        compat.addBackListener(new CcVisibilityBackListener(panel));
        compat.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(compat.isFinishing());

        Plain titled = Robolectric.buildActivity(Plain.class).setup().get();
        View original = titled.findViewById(android.R.id.text1);
        Title title = new Title(titled);
        // Setting a title over existing content wraps it: the content frame's only child becomes a
        // container holding the title view first and the earlier content view second, the same
        // instance and not reinflated.
        titled.setContentTitleView(title);
        ViewGroup content = titled.findViewById(android.R.id.content);
        ViewGroup wrapper = (ViewGroup) content.getChildAt(0);
        assertEquals(2, wrapper.getChildCount());
        assertSame(title.getView(), wrapper.getChildAt(0));
        assertSame(original, wrapper.getChildAt(1));

        // A title set before the content stays above each content set later, which replaces the
        // one before it; the view that asked for the title gives it back.
        Mvc bare = Robolectric.buildActivity(Mvc.class).setup().get();
        Title top = new Title(bare);
        Title page = new Title(bare);
        // The title is requested through another controller rather than the activity.
        page.setContentTitleView(top);
        assertSame(top, page.getContentTitleView());
        bare.setContentView(android.R.layout.simple_list_item_1);
        TextView second = new TextView(bare);
        bare.setContentView(second);
        ViewGroup titledContent = (ViewGroup) ((ViewGroup) bare.findViewById(android.R.id.content)).getChildAt(0);
        // Two children and not three: the later content view took the place of the earlier one
        // inside the same title wrapper.
        assertEquals(2, titledContent.getChildCount());
        assertSame(top.getView(), titledContent.getChildAt(0));
        assertSame(second, titledContent.getChildAt(1));
    }

    /** An application of the caller's own with app-wide start and finish transitions. */
    public static class TransitionApp extends com.quavalio.globy.Application {
        @Override
        public com.zendelio.module.data.obj.CcActivityTransition getStartActivityTransition() {
            // Both transitions use stock framework animations, so the test can compare resource
            // ids without anim files of its own.
            return new com.zendelio.module.data.obj.CcActivityTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        @Override
        public com.zendelio.module.data.obj.CcActivityTransition getFinishActivityTransition() {
            return new com.zendelio.module.data.obj.CcActivityTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Test
    @org.robolectric.annotation.Config(application = TransitionApp.class)
    public void startsAndFinishesUseTheAppTransitionsUnlessIgnored() {
        Plain plain = Robolectric.buildActivity(Plain.class).setup().get();
        plain.startActivity(new android.content.Intent(plain, Compat.class));
        // The shadow records the enter animation passed with the pending transition; fade_in shows
        // startActivity applied the app's start transition.
        assertEquals(android.R.anim.fade_in, shadowOf(plain).getPendingTransitionEnterAnimationResourceId());
        plain.finish();
        // finish applies the finish transition, replacing the recorded id with slide_in_left.
        assertEquals(android.R.anim.slide_in_left, shadowOf(plain).getPendingTransitionEnterAnimationResourceId());

        Compat compat = Robolectric.buildActivity(Compat.class).setup().get();
        // With transitions ignored nothing is recorded, and the test expects the shadow's unset
        // value of -1.
        compat.setIgnoreTransition(true);
        compat.startActivity(new android.content.Intent(compat, Plain.class));
        assertEquals(-1, shadowOf(compat).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void mvcActivitiesInitTheirViewAndPopulateItFromModels() {
        Mvc mvc = Robolectric.buildActivity(Mvc.class).setup().get();
        Cart early = new Cart();
        // The model is added before the activity has a view.
        mvc.addModel(early);
        Title view = new Title(mvc);
        // Setting the view both runs initView ("Shop") and populates it from the model added
        // earlier ("2 items").
        mvc.setContentView(view);
        assertEquals("Shop", view.tvId(android.R.id.text1).getText().toString());
        assertEquals("2 items", view.tvId(android.R.id.text2).getText().toString());
        Cart late = new Cart();
        // A model added after the view populates that view directly: requestModel(5) sets the
        // count and calls populate().
        mvc.addModel(late);
        late.requestModel(5);
        assertEquals("5 items", view.tvId(android.R.id.text2).getText().toString());
        // populate(int) reaches the code overload of populateView, so text2 shows the code instead
        // of the count.
        late.populate(9);
        assertEquals("code 9", view.tvId(android.R.id.text2).getText().toString());

        // The fragment-activity variant runs initView the same way when a controller is set as its
        // content.
        MvcFragments fragments = Robolectric.buildActivity(MvcFragments.class).setup().get();
        Title fragmentView = new Title(fragments);
        fragments.setContentView(fragmentView);
        assertEquals("Shop", fragmentView.tvId(android.R.id.text1).getText().toString());
    }

    /**
     * Fragment host that records the simple class name of every CcFragment that reports its view
     * to the activity, so the test can tell which fragments reach the host.
     */
    public static class Host extends CcFragmentActivity {
        final List<String> created = new ArrayList<>();

        @Override
        public void onChildFragmentViewCreated(CcFragment fragment) {
            created.add(fragment.getClass().getSimpleName());
        }
    }

    /**
     * Fragment with one-TextView content; it is also the parent of the Inner fragments in the
     * fragment test.
     */
    public static class Outer extends CcFragment {
        @Override
        public void onCreateView(ViewGroup container, Bundle savedInstanceState) {
            setContentView(android.R.layout.simple_list_item_1);
        }
    }

    public static class Inner extends CcFragment {
        @Override
        public void onCreateView(ViewGroup container, Bundle savedInstanceState) {
            // container is null for fragments added by tag with no container id, as in the
            // plain-activity case below, so the view is then built on the application context.
            setContentView(new FrameLayout(container == null ? RuntimeEnvironment.getApplication() : container.getContext()));
        }
    }

    @Test
    public void fragmentsShowTheirContentAndFindChildrenByClass() {
        // The adds go through fragment managers; idling the main looper lets any pending
        // transactions run before the checks.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Outer outer = new Outer();
        host.addFragment(outer, true);
        outer.addFragment(new Inner(), true);
        outer.addFragment(new Inner(), true);
        shadowOf(Looper.getMainLooper()).idle();

        // Only Outer reaches the host: the Inner fragments are children of Outer, not of the
        // activity.
        assertEquals(List.of("Outer"), host.created);
        // The class lookups search the caller's own children: Outer holds two Inner fragments and
        // no Outer, so its single lookup for Outer is null.
        assertSame(outer, host.getChildFragment(Outer.class));
        assertEquals(2, outer.getChildFragments(Inner.class).size());
        assertNull(outer.getChildFragment(Outer.class));
        assertSame(outer, host.getNestedChildFragment(Outer.class));
        // tvId on a fragment searches that fragment's content view.
        assertTrue(outer.tvId(android.R.id.text1) instanceof TextView);

        // A view made again, as on return from the back stack, gets its own loading overlay.
        Outer placed = new Outer();
        host.addFragment(android.R.id.content, placed, true);
        placed.showLoading();
        // Detach then attach with commitNow destroys and recreates the fragment's view before the
        // next line runs.
        host.getSupportFragmentManager().beginTransaction().detach(placed).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(placed).commitNow();
        placed.showLoading();
        // The recreated view's parent is not the content frame itself, so the second showLoading
        // put its overlay container around the new view.
        assertNotSame(host.findViewById(android.R.id.content), placed.getView().getParent());

        // Hosted by a plain activity, or nested in a plain fragment, a fragment tells no one.
        FragmentActivity bare = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment plainParent = new Fragment();
        bare.getSupportFragmentManager().beginTransaction().add(new Inner(), "direct").add(plainParent, "parent").commitNow();
        plainParent.getChildFragmentManager().beginTransaction().add(new Inner(), "nested").commitNow();
        // The nested Inner has a view, so its onCreateView ran although no Cc activity or fragment
        // was there to be told.
        assertNotNull(plainParent.getChildFragmentManager().findFragmentByTag("nested").getView());
    }

    @Test
    public void ccDialogShowsWhatWasSetBeforeAndAfterShow() {
        Plain plain = Robolectric.buildActivity(Plain.class).setup().get();
        List<String> clicks = new ArrayList<>();
        TextView custom = new TextView(plain);
        // Each setter returns the dialog and is called before show(); the checks after show
        // confirm every setting reached the inflated layout.
        CcDialog dialog = new CcDialog(plain)
                .setTitle("Sale")
                .setMessage("Ends today")
                .setPositiveButton("OK", v -> clicks.add("ok"))
                .setView(custom, new FrameLayout.LayoutParams(200, 100))
                .setBackground(Color.RED, 2, Color.WHITE);
        dialog.show();
        // With a title and message set, the title view holds the title and msg_layout is visible.
        assertEquals("Sale", dialog.tvId(R.id.title).getText().toString());
        assertEquals(View.VISIBLE, dialog.id(R.id.msg_layout).getVisibility());
        // The desc view stays GONE because no description was set.
        assertEquals(View.GONE, dialog.id(R.id.desc).getVisibility());
        // The layout params given to setView end up on view_layout itself, so its width is the
        // requested 200 px.
        assertEquals(200, dialog.id(R.id.view_layout).getLayoutParams().width);
        assertSame(custom, dialog.vgId(R.id.view_layout).getChildAt(0));
        // A click on the positive button reaches the listener passed to setPositiveButton.
        dialog.tvId(R.id.positive).performClick();
        assertEquals(List.of("ok"), clicks);
        // setBackground(RED, 2, WHITE) gives a drawable that draws two paths, red and then white.
        assertEquals(List.of(Color.RED, Color.WHITE), paints(dialog.getView().getBackground()));

        // setList after show replaces the child of view_layout with a ListView over the three
        // strings.
        dialog.setList(new String[]{"Cup", "Plate", "Bowl"}, 1, position -> clicks.add("item " + position));
        ListView list = (ListView) dialog.vgId(R.id.view_layout).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Plate", list.getAdapter().getItem(1));
        // A click at position 2 reports 2 to the callback given to setList.
        list.performItemClick(list, 2, 2);
        // Index 1, because the earlier "ok" click is already at index 0.
        assertEquals("item 2", clicks.get(1));

        // A resource background asked for before show is not replaced by the border.
        CcDialog framed = new CcDialog(plain).setTitle("Framed").setBackground(android.R.drawable.dialog_frame);
        framed.show();
        assertFalse(framed.getView().getBackground() instanceof CcBorderDrawable);
    }

    /**
     * Draws the drawable onto a 20x20 bitmap canvas and returns the paint colour of each path the
     * shadow canvas recorded, in draw order; only path draws are counted, so a drawable that fills
     * with rectangles or a plain colour gives an empty list.
     */
    private static List<Integer> paints(Drawable drawable) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // Bounds are set first, because a drawable draws within its bounds and a new one's bounds
        // are empty.
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(canvas);
        List<Integer> colours = new ArrayList<>();
        // The shadow keeps the paint of every drawPath call made on this canvas.
        for (int i = 0; i < shadowOf(canvas).getPathPaintHistoryCount(); i++) {
            colours.add(shadowOf(canvas).getDrawnPathPaint(i).getColor());
        }
        return colours;
    }

    @Test
    public void dialogFragmentsBuildTheirDialogsFromArguments() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // newInstance(7) fixes the request code that getRequestCode returns; the other setters are
        // applied when the fragment builds its CcDialog.
        CcDialogFragment fragment = CcDialogFragment.newInstance(7)
                .setTitle("Notice")
                .setMessage("Closed on Monday")
                .setCloseButton("Close")
                .setBackgroundColor(Color.BLUE, 3, Color.YELLOW);
        // showDialog goes through a fragment transaction; idling lets it run so that getDialog is
        // non-null.
        host.showDialog(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        CcDialog dialog = (CcDialog) fragment.getDialog();
        assertEquals("Notice", dialog.tvId(R.id.title).getText().toString());
        assertEquals("Close", dialog.tvId(R.id.negative).getText().toString());
        assertEquals(7, fragment.getRequestCode());
        // setBackgroundColor gives the same pair of path draws as CcDialog.setBackground, fill
        // colour then border colour.
        assertEquals(List.of(Color.BLUE, Color.YELLOW), paints(dialog.getView().getBackground()));

        // The alert variant builds a framework AlertDialog: the message lands in the standard
        // android.R.id.message view and the close button becomes the negative button.
        CcAlertDialogFragment alert = CcAlertDialogFragment.newInstance().setTitle("Alert").setMessage("Saved").setCloseButton("OK");
        host.showDialog(alert);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = alert.getDialog();
        assertTrue(shown.isShowing());
        assertEquals("Saved", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", ((android.app.AlertDialog) shown).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // A CcAppCompatActivity host shows both, and its hooks adjust them.
        Compat compat = Robolectric.buildActivity(Compat.class).setup().get();
        CcDialogFragment onCompat = CcDialogFragment.newInstance(8).setTitle("Notice");
        CcAlertDialogFragment alertOnCompat = CcAlertDialogFragment.newInstance().setTitle("Alert");
        // Both fragments are shown on the Compat host before the looper is idled.
        compat.showDialog(onCompat);
        compat.showDialog(alertOnCompat);
        shadowOf(Looper.getMainLooper()).idle();
        // Compat's onCreateDialog hooks run after the fragments' own settings, so both titles read
        // "Compat" instead of "Notice" and "Alert".
        assertEquals("Compat", ((CcDialog) onCompat.getDialog()).tvId(R.id.title).getText().toString());
        assertEquals("Compat", shadowOf((android.app.AlertDialog) alertOnCompat.getDialog()).getTitle().toString());

        // A plain fragment activity, or a plain parent fragment, shows them as they were set.
        FragmentActivity bare = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment plainParent = new Fragment();
        bare.getSupportFragmentManager().beginTransaction().add(plainParent, "parent").commitNow();
        CcDialogFragment onBare = CcDialogFragment.newInstance(9).setTitle("Plain");
        onBare.show(bare.getSupportFragmentManager(), "dialog");
        CcAlertDialogFragment nested = CcAlertDialogFragment.newInstance().setTitle("Nested");
        nested.show(plainParent.getChildFragmentManager(), "alert");
        CcDialogFragment inner = CcDialogFragment.newInstance(10).setTitle("Inner");
        inner.show(plainParent.getChildFragmentManager(), "inner");
        shadowOf(Looper.getMainLooper()).idle();
        // With no Cc host at any level, each dialog keeps the title it was given.
        assertEquals("Plain", ((CcDialog) onBare.getDialog()).tvId(R.id.title).getText().toString());
        assertEquals("Inner", ((CcDialog) inner.getDialog()).tvId(R.id.title).getText().toString());
        assertEquals("Nested", shadowOf((android.app.AlertDialog) nested.getDialog()).getTitle().toString());
        // Asked for a host of a class it is not, each gives none.
        CcFragmentActivity notCc = onBare.getParentActivity(CcFragmentActivity.class);
        assertNull(notCc);
        CcFragmentActivity norThis = nested.getParentActivity(CcFragmentActivity.class);
        assertNull(norThis);
    }

    @Test
    public void loadingIndicatorsCountTheirShowsAndHides() {
        // Bare view standing in as the spinner whose visibility CcLoadingView switches.
        View spinner = new View(RuntimeEnvironment.getApplication());
        CcLoadingView loading = new CcLoadingView(spinner);
        // Shows are tracked per id, not per call: id 2 shown twice is cleared by a single hide(2).
        loading.show(1);
        loading.show(2);
        loading.show(2);
        // Hiding id 1 leaves id 2 outstanding, so the view stays visible until hide(2).
        loading.hide(1);
        assertTrue(loading.isVisible());
        loading.hide(2);
        assertFalse(loading.isVisible());
        assertEquals(View.GONE, spinner.getVisibility());

        Plain plain = Robolectric.buildActivity(Plain.class).setup().get();
        // The activity's loading window follows the same rule and stays visible until every id
        // shown has been hidden.
        plain.showLoadingWindow(1);
        plain.showLoadingWindow(2);
        CcLoadingWindow window = CcLoadingWindow.getInstance(plain);
        assertTrue(window.isVisible());
        plain.hideLoadingWindow(1);
        assertTrue(window.isVisible());
        plain.hideLoadingWindow(2);
        assertFalse(window.isVisible());
        // Shown again with no id; pause and resume toggle isPause without hiding the window.
        plain.showLoadingWindow();
        window.pause();
        assertTrue(window.isPause());
        window.resume();
        assertFalse(window.isPause());

        // Paused, hidden, shown and resumed, the window holds one overlay; destroyed, none.
        window.pause();
        plain.hideLoadingWindow();
        plain.showLoadingWindow();
        window.resume();
        // One ProgressBar overlay means the hide and show made while paused did not leave a second
        // overlay behind.
        assertEquals(1, overlays());
        window.destroyInstance();
        assertEquals(0, overlays());
    }

    /**
     * Counts ProgressBar views currently added to the application's window manager, as the
     * Robolectric shadow tracks them; the loading-window test reads this as the number of overlays
     * on screen.
     */
    private static long overlays() {
        WindowManagerImpl windows = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream().filter(v -> v instanceof ProgressBar).count();
    }
}
