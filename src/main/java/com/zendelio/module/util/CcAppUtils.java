/*
 * Static helpers that all work through the application context from CcApplication.getInstance(),
 * so that instance must exist before any of them runs. They cover version and install checks,
 * permission lookups, building and starting intents (shortcuts, badges, choosers, ACTION_VIEW),
 * queries on running tasks, services and processes, the soft keyboard, the clipboard and media
 * rescans. The only shared mutable state is the NEXT_GENERATED_ID counter used by generateViewId
 * on old platforms. The keyboard and media-scan helpers keep their state inside the listeners they
 * register.
 */
package com.zendelio.module.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcException;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.manager.CcUrlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CcAppUtils {

    /**
     * Receives the new keyboard visibility; the listeners registered below call it only when
     * visibility differs from the last layout pass.
     */
    public interface CcKeyboardStateChangeListener {

        void onChange(boolean visible);
    }

    /**
     * Returns a constant false, so throwExceptionDisallowedClass skips its caller check.
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * Generate a value suitable for use in View.setId(int)
     */
    private static final AtomicInteger NEXT_GENERATED_ID = new AtomicInteger(1);

    /**
     * On API 17 and later the platform generator is used. Below that, the counter is advanced with
     * compare-and-set, retrying when another thread moved it first, so two concurrent callers
     * never claim the same value from one read. Starting at 1, calls return 1, 2, 3 and so on;
     * once 0x00FFFFFF has been handed out, the next stored value is 1 again.
     */
    public static int generateViewId() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        } else {
            for (; ; ) {
                final int result = NEXT_GENERATED_ID.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) {
                    newValue = 1; // Roll over to 1, not 0.
                }
                if (NEXT_GENERATED_ID.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

    /**
     * Reads versionName of this app's own package; when the lookup fails, the failure is logged
     * and an empty string comes back.
     */
    public static String getVersion() {
        String result = "";
        try {
            Context context = CcApplication.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CcLog.printStackTrace(e);
        }

        return result;
    }

    /**
     * @param appVersion : 현재 버전
     * @param newVersion : 새로 등록된 버전
     */
    public static boolean isAvailableUpdate(String appVersion, String newVersion) {
        // Compares dot-separated parts as integers from the left, and the first differing part
        // decides. When the new version has more parts, any nonzero extra part means an update;
        // when the app has more parts, the answer is false. Examples: app 1.9 vs new 1.10 gives
        // true since 10 > 9; app 1.2 vs new 1.2.1 gives true; app 1.2 vs new 1.2.0 gives false;
        // app 1.2.1 vs new 1.2 gives false.
        String[] appVersions = CcStringUtils.split(appVersion, ".");
        String[] newVersions = CcStringUtils.split(newVersion, ".");

        int appCnt = appVersions.length;
        int newCnt = newVersions.length;
        int maxLen = (appCnt > newCnt) ? appCnt : newCnt;
        int minLen = (appCnt < newCnt) ? appCnt : newCnt;

        for (int i = 0; i < maxLen; i++) {
            if (i < minLen) {
                if (CcUtils.parseInt(newVersions[i]) > CcUtils.parseInt(appVersions[i])) {
                    return true;
                } else if (CcUtils.parseInt(newVersions[i]) < CcUtils.parseInt(appVersions[i])) {
                    return false;
                }
            } else {
                // 자릿수가 더 많은 새 버전은 남은 자리에 0이 아닌 값이 있으면 업데이트 대상
                if (newCnt > appCnt) {
                    long value = CcUtils.parseInt(newVersions[i]);
                    if (value != 0) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * True only while the first-install and last-update times recorded for this package are equal,
     * that is before any update has been installed; a failed lookup yields false.
     */
    public static boolean isFirstInstall() {
        boolean result = false;
        try {
            Context context = CcApplication.getInstance();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                // 초기에 설치 된 경우
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * In debug builds only, throws unless the class name found at index 2 of CcLog's stack trace
     * contains the allowed class's name. The test is a substring match, so for an allowed class
     * Foo a caller named Foo$Inner also passes.
     */
    public static void throwExceptionDisallowedClass(Class allowedClass) {
        if (isDebug() == true) {
            List stacktrace = CcLog.getStackTrace();
            // 셋째줄이 현재 메소드를 호출한 클래스명
            String callerClassName = (String) stacktrace.get(2);
            if (callerClassName.contains(allowedClass.getName()) == false) {
                throw new CcException("Allowed only calls from %s", allowedClass.getName());
            }
        }
    }

    /**
     * Adds a launcher shortcut whose icon is a resource of this app. The name and target come from
     * getShortcutIntent, and the request goes out as a broadcast.
     */
    public static void installShortcut(String name, Intent intent, int resId) {
        isAvaliablePermission("com.android.launcher.permission.INSTALL_SHORTCUT");

        Context context = CcApplication.getInstance();
        Intent shortcutIntent = getShortcutIntent(name, intent);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, resId);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Same as the resource overload, but the icon is the given bitmap carried inside the
     * broadcast.
     */
    public static void installShortcut(String name, Intent intent, Bitmap bitmap) {
        isAvaliablePermission("com.android.launcher.permission.INSTALL_SHORTCUT");

        Context context = CcApplication.getInstance();
        Intent shortcutIntent = getShortcutIntent(name, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Builds the INSTALL_SHORTCUT request shared by both installShortcut overloads: name, target
     * intent and duplicate set to false; the caller adds the icon extra.
     */
    private static Intent getShortcutIntent(String name, Intent intent) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra("duplicate", false);

        return shortcutIntent;
    }

    /**
     * Broadcasts an uninstall request carrying the same name and target extras as an install
     * request, without an icon.
     */
    public static void uninstallShortcut(String name, Intent intent) {
        isAvaliablePermission("com.android.launcher.permission.UNINSTALL_SHORTCUT");

        Context context = CcApplication.getInstance();
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Broadcasts a badge count naming this package and the class of its launch activity, taken
     * from getLaunchIntent.
     */
    public static void updateBadgeCount(int count) {

        Context context = CcApplication.getInstance();
        String packageName = context.getPackageName();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name",
                getLaunchIntent(packageName).getComponent().getClassName());
        intent.putExtra("badge_count", count);

        context.sendBroadcast(intent);
    }

    /**
     * Checks the permission for this app or for a process currently calling into it.
     */
    public static boolean isAvaliablePermission(String permission) {
        Context context = CcApplication.getInstance();
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks for the permission name among the permissions of every permission group the platform
     * reports; the labelled break leaves both loops on the first match. A group whose query throws
     * is logged and skipped, and the search goes on with the next group.
     */
    public static boolean isSupportPermission(String permission) {
        boolean result = false;
        PackageManager pm = CcApplication.getInstance().getPackageManager();
        groupLoop:
        for (PermissionGroupInfo permGroup : pm.getAllPermissionGroups(0)) {
            String permGroupName = permGroup.name;
            try {
                for (PermissionInfo perm : pm.queryPermissionsByGroup(permGroupName, 0)) {
                    if (perm.name.equals(permission) == true) {
                        result = true;
                        break groupLoop;
                    }
                }
            } catch (Exception e) {
                CcLog.printStackTrace(e);
            }
        }

        return result;
    }

    /**
     * Throws CcException only when the platform knows the permission and it is not granted; a name
     * unknown to the platform passes silently.
     */
    public static void validatePermission(String permission) {
        if ((isSupportPermission(permission) == true) && (isAvaliablePermission(permission) == false)) {
            String msg = String.format("Require permission : %s ", permission);
            throw new CcException(msg);
        }
    }

    /**
     * True when the package manager resolves the intent to some activity.
     */
    public static boolean isAvailableIntent(Intent intent) {
        PackageManager pm = CcApplication.getInstance().getPackageManager();
        return (intent.resolveActivity(pm) != null);
    }

    public static List<ResolveInfo> getIntentInfoList(Intent intent) {
        PackageManager pm = CcApplication.getInstance().getPackageManager();
        return pm.queryIntentActivities(intent, 32);
    }

    /**
     * Expands one intent into explicit copies, one per activity that resolves it. Each copy is
     * pinned to that activity's package and class and keeps the other fields of the original
     * through the copy constructor.
     */
    public static ArrayList<Intent> getIntentList(Intent intent) {

        ArrayList<Intent> intentList = new ArrayList<Intent>();

        for (ResolveInfo info : CcArrayUtils.foreach(getIntentInfoList(intent))) {
            Intent intentItem = new Intent(intent);
            intentItem.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            intentList.add(intentItem);
        }

        return intentList;
    }

    /**
     * Walks the intents in order and resolves each one to its activities. The first resolved
     * component becomes the chooser's main target; every later one is added to
     * EXTRA_INITIAL_INTENTS unless the same component is already in that list. Example: intents A
     * resolving to X, Y and B resolving to Y, Z give a chooser on A targeting X, with extras A
     * targeting Y and B targeting Z, since B targeting Y repeats Y. An empty argument list throws.
     */
    public static Intent createIntentChooser(String title, Intent... intents) {
        int len = intents.length;

        if (len <= 0) {
            throw new CcException("createIntentChooser length is 0");
        }

        // 기본 intent는 무조건 한개가 추가되어있어야 한다.
        Intent chooserIntent = null;

        // 뒤에 붙일 intent 리스트
        ArrayList<Intent> intentList = new ArrayList<Intent>();

        for (int i = 0; i < len; i++) {
            List<ResolveInfo> infoList = getIntentInfoList(intents[i]);
            for (ResolveInfo info : infoList) {
                ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                if (chooserIntent == null) {
                    // 첫번째 intent를 기본 intent 선정하고, 나머지는 추가 intent로 처리
                    Intent intent = new Intent(intents[i]);
                    intent.setComponent(component);
                    chooserIntent = Intent.createChooser(intent, title);
                    CcLog.i("createChooser " + component);
                } else {
                    boolean isDuplicated = false;

                    for (Intent intent : intentList) {
                        boolean duplicatedComponent = intent.getComponent().equals(component);
                        if (duplicatedComponent) {
                            isDuplicated = true;
                            CcLog.i("continue Chooser " + component);
                            break;
                        }
                    }

                    if (isDuplicated == false) {
                        Intent intent = new Intent(intents[i]);
                        intent.setComponent(component);
                        intentList.add(intent);
                        CcLog.i("add Chooser " + component);
                    }
                }
            }
        }

        // When nothing resolves, the chooser over the first intent says that no app can do it.
        if (chooserIntent == null) chooserIntent = Intent.createChooser(intents[0], title);
        // The extras array is set in every case, possibly empty, so the chooser offers the main
        // target plus these.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));

        return chooserIntent;
    }

    /**
     * Null when the package has no launchable activity or is not installed, as
     * getLaunchIntentForPackage reports.
     */
    public static Intent getLaunchIntent(String packageName) {
        PackageManager pm = CcApplication.getInstance().getPackageManager();
        return pm.getLaunchIntentForPackage(packageName);
    }

    public static boolean isForegroundActivity(Class<? extends Activity> cls) {
        return isForegroundActivity(cls.getName());
    }

    /**
     * Compares the full class name against the top activity of the most recent task only, as
     * returned by getRunningTasks(1).
     */
    public static boolean isForegroundActivity(String className) {
        boolean isTopActivity = false;

        Context context = CcApplication.getInstance();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);

        if (className.equals(runningTaskInfo.topActivity.getClassName())) {
            isTopActivity = true;
        }

        return isTopActivity;
    }

    public static boolean isRunningService(Class<? extends Service> cls) {
        return isRunningService(cls.getName());
    }

    /**
     * Scans up to 10000 running services and matches on the service component's full class name.
     */
    public static boolean isRunningService(String className) {
        boolean isRunning = false;

        Context context = CcApplication.getInstance();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(10000)) {
            if (service != null && service.service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    public static boolean isForegroundApp() {
        return isForegroundApp(CcApplication.getInstance().getPackageName());
    }

    /**
     * Matches only processes whose name equals the package name exactly, so a separate process
     * named, for example, package:remote does not count. The match must also have foreground
     * importance.
     */
    public static boolean isForegroundApp(String packageName) {
        boolean isForegroundApp = false;

        ActivityManager activityManager = (ActivityManager) CcApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if (appProcessInfo != null && appProcessInfo.processName != null && appProcessInfo.processName.equals(packageName)) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForegroundApp = true;
                    break;
                }
            }
        }

        return isForegroundApp;
    }

    /**
     * Linear scan over all installed packages for an exact name match.
     */
    public static boolean isInstalledApp(String packageName) {
        boolean isInstalledApp = false;

        List<PackageInfo> packages = CcApplication.getInstance()
                .getPackageManager()
                .getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo != null && packageInfo.packageName != null) {
                if (packageInfo.packageName.equals(packageName)) {
                    isInstalledApp = true;
                    break;
                }
            }
        }

        return isInstalledApp;
    }

    /**
     * Starts the package's launch activity when one exists and reports whether it was started.
     */
    public static boolean startActivityForPackage(String packageName) {
        boolean result = false;

        Context context = CcApplication.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
            result = true;
        }

        return result;
    }

    public static Intent getLaunchIntentForPackage(String packageName) {
        Context context = CcApplication.getInstance();
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * URL에 연결 가능한 앱을 찾아서 실행한다. 실패하면 http URL로 변환하여 다시 시도한다.
     */
    public static boolean startActionView(String uri) {
        // Tries the raw string first without a not-found toast. Only if nothing handles it is the
        // string converted and checked by CcUrlParser, and that second attempt shows the toast on
        // failure.
        boolean result = false;
        if (startActionView(uri, null, false) == true) {
            result = true;
        } else {
            String httpUri = CcNetworkUtils.parseUriString(uri.toString());
            CcUrlParser parser = new CcUrlParser(httpUri);
            if (parser.isValidUrl() == true) {
                result = startActionView(httpUri, null);
            }
        }

        return result;
    }

    public static boolean startActionView(String uri, String type) {
        return startActionView(uri, type, true);
    }

    /**
     * A string naming an existing file becomes a file Uri. Any other string is parsed as a Uri, so
     * a path to a missing file is treated as a Uri string.
     */
    public static boolean startActionView(String uri, String type, boolean isShowNoFoundMsg) {
        File f = new File(uri);
        return startActionView((f.exists() == true) ? Uri.fromFile(f) : Uri.parse(uri), type, isShowNoFoundMsg);
    }

    /**
     * Resolving before startActivity means a URI with no handler returns false, with an optional
     * toast, instead of reaching startActivity. A null type leaves the intent typed only by its
     * data.
     */
    public static boolean startActionView(Uri uri, String type, boolean isShowNoFoundMsg) {
        boolean result = false;

        Context context = CcApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            result = true;
        } else if (isShowNoFoundMsg == true) {
            CcUtils.toast("실행가능한 앱이 없습니다");
        }

        return result;
    }

    /**
     * Opens this app's store page through the market scheme, with the fallback of
     * startActionView(String) if no app takes that scheme.
     */
    public static boolean startPlaystore() {
        return startActionView("market://details?id=" + CcApplication.getInstance().getPackageName());
    }

    /**
     * Sets the window's soft input state, then delegates to the Context overload for focus and the
     * show request.
     */
    public static void showKeyboard(Activity activity, View view) {
        // 키보드 나타나도록 (default : 포커스가 이동해야 키보드 나타남)
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        showKeyboard((Context) activity, view);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first because the input method shows for the focused view; SHOW_IMPLICIT
        // marks the request as not made explicitly by the user.
        view.requestFocus();
        // 키보드 나타나도록 (default : 포커스가 이동해야 키보드 나타남)
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard attached to the view's window with no flags, so it hides however it was
     * shown.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Passes HIDE_NOT_ALWAYS, which leaves a keyboard that was shown with SHOW_FORCED in place.
     */
    public static void breakKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Treats the keyboard as open when the gap between the root view's height and the bottom of
     * the visible window frame exceeds 15% of that height. Example: a 1920 px root with visible
     * bottom 1100 gives 820 > 288, so true; a 126 px navigation bar alone stays under 288, so
     * false.
     */
    public static boolean isVisibleKeyboard(View activityView) {
        boolean result = false;
        Rect r = new Rect();

        // r will be populated with the coordinates of your view that area
        // still visible.
        activityView.getWindowVisibleDisplayFrame(r);

        int screenHeight = activityView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;

        // keyboard is opened
        if (keypadHeight > screenHeight * 0.15) {
            result = true;
        }

        return result;
    }

    /**
     * Registers a global layout listener on the decor view. It remembers the visibility seen at
     * registration and calls l only when a later layout pass finds a different one.
     */
    public static void setKeyboardStateChangeListener(final Activity activity, final CcKeyboardStateChangeListener l) {
        final View view = activity.getWindow().getDecorView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            boolean mIsVisible = isVisibleKeyboard(view);

            @Override
            public void onGlobalLayout() {
                boolean isVisible = isVisibleKeyboard(view);
                if (isVisible != mIsVisible) {
                    if (l != null) {
                        l.onChange(isVisible);
                    }
                }
                mIsVisible = isVisible;
            }
        });
    }

    /**
     * Like the Activity overload, but measured from the EditText, and a change is reported only if
     * the field has focus now or had it at the last pass.
     */
    public static void setKeyboardStateChangeListener(final EditText editText, final CcKeyboardStateChangeListener l) {
        editText.getViewTreeObserver().addOnGlobalLayoutListener(
                // 키보드 숨김 감지
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    boolean mIsVisible = isVisibleKeyboard(editText);
                    boolean mIsFocused = editText.hasFocus();

                    @Override
                    public void onGlobalLayout() {
                        boolean isVisible = isVisibleKeyboard(editText);

                        // 포커스가 유지된 상태에서 키보드가 나타났다가 숨겨질 때
                        if (isVisible != mIsVisible && (editText.hasFocus() || mIsFocused)) {
                            if (l != null) {
                                l.onChange(isVisible);
                            }
                        }

                        // Focus is remembered only while the keyboard is visible; after it hides,
                        // mIsFocused is false, so a keyboard later opened with focus elsewhere is
                        // not reported. Example: a focused field opens the keyboard and mIsFocused
                        // becomes true; focus then leaves and the keyboard closes, and the stored
                        // true still lets onChange(false) fire.
                        mIsVisible = isVisible;
                        mIsFocused = (isVisible) ? editText.hasFocus() : false;
                    }
                });
    }

    /**
     * Deletes the contents of the internal and external cache directories through
     * CcFileUtils.removeAllFiles.
     */
    public static void clearAppCache() {

        Context context = CcApplication.getInstance();
        CcFileUtils.removeAllFiles(context.getCacheDir().getAbsolutePath());
        CcFileUtils.removeAllFiles(context.getExternalCacheDir().getAbsolutePath());
    }

    /**
     * Below API 11 the older android.text ClipboardManager takes plain text; later versions store
     * a plain-text ClipData with a fixed label.
     */
    public static void saveClipboard(String txt) {
        Context context = CcApplication.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(txt);
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label text", txt));
        }
    }

    /**
     * Returns the first clipboard entry, or an empty string when there is none.
     */
    public static String loadClipboard() {

        ArrayList<String> list = loadClipboards();
        return (list.size() > 0) ? list.get(0) : "";
    }

    @SuppressLint("NewApi")
    public static ArrayList<String> loadClipboards() {
        ArrayList<String> list = new ArrayList<String>();
        Context context = CcApplication.getInstance();

        // The android.text branch (below API 11, as in saveClipboard) yields a single entry. The
        // ClipData branch yields one entry per clip item, in clip order.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            // 개행문자를 포함한 멀티 클립보드는 제공되지 않는다.
            list.add(clipboardManager.getText().toString());
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboardManager.getPrimaryClip();
            // An empty clipboard has no clip. An item without text is turned into text.
            int cnt = clip != null ? clip.getItemCount() : 0;
            for (int i = 0; i < cnt; i++) {
                list.add(clip.getItemAt(i).coerceToText(context).toString());
            }
        }

        return list;
    }

    /**
     * Callbacks for the system media scanner's start and finish broadcasts, used by
     * startMediaScan.
     */
    public interface CcMediaScanListener {

        void onStart();

        void onFinish();
    }

    /*
     * 글로벌 이미지 재스캔 한다. (Context.sendBroadcast)
     */
    public static void startMediaScan(CcMediaScanListener l) {
        // A null path rescans the whole external storage.
        startMediaScan(null, l);
    }

    /*
     * 해당 파일 이미지 재스캔 한다. (Context.sendBroadcast)
     */
    public static void startMediaScan(String filePath, final CcMediaScanListener l) {

        Context context = CcApplication.getInstance();

        // The receiver is registered only when a listener is given, until the next scanner finish.
        // It reacts to every file-scheme scanner start and finish, not just the scan requested
        // here.
        if (l != null) {
            // make new receiver
            BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                        l.onStart();
                    } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                        l.onFinish();
                        // Dropped once the scan ends, so receivers do not pile up.
                        CcApplication.getInstance().unregisterReceiver(this);
                    }
                }
            };

            // add action
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            intentFilter.addDataScheme("file");
            // Registered before the scan request below is sent, so the scanner's start broadcast
            // can reach it.
            context.registerReceiver(receiver, intentFilter);
        }

        if (filePath == null) {
            // 디렉토리를 포함하여 전체 파일을 다시 검색
            // From API 19 only the system may send MEDIA_MOUNTED, so the storage folder is asked
            // for as one file to scan.
            String action = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_SCANNER_SCAN_FILE;
            // The storage root is sent as a file URI built from the external storage directory
            // path.
            context.sendBroadcast(new Intent(action, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        } else {
            // 파일 하나만 새로 갱신
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        }
    }
}
