/*
 * Builds a styled modal dialog from chained setters. Each setter stores its argument in a field
 * when called before the dialog is created, or applies it directly to the inflated layout
 * afterwards. onCreate inflates the layout, hides every optional section, sets mIsOnCreated and
 * then replays each stored value through the same setters, so a section becomes visible only when
 * its setter received a non-null value. The primary color feeds the default border, the title
 * background, the positive button, list dividers and the list selector. View lookups go through a
 * CcViewFinder rooted at the layout view and work only after onCreate.
 */
package com.zendelio.module.app;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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

import com.zendelio.module.R;
import com.zendelio.module.util.CcColorUtils;
import com.zendelio.module.util.CcCompatUtils;
import com.zendelio.module.util.CcDrawableUtils;
import com.zendelio.module.util.CcImageUtils;
import com.zendelio.module.util.CcUtils;
import com.zendelio.module.util.CcViewUtils;
import com.zendelio.module.view.drawable.CcBorderDrawable;

/**
 * Style style = Style.getStyle(getResources());
 * mDialog = new CcDialog(this)
 * .setPrimaryColor(style.primaryColor)
 * .setTitle("Title")
 * .setMessage("Message")
 * .setPositiveButton("Positive", null)
 * .setNegativeButton("Negative", null);
 *
 * mDialog.show();
 */
public class CcDialog extends Dialog implements CcViewFinderImpl {


    /**
     * Default accent color. setPrimaryColor also copies it into the border color and title
     * background, and init copies it into the border color while the constructor runs.
     */
    int mPrimaryColor = Color.RED;
    /**
     * Zero means no resource background, and setBackground(int) ignores 0.
     */
    int mBackgroundResId;
    int mBackgroundColor;
    int mBackgroundBorderColor;
    /**
     * Border width in pixels. onCreate also uses it as padding on all four sides of the root
     * layout, so content sits inside the border.
     */
    int mBackgroundBorderWidth;

    /**
     * Pending values, kept only while mIsOnCreated is false; a null here means the matching
     * section stays hidden after onCreate.
     */
    String mTitle;
    String mMessage;
    String mDesc;
    View mView;
    FrameLayout.LayoutParams mLayoutParams;
    String mPositive;
    String mNegative;
    String[] mListArray;
    /**
     * -1, which the short setList overloads pass, means no item is marked selected.
     */
    int mListSelectedPosition;
    BaseAdapter mListAdapter;
    AdapterView.OnItemClickListener mItemClickListener;
    OnListClickListener mListClickListener;
    View.OnClickListener mPositiveClickListener;
    View.OnClickListener mNegativeClickListener;

    /**
     * Switches every setter from storing to applying. It is set in onCreate before the stored
     * values are replayed, so the replay applies them instead of storing them again.
     */
    boolean mIsOnCreated;
    /**
     * Null until onCreate, so getView and every id lookup must not be called earlier.
     */
    CcViewFinder mViewFinder;

    public CcDialog(Context context) {
        // The translucent, title-less theme leaves the dim and window background to onCreate. init
        // runs here so its defaults exist before any chained setter overrides them.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes with a window dimmed behind at 0.8.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);
        // A fully transparent window background, so only the layout's own border drawable shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(R.layout.cc_dialog_fragment_view);
        setCanceledOnTouchOutside(false);
        mViewFinder = new CcViewFinder(findViewById(R.id.layout));
        mIsOnCreated = true;

        id(R.id.layout).setPadding(mBackgroundBorderWidth, mBackgroundBorderWidth, mBackgroundBorderWidth, mBackgroundBorderWidth);
        // All optional sections start hidden; each setter below reveals only its own parts when it
        // gets a value.
        id(R.id.msg_layout).setVisibility(View.GONE);
        id(R.id.title).setVisibility(View.GONE);
        id(R.id.msg).setVisibility(View.GONE);
        id(R.id.desc).setVisibility(View.GONE);
        id(R.id.btn_layout).setVisibility(View.GONE);
        id(R.id.positive).setVisibility(View.GONE);
        id(R.id.negative).setVisibility(View.GONE);

        // Replay order matters. The resource background is applied first and the border drawable
        // second, but a resource set before onCreate zeroed the border color, so the border call
        // returns early and the resource stays. setView, setList and setAdapter all fill
        // view_layout, so whichever was stored last in this order (adapter over list over view) is
        // what shows.
        setBackground(mBackgroundResId);
        setBackground(mBackgroundBorderColor, mBackgroundBorderWidth, mBackgroundColor);
        setTitle(mTitle);
        setMessage(mMessage);
        setDesc(mDesc);
        setView(mView, mLayoutParams);
        setList(mListArray, mListSelectedPosition, mListClickListener);
        setAdapter(mListAdapter, mItemClickListener);
        setPositiveButton(mPositive, mPositiveClickListener);
        setNegativeButton(mNegative, mNegativeClickListener);
    }

