/*
 * A ListView that lets several scroll listeners share the single OnScrollListener slot of the
 * platform list. One dispatching listener is installed while any are registered, and it forwards
 * every callback to each of them in registration order. Setting a CcAdapter also hands the adapter
 * this view and registers the adapter's own scroll listener.
 */
package com.zendelio.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendelio.module.list.listview.adapter.CcAdapter;

import java.util.ArrayList;

public class CcListView extends ListView {
    /**
     * Registered listeners; the dispatcher is installed only while this list is non-empty.
     */
    ArrayList<OnScrollListener> mOnScrollListeners = new ArrayList<>();

    public CcListView(Context context) {
        super(context);
    }

    public CcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Other adapters are only passed to the superclass and get no scroll wiring.
        if (adapter instanceof CcAdapter) {
            CcAdapter ccAdapter = (CcAdapter) adapter;
            ccAdapter.setItemChangedListView(this);
            addOnSrcollListener(ccAdapter.getScrollListener());
        }
    }

    public void addOnSrcollListener(OnScrollListener l) {
        // Only the first add installs the dispatcher. Duplicates are kept, so a listener added
        // twice is called twice per event.
        if (mOnScrollListeners.size() == 0) {
            initScrollListener();
        }
        mOnScrollListeners.add(l);
    }

    public void removeScrollListener(OnScrollListener l) {
        mOnScrollListeners.remove(l);
        // Dropping the last listener detaches the dispatcher; the next add reinstalls it.
        if (mOnScrollListeners.size() == 0) {
            setOnScrollListener(null);
        }
    }

    /**
     * The dispatcher reads the list at each event, so listeners added later are reached without
     * reinstalling it.
     */
    void initScrollListener() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener l : mOnScrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener l : mOnScrollListeners) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }
}
