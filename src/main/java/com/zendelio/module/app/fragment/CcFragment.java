/*
 * Base fragment whose subclasses build their layout by calling setContentView from the abstract
 * onCreateView; the framework then gets that view back, and typed view lookups go to a
 * CcViewFinder built on it. After its view is created, the fragment reports itself to a CcFragment
 * parent, or else to a CcFragmentActivityImpl activity. A loading overlay is built lazily, the
 * first time loading is shown, by wrapping the attached content view in a FrameLayout. Child and
 * sibling fragments are added and found by class simple name, which is also the transaction tag,
 * and starting an activity applies the app-wide transition unless that is switched off.
 */
package com.zendelio.module.app.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcDialog;
import com.zendelio.module.app.CcException;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.app.CcViewFinder;
import com.zendelio.module.app.CcViewFinderImpl;
import com.zendelio.module.app.activity.CcFragmentActivityImpl;
import com.zendelio.module.data.obj.CcActivityTransition;
import com.zendelio.module.manager.CcJsonEditor;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.util.CcArrayUtils;
import com.zendelio.module.util.CcUtils;
import com.zendelio.module.util.CcViewUtils;
import com.zendelio.module.view.helper.CcLoading;
import com.zendelio.module.view.helper.CcLoadingView;

import java.util.ArrayList;
import java.util.List;

