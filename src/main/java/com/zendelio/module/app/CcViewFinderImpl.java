/*
 * Declares the same lookup set as CcViewFinder: a root view getter, a plain lookup by id, and one
 * typed lookup for each common widget or layout class.
 */
package com.zendelio.module.app;

import android.support.v4.view.ViewPager;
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

public interface CcViewFinderImpl {
	/**
	 * The view that every lookup searches from.
	 */
	View getView();

	/**
	 * Untyped lookup by resource id; the typed methods below return the found view as their
	 * declared class.
	 */
	View id(int elementId);
	TextView tvId(int elementId);
	EditText etId(int elementId);
	ImageView ivId(int elementId);
	ImageButton ibId(int elementId);
	Button btId(int elementId);
	ListView lvId(int elementId);
	GridView gvId(int elementId);
	CheckBox cbId(int elementId);
	RadioButton rbId(int elementId);
	RadioGroup rgId(int elementId);
	Spinner spId(int elementId);
	ProgressBar pbId(int elementId);
	WebView wvId(int elementId);
	ViewPager vpId(int elementId);
	/**
	 * Returns any ViewGroup, layout classes included.
	 */
	ViewGroup vgId(int elementId);

	ScrollView svId(int elementId);
	LinearLayout llId(int elementId);
	FrameLayout flId(int elementId);
	RelativeLayout rlId(int elementId);
	GridLayout glId(int elementId);

	TableLayout tlId(int elementId);
	TableRow trId(int elementId);
}
