/*
 * Implements the SDK protocol by connecting three payment routes, a user-center dialog and
 * analytics reporting to third-party libraries. Each start method stores the caller's
 * UnionCallBack in the shared mUnionCallBack field and then launches a payment whose outcome
 * arrives later. Direct Alipay runs on a worker thread and posts back through payHandler, while
 * the two Ipaynow routes get results in a ReceivePayResult listener. Because the field is
 * overwritten on every start call, a result goes to whichever callback was set most recently.
 * initAnalysis configures AppLog from JSON, and the other analytics methods forward register,
 * login, purchase and pause/resume events to AppLog and GameReportHelper.
 */
package com.evdelix.plugin_core.proxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.pay.PayResult;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_common_classes.protocol.IUmengProtocol;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.evdelix.plugin_core.common.analysis.PgyFeebackManager;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.test.HostAnalysisManager;
import com.evdelix.plugin_core.user_center.DialogManger;
import com.evdelix.plugin_core.user_center.UserCenterDialog;
import com.evdelix.plugin_core.utils.LogUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import org.json.JSONObject;

public class ProxyImpl implements ISdkProtocol {
    private Context mContext;
    /**
     * Message.what tag that invokeAlipay's worker thread sets, so payHandler knows msg.obj holds
     * the raw Alipay result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Callback of the most recent start call; every payment result path reads it, so it must be
     * set before invokeAlipay, invokeMiniProgramPay or invokeNowpayAliPay runs.
     */
    private UnionCallBack mUnionCallBack;

    @Override
    public void startAlipay(Activity context, String payInfo, UnionCallBack unionCallBack) {
        mUnionCallBack = unionCallBack;
        LogUtil.e(this.getClass().getSimpleName() + " startAlipay, payInfo: " + payInfo);
        invokeAlipay(context, payInfo);
    }

    @Override
    public void startMiniProgram(final Activity context, final String payInfo, UnionCallBack unionCallBack) {
        mUnionCallBack = unionCallBack;
        invokeMiniProgramPay(context, payInfo);

    }

    @Override
    public void startNowpayAlipay(final Activity context, final String payInfo, UnionCallBack unionCallBack) {
        mUnionCallBack = unionCallBack;
        invokeNowpayAliPay(context, payInfo);
    }

    @Override
    public void showUsercenter(final Activity context, UnionUserInfo unionUserInfo, String openUrl, String notice, String notice_client) {
        // The dialog style is looked up by the name inputDialog in the host package's resources at
        // runtime, so a style with that name must exist there.
        UserCenterDialog dialog = new UserCenterDialog(context, context.getResources().getIdentifier("inputDialog", "style",
                context.getPackageName()), notice_client);
        // Registering the dialog in DialogManger is what lets a later dismissUsercenter call find
        // and close it.
        DialogManger.setUserCenterDialog(dialog);
        dialog.setUnionUserInfo(unionUserInfo);
        dialog.show();
    }

    @Override
    public void dismissUsercenter(final Activity context) {
        UserCenterDialog userCenterDialog = DialogManger.getUserCenterDialog();
        // Does nothing when no dialog was ever registered or the registered one is already closed.
        if (userCenterDialog != null && userCenterDialog.isShowing()) {
            userCenterDialog.dismiss();
        }
    }

