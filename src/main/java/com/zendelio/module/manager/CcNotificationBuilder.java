/*
 * Builds and posts Android notifications through chained setters. The constructor fills defaults
 * from the app and device: the app icon, the notification manager, and either the default
 * notification sound or vibration depending on the ringer checks. build() turns the stored fields
 * into a NotificationCompat notification, choosing one expanded layout and attaching a
 * PendingIntent. show() picks an ID, posts build()'s result and advances mRequestCode, a static
 * counter shared by every instance that serves as both request code and default notification ID.
 */
package com.zendelio.module.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.util.CcDeviceUtils;
import com.zendelio.module.util.CcStringUtils;

import org.apache.commons.lang3.StringUtils;

public class CcNotificationBuilder {

    public enum IntentType {
        ACTIVITY,
        SERVICE,
        BROADCAST
    }

    /** Activity에서 해당 boolean값으로 체크를 하면 알림으로 실행된 Activity인지 알 수 있기에 알림으로 생성된 변수는 true가 된다. */
    public static final String EXTRA_BOOLEAN_IS_NOTIFY = "EXTRA_BOOLEAN_IS_NOTIFY";

    /**
     * デフォルトの固定 Notification ID. (cancel() で使用)
     */
    public static final int DEFAULT_NOTIFICATION_ID = 695846;
    /** Request code シーケンス. */
    private static int mRequestCode = 1;

    private RemoteViews mContentView;
    private int mIconRes;
    private String mTitle;
    private String mContents;
    private String mTicker;
    private Uri mSoundUri;
    private int mNumber;
    private int mPriority;
    /** Notification ID. */
    private int mNotificationId = DEFAULT_NOTIFICATION_ID;
    private boolean mIsVibrateOn;
    private boolean mIsLedOn;
    /** 通知に上書きしたいかどうか。trueの場合には同じ ID 通知を上書きします。 */
    private boolean mIsOverwrite;
    /** 通知をクリックすると自動的に通知を削除します。 */
    private boolean mIsAutoCancel = true;
    private NotificationCompat.Style mStyle;
    /**
     * True by default, so a plain notification gets the big-text layout unless a content view,
     * style or picture comes first.
     */
    private boolean mUseBigStyle = true;
    private Bitmap mBigPicture;
    private String mBigPictureUrl;
    private Intent mIntent;
    private IntentType mIntentType;
    NotificationManager mNotificationManager;

    public CcNotificationBuilder(String title, String contents) {
        // The contents also serve as the ticker text.
        this(title, contents, contents);
    }

    public CcNotificationBuilder(RemoteViews contentView) {
        // Title, contents and ticker are all empty; the RemoteViews replaces the standard layout
        // in build().
        this("", "");
        mContentView = contentView;
    }

    public CcNotificationBuilder(RemoteViews contentView, String ticker) {
        this("", "", ticker);
        mContentView = contentView;
    }

    public CcNotificationBuilder(String title, String contents, String ticker) {
        Context context = CcApplication.getInstance();

        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // If the package lookup fails the icon stays 0 until setIcon is called.
            mIconRes = appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            CcLog.printStackTrace(e);
        }

