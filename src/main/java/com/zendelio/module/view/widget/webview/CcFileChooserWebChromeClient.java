/*
 * Answers web file-input requests with one chooser that offers the camera or the gallery, and
 * returns the picked image to whichever side asked. A request comes in through openFileChooser
 * (single-Uri callback), onShowFileChooser (Uri-array callback) or an upload URL matched by
 * isKitkatUploadScheme. onOpenFileChooser then prepares a camera output file and passes the
 * chooser intent to the listener. The host launches it, for example with startOpenFileChooser, and
 * must pass the result to onActivityResult(int, Intent), which routes the image to the stored
 * callback or posts it to the upload URL with Volley.
 */
package com.zendelio.module.view.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.manager.CcUrlParser;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyPost;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcFileUtils;
import com.zendelio.module.util.CcStringUtils;
import com.zendelio.module.util.CcUtils;

import java.io.File;
import java.util.ArrayList;

public class CcFileChooserWebChromeClient extends WebChromeClient {
    public final static int REQUEST_CODE_FILE_CHOOSER = 4893;
    Context mContext;
    CcFileChooserListener mFileChooserListener;
    /**
     * Holds an absolute file path, not a URI; getCameraFileUri adds the file: prefix.
     */
    private String mCameraFileUri;
    private int mVersion = Build.VERSION.SDK_INT;
    ValueCallback<Uri[]> mFilePathCallback;
    ValueCallback<Uri> mUploadMsg;
    /**
     * Set by isKitkatUploadScheme and cleared in onActivityResult, so it sends exactly one result
     * down the upload path.
     */
    private boolean mIsKitkatUploadScheme;
    private String mKitkatUploadTarget;
    private String mKitkatUploadUrl;
    private ArrayList<CcUrlParser.QueryString> mQueries;

    public CcFileChooserWebChromeClient(Context context, CcFileChooserListener l) {
        mContext = context;
        mFileChooserListener = l;
    }

    boolean isKitkatUploadScheme(String url) {
        final CcUrlParser parser = new CcUrlParser(url);
        mKitkatUploadTarget = parser.getQuery("target");
        mKitkatUploadUrl = Uri.decode(parser.getQuery("url"));
        // Both queries are needed: a URL with scheme upload (in any case) but no target or no url
        // query is left to load normally. Target and URL fields are overwritten even when the
        // check fails.
        if (parser.getScheme().toLowerCase().equals("upload") && !CcStringUtils.isEmpty(mKitkatUploadTarget) && !CcStringUtils.isEmpty(mKitkatUploadUrl)) {
            // Kept so the other queries can go along with the file; for example, a query id=7 is
            // put into the post as name id, value 7.
            mQueries = parser.getQueryList();
            mIsKitkatUploadScheme = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both shorter overloads pass empty type and capture on to the three-argument version, which
     * stores the callback.
     */
    public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
        openFileChooser(uploadMsg, "", "");
    }

    public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
        openFileChooser(uploadMsg, "", "");
    }

