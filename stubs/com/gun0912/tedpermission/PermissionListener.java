// Stand-in for the TedPermission library, which no registry here serves: the listener it calls.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
	void onPermissionGranted();

	void onPermissionDenied(ArrayList<String> deniedPermissions);
}
