/*
 * Runs the startup screen. On create it initializes the library with the site number, posts device
 * and app details to the init endpoint, and stores the returned main URL, ad flag and app id in
 * preferences. When the server reports success, a background task downloads the start image into
 * one of two alternating private files, or reuses the saved file when the URL is unchanged and
 * still decodes. It then shows that image, or a bundled default, and opens the web view screen
 * after a delay, first offering a home-screen shortcut. A failed response shows a retry dialog
 * that repeats the request or closes the screen.
 */
package com.quavalio.globy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.zendelio.module.app.CcKoapp;
import com.zendelio.module.app.activity.CcActivity;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.quavalio.globy.ui.WebViewActivity;
import com.quavalio.globy.util.AppInfo;
import com.quavalio.globy.util.DeviceUtil;
import com.quavalio.globy.util.ShowAlertDialog;
import com.quavalio.globy.util.TextFileReader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/***********************************************************************************************************
 기본 Intro Activity
 1. 서버에서 Intro 이미지 주소를 가져오는 부분과
 2. 다운로드 받아서 화면에 셋업하는 부분으로 구성됨.

 [설명]
 Request         ==> device_id, site_no, os, os_ver, version_code, version_name, gmt, language 전송

 Response        ==> json data
 서버에서 설정된 Intro Url 이미지 주소를 비트맵파일로 받아서 내부에 저장시킨다.
 그후 Intro 화면에 설정된 Image를 보여주고 WebViewActivity로 이동 시킨다.

 ************************************************************************************************************/

