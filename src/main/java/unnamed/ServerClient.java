/*
 * Sends one HTTP request carrying a single "pid" parameter set to the given package name, and
 * returns the response body as text. POST puts the parameter in a form-encoded body; every other
 * method value, GET included, sends it as a query string. A new client is made for each call, and
 * any exception ends in a printed stack trace.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a list server, sending the app's package name as "pid".
 */
public class ServerClient {
    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * Returns the answer's body, or null when the request fails.
     */
    public String fetch(String url, int method, String packageName) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pid", packageName));
        try {
            HttpUriRequest request;
            if (method == POST) {
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(params));
                request = post;
            } else {
                // For package a.b this requests the url followed by "?pid=a.b", the value encoded
                // as UTF-8.
                request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
            }
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
