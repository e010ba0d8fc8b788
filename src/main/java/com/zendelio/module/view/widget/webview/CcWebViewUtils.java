/*
 * Static helpers that turn non-http URLs into launchable intents, with fallbacks to a plain view
 * intent or a store page. They also show modal dialogs for SSL errors and form resubmission, whose
 * buttons resolve the WebView's pending handler or message. The dialogs cannot be dismissed, so
 * the pending object is resolved only by pressing a button. The Fragment overloads fall back to
 * the refusing outcome (cancel or do not resend) when the fragment has no activity.
 */
package com.zendelio.module.view.widget.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.webkit.SslErrorHandler;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.util.CcAppUtils;

import java.net.URISyntaxException;

public class CcWebViewUtils {

	@Nullable
	public static Intent getUriIntentScheme(String url) {
		// A prefix check on http already covers https. Any URL starting with http or about is left
		// to the WebView and gives null.
		if (!url.startsWith("http")
				&& !url.startsWith("https") && !url.startsWith("about")) {
			Intent intent = null;
			try {
				// URI_INTENT_SCHEME parses intent: URIs into their fields. Other schemes become a
				// view intent with the URL as its data.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// Adding BROWSABLE and clearing the component and selector means only activities
				// that accept browsable links can resolve it, not a component named inside the
				// URL.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setSelector(null);
				}
				// An intent that CcAppUtils.isAvailableIntent accepts is returned as parsed.
				if (CcAppUtils.isAvailableIntent(intent)) {
				} else {
					String intentPrefix = "intent:";
					String intentScheme = "#Intent;";
					String packagePrefix = "package=";

					int packageStartIndex = intentPrefix.length();
					int packageEndIndex = url.indexOf(intentScheme);
					if (url.startsWith(intentPrefix) && packageEndIndex >= 0) {
						String mainUrl = url.substring(packageStartIndex, packageEndIndex);
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl));
						if (CcAppUtils.isAvailableIntent(intent)) {
						} else {
							// The package field ends at the next ';', wherever it stands among the extras.
							packageStartIndex = url.indexOf(packagePrefix, packageEndIndex);
							// With no package= field after #Intent;, there is no store fallback.
							if (packageStartIndex < 0) {
								return null;
							}
							packageEndIndex = url.indexOf(";", packageStartIndex);
							// If no ; follows the package, the name runs to the end of the URL.
							if (packageEndIndex < 0) {
								packageEndIndex = url.length();
							}
							String packageName = url.substring(packageStartIndex,
									packageEndIndex).replace(packagePrefix, "");

							String intentAction = Intent.ACTION_VIEW;
							String mainUri = "market://details?id=" + packageName;
							intent = new Intent(intentAction, Uri.parse(mainUri));
							// A store intent that nothing can open is dropped, so null is
							// returned.
							if (!CcAppUtils.isAvailableIntent(intent)) {
								return null;
							}
						}
					} else {
						// A non-intent: URL that no app can open, or one without #Intent;, gives
						// null.
						intent = null;
					}
				}
			} catch (URISyntaxException e) {
				// parseUri threw before assigning, so intent is still null and null is returned.
				CcLog.printStackTrace(e);
			}
			return intent;
		} else {
			return null;
		}
	}

	public static void startSslErrorDialog(Activity activity,
			final SslErrorHandler handler,
			SslError error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("보안 경고");
		// The reason text from getMessage is followed by a fixed notice.
		builder.setMessage(getMessage(error) +
				"\n\n사이트 접속 후 페이지 열람 및 파일 다운로드가 가능하니 유의하시기 바랍니다.");
		builder.setPositiveButton("계속", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A page with a bad certificate is not loaded, whichever button is pressed.
				handler.cancel();
			}
		});
		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
			}
		});
		// The dialog cannot be cancelled, so Back or an outside touch cannot close it without a
		// button resolving the handler.
		builder.setCancelable(false);
		builder.show();
	}

	public static void startSslErrorDialog(Fragment fragment,
			final SslErrorHandler handler,
			SslError error) {
		// Without an activity no dialog can be built, so the handler is cancelled rather than left
		// pending.
		if (fragment.getActivity() != null) {
			startSslErrorDialog(fragment.getActivity(), handler, error);
		} else {
			handler.cancel();
		}
	}

	static String getMessage(SslError error) {
		String message = "";
		// Only four primary errors get their own text. Anything else, such as SSL_DATE_INVALID or
		// SSL_INVALID, gets the general message.
		switch (error.getPrimaryError()) {
			case SslError.SSL_NOTYETVALID:
				message = "유효하지 않은 인증서 입니다.";
				break;
			case SslError.SSL_EXPIRED:
				message = "유효기간이 만료된 인증서 입니다.";
				break;
			case SslError.SSL_IDMISMATCH:
				message = "인증서의 이름이 일치하지 않습니다.";
				break;
			case SslError.SSL_UNTRUSTED:
				message = "신뢰할 수 없는 인증서 입니다.";
				break;
			default:
				message = "인증서에 오류가 있습니다.";
				break;
		}
		return message;
	}

	public static void startFormResubmitDialog(Activity activity,
			final Message dontResend,
			final Message resend) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("양식 다시 제출 확인");
		builder.setMessage("찾고있는 페이지가 사용자가 입력한 정보를 사용했습니다. 해당 페이지로 돌아가면 기존 작업을 반복할 수 있습니다. 계속하시겠습니까?");
		builder.setPositiveButton("계속", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each button sends exactly one of the two messages, so the WebView gets exactly
				// one answer.
				resend.sendToTarget();
			}
		});
		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dontResend.sendToTarget();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	public static void startFormResubmitDialog(Fragment fragment,
			final Message dontResend,
			final Message resend) {
		// Without an activity the form is not resent, so dontResend is sent instead.
		if (fragment.getActivity() != null) {
			startFormResubmitDialog(fragment.getActivity(), dontResend, resend);
		} else {
			dontResend.sendToTarget();
		}
	}
}
