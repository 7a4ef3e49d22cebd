/*
 * Binds this package's WeChat entry activity to EvdelixWxEntryActivity, adding nothing.
 */
package com.tencent.tmgp.ywhcchwy.wxapi;

import com.evdelix.plugin_core.activity.EvdelixWxEntryActivity;

public class WXEntryActivity extends EvdelixWxEntryActivity {

}
