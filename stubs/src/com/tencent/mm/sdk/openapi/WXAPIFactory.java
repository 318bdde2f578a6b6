// Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes behaves as an installed WeChat
// client that accepts every request; the last request sent is kept for getLastReq().
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}
		};
	}

	/** The last request sent to WeChat through any IWXAPI, or null if none was. */
	public static SendMessageToWX.Req getLastReq() {
		return lastReq;
	}
}
