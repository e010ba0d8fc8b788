package com.zendelio.module.util;

import android.view.View;
import android.widget.Toast;

import com.zendelio.module.app.CcApplication;

/**
 * 각종 유틸리티
 */
public class CcUtils {

	/**
	 * toast message
	 * @param resId
	 */
	public static void toast(int resId) {
		Toast.makeText(CcApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * toast message
	 * @param msg
	 */
	public static void toast(String msg) {
		Toast.makeText(CcApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * toast message
	 * @param msg
	 * @param args
	 */
	public static void toast(String msg, Object... args) {
		// msg is a format string, so a literal '%' must be written as "%%".
		toast(String.format(msg, args));
	}

	/**
	 * dp to px
	 * @param dp dp
	 * @return 변환된 px 값
	 */
	public static int dp2px(float dp) {
		// density, 즉 밀도는 dpi를 160으로 나눈 값이다.
		// 기기의 화면 크기와 상관없이 dip를 160으로 나눈 값만큼 dp를 설정하면 물리적인 크기가 같게 설정된다.
		float scale = CcApplication.getInstance().getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: at
		// density 2.0, 10.3dp gives 21.1, which becomes 21.
		return (int)(dp * scale + 0.5f);
	}

	/**
	 * px to dp
	 * @param px px
	 * @return 변환된 dp 값
	 */
	public static int px2dp(float px) {
		// dp to px과 동일하다.
		float scale = CcApplication.getInstance().getResources().getDisplayMetrics().density;

		return  (int)(px / scale + 0.5f);
	}

	/**
	 * string to int
	 * @param intString
	 * @return
	 */
	public static int parseInt(String intString) {
		return CcNumberUtils.parseInt(intString);
	}

	/**
	 * view visible
	 * @param v
	 * @param visible
	 */
	public static void visible(View v, boolean visible) {
		// false uses GONE, so the view also gives up its layout space, unlike INVISIBLE.
		v.setVisibility((visible) ? View.VISIBLE : View.GONE);
	}

}
