/*
 * Checks what WXEntryActivity does with the intent it is created with. An auth code from WeChat is
 * expected to be saved under the preference key wx_user, and in both cases the activity finishes.
 */
package com.tencent.tmgp.ywhcchwy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WXEntryActivity deliver(Intent intent) {
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void authCodeFromWeChatIsStoredAndTheEntryCloses() {
        // The answer uses the extras that WXAPIFactory defines: the code and a state string.
        Intent answer = new Intent(app, WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_CODE, "auth-code-81")
                .putExtra(WXAPIFactory.EXTRA_STATE, "wechat_sdk_微信登录");

        WXEntryActivity entry = deliver(answer);

        assertEquals("auth-code-81", PreferenceUtil.getString(app, "wx_user"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void intentWithoutAnAnswerJustCloses() {
        // Storing a value beforehand shows that an intent with no answer leaves wx_user untouched.
        PreferenceUtil.putString(app, "wx_user", "earlier");

        WXEntryActivity entry = deliver(new Intent(app, WXEntryActivity.class));

        assertTrue(entry.isFinishing());
        assertEquals("earlier", PreferenceUtil.getString(app, "wx_user"));
    }
}
