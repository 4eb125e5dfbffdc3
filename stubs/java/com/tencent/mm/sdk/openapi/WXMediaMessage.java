// Stand-in for the old WeChat SDK's WXMediaMessage (the SDK is not served by any registry): the shared object, thumbnail and title.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXImageObject mediaObject;
	public byte[] thumbData;
	public String title;
}
