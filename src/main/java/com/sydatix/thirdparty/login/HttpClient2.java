/*
 * Sends one blocking HTTP GET or POST and returns the response body as a single string. request
 * opens the connection through openGet or openPost, reads it with readResponse and disconnects in
 * a finally block. Failures surface as ApiException, carrying the HTTP status for non-200 replies
 * or a fixed code for I/O failures.
 */
package com.sydatix.thirdparty.login;

import android.text.TextUtils;

import com.sydatix.util.DebugLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpClient2 {

    public enum HttpMethod {GET, POST}

    public String request(HttpMethod method, String url, Params params) throws ApiException {
        DebugLog.pHttp(">>", method, url, params);
        HttpURLConnection conn = null;
        String result;
        try {
            switch (method) {
                case GET:
                    conn = openGet(url, params);
                    break;
                case POST:
                    conn = openPost(url, params);
                    break;
            }

            // An ApiException from a non-200 reply is not caught below and reaches the caller with
            // the HTTP status as its code.
            result = readResponse(conn);

            DebugLog.pHttp("<<" + result);
        } catch (MalformedURLException e) {
            throw new ApiException(e, 1234560);
        } catch (IOException e) {
            throw new ApiException(e, 1234561);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    private HttpURLConnection openPost(String url, Params params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        // Post 请求不能使用缓存
        conn.setUseCaches(false);
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        // Redirects are not followed, so a 3xx reply reaches readResponse and is treated as an
        // error.
        conn.setInstanceFollowRedirects(false);

        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        conn.connect();


        // The body is written after connect(); the query string is sent as the request body,
        // encoded with the platform default charset by getBytes().
        String paramsContent = params.toQueryString();
        // An empty parameter set sends no body at all.
        if (!TextUtils.isEmpty(paramsContent)) {
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(paramsContent.getBytes());
            dos.close();
        }
        return conn;
    }

    private HttpURLConnection openGet(String url, Params params) throws IOException {
        String paramsContent = params.toQueryString();
        if (!TextUtils.isEmpty(paramsContent)) {
            // Parameters are appended after a question mark, e.g. base /login with query a=1
            // becomes /login?a=1.
            url += "?" + paramsContent;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(false);

        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        conn.connect();
        return conn;
    }

    private String readResponse(HttpURLConnection conn) throws IOException, ApiException {
        int status = conn.getResponseCode();
        String result = null;
        String encoding = conn.getContentEncoding();
        // Only an exact gzip Content-Encoding triggers decompression; any other value, or none, is
        // read as plain text.
        boolean useGzip = "gzip".equals(encoding);

        // Only 200 counts as success; any other status, including other 2xx codes, becomes an
        // ApiException whose message is the error body, or null when the server sent none.
        if (status == HttpURLConnection.HTTP_OK) {
            InputStream is = conn.getInputStream();
            result = readStream(is, useGzip);
        } else {
            InputStream es = conn.getErrorStream();
            if (es != null) {
                result = readStream(es, useGzip);
            }

            throw new ApiException(status, result);
        }

        return result;
    }

    private String readStream(InputStream is, boolean gzipped) throws IOException {

        if (gzipped) {
            is = new GZIPInputStream(is);
        }

        // Lines are joined without separators, so a body of two lines a and b comes back as ab;
        // the reader uses the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

}
