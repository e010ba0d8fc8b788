/*
 * Shows a push message as a dialog over the lock screen, filling an image, a title and a text from
 * intent extras and sizing the card to the screen width. Each field is read from its
 * "data."-prefixed extra when present, otherwise from the plain key. The detail button forwards
 * link_url to WebViewActivity and closes the dialog, and the exit button only closes it. Outside
 * touches and the back key are ignored, so these two buttons are the only way out.
 */
package com.quavalio.globy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.util.CcScreenUtils;
import com.quavalio.globy.R;

public class PushDialogActivity extends Activity {

    /**
     * Display width in pixels, saved by reSize.
     */
    int mWidth;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //no title, shown over the lock screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //layout contentview
        setContentView(R.layout.push_dialog_activity);

        // bind push data : img, title, msg,
        final String linkUrl = getIntent().getExtras().getString("link_url");

        // Each field checks two key forms, so extras arriving with or without the "data." prefix
        // fill the same views.
        String img, title, content;

        if(getIntent().hasExtra("data.img_file")){
            img = getIntent().getStringExtra("data.img_file");
        }else{
            img = getIntent().getStringExtra("img_file");
        }
        if(getIntent().hasExtra("data.title")){
            title = getIntent().getStringExtra("data.title");
        }else{
            title = getIntent().getStringExtra("title");
        }
        if(getIntent().hasExtra("data.content")){
            content = getIntent().getStringExtra("data.content");
        }else{
            content = getIntent().getStringExtra("content");
        }

        ImageView pushImage = (ImageView) findViewById(R.id.push_img);
        // The image is requested straight into the view, without the daily bitmap cache that
        // CloseAdDialog sets.
        CcVolley.img().request(img, pushImage);

        TextView pushContent = (TextView) findViewById(R.id.push_msg);
        TextView pushTitle = (TextView) findViewById(R.id.push_shop_name);
        pushContent.setText(content);
        pushTitle.setText(title);

        // push have link?
        TextView pushLinkBtn = (TextView) findViewById(R.id.push_detail);
        pushLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushDialogActivity.this, WebViewActivity.class);
                intent.putExtra("IS_DETAIL_PUSH", linkUrl);
                // These flags bring an existing WebViewActivity forward and close anything above
                // it, rather than stacking a new copy, and allow starting it as a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // IS_PUSH_CLICK is added only when the stored app id equals "177".
                if(CcPreferences.getString("PREF_APP_ID").equals("177")){
                    intent.putExtra("IS_PUSH_CLICK", true);
                }
                startActivity(intent);
                finish();
            }
        });

        //push dialog exit
        TextView exit = (TextView) findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // set a height and width : img,
        reSize();
    }

    private void reSize(){
        mWidth = CcScreenUtils.getDisplaySize().width;
        // On a 1080-pixel screen the card is 1080/5*4 = 864 wide, and the image is 864 by 432, a
        // 2:1 box.
        findViewById(R.id.root).getLayoutParams().width = mWidth/5*4;
        findViewById(R.id.push_img).getLayoutParams().width = findViewById(R.id.root).getLayoutParams().width;
        findViewById(R.id.push_img).getLayoutParams().height = findViewById(R.id.root).getLayoutParams().width/2;

        //oldVersion push don't have img
        if("http://push-admin.example/files/push/".equals(getIntent().getExtras().get("img_file"))){
            findViewById(R.id.push_img).setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //prevent dismiss when click out of dialog
        return false;
    }

    @Override
    public void onBackPressed() {
        //prevent dismiss when click backKey
    }
}
