// Stand-in for the TedPermission library, which no registry here serves: a small working
// replacement. check() reports a grant when every permission is held; otherwise it asks the
// activity for the missing ones and reports them as denied.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {
	private final Context context;
	private String[] permissions;
	private PermissionListener listener;

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissions(String... permissions) {
		// Each call replaces the list, as the library's does.
		this.permissions = permissions;
		return this;
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public void check() {
		ArrayList<String> denied = new ArrayList<>();
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).requestPermissions(denied.toArray(new String[0]), 0);
		}
		// Reports the denial at once, before the user answers the request; the library calls the
		// listener only after the user has answered.
		listener.onPermissionDenied(denied);
	}
}
