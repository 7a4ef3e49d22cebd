/*
 * Drives one update download per file md5 from dialog click to install: the click handlers run on
 * the main thread, startDownload spawns a worker that runs download, and every notification or
 * toast change is posted back through mMainHandler. mStopped is the switch shared between those
 * threads: pauseOrResume, onActivityDestroy and failures set it, the progress listener reads it
 * after each chunk, and startDownload clears it. DOWNLOADS holds each dialog from its first start
 * until finish, so a paused download stays findable by md5.
 */
package com.evdelix.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.DLConstants;
import com.evdelix.UpdateNotificationManager;
import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.ResourceUtils;
import com.evdelix.utils.ApkUtil;
import com.evdelix.utils.PreferenceUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Offers the update that the server answered. Update downloads pkg_url into FileHelper's temp
 * folder (resuming a partial file when the server supports ranges), shows the progress in a
 * notification, checks file_md5 and hands the package to the installer. Ignore, offered for
 * NEW_VERSION only, keeps the version under "TMP_LOCAL_VERSION" so that it is not offered again.
 */
public class UpdateDialog extends Dialog {
    /** Running or paused downloads by file md5, for DownLoadService. */
    private static final Map<String, UpdateDialog> DOWNLOADS = new HashMap<>();

    private final Activity mActivity;
    private final JSONObject mAnswer;
    /**
     * Whether FileUtils.download may ask for a range and append to the partial temp file.
     */
    private final boolean mSupportBreakPoint;
    /**
     * Names both the temp and the final file, keys DOWNLOADS and is the digest that finish checks
     * against.
     */
    private final String mFileMd5;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UpdateNotificationManager mNotification;
    /**
     * Volatile because the worker thread reads it while main-thread calls write it; it starts true
     * so the first startDownload passes its guard.
     */
    private volatile boolean mStopped = true;

    public UpdateDialog(Activity activity, JSONObject answer, boolean isSupportBreakPoint) {
        // The style, layout and view ids are all looked up by name at run time through
        // ResourceUtils.
        super(activity, ResourceUtils.getStyleId(activity, "inputDialog"));
        mActivity = activity;
        mAnswer = answer;
        mSupportBreakPoint = isSupportBreakPoint;
        mFileMd5 = answer.optString("file_md5");
    }

    private View view(String name) {
        return findViewById(ResourceUtils.getViewId(mActivity, name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(mActivity, "updata_tips_dialog"));
        ((TextView) view("file_name")).setText("发现新版本 " + mAnswer.optString("version_name"));
        ((TextView) view("extra")).setText(mAnswer.optString("update_content"));
        // Only NEW_VERSION lets the user back out; any other level makes the dialog non-cancelable
        // and hides Ignore.
        boolean canIgnore = mAnswer.optInt("update_level") == DLConstants.UpdateLevel.NEW_VERSION.value;
        setCancelable(canIgnore);
        View ignore = view("cancel");
        ignore.setVisibility(canIgnore ? View.VISIBLE : View.GONE);
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores version_code, not version_name: after ignoring code 3, name 3.0, the key
                // holds "3".
                PreferenceUtil.putString(mActivity, "TMP_LOCAL_VERSION", mAnswer.optString("version_code"));
                dismiss();
            }
        });
        view("button").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startDownload();
            }
        });
    }

    /**
     * Pauses the download of that md5 when it runs, resumes it when it is paused.
     */
    public static void pauseOrResume(String fileMd5) {
        UpdateDialog dialog;
        synchronized (DOWNLOADS) {
            dialog = DOWNLOADS.get(fileMd5);
        }
        if (dialog == null) {
            return;
        }
        // A stopped entry starts a new thread, which with breakpoint support continues from the
        // temp file's current length.
        if (dialog.mStopped) {
            dialog.startDownload();
        } else {
            dialog.mStopped = true;
        }
    }

    /**
     * Stops the download when the game's activity goes.
     */
    public void onActivityDestroy() {
        mStopped = true;
    }

    private void startDownload() {
        // Keeps a second worker from starting for this dialog while one still runs.
        if (!mStopped) {
            return;
        }
        mStopped = false;
        synchronized (DOWNLOADS) {
            // Registered before the thread starts, so pauseOrResume can find it at once.
            DOWNLOADS.put(mFileMd5, this);
        }
        // Kept across pauses so a resumed download keeps updating the same notification object.
        if (mNotification == null) {
            mNotification = new UpdateNotificationManager(mActivity);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "evdelix-update").start();
    }

    private void download() {
        // The same name on every start, so a resume finds the bytes already written.
        File temp = new File(FileHelper.getTempDirPath(), mFileMd5 + ".tmp");
        temp.getParentFile().mkdirs();
        try {
            boolean whole = FileUtils.download(mAnswer.optString("pkg_url"), temp, mSupportBreakPoint, new FileUtils.DownloadListener() {
                // Last percent posted; -1 forces the first report, and later chunks post only when
                // the whole percent changes.
                int shown = -1;

                @Override
                public boolean onProgress(long have, long total) {
                    if (mStopped) {
                        return false;
                    }
                    // Long arithmetic before the cast: 1000 resumed bytes plus one 8192-byte chunk
                    // of 60000 gives 9192 * 100 / 60000 = 15.
                    final int percent = total > 0 ? (int) (have * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                mNotification.onProgress(mActivity, mFileMd5, percent);
                            }
                        });
                    }
                    return true;
                }
            });
            // False means the listener saw mStopped and cut the body short; the temp file keeps
            // what was written for a later resume.
            if (!whole) {
                showStopped();
                return;
            }
            finish(temp);
        } catch (Exception e) {
            e.printStackTrace();
            // Marks it stopped so pauseOrResume can start it again; the entry stays in DOWNLOADS.
            mStopped = true;
            showStopped();
        }
    }

    private void showStopped() {
        onMain(new Runnable() {
            @Override
            public void run() {
                mNotification.onStop();
            }
        });
    }

    private void finish(File temp) {
        final File apk = new File(FileHelper.getFileDefaultPath(), mFileMd5 + ".apk");
        apk.delete();
        // A failed rename counts as invalid without hashing; otherwise the whole file is hashed
        // and compared with the md5 from the answer.
        final boolean valid = temp.renameTo(apk) && mFileMd5.equals(FileUtils.getMd5ByFile(apk));
        synchronized (DOWNLOADS) {
            // Removed whether or not the check passed; after a failure the temp file is gone, so a
            // new start downloads from the beginning.
            DOWNLOADS.remove(mFileMd5);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    mNotification.success(mActivity, apk);
                    // Started from the application context, which the NEW_TASK flag in the intent
                    // allows.
                    mActivity.getApplicationContext().startActivity(ApkUtil.getInstallIntent(mActivity, apk));
                } else {
                    // The file that failed the check is deleted, so it is neither installed nor
                    // kept.
                    apk.delete();
                    Toast.makeText(mActivity, "安装包校验失败，请重新下载", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void onMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