    //=============================================================================================
    // View control
    //=============================================================================================

    public CcDialog setPrimaryColor(int color) {
        // This also overwrites the border color, so call order before onCreate decides which
        // background wins. For example, setBackground(resId) followed by setPrimaryColor makes the
        // border drawable replace the resource again.
        mPrimaryColor = color;
        mBackgroundBorderColor = color;
        mTitleInfo.bgColor = color;
        return this;
    }

    public CcDialog setBackground(int resId) {
        // 0 is the no-resource value and is ignored.
        if (resId == 0) return this;
        if (mIsOnCreated) {
            getView().setBackgroundResource(resId);
        } else {
            mBackgroundResId = resId;
            // A resource background asked for before onCreate is not replaced by the border.
            mBackgroundBorderColor = 0;
        }
        return this;
    }

    public CcDialog setBackground(int borderColor, int borderWidth, int bgColor) {
        // A zero border color means no border drawable, so the call is ignored; this is how a
        // stored resource background stays in place.
        if (borderColor == 0) return this;
        if (mIsOnCreated) {
            CcCompatUtils.setBackground(getView(), new CcBorderDrawable(borderColor, borderWidth, bgColor));
        } else {
            mBackgroundColor = bgColor;
            mBackgroundBorderColor = borderColor;
            mBackgroundBorderWidth = borderWidth;
        }
        return this;
    }

    public CcDialog setTitle(String title) {
        // Null is ignored, so passing null cannot clear a title already shown.
        if (title == null) return this;
        if (mIsOnCreated) {
            // The text is set first, then the styling from mTitleInfo, whose bgColor comes from
            // setPrimaryColor. Only fields not left at their defaults override the layout's style.
            TextView tv = tvId(R.id.title);
            tv.setText(title);

            //TextInfo
            initTextView(tv, mTitleInfo);

            id(R.id.title).setVisibility(View.VISIBLE);
        } else {
            mTitle = title;
        }
        return this;
    }

    public CcDialog setMessage(String msg) {
        if (msg == null) return this;
        if (mIsOnCreated) {
            TextView tv = tvId(R.id.msg);
            tv.setText(msg);

            //TextInfo
            initTextView(tv, mMessageInfo);

            // The shared msg_layout container must be shown along with the message. setDesc does
            // the same, so either one reveals the container.
            id(R.id.msg_layout).setVisibility(View.VISIBLE);
            id(R.id.msg).setVisibility(View.VISIBLE);
        } else {
            mMessage = msg;
        }
        return this;
    }

    public CcDialog setDesc(String desc) {
        if (desc == null) return this;
        if (mIsOnCreated) {
            TextView tv = tvId(R.id.desc);
            tv.setText(desc);

            //TextInfo
            initTextView(tv, mDescInfo);

            id(R.id.msg_layout).setVisibility(View.VISIBLE);
            id(R.id.desc).setVisibility(View.VISIBLE);
        } else {
            mDesc = desc;
        }
        return this;
    }

    public CcDialog setView(View view) {
        return setView(view, null);
    }

    public CcDialog setView(View view, FrameLayout.LayoutParams lp) {
        if (view == null) return this;
        if (mIsOnCreated) {
            ViewGroup layout = vgId(R.id.view_layout);
            // Only one content view is kept; a later view, list or adapter replaces the earlier
            // one.
            layout.removeAllViews();
            layout.addView(view);
            // The params go on the container, not on the added view.
            if (lp != null) {
                layout.setLayoutParams(lp);
            }
        } else {
            mView = view;
            mLayoutParams = lp;
        }
        return this;
    }