    @Override
    public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMsg = uploadMsg;
        onOpenFileChooser();
    }

    //For Kitkat upload scheme
    public void openKitkatFileChooser() {
        onOpenFileChooser();
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        onOpenFileChooser();
        // Returning true commits to calling filePathCallback later; onActivityResultLollipop does
        // so, with null when nothing was picked.
        return true;
    }

    void onOpenFileChooser() {
        String fileName = "webview_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // A new empty file with a timestamp name is created for each request as the camera output,
        // so getCameraFileUri can tell from its size whether a photo was taken.
        mCameraFileUri = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + fileName;
        CcFileUtils.createFile(mCameraFileUri);
        CcLog.i("camera file create " + mCameraFileUri);

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFileUri)));
        cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("vnd.android.cursor.dir/image");

        // The listener decides how to start this chooser; its result has to come back under
        // REQUEST_CODE_FILE_CHOOSER.
        Intent chooserIntent = CcAppUtils.createIntentChooser("선택하세요", cameraIntent, pickIntent);
        mFileChooserListener.onOpenFileChooser(chooserIntent);
    }

    public void startOpenFileChooser(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }

    public void startOpenFileChooser(Fragment fragment, Intent intent) {
        fragment.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }

    Uri getCameraFileUri() {
        if (mCameraFileUri != null) {
            File f = new File(mCameraFileUri);
            if (f.exists()) {
                // An empty file means the camera wrote nothing (a gallery pick or a cancel), so it
                // is deleted and null is returned, which lets the intent data be used.
                if (f.length() > 0) {
                    return Uri.parse("file:" + mCameraFileUri);
                } else {
                    f.delete();
                    CcLog.i("camera file delete " + f.getAbsolutePath());
                }
            }
        }
        return null;
    }

    public void onActivityResult(final int requestCode, final Intent intent) {
        if( requestCode == CcFileChooserWebChromeClient.REQUEST_CODE_FILE_CHOOSER ) {
            Uri uri = getCameraFileUri();
            // A camera photo takes precedence over the intent's data; with neither, uri stays null
            // and null is delivered.
            if (uri == null && intent != null) {
                uri = intent.getData();
            }
            if (mIsKitkatUploadScheme) {
                // Cleared before the upload runs, so the next chooser result goes back to the web
                // view callbacks.
                mIsKitkatUploadScheme = false;
                onActivityResultKitkat(uri);
            } else if( mVersion < Build.VERSION_CODES.LOLLIPOP ) {
                onActivityResult(uri);
            } else {
                onActivityResultLollipop(uri);
            }
        }
    }

    void onActivityResult(Uri uri) {
        // Each callback is answered once and then dropped; a null uri tells the page that nothing
        // was chosen.
        if( mUploadMsg != null ) {
            mUploadMsg.onReceiveValue( uri );
            mUploadMsg = null;
        }
    }

    void onActivityResultKitkat(Uri uri) {
        if (uri == null) {
            mFileChooserListener.onKitkatUploaded(mKitkatUploadTarget, "");
            return;
        }

        File f = new File(uri.getPath());
        if (!f.exists()) {
            // When the URI path is not a file on disk, CcFileUtils.getMediaPath is tried; if that
            // fails too, the listener gets an empty response.
            f = new File(CcFileUtils.getMediaPath(uri));
            if (!f.exists()) {
                mFileChooserListener.onKitkatUploaded(mKitkatUploadTarget, "");
                return;
            }
        }

        CcVolleyPost post = CcVolley.post().put(mKitkatUploadTarget, f).timeout(10000);
        for (final CcUrlParser.QueryString qs : mQueries) {
            // target and url control the upload itself, so only the remaining queries are added to
            // the post.
            if (!qs.name.equals("target") && !qs.name.equals("url")) {
                post.put(qs.name, qs.value);
            }
        }

        post.request(mKitkatUploadUrl, new CcVolleyRequestListener<String>() {
            @Override
            public void onResponse(final String response) {
                // Each single quote in the reply gets a backslash in front of it, and then the
                // result is trimmed; for example, it's becomes it\'s.
                mFileChooserListener.onKitkatUploaded(mKitkatUploadTarget, CcStringUtils.trim(response.replaceAll("'", "\\\\'")));
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                mFileChooserListener.onKitkatUploaded(mKitkatUploadTarget, "");
                volleyError.printStackTrace();
                // The status code is 0 when the error carries no network response.
                int statusCode = (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : 0);
                CcUtils.toast(volleyError.toString() + " / " + statusCode);
            }
        });
    }

    void onActivityResultLollipop(Uri uri) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uri != null ? new Uri[] { uri } : null);
            mFilePathCallback = null;
        }
    }

    public interface CcFileChooserListener {
        void onKitkatUploaded(final String target, final String response);
        void onOpenFileChooser(Intent intent);
    }
}
