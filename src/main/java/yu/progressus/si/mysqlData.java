/*
 * Sends a form-encoded POST to a URL and returns the response body parsed as a JSON array. It logs
 * and returns null when the request, the read or the parse fails, and returns an empty array when
 * the body is empty or is a short text containing "null". The other methods call
 * readDataFromServer with no form fields, using URLs built from fields on ActIntro. No state is
 * kept between calls.
 */
package yu.progressus.si;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;

public class mysqlData {
    /**
     * Callers must tell null (any failure) apart from an empty array (the server sent nothing
     * usable).
     */
    public JSONArray readDataFromServer(ArrayList<NameValuePair> params, String url) {
        JSONArray jsonURL = null;
        InputStream is = null;

        String responseContent = "";
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 10000;
            // The connect limit is 10 seconds and the wait for data is 15 seconds, so a stalled
            // server ends in an exception, which is logged, and null is returned.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(url);
            // With an empty params list, the POST carries an empty form body.
            httppost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        } catch (Exception e) {
            Log.e("log_tag", "mysqlData/readDataFromServer/Error read: " + e.toString());
            return null;
        }

        //convert response to string
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so a newline is appended after every line,
                // including the last.
                sb.append(line + "\n");
            }
            is.close();
            responseContent = sb.toString();
            // For example, a body of "null" becomes "null\n", which has length 5 and contains
            // "null", so it is cleared and the method returns an empty array rather than null.
            if (responseContent.length() < 15 && responseContent.contains("null"))
                responseContent = "";
        } catch (Exception e) {
            Log.e("log_tag", "mysqlData/readDataFromServer/Error converting: " + e.toString());
            // The stream is closed here too, so a read that fails midway releases the connection.
            try { is.close(); } catch (Exception ignored) { }
            return null;
        }

        //parse json data
        jsonURL = new JSONArray();
        try {
            if (responseContent.length() > 0)
                jsonURL = new JSONArray(responseContent);
        } catch (JSONException e) {
            Log.e("log_tag", "mysqlData/readDataFromServer/Error parsing JSON: " + e.toString());
            jsonURL = null;
        }
        return jsonURL;
    }

    public String getPath(String url) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        JSONArray jsTmp = readDataFromServer(params, url);
        if (jsTmp != null)
            try {
                // An empty array or a missing "path" key throws JSONException, so "" covers both
                // failure and no data.
                return jsTmp.getJSONObject(0).getString("path");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        else
            return "";
    }

    public JSONArray getLastDBVersion() {
        ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
        return readDataFromServer(val, ActIntro.dbVersionUrl);
    }

    public JSONArray getLastDB(int version) {
        ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
        // For example, version 7 requests dbPath followed by "7.txt".
        return readDataFromServer(val, ActIntro.dbPath + version + ".txt");
    }

    public JSONArray getLastDBVersion2() {
        ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
        return readDataFromServer(val, ActIntro.dbVersionUrl2);
    }

    public JSONArray getLastDB2(int version) {
        ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
        return readDataFromServer(val, ActIntro.dbPath2 + version + ".txt");
    }
}
