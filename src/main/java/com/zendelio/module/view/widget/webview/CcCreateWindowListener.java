/*
 * Shows a popup CcWebView inside an inflated frame laid over a parent FrameLayout, and removes it
 * again. onCreateWindow inflates the frame, puts the child web view in its wrapper, and rewires
 * the title bar and the more menu each time a page finishes loading. It then adds the frame to the
 * parent and slides it in. onDestroyWindow slides the frame out, then removes it and destroys the
 * web view. mActivity serves the clipboard, toast and external-open actions, so it must outlive
 * the popup.
 */
package com.zendelio.module.view.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zendelio.module.R;
import com.zendelio.module.app.CcViewFinder;
import com.zendelio.module.util.CcCompatUtils;
import com.zendelio.module.util.CcDrawableUtils;
import com.zendelio.module.util.CcImageUtils;
import com.zendelio.module.util.CcStringUtils;
import com.zendelio.module.util.CcViewUtils;
import com.zendelio.module.view.anim.CcAnimation;
import com.zendelio.module.view.anim.CcAnimationEndListener;

public class CcCreateWindowListener implements CcWebChromeClient.CcCreateWindowListener {
    FrameLayout mParentView;
    View mChildWebViewLayout;
    CcWebView mCcWebView;
    Activity mActivity;

    public CcCreateWindowListener(Activity activity, FrameLayout parentView) {
        mActivity = activity;
        mParentView = parentView;
    }

    @Nullable
    @Override
    public View onCreateWindow(final CcWebView childWebView, final String url) {
        // A null root leaves the layout unattached, so it gets the FrameLayout's default layout
        // params when it is added to mParentView further down.
        mChildWebViewLayout = LayoutInflater.from(mParentView.getContext()).inflate(R.layout.cc_child_webview_layout, null);
        final CcViewFinder vf = new CcViewFinder(mChildWebViewLayout);
        mCcWebView = childWebView;
        // The child fills the wrapper, and it must stay the wrapper's first child, because
        // onDestroyWindow destroys only child 0.
        vf.vgId(R.id.child_webview_wrapper_layout).addView(mCcWebView, CcViewUtils.getLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mCcWebView.setProgressBar(vf.pbId(R.id.child_webview_progress));
        mCcWebView.setProgressListener(new CcWebView.CcProgressListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onPageStarted(String url) {

            }

            // Runs after every page load in the popup, so the title and URL stay current and the
            // click listeners are set again with the latest url; each setOnClickListener call
            // replaces the previous listener.
            @Override
            public void onPageFinished(WebView view, String url) {
                String title = mCcWebView.getTitle();
                // A page without a title shows its URL twice, once as the title and once in the
                // URL row.
                if (CcStringUtils.isEmpty(title)) {
                    title = url;
                }
                vf.tvId(R.id.child_webview_title).setText(title);
                vf.tvId(R.id.child_webview_url).setText(url);

                vf.ivId(R.id.child_webview_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing goes through the child's own chrome client, on the same
                        // onCloseWindow path a page's window.close() takes, instead of removing
                        // the view here.
                        childWebView.mWebChromeClient.onCloseWindow(childWebView);
                    }
                });
                vf.ivId(R.id.child_webview_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vf.llId(R.id.child_webview_more_layout).getVisibility() == View.GONE) {
                            vf.llId(R.id.child_webview_more_layout).setVisibility(View.VISIBLE);
                        } else {
                            vf.llId(R.id.child_webview_more_layout).setVisibility(View.GONE);
                        }
                    }
                });
                vf.tvId(R.id.child_webview_url_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Below HONEYCOMB only the older text clipboard exists; the newer branch
                        // uses ClipData, and it also hides the menu and shows a toast.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(url);
                        } else {
                            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            android.content.ClipData clipData = android.content.ClipData.newPlainText("LABEL", url);
                            clipboardManager.setPrimaryClip(clipData);
                            vf.llId(R.id.child_webview_more_layout).setVisibility(View.GONE);
                            Toast.makeText(mActivity, "복사되었습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                vf.tvId(R.id.child_webview_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the current URL to whatever app handles ACTION_VIEW and leaves the
                        // popup open.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        vf.llId(R.id.child_webview_more_layout).setVisibility(View.GONE);
                    }
                });
            }
        });
        // The frame has to be in the parent before the slide-in animation starts on it.
        mParentView.addView(mChildWebViewLayout);

        mChildWebViewLayout.startAnimation(new CcAnimation().translateIn(3).listener(new CcAnimationEndListener() {
            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // The backdrop is set only after the slide-in ends, fading in from a solid-colour
                // bitmap; onDestroyWindow clears it before sliding out.
                Drawable bgDrawable = CcDrawableUtils.getFadeInDrawable(CcImageUtils.drawableToBitmap(new ColorDrawable(0xaa000000)));
                CcCompatUtils.setBackground(vf.getView(), bgDrawable);
            }
        }).animation());
        // This is never null, so CcWebChromeClient's path that rejects a null layout is not taken
        // with this listener.
        return mChildWebViewLayout;
    }

    @Override
    public void onDestroyWindow(final View childWebViewLayout) {
        final CcViewFinder vf = new CcViewFinder(childWebViewLayout);
        // The backdrop is cleared first so it does not travel with the sliding frame.
        vf.getView().setBackgroundColor(Color.TRANSPARENT);
        childWebViewLayout.startAnimation(new CcAnimation().translateOut(4).listener(new CcAnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal and destroy wait until the slide-out ends, and the web view is detached
                // from the hierarchy before destroy() is called on it.
                mParentView.removeView(childWebViewLayout);
                View v = vf.vgId(R.id.child_webview_wrapper_layout).getChildAt(0);
                if (v != null) {
                    if (v instanceof WebView) {
                        WebView wv = (WebView) v;
                        wv.destroy();
                    }
                }
            }
        }).animation());
    }
}
