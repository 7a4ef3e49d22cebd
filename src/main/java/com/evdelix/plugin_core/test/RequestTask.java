/*
 * Runs one JSON POST on an AsyncTask and hands the outcome to a UnionCallBack on the main thread.
 * doInBackground does the network work and packs the result into a Response: code 0 for HTTP 200
 * with the body as data, -1 for any other status, and -2 for any exception. onPostExecute maps
 * those codes to onSuccess or onFailure.
 */
package com.evdelix.plugin_core.test;

import android.os.AsyncTask;

import com.evdelix.core.interfaces.UnionCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestTask extends AsyncTask {

    private final String params;
    private final UnionCallBack callBack;
    private final String urlString;

    /**
     * params is sent as the raw request body, so it must already be a JSON string; a null params
     * throws inside doInBackground and is reported as code -2.
     */
    public RequestTask(String url,String params, UnionCallBack callBack) {
        urlString=url;
        this.params = params;
        this.callBack = callBack;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Response response = new Response();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Connect and read are each capped at five seconds; a timeout surfaces as an exception
            // and so as code -2.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBytes());
                out.flush();
            }
            // Only 200 counts as success. Other 2xx codes such as 204 are reported as a network
            // error, and no body is read.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = in.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                }

                // The body is decoded only after it is fully buffered, so multibyte characters
                // split across 1024-byte reads stay intact.
                String result = new String(baos.toByteArray());
                response.code=0;
                response.data=result;
            } else {
                response.code=-1;
            }
        } catch (Exception e) {
            response.code=-2;
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, exceptions included, so the connection is
            // released each time.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        // With no callback, the result is dropped.
        if(callBack==null){
            return;
        }
        if(o instanceof Response){
            Response response= (Response) o;
            if(response.code==-2){
                callBack.onFailure("数据异常");
            }else if(response.code==-1){
                callBack.onFailure("网络异常");
            }else if(response.code==0){
                callBack.onSuccess(response.data);
            }
        }
    }

    class Response{
       int code=0;
       Object data=null;
    }
}
