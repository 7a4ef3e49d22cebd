/*
 * Downloads a URL into a file on an AsyncTask background thread and reports the result on the main
 * thread through a UnionCallBack. doInBackground records the outcome in a Response code: 0 after a
 * full HTTP 200 download, -1 for any other status, and -2 for any exception. onPostExecute turns
 * those codes into onSuccess with empty data or onFailure with a message.
 */
package com.evdelix.plugin_core.test;

import android.os.AsyncTask;

import com.evdelix.core.interfaces.UnionCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask {

    private final String url;
    private final File file;
    private final UnionCallBack callBack;

    public DownloadTask(String url, File file, UnionCallBack callBack) {
        this.url = url;
        this.file = file;
        this.callBack = callBack;
    }

    /**
     * Receives the target file's path and works on its parent directory. When mkdirs returns
     * false, as it does when the directory already exists, createNewFile is tried on that same
     * path.
     */
    private static String isExistDir(String saveDir) throws IOException {
        File downloadFile = new File(saveDir).getParentFile();
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Response response = new Response();
        HttpURLConnection conn = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            // Only a 200 response creates the directory and writes the file; redirects and other
            // statuses become code -1 without touching the file.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isExistDir(file.getAbsolutePath());
                // FileOutputStream truncates any existing file; the body is copied in 1 KB chunks
                // and both streams are closed by try-with-resources even if the copy throws.
                try (InputStream ins = conn.getInputStream(); FileOutputStream outs = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = ins.read(buffer)) != -1) {
                        outs.write(buffer, 0, len);
                    }
                }
                response.code = 0;
                response.data = "";
            } else {
                response.code = -1;
            }
        } catch (Exception e) {
            // Any exception, including a bad URL, a timeout after 5 s or a write error, maps to
            // -2.
            response.code = -2;
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        // A null callback simply drops the result; codes other than 0, -1 and -2 are also ignored.
        if (callBack == null) {
            return;
        }
        if (o instanceof Response) {
            Response response = (Response) o;
            if (response.code == -2) {
                callBack.onFailure("数据异常");
            } else if (response.code == -1) {
                callBack.onFailure("网络异常");
            } else if (response.code == 0) {
                callBack.onSuccess(response.data);
            }
        }
    }

    /**
     * Non-static inner class used only to carry the outcome from the worker thread to
     * onPostExecute.
     */
    class Response {
        int code = 0; //错误代码（默认0成功，-1网络错误，-2数据异常）
        Object data = null; //成功返回数据
    }
}
