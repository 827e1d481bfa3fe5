/*
 * Builds a per-app record of uid, package name, display label and cache size from one of several
 * Android process, service or application objects. fromObject takes the uid and package from
 * whichever accepted type it is given and passes them to the constructor. The constructor resolves
 * the label through CleanHelper and then asks SystemInfo for the cache size of the uid. The size
 * is filled in at construction, and computeCacheSize can be called again to refresh it.
 */
package app.cache.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.clean.CleanHelper;
import app.clean.SystemInfo;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

public class AppCacheInfo {

	public Context context;
	public int uid;
	public String packageName;
	public String label;

	public long cacheSize;

	public final Context getContext() {
		return context;
	}

	public AppCacheInfo(Context context, int uid, String pkg) {
		this.context = context;
		this.uid = uid;
		this.packageName = pkg;

		ApplicationInfo appInfo = CleanHelper.getAppInfo(getContext(), pkg);
		label = CleanHelper.getAppName(getContext(), appInfo);

		// Falls back to the package name when the app-name lookup yields null or an empty string,
		// so the label is empty only if the package name is too.
		if (TextUtils.isEmpty(label)) {
			label = packageName;
		}

		computeCacheSize();
	}

	public static AppCacheInfo fromObject(Context context, Object obj) {
		AppCacheInfo info;

		if (obj instanceof ActivityManager.RunningAppProcessInfo) {
			ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) obj;
			// Only the first entry of pkgList is used, so a process hosting several packages is
			// recorded under that one package.
			info = new AppCacheInfo(context, appProcessInfo.uid, appProcessInfo.pkgList[0]);
		} else if (obj instanceof AndroidAppProcess) {
			AndroidAppProcess appProcessInfo = (AndroidAppProcess) obj;
			info = new AppCacheInfo(context, appProcessInfo.uid, appProcessInfo.getPackageName());
		} else if (obj instanceof ActivityManager.RunningServiceInfo) {
			ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo) obj;
			info = new AppCacheInfo(context, serviceInfo.uid, serviceInfo.service.getPackageName());
		} else if (obj instanceof ApplicationInfo) {
			ApplicationInfo appInfo = (ApplicationInfo) obj;
			info = new AppCacheInfo(context, appInfo.uid, appInfo.packageName);
		} else {
			// Any other type, including null (instanceof is false for null), is rejected with
			// IllegalArgumentException.
			throw new IllegalArgumentException("Argument object is neither " + ActivityManager.RunningAppProcessInfo.class.getSimpleName() + " or " + AndroidAppProcess.class.getSimpleName());
		}

		return info;
	}

	/**
	 * Recomputes the size from the uid alone, not from the package name.
	 */
	public final void computeCacheSize() {

		cacheSize = SystemInfo.uidCacheSize(getContext(), uid);
	}
}
