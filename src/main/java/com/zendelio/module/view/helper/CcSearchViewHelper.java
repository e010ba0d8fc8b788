/*
 * Wires an EditText, an optional search button and an optional clear button into a search box that
 * reports its text through SearchClickListener. The Enter key and the search button call search,
 * which reports the text, then may clear the field and hide the keyboard. With instant search on,
 * each text change restarts a delay after which the text is reported without clearing or hiding.
 * The clear button's visibility follows whether the field is empty.
 */
package com.zendelio.module.view.helper;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zendelio.module.util.CcAppUtils;

public class CcSearchViewHelper {
    private EditText mSearchView;
    private View mSearchBtn;
    private View mClearBtn;

    /**
     * A Handler built with no arguments binds to the constructing thread's looper, where the
     * delayed instant searches run.
     */
    private Handler mHandler = new Handler();
    private SearchClickListener mSearchClickListener;

    /**
     * A negative value means instant search is off.
     */
    private long mInstantSearchMillis = -1;
    private boolean mIsHideKeyOnSearch = true;
    private boolean mIsClearOnSearch;

    public interface SearchClickListener {
        void onSearch(String text);
    }

    public CcSearchViewHelper(EditText editText) {
        mSearchView = editText;
        mSearchView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearButtonVisible();

                // Removing the pending runnable before reposting means only the last change within
                // the delay is reported; e.g. typing "abc" with gaps under a second gives one
                // onSearch("abc") one second after the "c". Clearing the text also passes through
                // here.
                if ( mInstantSearchMillis >= 0 ) {
                    mHandler.removeCallbacks(mInstantSearchRunnable);
                    mHandler.postDelayed(mInstantSearchRunnable, mInstantSearchMillis);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        mSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key release searches once per press; returning false lets the
                // EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    search();
                }
                return false;
            }
        });
    }

    public CcSearchViewHelper setSearchButton(View searchBtn) {
        mSearchBtn = searchBtn;
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        return this;
    }

    public CcSearchViewHelper setClearButton(View clearBtn) {
        mClearBtn = clearBtn;
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.setText("");
            }
        });
        // Sets the initial visibility now, since the watcher only updates it on later changes.
        setClearButtonVisible();
        return this;
    }

    public CcSearchViewHelper setDigitOnly() {
        // Replacing the key listener restricts typed input to digits.
        mSearchView.setKeyListener(DigitsKeyListener.getInstance());
        return this;
    }

    public CcSearchViewHelper setInstantSearch() {
        return setInstantSearch(1000);
    }

    /**
     * Zero still goes through the handler, just with no delay.
     */
    public CcSearchViewHelper setInstantSearch(int millis) {
        mInstantSearchMillis = millis;
        return this;
    }

    public CcSearchViewHelper setClearOnSearch(boolean isClearOnSearch) {
        mIsClearOnSearch = isClearOnSearch;
        return this;
    }

    public CcSearchViewHelper setHideKeyOnSearch(boolean isHideKeyOnSearch) {
        mIsHideKeyOnSearch = isHideKeyOnSearch;
        return this;
    }

    public void setText(String text) {
        mSearchView.setText(text);
    }

    public String getText() {
        return mSearchView.getText().toString();
    }

    public void search() {
        if ( mSearchClickListener != null)
            mSearchClickListener.onSearch(getText());

        // The field is cleared only after the listener has received the text.
        if ( mIsClearOnSearch == true )
            mSearchView.setText("");

        if ( mIsHideKeyOnSearch == true )
            CcAppUtils.hideKeyboard(mSearchView);
    }

    private void instantSearch() {
        if ( mSearchClickListener != null)
            mSearchClickListener.onSearch(getText());
    }

    private void setClearButtonVisible() {
        if ( mClearBtn != null )
            mClearBtn.setVisibility(getText().equals("") == true ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Java runs field initialisers before the constructor body, so this runnable exists before the
     * watcher can post it.
     */
    Runnable mInstantSearchRunnable = new Runnable() {
        @Override
        public void run() {
            instantSearch();
        }
    };

    public void setSearchClickListener(SearchClickListener listener) {
        mSearchClickListener = listener;
    }

}
