// Stand-in for the app-update SDK (not served here): it always reports that no update is available.
package com.umeng.update;

import android.content.Context;

/**
 * update(Context) does nothing here, while Umeng's SDK checks its server for a newer app version.
 */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
