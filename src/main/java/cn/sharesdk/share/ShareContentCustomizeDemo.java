/*
 * Callback that onekeyshare calls with each target platform and its ShareParams just before
 * sending; the empty onShare leaves every field as the caller set it.
 */
package cn.sharesdk.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Adjusts a share's content per platform before it goes out; the system share chooser takes it unchanged.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}
}
