/*
 * A trampoline Activity that re-sends its own launch intent under the action named in
 * EXTRA_STRING_ACTION, keeping its categories, MIME type and extras, and starts it for a result. A
 * returned intent is passed to CcDocumentObserver, whose observers are then cleared before the
 * Activity finishes.
 */
package com.zendelio.module.manager.document;

import android.content.Intent;
import android.os.Bundle;

import com.zendelio.module.app.activity.CcActivity;
import com.zendelio.module.util.CcArrayUtils;

/**
 * Document Activity
 */
public class CcDocumentActivity extends CcActivity {
    public static final String EXTRA_STRING_ACTION = "EXTRA_STRING_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated, as after a rotation, the picker started before is still open.
        if (savedInstanceState != null) return;

        String action = getIntent().getStringExtra(EXTRA_STRING_ACTION);

        // action 만 바꾸어서 다시 startActivityForResult 처리
        Intent intent = getIntent();
        // The new intent gets only the action here; categories, type and extras are copied over
        // step by step below.
        Intent newIntent = new Intent(action);
        for (String category : CcArrayUtils.foreach(intent.getCategories())) {
            newIntent.addCategory(category);
        }
        newIntent.setType(intent.getType());
        // All extras are copied, EXTRA_STRING_ACTION included.
        newIntent.putExtras(intent);

        // When nothing can handle the action, the Activity just finishes; observers are neither
        // notified nor cleared on this path.
        if (newIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(newIntent, 123);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 정상적으로 선택한 경우
        if (data != null) {
            CcDocumentObserver.getInstance().notifyObservers(data);
        }

        // Observers are cleared whether or not a result came back, so each registration serves a
        // single request.
        CcDocumentObserver.getInstance().clearObserver();

        finish();
    }
}
