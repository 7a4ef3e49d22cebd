package com.evdelix.example;

import android.app.Activity;
import android.app.Application;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.evdelix_dsdk.MemberSdkChannelAPI;
import com.evdelix.support.Waiter;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The README's start: a short game host that does the union dispatcher's part against
 * MemberSdkChannelAPI, under Robolectric with the stand-in server, and prints each callback. It is
 * not a test; `mvn -Pexample test` runs it, with the account that signs in (example.account) and
 * the amount to pay (example.amount, in fen).
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    /**
     * Holds the name of each call whose callback has come; await checks it for that name.
     */
    private final Set<String> answered = new HashSet<>();

    private IDispatcherCb print(final String call) {
        return new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject content) {
                System.out.println("[game] " + call + " -> code " + code + (content == null ? "" : " " + content));
                answered.add(call);
            }
        };
    }

    /**
     * Waits until the callback for call has been recorded, so each step starts only after the one
     * before has answered.
     */
    private void await(String call) {
        Waiter.until(() -> answered.contains(call));
    }

    @Test
    public void run() throws Exception {
        String account = System.getProperty("example.account", "player01");
        // Amount is in fen, so the default 600 pays 6 yuan; a property that is not a whole number
        // makes parseInt throw.
        int amount = Integer.parseInt(System.getProperty("example.amount", "600"));
        Application app = RuntimeEnvironment.getApplication();

        MemberSdkChannelAPI channel = new MemberSdkChannelAPI();
        channel.onApplicationEvent(2, app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        channel.init(game, false, print("init"));
        await("init");

        // The player signs in with this account on the plugin's login screen.
        UnionSdkInner.signInAccount = account;
        UnionSdkInner.signInCode = "code-" + account;
        channel.login(game, print("login"), () -> System.out.println("[game] account logged out in the SDK"));
        await("login");
        // The game server's answer to that login, which the dispatcher hands on.
        JSONObject loginInfo = new JSONObject().put("token", "token-" + account).put("uid", "uid-" + account);
        // The loginInfo object is nested under the "loginInfo" key and passed to onLoginRsp as a
        // JSON string.
        System.out.println("[game] onLoginRsp -> " + channel.onLoginRsp(new JSONObject().put("loginInfo", loginInfo).toString()));

        channel.uploadUserData(game, new JSONObject().put("action", 1).put("roleId", "1").put("roleName", account).put("serverId", "1"));
        System.out.println("[game] uploadUserData done");

        // The order id carries the current time, so each run sends a fresh one. With the default
        // amount, the product id is "gold-600" and the name "600 gold".
        channel.buy(game, "order-" + System.currentTimeMillis(), "1", account, "1", "1", "server 1", "gold",
                "gold-" + amount, amount + " gold", amount, amount, "https://game.sdkhost.example/pay/notify", "", print("buy"));
        await("buy");

        channel.logout(game, print("logout"));
        await("logout");
        channel.exit(game, print("exit"));
        await("exit");
    }
}
