/*
 * Wraps PackageManager lookups about the running app and one other package, turning lookup
 * failures into fallback values instead of exceptions. getPackageInfo is the shared lookup behind
 * the app name and version getters. isTargetAppInstalled combines getTargetPackageName, which
 * reads a configured name through StringsLoader, with isPackageInstalled.
 */
package com.calladex.info.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.app.dialog.license.Logger;
import com.app.dialog.license.StringsLoader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageUtils {

	public static boolean isTargetAppInstalled(Context ctx) {
		String packageName = getTargetPackageName(ctx);
		return isPackageInstalled(ctx, packageName);
	}

	/**
	 * Returns true when a GET_META_DATA lookup succeeds and false on NameNotFoundException. Other
	 * exceptions from the package manager are not caught.
	 */
	public static boolean isPackageInstalled(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		boolean isInstalled;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}
	
	/**
	 * Falls back to the built-in default when the loaded value is null, blank (for example "  "
	 * trims to length 0) or when the loader throws, so callers always get a non-null name.
	 */
	public static String getTargetPackageName(Context ctx){
		String packageName;
		try{
			packageName = StringsLoader.getString(ctx, "MOBIROO_PACKAGE_NAME");
			if(packageName == null || packageName.trim().length() == 0){
				packageName = "com.example.market";
			}
		}catch(Exception ex){
			packageName = "com.example.market";
		}
		return packageName;
	}

	/**
	 * Hashes only the first signing certificate with the "SHA" MessageDigest and Base64-encodes
	 * the digest with DEFAULT flags, which end the text with a newline. Any failure, or a package
	 * with no signatures, yields an empty string.
	 */
	public static String getSignatureHash(Context ctx) {
		StringBuilder sb = new StringBuilder();
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			int len = info.signatures.length;
			if (len > 0) {
				Signature signature = info.signatures[0];
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				sb.append(Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch(Exception ex){
		}
		return sb.toString();
	}

	public static String getAppName(Context ctx) {
		String packageApplicationName;
		try {
			PackageInfo pInfo = getPackageInfo(ctx);
			if (pInfo != null && pInfo.applicationInfo != null) {
				// A non-empty applicationInfo.name is used first. Otherwise the label loaded
				// through the package manager is used, with a null label mapped to "".
				if (pInfo.applicationInfo.name != null && pInfo.applicationInfo.name.length() != 0) {
					packageApplicationName = pInfo.applicationInfo.name;
				} else {
					CharSequence applicationName = pInfo.applicationInfo.loadLabel(ctx.getPackageManager());
					packageApplicationName = applicationName == null ? "" : applicationName.toString();
				}
			} else {
				packageApplicationName = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
			packageApplicationName = "";
		}
		return packageApplicationName;
	}
	
	/**
	 * Flags of 0 request no extra sections. NameNotFoundException is left for callers to handle.
	 */
	public static PackageInfo getPackageInfo(Context ctx) throws PackageManager.NameNotFoundException {
		String packageName = ctx.getPackageName();
		PackageManager pManager = ctx.getPackageManager();
		return pManager.getPackageInfo(packageName, 0);
	}

	public static String getVersionName(Context ctx) {
		try {
			return getPackageInfo(ctx).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		// null signals that the lookup failed.
		return null;
	}

	public static int getVersionCode(Context ctx) {
		try {
			return getPackageInfo(ctx).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		// -1 marks a failed lookup, which getVersionCodeString turns into "-1".
		return -1;
	}

	public static String getVersionCodeString(Context ctx) {
		int versionCode = getVersionCode(ctx);
		return Integer.toString(versionCode);
	}

}