        mTitle = title;
        mContents = contents;
        mTicker = ticker;

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Silent mode sets neither; ringer mode takes the default notification sound and vibrate
        // mode turns vibration on; setSound and setVibrate can override this afterwards.
        if (!CcDeviceUtils.isSilent()) {
            if (CcDeviceUtils.isRinger()) {
                mSoundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            } else if (CcDeviceUtils.isVibrate()) {
                mIsVibrateOn = true;
            }
        }
    }

    public CcNotificationBuilder setIcon(int icon) {
        mIconRes = icon;
        return this;
    }

    public CcNotificationBuilder setSound(Uri soundUri) {
        mSoundUri = soundUri;
        return this;
    }

    public CcNotificationBuilder setNumber(int number) {
        mNumber = number;
        return this;
    }

    public CcNotificationBuilder setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public CcNotificationBuilder setTopPriority() {
        // Changes only the notification ID, to 1000; mPriority is left as is.
        return setNotificationId(1000);
    }

    public CcNotificationBuilder setNotificationId(int id) {
        mNotificationId = id;
        return this;
    }

    public CcNotificationBuilder setVibrate(boolean isVibrate) {
        mIsVibrateOn = isVibrate;
        return this;
    }

    public CcNotificationBuilder setLedOn(boolean isLedOn) {
        mIsLedOn = isLedOn;
        return this;
    }

    public CcNotificationBuilder setOverwrite(boolean isOverwrite) {
        mIsOverwrite = isOverwrite;
        return this;
    }

    public CcNotificationBuilder setAutoCancel(boolean isNotifyAutoCancel) {
        mIsAutoCancel = isNotifyAutoCancel;
        return this;
    }

    public CcNotificationBuilder setStyle(NotificationCompat.Style style) {
        mStyle = style;
        return this;
    }

    public CcNotificationBuilder setUseBigStyle(boolean enable) {
        mUseBigStyle = enable;
        return this;
    }

    public CcNotificationBuilder setUseBigPicture(Bitmap picture) {
        mBigPicture = picture;
        return this;
    }

    public CcNotificationBuilder setUseBigPicture(String pictureUrl) {
        mBigPictureUrl = pictureUrl;
        return this;
    }

    public CcNotificationBuilder setIntent(Intent intent) {
        // Defaults to launching an Activity.
        setIntent(intent, IntentType.ACTIVITY);
        return this;
    }

    public CcNotificationBuilder setIntent(Intent intent, IntentType type) {
        mIntent = intent;
        mIntentType = type;
        return this;
    }

    public Notification build() {
        Context context = CcApplication.getInstance();
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(mIconRes);
        builder.setTicker(mTicker);
        builder.setContentTitle(mTitle);
        builder.setContentText(mContents);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(mIsAutoCancel);
        builder.setNumber(mNumber);
        builder.setPriority(mPriority);

        if (mSoundUri != null) {
            builder.setSound(mSoundUri);
        }

        if (mIsVibrateOn) {
            // No delay, then vibration for 1000 ms.
            long[] vibrates = {0, 1000};
            builder.setVibrate(vibrates);
        }

        if (mIsLedOn) {
            // Blue light, 5000 ms on and 5000 ms off.
            builder.setLights(Color.BLUE, 5000, 5000);
        }

        // Only the first match applies: custom view, explicit style, Bitmap, picture URL, then big
        // text; so setStyle hides any big picture set with it.
        if (mContentView != null) {
            builder.setContent(mContentView);
        } else if (mStyle != null) {
            builder.setStyle(mStyle);
        } else if (mBigPicture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .setSummaryText(mContents)
                    .setBigContentTitle(mTitle)
                    .bigPicture(mBigPicture));
        } else if (mBigPictureUrl != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                    .setSummaryText(mContents)
                    .setBigContentTitle(mTitle);
            Bitmap bigPicture = CcVolley.img().requestSync(mBigPictureUrl);
            // If no image comes back the big-picture style is still used, without a picture.
            if (bigPicture != null) bigPictureStyle.bigPicture(bigPicture);
            builder.setStyle(bigPictureStyle);
        } else if (mUseBigStyle) {
            // The summary line is the last element CcStringUtils.split gives for the package name
            // and ".", capitalized by StringUtils.capitalize.
            String[] packages = CcStringUtils.split(context.getPackageName(), ".");
            String lastPackage = StringUtils.capitalize(packages[packages.length-1]);
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setSummaryText(lastPackage)
                    .setBigContentTitle(mTitle)
                    .bigText(mContents));
        }

        if (mIntent != null) {
            // Changes the caller's Intent so the started component can read
            // EXTRA_BOOLEAN_IS_NOTIFY; the extra stays on it if the Intent is reused.
            mIntent.putExtra(EXTRA_BOOLEAN_IS_NOTIFY, true);
            PendingIntent pIntent = null;

            switch (mIntentType) {
                case ACTIVITY:
                    // The request code is the current mRequestCode; with FLAG_UPDATE_CURRENT a
                    // distinct code for each show keeps later notifications from replacing an
                    // earlier one's extras.
                    pIntent = PendingIntent.getActivity(CcApplication.getInstance(), mRequestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case SERVICE:
                    pIntent = PendingIntent.getService(CcApplication.getInstance(), mRequestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case BROADCAST:
                    pIntent = PendingIntent.getBroadcast(CcApplication.getInstance(), mRequestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
            }

            builder.setContentIntent(pIntent);
        } else if (mIsAutoCancel) { // 눌렀을 때 아무것도 하지 않는 빈 Intent
            // With no caller Intent, an empty Intent still gives a tap something to fire so
            // auto-cancel can remove the notification.
            builder.setContentIntent(PendingIntent.getActivity(CcApplication.getInstance(), 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        notification = builder.build();

        return notification;
    }

    public void show() {
        // A custom ID wins; otherwise setOverwrite(true) reuses DEFAULT_NOTIFICATION_ID, and
        // otherwise the counter gives a new ID, e.g. 1 then 2 for two shows, so both stay visible.
        int requestId = DEFAULT_NOTIFICATION_ID != mNotificationId ? mNotificationId : mIsOverwrite ? DEFAULT_NOTIFICATION_ID : mRequestCode;
        mNotificationManager.notify(requestId, build());
        // Incremented after build(), so the PendingIntent request code and the counter ID chosen
        // above match.
        mRequestCode++;
    }

    public void cancel() {
        // Removes only a notification posted under DEFAULT_NOTIFICATION_ID; those posted with
        // counter IDs need cancel(id) or cancelAll().
        cancel(DEFAULT_NOTIFICATION_ID);
    }

    /**
     * Notification 을 지웁니다.
     * @param id 알림 ID
     */
    public void cancel(int id) {
        mNotificationManager.cancel(id);
    }

    /**
     * 이 응용 프로그램이 생성한 모든 Notification 을 지웁니다.
     */
    public void cancelAll() {
        mNotificationManager.cancelAll();
    }
}
