// Stand-in for the SafeDK SDK's start-up hook, which no registry serves: it does nothing.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
	public static void appClassOnCreateBefore(Context context) {
	}
}