    public CcDialog setPositiveButton(String text) {
        return setPositiveButton(text, null);
    }

    public CcDialog setPositiveButton(String text, final View.OnClickListener l) {
        if (text == null) return this;
        if (mIsOnCreated) {
            TextView tv = tvId(R.id.positive);
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
            // Without a listener the button just dismisses the dialog; with one, the dialog stays
            // open unless the listener dismisses it.
            tv.setOnClickListener(l == null ? mDismissListener : l);
            // The button drawable is built from mPrimaryColor at the moment the button is applied,
            // so a later color change does not recolor a visible button.
            CcCompatUtils.setBackground(tv, CcDrawableUtils.getButtonDrawable(mPrimaryColor));

            //TextInfo
            initTextView(tv, mPositiveInfo);
            id(R.id.btn_layout).setVisibility(View.VISIBLE);
        } else {
            mPositive = text;
            mPositiveClickListener = l;
        }
        return this;
    }

    public CcDialog setNegativeButton(String text) {
        return setNegativeButton(text, null);
    }

    public CcDialog setNegativeButton(String text, final View.OnClickListener l) {
        if (text == null) return this;
        if (mIsOnCreated) {
            TextView tv = tvId(R.id.negative);
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(l == null ? mDismissListener : l);
            // The negative button always uses a fixed gray drawable, whatever the primary color.
            CcCompatUtils.setBackground(tv, CcDrawableUtils.getButtonDrawable(Color.parseColor("#BBBBBB")));

            //TextInfo
            initTextView(tv, mNegativeInfo);
            id(R.id.btn_layout).setVisibility(View.VISIBLE);
        } else {
            mNegative = text;
            mNegativeClickListener = l;
        }
        return this;
    }


    /**
     * Shared default click handler for buttons. List items without a listener call dismiss
     * directly instead.
     */
    View.OnClickListener mDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    //=============================================================================================
    // List control
    //=============================================================================================
    ColorStateList mListTextColor;
    /**
     * init turns on all three flags. The divider and selector flags, like mListTextColor's sibling
     * settings, are read once when a list is built. The bold-selection flag and mListTextColor are
     * read on every getView call.
     */
    boolean mUseListItemSelected;
    boolean mUseListDivider;
    boolean mUseListSelector;

    public CcDialog setList(int resArrayId, OnListClickListener l) {
        // -1 marks no selected item.
        return setList(resArrayId, -1, l);
    }

    public CcDialog setList(int resArrayId, int selectedPosition, OnListClickListener l) {
        // The string array resource is resolved immediately, so a bad id fails here rather than
        // later in onCreate.
        return setList(getContext().getResources().getStringArray(resArrayId), selectedPosition, l);
    }

    public CcDialog setList(String[] arrays, OnListClickListener l) {
        return setList(arrays, -1, l);
    }

