/*
 * Keeps one loading window per integer key, often an activity's hash code, in a static SparseArray
 * filled lazily by getInstance and emptied by destroyInstance. Each instance tracks caller ids:
 * showing adds an id and attaches a small centred view through the WindowManager, and hiding
 * removes an id but detaches the view only when no ids remain. pause and resume detach and
 * reattach the view without changing the visible state. The shared static drawable, when set,
 * replaces the default ProgressBar for views added after that.
 */
package com.zendelio.module.view.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcUtils;

import java.util.ArrayList;

public class CcLoadingWindow implements CcLoading {
    /**
     * Shared by every instance; it only affects views created by later addLoadingView calls.
     */
    static Drawable mLoadingDrawable = null;
    ArrayList<Integer> mLoadingIdList = new ArrayList<Integer>();

    WindowManager mWindowManager;
    View mLoadingView;

    private int mLoadingId;
    private boolean mIsVisible;
    private boolean mIsPause;

    /**
     * Instances stay registered here until destroyInstance removes them.
     */
    static SparseArray<CcLoadingWindow> mLoadingWindows = new SparseArray<CcLoadingWindow>();

    private CcLoadingWindow(int loadingId) {
        // The TYPE_PHONE overlay added later needs the SYSTEM_ALERT_WINDOW permission.
        CcAppUtils.validatePermission(Manifest.permission.SYSTEM_ALERT_WINDOW);
        mWindowManager = (WindowManager)CcApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        mLoadingId = loadingId;
    }

    public static void setLoading(Drawable loadingDrawable) {
        mLoadingDrawable = loadingDrawable;
    }

    public static boolean hasInstance(Activity activity) {
        // The key is the activity's hashCode, so lookups with the same activity object reach the
        // same instance.
        return hasInstance(activity.hashCode());
    }

    public static boolean hasInstance(int loadingId) {
        CcLoadingWindow animLoading = mLoadingWindows.get(loadingId);
        return animLoading != null;
    }

    public static CcLoadingWindow getInstance(Activity activity) {
        return getInstance(activity.hashCode());
    }

    public static CcLoadingWindow getInstance(int loadingId) {
        CcLoadingWindow animLoading = mLoadingWindows.get(loadingId);
        if ( animLoading == null)
            mLoadingWindows.put(loadingId, (animLoading = new CcLoadingWindow(loadingId)));
        return animLoading;
    }

    /**
     * Unregisters this instance and drops its window manager and view; getInstance with the same
     * id then creates a new instance.
     */
    public void destroyInstance() {
        removeLoadingView();
        mLoadingWindows.remove(mLoadingId);
        mLoadingIdList.clear();
        mWindowManager = null;
        mLoadingView = null;

        CcLog.d("destroyInstance " + mLoadingWindows.size());
    }

    public CcLoadingWindow addLoadingId(int id) {
        if ( !mLoadingIdList.contains(id) ) {
            mLoadingIdList.add(id);
        }
        return this;
    }

    public CcLoadingWindow removeLoadingId(int id) {
        // Removing by value through the Integer cast; an id not in the list leaves it unchanged.
        mLoadingIdList.remove((Integer)id);
        return this;
    }

    @Override
    public void show() {
        show(-1);
    }

    public void show(int id) {
        // If the window is already visible, only the id is added.
        addLoadingId(id);
        setVisible(true);
    }

    @Override
    public void hide() {
        hide(-1);
    }

    public void hide(int id) {
        removeLoadingId(id);
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        if ( visible ) {
            if ( mIsVisible == false ) {
                // setVisible(true) called directly with no registered id only logs a warning.
                if ( mLoadingIdList.size() > 0 ) {
                    addLoadingView();
                    mIsVisible = true;
                } else {
                    CcLog.printCodeLine(CcLog.Type.W, "Loading ID is empty");
                }
            }
        } else {
            if ( mIsVisible == true ) {
                // Example: show(1), show(2), hide(1) leaves [2] and the view stays; hide(2)
                // empties the list, removes the view and also clears the paused state.
                if ( mLoadingIdList.size() == 0 ) {
                    removeLoadingView();
                    mIsVisible = false;
                    mIsPause = false;
                } else {
                    CcLog.printCodeLine(CcLog.Type.W, "Loading ID has already been empty");
                }
            }
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void pause() {
        // The view is detached but mIsVisible stays true, so isVisible still reports true while
        // paused.
        if ( mIsVisible == true && mIsPause == false ) {
            removeLoadingView();
            mIsPause = true;
        }
    }

    public void resume() {
        if ( mIsVisible == true && mIsPause == true ) {
            addLoadingView();
            mIsPause = false;
        }
    }

    public boolean isPause() {
        return mIsPause;
    }

    private void addLoadingView() {
        int loadingDimen = CcUtils.dp2px(30.0F);
        // A 30dp square overlay that never takes focus, so key input keeps going to the windows
        // behind it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(loadingDimen, loadingDimen, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;

        if (mLoadingDrawable == null) {
            mLoadingView = new ProgressBar(CcApplication.getInstance());
            mWindowManager.addView(mLoadingView, params);
        } else {
            ImageView imageView = new ImageView(CcApplication.getInstance());
            imageView.setImageDrawable(mLoadingDrawable);
            // The AnimationDrawable is started so its frames run; the same drawable object is
            // shared by every instance.
            if ( mLoadingDrawable instanceof AnimationDrawable ) {
                ((AnimationDrawable) mLoadingDrawable).start();
            }
            mLoadingView = imageView;
            mWindowManager.addView(mLoadingView, params);
        }
    }

    private void removeLoadingView() {
        // The parent check skips a view that is not attached, e.g. when hide follows pause and the
        // view was already removed.
        if (mLoadingView != null && mLoadingView.getParent() != null) {
            mWindowManager.removeViewImmediate(mLoadingView);
        }
    }
}
