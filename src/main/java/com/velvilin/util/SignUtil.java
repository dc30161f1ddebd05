/*
 * Hashes the app's own signing certificate into the hex text that the shell's signature check
 * compares with config.txt singpkg1.
 */
package com.velvilin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app's signing certificate as the signature check compares it.
 */
public class SignUtil {

	/**
	 * Lower-case hex MD5 of the first signing certificate, no separators; null when it cannot be
	 * read.
	 */
	public static String getSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Only signatures[0] is hashed, so an app signed with several certificates is judged
			// by the first one alone.
			byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte non-negative so that %02x gives two digits: -1 becomes
				// ff and 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a missing signature array, gives null, which callers must
			// handle.
			e.printStackTrace();
			return null;
		}
	}
}
