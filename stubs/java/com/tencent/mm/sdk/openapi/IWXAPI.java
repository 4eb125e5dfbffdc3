// Stand-in for the old WeChat SDK's IWXAPI (the SDK is not served by any registry): registers the app and shares to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** True when WeChat (package com.tencent.mm) is installed. */
	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
