// Stand-in for the QQ SDK's Tencent entry point (QQ sign-in and Qzone sharing): a share is
// accepted and goes nowhere.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
	}
}
