/*
 * Shows a closing ad over the lock screen, built from a JSON string that holds the image address
 * (close_ad_img) and the click target (close_ad_url). onCreate wires the buttons and calls loadAd.
 * loadAd takes the image from a daily bitmap cache, or downloads it and stores it there.
 * resizeView then hides the loading title and sizes the image. Every button finishes the activity;
 * exit and image clicks first notify observers under OBSERVER_CLOSE_AD_KEY.
 */
package com.quavalio.globy.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zendelio.module.app.activity.CcActivity;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.manager.CcObserverManager;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.net.volley.cache.CcLruBitmapDailyCache;
import com.zendelio.module.util.CcScreenUtils;
import com.quavalio.globy.R;

public class CloseAdDialog extends CcActivity {

    public final static String EXTRA_AD_DATA = "EXTRA_AD_DATA";
    ImageView mCloseAdImage;
    CcJsonSelector mCcJsonSelector;
    long mAdStartTime;
    long mAdShowingTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //no title, shown over the lock screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature and flags are set before super.onCreate and setContentView, because a
        // title feature must be requested before any content is added.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_adview);
        mCloseAdImage = ivId(R.id.close_img);
        id(R.id.exit).setOnClickListener(mOnClickListener);
        id(R.id.cancel).setOnClickListener(mOnClickListener);
        mCloseAdImage.setOnClickListener(mOnClickListener);

        // The stored preference wins over the intent extra; only an empty stored value falls back
        // to EXTRA_AD_DATA.
        if(CcPreferences.getString("PREF_AD_URL").equals("") ) {
            mCcJsonSelector = new CcJsonSelector(getIntent().getStringExtra(EXTRA_AD_DATA));
        }else{
            mCcJsonSelector = new CcJsonSelector(CcPreferences.getString("PREF_AD_URL"));
        }
        //loading bar show to setting
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        //showing ad
        loadAd();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    private void loadAd(){
        // The cache key is the close_ad_img value, the same key used when storing after a
        // download, so a second opening on the same day skips the network.
        Bitmap bit = new CcLruBitmapDailyCache().getBitmap(mCcJsonSelector.getString("close_ad_img"));
        if (bit != null) {

            mCloseAdImage.setImageBitmap(bit);
            resizeView();
        } else {
            //set ImageBitmap
            CcVolley.img().setImageCache(new CcLruBitmapDailyCache()).request(mCcJsonSelector.getString("close_ad_img"), new CcVolleyRequestListener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    mCloseAdImage.setImageBitmap(response);
                    resizeView();
                    //image saved today
                    new CcLruBitmapDailyCache().putBitmap(mCcJsonSelector.getString("close_ad_img"), response);
                }

                @Override
                public void onError (VolleyError e){ //로딩 오류 발생시 처리
                    // On failure the loading title stays visible and resizeView is never reached,
                    // so the image keeps its layout size and the display timer never starts.
                    findViewById(R.id.title).setVisibility(View.VISIBLE);
                    super.onError(e);
                }

            });
        }

    }

    void resizeView(){
        // The display timer starts only once an image is set, so onDestroy measures how long the
        // loaded ad was on screen.
        mAdStartTime = System.currentTimeMillis();
        // loading bar Gone
        id(R.id.title).setVisibility(View.GONE);

        // img resize(width, height) to screen width
        mCloseAdImage.getLayoutParams().width = (int) (CcScreenUtils.getDisplaySize().width / 5 * 3.5);
        mCloseAdImage.getLayoutParams().height = (int) (mCloseAdImage.getLayoutParams().width * 1.7);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdShowingTime = System.currentTimeMillis() - mAdStartTime;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit:
                    // Exit notifies with "EXIT" before closing. Cancel closes without notifying,
                    // and an image click sends the ad's close_ad_url instead.
                    CcObserverManager.getInstance().notifyObservers("OBSERVER_CLOSE_AD_KEY", "EXIT");
                    finish();
                    break;
                case R.id.cancel:
                    finish();
                    break;
                case R.id.close_img:
                    CcObserverManager.getInstance().notifyObservers("OBSERVER_CLOSE_AD_KEY", mCcJsonSelector.getString("close_ad_url"));
                    finish();
                    break;
            }
        }
    };

}
