/*
 * Receives WeChat share callbacks and passes intent handling unchanged to the Frontia share
 * activity.
 */
package com.zenronix.hbsjgclient.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

//用户同意分享后，系统会自动跳入wxapi了，所以会执行本类
public class WXEntryActivity extends FrontiaWeixinShareActivity{
	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}
}
