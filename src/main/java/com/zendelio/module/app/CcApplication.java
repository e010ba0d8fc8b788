package com.zendelio.module.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.zendelio.module.data.obj.CcActivityTransition;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcStringUtils;
import com.flurry.android.FlurryAgent;

/**
 * <pre>
 * 기본적인 Util,Module생성용도의 Base Application
 *
 * <b>1.사용방법</b>
 *  - AndroidManifest의 application과 연결을 해줘야 적용됩니다.
 *      application android:name=".MyApp"
 *      ex)
 *              public class MyApp extends CcApplication {
 *                  @Override
 *                  public String getFlurryApiKey() {
 *                      return "YOUR_FLURRY_API_KEY";
 *                  }
 *              }
 *
 * <b>2.이 클래스는 설정값을 가지고 있으며, 외부에서 수정할수 있도록</b>
 * - 속성을 set으로 외부에서 변경할수 있도록 합니다.
 * </pre>
 */
public abstract class CcApplication extends Application {

    /**
     * Set only in onCreate; getInstance throws until then.
     */
    private static CcApplication mApplication;

    public static CcApplication getInstance() {
        if (mApplication == null) {
            throw new CcException("CcApplication does not onCreate");
        }
        return mApplication;
    }

	//=============================================================================================
	// Activity Lifecycle
	//=============================================================================================

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned right after super.onCreate so getInstance works for everything that runs after
        // this point.
        mApplication = this;

        FlurryAgent.setLogEnabled(!CcAppUtils.isDebug());
        // Flurry starts only when the subclass returns a non-empty key.
        if (hasFlurryApiKey()) {
            FlurryAgent.init(this, getFlurryApiKey());
            FlurryAgent.setCaptureUncaughtExceptions(true);
            CcLog.i("FlurryAgent.init()");
        }
    }

    /**
     * <pre>
     * flurry 를 사용하게 되면 이 키를 return하는 함수를 반드시 오버라드 해야한다
     * 해당 키가 없으면 flurry를 사용할수 없다.
     * </pre>
     */
    public abstract String getFlurryApiKey();

    public boolean hasFlurryApiKey() {
        return !CcStringUtils.isEmpty(getFlurryApiKey());
    }

    //=============================================================================================
    // sub function
    //=============================================================================================

	/**
     * application context 로 startActivity 를 할때는 이 함수를 사용해야한다
	 */
	@Override
	public void startActivity(Intent intent) {
		// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
		// so the flag is always added here.
		super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}


    /**
     * Defaults to null; subclasses override this to supply a transition.
     */
    public CcActivityTransition getStartActivityTransition() {
        return null;
    }

    public CcActivityTransition getFinishActivityTransition() {
        return null;
    }

    public Drawable getLoadingDrawable() {
        return null;
    }

    private String mTopActivityName;
    private long mTopActivityPauseTime;
    /**
     * Milliseconds, compared against System.currentTimeMillis differences; 0 (the default) turns
     * focus tracking off.
     */
    private int mBackgroundTimeout;

    protected void setBackgroundTimeout(int time) {
        mBackgroundTimeout = time;
    }

    /**
     * Call on every window focus change. When the activity that last held focus regains it after
     * losing it for longer than mBackgroundTimeout, onBackgroundTimeout fires. Example: timeout
     * 60000, focus lost at t, regained at t+90000, so 90000 > 60000 and it fires.
     */
    public void setActivityFocusChanged(Activity activity) {
        if (mBackgroundTimeout != 0) {
            if (activity.hasWindowFocus()) {
                if (mTopActivityName != null && mTopActivityName.equals(activity.getComponentName().toString())) {
                    long bg_time = System.currentTimeMillis() - mTopActivityPauseTime;
                    if (bg_time > mBackgroundTimeout) {
                        onBackgroundTimeout();
                    }
                }
                mTopActivityName = activity.getComponentName().toString();
            } else {
                if (mTopActivityName != null && mTopActivityName.equals(activity.getComponentName().toString())) {
                    // The pause time is recorded only for the activity that last held focus.
                    mTopActivityPauseTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Empty by default; subclasses override it to react to the timeout.
     */
    protected void onBackgroundTimeout() {

    }
}