    public CcDialog setList(final String[] array, int selectedPosition, final OnListClickListener l) {
        if (array == null) return this;
        if (mIsOnCreated) {
            // Stored even after creation because the adapter's getView reads these fields on each
            // call.
            mListArray = array;
            mListSelectedPosition = selectedPosition;
            Context context = getContext().getApplicationContext();
            ListView lv = new ListView(context);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mListArray) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    boolean selected = false;
                    // Range check: a position of -1 or past the end marks nothing. For example, 5
                    // with a 3-item array leaves every row normal.
                    if (mListSelectedPosition >= 0 && mListSelectedPosition < mListArray.length) {
                        if (mListSelectedPosition == position) {
                            selected = true;
                        }
                    }

                    // super.getView inflates simple_list_item_1, whose root is a TextView, so the
                    // cast holds.
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    // mListInfo from init gives centered, bold text with 10dp padding. When
                    // mUseListItemSelected is on, the typeface is then reset so only the selected
                    // row stays bold.
                    initTextView(textView, mListInfo);
                    if (mUseListItemSelected) {
                        textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
                    }
                    if (mListTextColor != null) {
                        // The state color list built from black and white in init overrides any
                        // color from mListInfo.
                        textView.setTextColor(mListTextColor);
                    }
                    return textView;
                }
            };
            lv.setAdapter(adapter);

            if (mUseListDivider) {
                // One-pixel divider in the primary color.
                lv.setDivider(new ColorDrawable(mPrimaryColor));
                lv.setDividerHeight(1);
            }

            if (mUseListSelector) {
                // The selector is a pressed-state drawable built from a bitmap filled with the
                // primary color.
                Bitmap colorBitmap = CcImageUtils.drawableToBitmap(new ColorDrawable(mPrimaryColor));
                lv.setSelector(CcDrawableUtils.getPressedDrawable(null, colorBitmap));
            }

            // Moves the list to the stored selected position.
            lv.setSelection(mListSelectedPosition);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener gets only the position. Without one, tapping any item closes
                    // the dialog; with one, the dialog stays open unless the listener dismisses
                    // it.
                    if (l != null) {
                        l.onClick(position);
                    } else {
                        dismiss();
                    }
                }
            });
            // Goes through setView, so the list replaces whatever view_layout held. mIsOnCreated
            // is true here, so the list is added at once.
            setView(lv);
        } else {
            mListArray = array;
            mListSelectedPosition = selectedPosition;
            // Before onCreate only the inputs are kept; onCreate replays them through this same
            // method.
            mListClickListener = l;
        }
        return this;
    }

    /**
     * Builds the same ListView as setList but with the caller's adapter. mListInfo styling, bold
     * selection and mListTextColor are not applied; only dividers, selector and selection position
     * are.
     */
    public CcDialog setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener l) {
        if (adapter == null) return this;
        if (mIsOnCreated) {
            Context context = getContext().getApplicationContext();
            ListView lv = new ListView(context);
            lv.setAdapter(adapter);

            if (mUseListDivider) {
                lv.setDivider(new ColorDrawable(mPrimaryColor));
                lv.setDividerHeight(1);
            }

            if (mUseListSelector) {
                Bitmap colorBitmap = CcImageUtils.drawableToBitmap(new ColorDrawable(mPrimaryColor));
                lv.setSelector(CcDrawableUtils.getPressedDrawable(null, colorBitmap));
            }

            // Uses the position stored by setList, which stays 0 if setList was never called.
            lv.setSelection(mListSelectedPosition);
            // A null listener is set as is, so taps do nothing and the dialog stays open.
            lv.setOnItemClickListener(l);
            setView(lv);
        } else {
            mListAdapter = adapter;
            mItemClickListener = l;
        }
        return this;
    }

    //=============================================================================================
    // Text Style
    //=============================================================================================
    class TextInfo {
        public String text;
        /**
         * -1 means keep the TextView's own value; initTextView skips any field still at -1, false
         * or null.
         */
        public int size = -1;
        public int color = -1;
        public int bgColor = -1;
        public int gravity = -1;
        public boolean isBold;
        /**
         * Padding in setPadding order: left, top, right, bottom.
         */
        public int[] padding;
        public int[] margin;
    }

    /**
     * One style record per text section. setPrimaryColor writes mTitleInfo.bgColor and init fills
     * mListInfo; the others keep their defaults unless changed through these package-visible
     * fields.
     */
    TextInfo mTitleInfo = new TextInfo();
    TextInfo mMessageInfo = new TextInfo();
    TextInfo mDescInfo = new TextInfo();
    TextInfo mListInfo = new TextInfo();
    TextInfo mPositiveInfo = new TextInfo();
    TextInfo mNegativeInfo = new TextInfo();


    //=============================================================================================
    // Inner function
    //=============================================================================================

    protected void init() {
        // Runs from the constructor after the field initializers, so mPrimaryColor is still RED
        // here and becomes the default border color.
        mBackgroundColor = Color.WHITE;
        mBackgroundBorderColor = mPrimaryColor;
        // Converted from dp because the border width and padding are used as pixel values.
        mBackgroundBorderWidth = CcUtils.dp2px(2);

        // 10dp padding on every side of each list row.
        int padding = CcUtils.dp2px(10);
        mListInfo.gravity = Gravity.CENTER;
        mListInfo.isBold = true;
        mListInfo.padding = new int[]{padding, padding, padding, padding};

        mListTextColor = CcColorUtils.getPressedColor(Color.BLACK, Color.WHITE);
        mUseListItemSelected = true;
        mUseListDivider = true;
        mUseListSelector = true;
    }

    protected void initTextView(TextView tv, TextInfo info) {
        // Each field applies only when set. A later setTypeface call, as in the list getView,
        // overrides isBold.
        if (info.color != -1) tv.setTextColor(info.color);
        // Size is applied in raw pixels, so values must already be converted from dp.
        if (info.size != -1) tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, info.size);
        if (info.bgColor != -1) tv.setBackgroundColor(info.bgColor);
        if (info.gravity != -1) tv.setGravity(info.gravity);
        if (info.isBold) tv.setTypeface(null, android.graphics.Typeface.BOLD);
        // Padding and margin arrays need at least four entries, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        if (info.padding != null) tv.setPadding(info.padding[0], info.padding[1], info.padding[2], info.padding[3]);
        if (info.margin != null) CcViewUtils.margin(tv, info.margin[0], info.margin[1], info.margin[2], info.margin[3]);
    }

    //=============================================================================================
    // interface
    //=============================================================================================
    @Override
    public View getView() {
        // Every lookup below delegates to mViewFinder, which is null before onCreate, so any of
        // them called earlier throws a NullPointerException.
        return mViewFinder.getView();
    }

    @Override
    public View id(int resId) {
        // Lookups search only the tree under the root layout that mViewFinder was built from.
        return mViewFinder.id(resId);
    }

    @Override
    public TextView tvId(int resId) {
        return mViewFinder.tvId(resId);
    }

    @Override
    public EditText etId(int resId) {
        return mViewFinder.etId(resId);
    }

    @Override
    public ImageView ivId(int resId) {
        return mViewFinder.ivId(resId);
    }

    @Override
    public ImageButton ibId(int resId) {
        return mViewFinder.ibId(resId);
    }

    @Override
    public Button btId(int resId) {
        return mViewFinder.btId(resId);
    }

    @Override
    public ListView lvId(int resId) {
        return mViewFinder.lvId(resId);
    }

    @Override
    public GridView gvId(int resId) {
        return mViewFinder.gvId(resId);
    }

    @Override
    public CheckBox cbId(int resId) {
        return mViewFinder.cbId(resId);
    }

    @Override
    public RadioButton rbId(int resId) {
        return mViewFinder.rbId(resId);
    }

    @Override
    public RadioGroup rgId(int resId) {
        return mViewFinder.rgId(resId);
    }

    @Override
    public Spinner spId(int resId) {
        return mViewFinder.spId(resId);
    }

    @Override
    public ProgressBar pbId(int resId) {
        return mViewFinder.pbId(resId);
    }

    @Override
    public WebView wvId(int resId) {
        return mViewFinder.wvId(resId);
    }

    @Override
    public ViewPager vpId(int resId) {
        return mViewFinder.vpId(resId);
    }

    @Override
    public ViewGroup vgId(int resId) {
        return mViewFinder.vgId(resId);
    }

    @Override
    public ScrollView svId(int resId) {
        return mViewFinder.svId(resId);
    }

    @Override
    public LinearLayout llId(int resId) {
        return mViewFinder.llId(resId);
    }

    @Override
    public FrameLayout flId(int resId) {
        return mViewFinder.flId(resId);
    }

    @Override
    public RelativeLayout rlId(int resId) {
        return mViewFinder.rlId(resId);
    }

    @Override
    public GridLayout glId(int resId) {
        return mViewFinder.glId(resId);
    }

    @Override
    public TableLayout tlId(int resId) {
        return mViewFinder.tlId(resId);
    }

    @Override
    public TableRow trId(int resId) {
        return mViewFinder.trId(resId);
    }

    //=============================================================================================
    // etc util interface
    //=============================================================================================

    public interface OnListClickListener {
        /**
         * Receives the tapped row index, counting from 0 in the array given to setList.
         */
        public void onClick(int position);
    }
}