    //微信小程序支付
    private void invokeMiniProgramPay(final Activity context, String payInfo) {
        // The plugin is initialised against this activity before it is configured;
        // onActivityDestroy releases it once a result arrives.
        IpaynowPlugin ipaynowPlugin = IpaynowPlugin.getInstance().init(context);
        LogUtil.d(payInfo);
        // With an empty payInfo only a toast is shown, and mUnionCallBack is not called on this
        // path.
        if (TextUtils.isEmpty(payInfo)) {
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                ipaynowPlugin
                        .setMiniProgramEnv(0)
                        .setCustomLoading(ipaynowPlugin.getDefaultLoading())
                        .setCallResultReceiver(new ReceivePayResult() {
                            @Override
                            public void onIpaynowTransResult(ResponseParams response) {
                                String respCode = response.respCode; //交易结果，respCode=00时代表交易成功

                                String errorCode = response.errorCode;//错误代码
                                // The code treats respCode 01 with errorCode PE007 as WeChat being
                                // absent: it prompts and logs that event, then still continues
                                // below to report failure.
                                if (respCode.equals("01") && errorCode.equals("PE007")) {
                                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_LONG).show();
                                    HostAnalysisManager.onEvent(context, HostAnalysisManager.DL_SDK_WECHAT_NOT_INSTALL);
                                }
                                // Only respCode 00 counts as success; any other code reaches
                                // onFailure with a null message.
                                if (respCode.equals("00")) {
                                    mUnionCallBack.onSuccess(null);
                                } else {
                                    mUnionCallBack.onFailure(null);
                                }
                                ipaynowPlugin.onActivityDestroy();
                            }
                        }).pay(payInfo);
            } catch (Exception e) {
                // Any exception thrown while configuring or starting the payment is handled as
                // WeChat missing, and the caller is told the payment failed.
                Toast.makeText(context, "请先安装微信", Toast.LENGTH_LONG).show();
                HostAnalysisManager.onEvent(context, HostAnalysisManager.DL_SDK_WECHAT_NOT_INSTALL);
                e.printStackTrace();
                mUnionCallBack.onFailure(null);
            }
        }
    }

    //将nowpay的支付宝对接
    private void invokeNowpayAliPay(final Activity context, String payInfo) {
        IpaynowPlugin ipaynowPlugin = IpaynowPlugin.getInstance().init(context);
        LogUtil.d(payInfo);
        if (TextUtils.isEmpty(payInfo)) {
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                ipaynowPlugin

                        .setCustomLoading(ipaynowPlugin.getDefaultLoading())
                        .setCallResultReceiver(new ReceivePayResult() {
                            @Override
                            public void onIpaynowTransResult(ResponseParams response) {
                                String respCode = response.respCode; //交易结果，respCode=00时代表交易成功

                                String errorCode = response.errorCode;//错误代码
                                // Every result other than 01 with PE007, success included, is
                                // logged as a jump to Alipay.
                                if (respCode.equals("01") && errorCode.equals("PE007")) {
                                    Toast.makeText(context, "请先安装支付宝", Toast.LENGTH_LONG).show();
                                    HostAnalysisManager.onEvent(context, HostAnalysisManager.DL_SDK_ALIPAY_NOT_INSTALL);
                                }else {
                                    HostAnalysisManager.onEvent(context, HostAnalysisManager.DL_SDK_ALIPAY_JUMP);
                                }
                                String respMsg = response.respMsg; //交易结果具体描述

                                // Builds a readable summary for each code; for example respCode
                                // 01, errorCode E and respMsg M give 交易状态:失败, a newline, then
                                // 错误码:E原因:M.
                                StringBuilder resultMsg = new StringBuilder();
                                if (respCode.equals("00")) {
                                    resultMsg.append("交易状态:成功");
                                } else if (respCode.equals("02")) {
                                    resultMsg.append("交易状态:取消");
                                } else if (respCode.equals("01")) {
                                    resultMsg.append("交易状态:失败");
                                    resultMsg.append("\n");
                                    resultMsg.append("错误码:");
                                    resultMsg.append(errorCode);
                                    resultMsg.append("原因:" + respMsg);
                                } else if (respCode.equals("03")) {
                                    resultMsg.append("交易状态:未知");
                                    resultMsg.append("\n");
                                    resultMsg.append("原因:" + respMsg);
                                } else {
                                    resultMsg.append("respCode=");
                                    resultMsg.append(respCode);
                                    resultMsg.append("\n");
                                    resultMsg.append("respMsg=");
                                    resultMsg.append(respMsg);
                                }
                                LogUtil.d("nowpay支付宝：" + resultMsg);
                                // Success passes null, while every other code passes the summary
                                // text to onFailure, unlike the mini-program route, which passes
                                // null on failure.
                                if (respCode.equals("00")) {
                                    mUnionCallBack.onSuccess(null);
                                } else {
                                    mUnionCallBack.onFailure(resultMsg.toString());
                                }

                                ipaynowPlugin.onActivityDestroy();
                            }
                        }).pay(payInfo);

            } catch (Exception e) {
                // An exception during setup or pay is counted as Alipay not installed, and failure
                // is reported with a null message.
                HostAnalysisManager.onEvent(context, HostAnalysisManager.DL_SDK_ALIPAY_NOT_INSTALL);
                Toast.makeText(context, "请先安装支付宝", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                mUnionCallBack.onFailure(null);
            }
        }
    }

    //支付宝
    private void invokeAlipay(final Activity context, final String payInfo) {
        LogUtil.i(this.getClass().getSimpleName() + " invokeAlipay, payInfo: " + payInfo);
        LogUtil.e(this.getClass().getSimpleName() + " invokeAlipay, payInfo: " + payInfo);
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and hands
        // the raw result string to payHandler instead of calling mUnionCallBack from the worker
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs
     * ProxyImpl, so handleMessage, and with it mUnionCallBack, runs on that thread; that thread
     * must have a Looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask into a result text and a
                    // status code.
                    PayResult payResult = new PayResult((String) msg.obj);

                    LogUtil.d("alipay payResult: " + payResult);
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        LogUtil.d("alipay success");
                        mUnionCallBack.onSuccess(null);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        LogUtil.d("alipay in process");
                        // 8000, 6001 and every other status besides 9000 all reach onFailure with
                        // a null message, so the caller cannot tell them apart.
                        mUnionCallBack.onFailure(null);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        LogUtil.d("cancel");
                        mUnionCallBack.onFailure(null);
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        LogUtil.d("alipay fail");
                        mUnionCallBack.onFailure(null);
                    }
                    break;
                }
                // This case only logs and does not notify mUnionCallBack.
                case SDK_CHECK_FLAG: {
                    LogUtil.d("alipay, check result");
                    break;
                }
                default:
                    LogUtil.d("alipay fail.");
                    break;
            }
        };
    };

    @Override
    public void initAnalysis(Context context, JSONObject object) {
        // optString and optInt return an empty string or 0 for missing keys, so absent keys do not
        // throw; for example aid 1234 and unionChannel c give InitConfig("1234", "c").
        String appName = object.optString("appName");
        String channel = object.optString("unionChannel");
        int aid = object.optInt("aid");
        LogUtil.d("ProxyImpl initAnalysis:" + appName + "," + channel + "," + aid);
        //初始化参数
        InitConfig config = new InitConfig(aid + "", channel);
        //配置类，配置SDK日志输出以及地址参数，默认不用配置
        config.setUriConfig(0);
        // Only the tag is forwarded to LogUtil; the throwable is not logged.
        config.setLogger(new ILogger() {
            @Override
            public void log(String tag, Throwable th) {
                LogUtil.d("toutiao:"+tag);
            }
        });
        //是否开启视频播放时长统计功能
        config.setEnablePlay(true);
        //是否进行AB Test
        config.setAutoStart(true);
        config.setAbEnable(true);
        //初始化App Log
        AppLog.init(context, config);
    }

    @Override
    public void register(String... info) {
        LogUtil.d("ProxyImpl register:"+info);
        // Sends the first argument with a success flag of true, so at least one argument must be
        // passed or info[0] throws.
        GameReportHelper.onEventRegister(info[0],true);
    }

    @Override
    public void login(String... info) {
        LogUtil.d("ProxyImpl login:"+info);
        // Same contract as register: info[0] must exist and is reported as a successful login.
        GameReportHelper.onEventLogin(info[0],true);

    }

    @Override
    public void activeAnalysis(Context context) {
    }


    @Override
    public void onPause(Activity activity) {
        LogUtil.d("ProxyImpl onPause");
        AppLog.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("ProxyImpl onResume:");
        AppLog.onResume(activity);
    }

    @Override
    public void payComplete(JSONObject extra,PayInfo payInfo) {
        LogUtil.d("头条jrtt ProxyImpl payComplete:"+payInfo.toString());
        // payType comes from the extra JSON and is empty if absent; the product name fills the
        // first two arguments, the currency is ¥, success is true, and the total charge is divided
        // by 100, so 600 is reported as 6.
        String paytype = extra.optString("payType");
        GameReportHelper.onEventPurchase(payInfo.getProduct_name(),payInfo.getProduct_name(),payInfo.getProduct_id(),payInfo.getProduct_amount()
        ,paytype,"¥",true,payInfo.getTotal_charge()/100);
    }

    @Override
    public void setUserRealNameType(int certification) {
        LogUtil.d("setUserRealNameType = " + certification);
        // Updates the shared user info first, then notifies the real-name callback only if one is
        // registered.
        EvdelixSdkApi.mUnionUserInfo.setUnion_realname_type(certification);
        if (EvdelixSdkApi.getRealNameCallback()!=null){
            EvdelixSdkApi.getRealNameCallback().onRealNameCallback(certification);
        }
    }

    @Override
    public String getOaid(Context context) {
        // Returns the value cached in EvdelixSdkApi.oaid and ignores the context, so the result
        // depends on what was stored there before the call.
        return EvdelixSdkApi.oaid;
    }

    @Override
    public IHostAnalysisProtocol getHostAnalysisProtocol() {
        return HostAnalysisProxyImpl.newInstance();
    }

    @Override
    public IUmengProtocol getUmengAnalysisProtocol() {
        return UmengProxyImpl.newInstance();
    }

    @Override
    public void pgyFeedbackReigster(Context context) {
        PgyFeebackManager.getInstance().register(context);
    }
}