public class IntroActivity extends CcActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Holds the last alert shown, either the retry prompt or the shortcut prompt, so onDestroy and
     * the retry Cancel button can dismiss it.
     */
    AlertDialog mAlertDialog;

    /**
     * Shown by the image task only when a download will happen, and switched from an indeterminate
     * spinner to a 0–100 bar once progress arrives.
     */
    ProgressDialog mProgressDialog;

    /**
     * These key names match the string literals the class uses when it reads and writes the same
     * preferences.
     */
    public static final String PREF_IMAGE_FILE_NUMBER = "PREF_IMAGE_FILE_NUMBER";

    public static final String PREF_INTRO_BEFORE_URL = "PREF_INTRO_BEFORE_URL";

    public static final String PREF_PUSH_AGREE = "PREF_PUSH_AGREE";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro_activity);

        // 시작할때 딱 한번만 필요한 코드 <======================================= 시작할때 딱 한번만 필요한 코드
        CcKoapp.init(this, TextFileReader.getSiteNumber(this));
        //<======================================================================= 시작할때 딱 한번만 필요한 코드

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onCreate already runs on the main thread, so runOnUiThread runs this block at
                // once and the dialog exists before initApp sends the request.
                mProgressDialog = new ProgressDialog(IntroActivity.this);
                mProgressDialog.setMessage(getString(R.string.update));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(true);
            }
        });

        initApp();
    }

    /**
     * Sends one POST to the init endpoint with device id, trimmed site number, OS, OS version, app
     * version code and name, GMT offset and language; the reply goes to mCcVolleyRequestListener.
     * The retry dialog's OK button calls this again.
     */
    private void initApp() {

        CcVolley.post()
                .put("device_id", DeviceUtil.getDeviceId(this))
                .put("site_no", TextFileReader.getSiteNumber(this).trim())
                .put("os", "Android")
                .put("os_ver", DeviceUtil.getOsVersion())
                .put("version_code", DeviceUtil.getAppVersionCode(this))
                .put("version_name", DeviceUtil.getAppVersionName(this))
                .put("gmt", DeviceUtil.getGMT())
                .put("language", DeviceUtil.getLanguage(this))
                .request(AppInfo.APP_INIT,
                        mCcVolleyRequestListener
                );
    }

    // -----------------------------------------
    // Communication
    // -----------------------------------------
    CcVolleyRequestListener<String> mCcVolleyRequestListener = new CcVolleyRequestListener<String>() {
        // The main URL, ad flag and app id are saved before the result flag is checked, so they
        // are written even when the server reports failure. The download starts only when "result"
        // is true and the screen is not finishing; otherwise a retry prompt opens with a
        // server-error or connection-error title.
        public void onResponse( String result ) {
            // case 1. Parsing
            CcJsonSelector jsonSelector  = new CcJsonSelector(result);
            CcPreferences.put("PREF_APP_MAIN_URL", jsonSelector.getString("url"));
            CcPreferences.put("PREF_AD_ON", jsonSelector.getBoolean("close_ad"));
            CcPreferences.put("PREF_APP_ID", jsonSelector.getString("app_list_id"));

       /*
		 *  validationResult스트링 응답에대한 조건처리부분.
		 */
            if ( !isFinishing() && result!=null ) {
                if ( jsonSelector.getBoolean("result") ) {
                    new ImageDownLoader(jsonSelector.getString("start_img")).execute();
                } else {
                    retry(getString(R.string.server_connect_error));
                }
            } else {
                retry(getString(R.string.http_connect_error));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either dialog can still be on screen when the activity is destroyed, so both are
        // dismissed here to keep them from outliving its window.
        if ( mProgressDialog.isShowing() ) mProgressDialog.dismiss();
        if ( mAlertDialog != null && mAlertDialog.isShowing() ) mAlertDialog.dismiss();
    }

    // ------------------------------------------
    // 다운 Loading하는 부분 AsyncTask :: ImageDownLoader
    // ------------------------------------------
    class ImageDownLoader extends AsyncTask<String, Integer, Bitmap> {
        /**
         * The start image address from the init reply; it is compared with PREF_INTRO_BEFORE_URL
         * to decide between downloading and reusing the saved file.
         */
        private String imageUrl = "";

        public ImageDownLoader( String imageUrl ) {
            super();
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() { // 비트맵 다운 로딩시작 프레그래스 다이얼 로그 처리부분
            // Applies the same test as doInBackground, before the file number changes: the dialog
            // appears only when the URL differs from the saved one or the current Intro_N.png
            // cannot be decoded.
            String  outFile = "Intro_" + String.valueOf(Integer.parseInt(CcPreferences.getString("PREF_IMAGE_FILE_NUMBER", "0"))) + ".png";

            if ( !CcPreferences.getString("PREF_INTRO_BEFORE_URL", "").equals(imageUrl) || (getIntroBitmap(outFile) == null) ) {
                mProgressDialog.show();
            }
        }

        @Override
        protected Bitmap doInBackground( String... params ) { // 백그라운드 다운 로딩 하는 부분
            InputStream             is      = null;
            FileOutputStream        oStream = null;
            URLConnection           con     = null;
            HttpURLConnection       http    = null;
            String                  realUrl;
            String                  redirectUrl;
            // Starts as the currently saved file, which is the one returned when no download is
            // needed.
            String                  outFile = "Intro_" + CcPreferences.getString("PREF_IMAGE_FILE_NUMBER", "0") + ".png";
            int                     count;
            int                     cnt = 0;
            Bitmap                  bm  = null;

            if ( !CcPreferences.getString("PREF_INTRO_BEFORE_URL", "").equals(imageUrl) || (getIntroBitmap(outFile) == null) ) {
                // The new URL is saved before downloading; the decode check in the condition above
                // still forces a fresh download next time if the file written now turns out
                // unreadable.
                CcPreferences.put("PREF_INTRO_BEFORE_URL", imageUrl);

                // 파일 번호가 1 이상이면 0으로, 아니면 1로 바꿔 두 파일을 번갈아 사용
                if ( (Integer.parseInt(CcPreferences.getString("PREF_IMAGE_FILE_NUMBER", "0"))+1) > 1 ) {
                    CcPreferences.put("PREF_IMAGE_FILE_NUMBER", "0");
                    outFile = "Intro_" + String.valueOf(Integer.parseInt(CcPreferences.getString("PREF_IMAGE_FILE_NUMBER", "0"))) + ".png";
                    CcPreferences.put("PREF_IMAGE_FILE_NUMBER", String.valueOf(Integer.parseInt(CcPreferences.getString("PREF_IMAGE_FILE_NUMBER", "0"))));
                } else {
                    outFile = "Intro_" + String.valueOf(Integer.parseInt(CcPreferences.getString("PREF_IMAGE_FILE_NUMBER", "0"))+1) + ".png";
                    CcPreferences.put("PREF_IMAGE_FILE_NUMBER", String.valueOf(Integer.parseInt(CcPreferences.getString("PREF_IMAGE_FILE_NUMBER", "0"))+1));
                }

                try {
                    // The connection is cast to HttpURLConnection, so the image address has to be
                    // http or https.
                    con = new URL(imageUrl).openConnection();
                    // HTTP redirect 설정
                    http = (HttpURLConnection)con;
                    http.setInstanceFollowRedirects(true);
                    redirectUrl = http.getHeaderField("Location");
                    int responseCode = http.getResponseCode();
                    // On a 301, 302 or 303 reply, a second connection is opened to the Location
                    // header's address and the body is read from there.
                    if ( responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER ) {
                        realUrl = redirectUrl;
                        con     = new URL(realUrl).openConnection();
                    }

                    // 리다이렉션 이후의 입력 스트림
                    is = con.getInputStream();

                    // Size from the Content-Length header, used as the divisor for the percentage
                    // below.
                    int fileLength = con.getContentLength();
                    // In private mode an existing file of the same name is replaced.
                    oStream = openFileOutput(outFile, MODE_PRIVATE);

                    byte[] data = new byte[1024];
                    while ( (count = is.read(data)) != -1 ) {
                        oStream.write(data, 0, count);
                        cnt += count;
                        // Example: after 512 of 2048 bytes, 512*100/2048 = 25 is passed to
                        // onProgressUpdate.
                        publishProgress(cnt*100 / fileLength);
                    }
                } catch ( IOException e ) {
                    // A connection or read failure only prints the trace; whether a bitmap is
                    // returned then depends on whether the output file was opened.
                    e.printStackTrace();
                } finally {
                    if ( oStream != null ) {
                        try {
                            oStream.close();
                        } catch ( IOException e ) {
                            e.printStackTrace();
                        }
                    }
                    if ( is != null ) {
                        try {
                            is.close();
                        } catch ( IOException e ) {
                            e.printStackTrace();
                        }
                    }
                }
                // When the file was never opened, getIntroBitmap("") returns null and
                // onPostExecute falls back to the bundled image.
                if ( oStream != null ) {
                    bm = getIntroBitmap(outFile);  // 내부 저장소에 저장한 Url Image 가져온다.
                } else bm = getIntroBitmap("");
            } else {
                // Same URL and a readable cached file: nothing is fetched and the saved bitmap is
                // returned.
                bm = getIntroBitmap(outFile);
            }
            return bm;
        }

        @Override
        protected void onProgressUpdate( Integer... progress ) {
            super.onProgressUpdate(progress);
            // progress[0] is current status
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute( Bitmap bm ) {
            // Called on every completion, including when onPreExecute never showed the dialog
            // because the cached image was reused.
            mProgressDialog.dismiss();

            // 저장된 Bitmap을 화면에 셋업한다. 없으면 기본 이미지를 사용한다.
            initIntroImage(bm);
        }
    }

    // ------------------------------------
    // 내부 저장소에 저장된 Intro 이미지 파일을 Bitmap으로 읽어온다.
    // 파일명이 없으면 null을 돌려준다.
    // ------------------------------------
    private Bitmap getIntroBitmap( String outFile ) {
        // Reads from the app's private files directory, where openFileOutput writes;
        // BitmapFactory.decodeFile also yields null for a missing or undecodable file.
        Bitmap bm = null ;

        String    path   = getFilesDir().toString(); // 파일 기본 경로
        if ( outFile != null && !outFile.equals("") ) {
            bm = BitmapFactory.decodeFile(path+"/"+outFile);
        }
        return bm;
    }

    /***************************************
     * Intro Image Setup
     ***************************************
     */

    private void initIntroImage( Bitmap bm ) {
        // Shows the bitmap, or the bundled intro drawable when it is null, then always goes on to
        // nextActivity, so a failed download does not stop startup.
        ImageView imageView = (ImageView)findViewById(R.id.splash_image); // 실제 사용할 ImageView Setup
        if ( bm != null ) {
            imageView.setImageBitmap(bm);
        } else {
            // 저장된 이미지가 없으면 기본 Intro 이미지
            imageView.setImageResource(R.drawable.intro);
        }
        nextActivity();
    }

    void nextActivity() {
        // The prompt appears while PREF_APP_SHOTCUT is false; only pressing a button sets it, so
        // if the timed launch closes the screen first the prompt comes back on the next start.
        if ( !CcPreferences.getBoolean("PREF_APP_SHOTCUT") ) {

            mAlertDialog = ShowAlertDialog.showAlarmDialog(this, getString(R.string.shotcut_title), getString(R.string.shotcut_message))
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            CcPreferences.put("PREF_APP_SHOTCUT", true);
                            // Cancel opens the web view after 1.5 seconds without creating a
                            // shortcut.
                            startActivity(WebViewActivity.class, getIntent().getExtras(), 1.5f);
                        }
                    })
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            CcPreferences.put("PREF_APP_SHOTCUT", true);
                            // OK creates the home-screen shortcut before scheduling the same
                            // 1.5-second launch.
                            DeviceUtil.createShortCut(IntroActivity.this);
                            startActivity(WebViewActivity.class, getIntent().getExtras(), 1.5f);
                        }
                    })
                    .setCancelable(false)
                    .show();
            // This 3-second launch is scheduled whether or not a button is pressed, so the web
            // view opens without an answer. The launch that comes first finishes the intro, and
            // the other then does nothing.
            startActivity(WebViewActivity.class, getIntent().getExtras(), 3.0f);
        } else {
            startActivity(WebViewActivity.class, getIntent().getExtras(), 3.0f);
        }
    }

    DialogInterface.OnClickListener mOnDialogOnClickListener = new DialogInterface.OnClickListener() {
        // Shared by both retry buttons: OK repeats the whole init request from initApp, Cancel
        // closes the intro screen.
        public void onClick( DialogInterface dialog, int which ) {
            switch ( which ) {
                case DialogInterface.BUTTON_POSITIVE:
                    initApp();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    mAlertDialog.dismiss();
                    break;
            }
        }
    };

    private void retry( String errorMsg ) {

        // Each retry builds a new dialog and replaces whatever mAlertDialog held.
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(errorMsg)
                .setMessage(getString(R.string.retry))
                .setPositiveButton(getString(R.string.ok), mOnDialogOnClickListener)
                .setNegativeButton(getString(R.string.cancel), mOnDialogOnClickListener)
                .show();
    }

    @Override
    public void onBackPressed() {
        // None do!
    }

    // Activity 실행
    void startActivity( final Class<WebViewActivity> activityClass, final Bundle extras ) {

        // NEW_TASK together with CLEAR_TOP, plus the finish() below, leave no intro screen to
        // return to from the web view.
        Intent intent = new Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if ( extras != null ) intent.putExtras(extras);
        startActivity(intent);

        // finish() makes isFinishing() true, which the delayed launches check before starting
        // anything.
        finish();
    }

    // Activity 실행, delay (second)
    void startActivity( final Class<WebViewActivity> activityClass, final Bundle extras, final float delay ) {
        // The delay is given in seconds and converted to milliseconds, e.g. 1.5f becomes 1500 and
        // 3.0f becomes 3000.
        new Handler().postDelayed(new Runnable() { public void run() {
            if ( !isFinishing() ) startActivity(activityClass, extras); }}, (long)(1_000*delay));
    }
}
