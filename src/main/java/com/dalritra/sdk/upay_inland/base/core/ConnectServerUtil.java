/*
 * Posts a game's server id report to the USDK backend and logs the outcome. A single shared
 * instance creates TaskForUploadServerId objects. Each one runs the HTTP POST on AsyncTask's
 * background thread and reads the JSON reply through convertStreamToString. The result string then
 * reaches onPostExecute, which only logs success or failure.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.os.AsyncTask;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

/**
 * 联运和服务器的链接工具类
 */
public class ConnectServerUtil {

    /**
     * Created eagerly. TaskForUploadServerId is an inner class, so callers build it as
     * getConnectInstance().new TaskForUploadServerId().
     */
    private static final ConnectServerUtil instance = new ConnectServerUtil();

    public static ConnectServerUtil getConnectInstance() {

        return instance;
    }

    /**
     * Reads the stream as UTF-8 line by line and joins the lines with no separator, so newlines
     * are dropped. The stream is closed in every case. A read error part-way still returns what
     * was read; null comes back only if building the reader fails.
     */
    public static String convertStreamToString(InputStream is) {
        String result = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes nine strings in the order URL, userId, token, serverId, channelAction, channelId,
     * extInfo, appId, cpId. They are read before the try, so fewer arguments throw instead of
     * returning "failed".
     */
    class TaskForUploadServerId extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            String URL=params[0];
            String userId=params[1];
            String token=params[2];
            String serverId =params[3];
            String channelAction =params[4];
            String channelId =params[5];
            String extInfo =params[6];
            String appId=params[7];
            String cpId =params[8];
            // Stays "failed" unless the full success path below is reached; any exception is
            // printed and leaves it unchanged.
            String result="failed";

            try {
                HttpClient httpClient = UPayGameChannelHelper.getNewHttpClient();
                // Connection and socket read timeouts of 20000 ms each.
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
                LogHelper.out("ConnectServerUtil>---serverId数据上报地址 URL_REPORT=",URL);
                HttpPost httpPost=new HttpPost(URL);
                List<BasicNameValuePair> nameValuePairs=new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId", userId));
                nameValuePairs.add(new BasicNameValuePair("serverId", serverId));
                nameValuePairs.add(new BasicNameValuePair("token", token));

                nameValuePairs.add(new BasicNameValuePair("channeAction", channelAction));
                nameValuePairs.add(new BasicNameValuePair("channelId", channelId));
                nameValuePairs.add(new BasicNameValuePair("extInfo", extInfo));
                nameValuePairs.add(new BasicNameValuePair("appId", appId));
                nameValuePairs.add(new BasicNameValuePair("cpId", cpId));

                // The token is masked in the logged copy of the parameters.
                List<BasicNameValuePair> loggedPairs=new ArrayList<BasicNameValuePair>(nameValuePairs);
                // Index 2 holds the token only because it is the third pair added above;
                // reordering those adds would mask a different field.
                loggedPairs.set(2, new BasicNameValuePair("token", "***"));
                LogHelper.out("ConnectServerUtil>---serverId数据上 params=", String.valueOf(loggedPairs));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse httpResponse=httpClient.execute(httpPost);
                // Success needs both HTTP 200 and a JSON respCode of "200". A missing respCode, an
                // unparsable body or a null body string ends in the catch, leaving "failed".
                if (httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
                    String responseString=convertStreamToString(httpResponse.getEntity().getContent());
                    JSONObject jsonObj=new JSONObject(responseString);
                    String respCode=jsonObj.getString("respCode");
                    if ("200".equals(respCode)){
                        result="success";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground. result is never null here, since
            // doInBackground only returns "success" or "failed", and it is only logged.
            if (result.equals("success")){
                LogHelper.out("ConnectServerUtil-------->","上报成功");
            }else{
                LogHelper.out("ConnectServerUtil-------->","上报失败");
            }

        }
    }
}