public abstract class CcFragment
        extends Fragment
        implements CcFragmentImpl, CcViewFinderImpl
{
    /**
     * Kept from onCreateView so that setContentView(int) can inflate against the same parent;
     * before onCreateView runs it is null.
     */
    LayoutInflater mLayoutInflater;
    ViewGroup mContainer;
    /**
     * Null until setContentView runs; getView, id and every typed lookup check it before
     * delegating.
     */
    CcViewFinder mViewFinder;
    /**
     * Created by initLoading on first use and cleared whenever the content view is replaced, so
     * the next show builds a fresh overlay.
     */
    CcLoadingView mLoadingView;

    /**
     * Stores the inflater and container first, because the subclass's onCreateView may call
     * setContentView(int), which needs them; the subclass must have called setContentView by the
     * time it returns, since mViewFinder is read right after.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mLayoutInflater = inflater;
        mContainer = container;
        onCreateView(container, savedInstanceState);

        return mViewFinder.getView();
    }

    public void setContentView(int layoutResId)
    {
        // attachToRoot is false, so the inflated view is returned unattached and the fragment
        // manager adds it to the container later.
        setContentView(mLayoutInflater.inflate(layoutResId, mContainer, false));
    }

    public void setContentView(View view)
    {
        mViewFinder = new CcViewFinder(view);
        // A new view, as after the view is recreated, gets its own loading overlay.
        mLoadingView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A CcFragment parent takes precedence, and the activity is told only when no such parent
        // exists, so a nested fragment reports just one level up. The instanceof tests act as null
        // checks, since both getters return null on a class mismatch.
        CcFragment f = getParentFragment(CcFragment.class);
        if(f instanceof CcFragment) f.onChildFragmentViewCreated(this);
        else
        {
            CcFragmentActivityImpl cfa = getParentActivity(CcFragmentActivityImpl.class);
            if(cfa instanceof CcFragmentActivityImpl) cfa.onChildFragmentViewCreated(this);
        }
    }

    /**
     * A null view makes the method below pick the application's default indicator.
     */
    void initLoading() { initLoading((View)null); }

    protected void initLoading(Drawable d)
    {
        initLoading(getImageLoadingView(d));
    }

    protected void initLoading(View view)
    {
        // Only the first call builds the overlay; later calls, even with a different view, leave
        // the existing one unchanged.
        if(mLoadingView == null)
        {
            // The FrameLayout is inserted between the content view and its parent, so the content
            // view must already be attached, which it is not while onCreateView is still running.
            if(mViewFinder.getView().getParent() == null)
                throw new CcException("onCreateView() is not finished");

            FrameLayout fl = new FrameLayout(CcApplication.getInstance());
            CcViewUtils.insertParentView(mViewFinder.getView(), fl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            CcApplication app = CcApplication.getInstance();
            // Default choice: an image view of the application's loading drawable when one is set,
            // otherwise a progress spinner.
            if(view == null)
            {
                if(app.getLoadingDrawable() != null) view = getImageLoadingView(app.getLoadingDrawable());
                else view = getProgressLoadingView();
            }
            // The indicator is centred at its own size on top of the content, which is given
            // MATCH_PARENT inside the frame.
            fl.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = new CcLoadingView(view);
        }
    }

    View getProgressLoadingView()
    {
        View view;
        // 30 dp converted to pixels, e.g. 60 px on a density-2 screen, used for both width and
        // height.
        int dp = CcUtils.dp2px(30f);

        ProgressBar pb = new ProgressBar(CcApplication.getInstance());
        pb.setLayoutParams(new ViewGroup.LayoutParams(dp, dp));
        // Starts hidden, so building the overlay does not show anything by itself.
        pb.setVisibility(View.GONE);
        view = pb;

        return view;
    }

    View getImageLoadingView(Drawable d)
    {
        View view;

        ImageView iv = new ImageView(CcApplication.getInstance());
        iv.setImageDrawable(d);
        iv.setVisibility(View.GONE);
        view = iv;
        // An animated drawable is started once here, when the view is built, even though the view
        // is still GONE.
        if(d instanceof AnimationDrawable)
        {
            AnimationDrawable animationDrawable = (AnimationDrawable) d;
            animationDrawable.start();
        }

        return view;
    }

    /**
     * Builds the default overlay if needed, so like showLoading it throws CcException when called
     * before the content view is attached.
     */
    public CcLoading getLoading()
    {
        initLoading();
        return mLoadingView;
    }

    /**
     * The show methods create the overlay on demand, while the hide methods do nothing when none
     * exists, so hiding before any show is harmless.
     */
    public void showLoading() { initLoading(); mLoadingView.show(); }
    public void showLoading(int id) { initLoading(); mLoadingView.show(id); }
    public void hideLoading() { if(mLoadingView != null) mLoadingView.hide(); }
    public void hideLoading(int id) { if(mLoadingView != null) mLoadingView.hide(id); }

    /**
     * Called by child CcFragments from their onViewCreated; empty by default, for subclasses to
     * override.
     */
    public void onChildFragmentViewCreated(CcFragment fragment)
    {}

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);

        // The transition is applied through the host activity right after the start call, so the
        // fragment must be attached for getActivity() to be non-null.
        CcActivityTransition transition = CcApplication.getInstance().getStartActivityTransition();
        if(transition != null && !mIgnoreTransition)
            getActivity().overridePendingTransition(transition.enterAnim, transition.exitAnim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);

        CcActivityTransition transition = CcApplication.getInstance().getStartActivityTransition();
        if(transition != null && !mIgnoreTransition)
            getActivity().overridePendingTransition(transition.enterAnim, transition.exitAnim);
    }

    /**
     * When true, both start methods skip the app's transition; it stays set until changed again.
     */
    private boolean mIgnoreTransition;

    public void setIgnoreTransition(boolean ignoreTransition)
    {
        mIgnoreTransition = ignoreTransition;
    }

    public void addFragment(Fragment f)
    {
        // Container id 0 adds the fragment without placing its view into any container.
        addFragment(0, f);
    }

    public void addFragment(int fragmentLayoutResId, Fragment f)
    {
        addFragment(fragmentLayoutResId, f, false);
    }

    public void addFragment(Fragment f, boolean executePendingTransactions)
    {
        addFragment(0, f, executePendingTransactions);
    }

    public void addFragment(int fragmentLayoutResId, Fragment f, boolean executePendingTransactions)
    {
        // commit is asynchronous, so getChildFragment and the other finders see the new fragment
        // only after the transaction runs, which executePendingTransactions forces at once.
        getChildFragmentManager().beginTransaction().
                add(fragmentLayoutResId, f, getFragmentName(f)).commit();

        if(executePendingTransactions) getChildFragmentManager().executePendingTransactions();
    }

    @SuppressWarnings("unchecked")
    public <E extends CcFragmentActivityImpl> E getParentActivity(Class<E> activityClass)
    {
        // Null when the activity is not of the given class.
        return activityClass.isInstance(getActivity()) ? (E)getActivity() : null;
    }

    @SuppressWarnings("unchecked")
    public <E extends CcFragment> E getParentFragment(Class<E> fragmentClass)
    {
        // Only the direct parent is checked; getNestedParentFragment searches further up.
        return fragmentClass.isInstance(getParentFragment()) ? (E)getParentFragment() : null;
    }

    String getFragmentName(Fragment f)
    {
        // The simple name serves both as the transaction tag and as the match key in every finder
        // below, so classes with the same simple name in different packages match each other.
        return f.getClass().getSimpleName();
    }

    public <E extends CcFragment> E getChildFragment(Class<E> fragmentClass)
    {
        ArrayList<E> list = getChildFragments(fragmentClass);
        // Returns the first match in fragment manager order, or null when there is none.
        return list.size() > 0 ? list.get(0) : null;
    }

    @SuppressWarnings("unchecked")
    public <E extends CcFragment> ArrayList<E> getChildFragments(Class<E> fragmentClass)
    {
        ArrayList<E> list = new ArrayList<>();

        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for(Fragment f : CcArrayUtils.foreach(fragmentList))
        {
            // Matching is by exact simple name rather than instanceof, so subclasses of
            // fragmentClass are not included.
            if(!getFragmentName(f).equals(fragmentClass.getSimpleName())) continue;
            list.add((E)f);
        }

        return list;
    }

    public <E extends CcFragment> E getSiblingFragment(Class<E> fragmentClass)
    {
        ArrayList<E> list = getSiblingFragments(fragmentClass);
        return list.size() > 0 ? list.get(0) : null;
    }

    @SuppressWarnings("unchecked")
    public <E extends CcFragment> ArrayList<E> getSiblingFragments(Class<E> fragmentClass)
    {
        ArrayList<E> list = new ArrayList<>();

        // Searches the manager that holds this fragment, so the result can include this fragment
        // itself when it is of the given class.
        List<Fragment> fragmentList = getFragmentManager().getFragments();
        for(Fragment f : CcArrayUtils.foreach(fragmentList))
        {
            if(!getFragmentName(f).equals(fragmentClass.getSimpleName())) continue;
            list.add((E)f);
        }

        return list;
    }

    @SuppressWarnings("unchecked")
    public <E extends CcFragment> E getNestedChildFragment(Class<E> fragmentClass)
    {
        CcFragment ncf;

        // Depth-first search: each child is tested by name before its own children are searched,
        // and the first hit returns at once. For example, with children [A containing C, B], a
        // search for C returns A's child C without looking at B.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for(Fragment f : CcArrayUtils.foreach(fragmentList))
        {
            if(getFragmentName(f).equals(fragmentClass.getSimpleName())) return (E)f;
            if (f instanceof CcFragment)
            {
                CcFragment cf = (CcFragment) f;
                ncf = cf.getNestedChildFragment(fragmentClass);
                if(ncf != null) return (E)ncf;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public <E extends CcFragment> E getNestedParentFragment(Class<E> fragmentClass)
    {
        CcFragment ncf;

        // Walks up one parent at a time and stops at the top, at a name match, or at a parent that
        // is not a CcFragment.
        Fragment f = getParentFragment();
        if(f == null) return null;
        if(getFragmentName(f).equals(fragmentClass.getSimpleName())) return (E)f;
        if (f instanceof CcFragment)
        {
            CcFragment cf = (CcFragment) f;
            ncf = cf.getNestedParentFragment(fragmentClass);
            if(ncf != null) return (E)ncf;
        }

        return null;
    }

    public void printFragmentNode()
    {
        // Wraps the child tree under this fragment's own class name before logging it as JSON.
        CcJsonSelector currentNode = new CcJsonSelector("{}");
        currentNode.getEditor().put(getClass().getSimpleName(), getChildFragmentNode());
        CcLog.printJson(currentNode.toString());
    }

    public CcJsonSelector getChildFragmentNode()
    {
        // Builds an object keyed by child simple names, where each value is that child's subtree
        // or an empty string for a leaf, e.g. {"A":{"C":""},"B":""}; children that are not
        // CcFragment are left out.
        CcJsonSelector childNodes = new CcJsonSelector("{}");
        CcJsonEditor childEditor = childNodes.getEditor();

        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for(Fragment f : CcArrayUtils.foreach(fragmentList))
        {
            if(!(f instanceof CcFragment)) continue;

            CcFragment ccf = (CcFragment) f;
            CcJsonSelector childNode = ccf.getChildFragmentNode();
            if(!childNode.isEmpty())
                childEditor.put(String.format("%s", getFragmentName(f)), childNode);
            else
                childEditor.put(String.format("%s", getFragmentName(f)), "");
        }

        return childNodes;
    }

    public void showDialog(DialogFragment f)
    {
        // Shown through the child manager with the simple name as tag, so a dialog that is a
        // CcFragment can be found with getChildFragment.
        f.show(getChildFragmentManager(), getFragmentName(f));
    }

    /**
     * Empty hooks that take a dialog fragment with its builder or dialog; subclasses override them
     * to configure the dialog.
     */
    public void onCreateDialog(CcDialogFragmentImpl dialogFragment, AlertDialog.Builder builder)
    {}

    public void onCreateDialog(CcDialogFragmentImpl dialogFragment, CcDialog dialog)
    {}

    private boolean isNullView()
    {
        // Logs a warning instead of throwing, so the lookup methods return null when no content
        // view has been set.
        boolean isNullView = mViewFinder == null;
        if(isNullView) CcLog.printCodeLine(CcLog.Type.W,
                "setContentView() method does not call");

        return isNullView;
    }

    /**
     * Implementations must call setContentView here; container is the framework's parent and may
     * be null.
     */
    public abstract void onCreateView(ViewGroup container, Bundle savedInstanceState);

    @Override
    public View getView()
    {
        // Returns null before setContentView and, unlike id and the typed lookups, logs no
        // warning.
        return mViewFinder != null ? mViewFinder.getView() : null;
    }

    @Override
    public View id(int resId)
    {
        // Each typed lookup below works the same way: null with a warning when no view is set,
        // otherwise delegated to the view finder.
        return !isNullView() ? mViewFinder.id(resId) : null;
    }

    @Override
    public TextView tvId(int resId)
    {
        return !isNullView() ? mViewFinder.tvId(resId) : null;
    }

    @Override
    public EditText etId(int resId)
    {
        return !isNullView() ? mViewFinder.etId(resId) : null;
    }

    @Override
    public ImageView ivId(int resId)
    {
        return !isNullView() ? mViewFinder.ivId(resId) : null;
    }

    @Override
    public ImageButton ibId(int resId)
    {
        return !isNullView() ? mViewFinder.ibId(resId) : null;
    }

    @Override
    public Button btId(int resId)
    {
        return !isNullView() ? mViewFinder.btId(resId) : null;
    }

    @Override
    public ListView lvId(int resId)
    {
        return !isNullView() ? mViewFinder.lvId(resId) : null;
    }

    @Override
    public GridView gvId(int resId)
    {
        return !isNullView() ? mViewFinder.gvId(resId) : null;
    }

    @Override
    public CheckBox cbId(int resId)
    {
        return !isNullView() ? mViewFinder.cbId(resId) : null;
    }

    @Override
    public RadioButton rbId(int resId)
    {
        return !isNullView() ? mViewFinder.rbId(resId) : null;
    }

    @Override
    public RadioGroup rgId(int resId)
    {
        return !isNullView() ? mViewFinder.rgId(resId) : null;
    }

    @Override
    public Spinner spId(int resId)
    {
        return !isNullView() ? mViewFinder.spId(resId) : null;
    }

    @Override
    public ProgressBar pbId(int resId)
    {
        return !isNullView() ? mViewFinder.pbId(resId) : null;
    }

    @Override
    public WebView wvId(int resId)
    {
        return !isNullView() ? mViewFinder.wvId(resId) : null;
    }

    @Override
    public ViewPager vpId(int resId)
    {
        return !isNullView() ? mViewFinder.vpId(resId) : null;
    }

    @Override
    public ViewGroup vgId(int resId)
    {
        return !isNullView() ? mViewFinder.vgId(resId) : null;
    }

    @Override
    public ScrollView svId(int resId)
    {
        return !isNullView() ? mViewFinder.svId(resId) : null;
    }

    @Override
    public LinearLayout llId(int resId)
    {
        return !isNullView() ? mViewFinder.llId(resId) : null;
    }

    @Override
    public FrameLayout flId(int resId)
    {
        return !isNullView() ? mViewFinder.flId(resId) : null;
    }

    @Override
    public RelativeLayout rlId(int resId)
    {
        return !isNullView() ? mViewFinder.rlId(resId) : null;
    }

    @Override
    public GridLayout glId(int resId)
    {
        return !isNullView() ? mViewFinder.glId(resId) : null;
    }

    @Override
    public TableLayout tlId(int resId)
    {
        return !isNullView() ? mViewFinder.tlId(resId) : null;
    }

    @Override
    public TableRow trId(int resId)
    {
        return !isNullView() ? mViewFinder.trId(resId) : null;
    }
}
