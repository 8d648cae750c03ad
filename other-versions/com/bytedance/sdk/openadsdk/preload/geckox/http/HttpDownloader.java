/*
 * Sends JSON posts and streams file downloads over two OkHttp clients, turning each reply into an
 * HttpResponse or into bytes for an OutputSink. post uses client, which has 10-second limits, and
 * reads the whole reply body into a string. downloadFile uses downloadClient, whose 30-second read
 * and write limits suit large bodies, and copies the body to the sink chunk by chunk. The
 * constructor builds both clients once, and every call reuses them.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.http;

import com.bytedance.sdk.component.net.okhttp.Headers;
import com.bytedance.sdk.component.net.okhttp.MediaType;
import com.bytedance.sdk.component.net.okhttp.OkHttpClient;
import com.bytedance.sdk.component.net.okhttp.Request;
import com.bytedance.sdk.component.net.okhttp.RequestBody;
import com.bytedance.sdk.component.net.okhttp.Response;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.OutputSink;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.IoUtils;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpDownloader implements HttpClient {

    /**
     * Client for short request-reply calls; connect, read and write each time out after 10
     * seconds.
     */
    protected OkHttpClient client;
    protected OkHttpClient downloadClient;

    public HttpDownloader() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // Only the read and write limits differ from client; connecting still fails after 10
        // seconds.
        downloadClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS).build();
    }

    @Override
    public HttpResponse post(String url, String jsonBody) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Runs synchronously on the calling thread; a network failure throws out of post
        // unchanged.
        Response response = this.client.newCall(request).execute();
        // The body is read only for a 200 response; any other code gives a null body, so callers
        // must check the code first. That body is closed unread, releasing the connection.
        if (response.code() != 200) response.body().close();
        return new HttpResponse(parseHeaders(response.headers()), response.code() == 200 ? response.body().string() : null
            , response.code(), response.message()
        );
    }

    @Override
    public void downloadFile(String url, long tryResumeGap, OutputSink outputSink) throws Exception {
        BufferedInputStream inputStream = null;
        // Stays 0 when the call itself throws, so a message reading code 0 means no reply arrived.
        int code = 0;
        try {
            Response response;
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            response = downloadClient.newCall(request).execute();
            code = response.code();
            // The stream is opened before the status check, so the finally block closes the body
            // on an error status too.
            inputStream = new BufferedInputStream(response.body().byteStream());
            // An error status has no file in its body: it fails like any other error.
            if (code < 200 || code >= 300) throw new IllegalStateException("unexpected status");

            // Copies in 2048-byte chunks: a 5000-byte body gives writes of 2048, 2048 and 904
            // bytes, and the loop ends when read returns -1.
            byte[] buff = new byte[2048];
            int buffReadLen;
            while ((buffReadLen = inputStream.read(buff, 0, buff.length)) != -1) {
                outputSink.write(buff, 0, buffReadLen);
            }
        } catch (Exception e) {
            // Any failure, an error status among them, is rethrown unchecked, with the cause kept
            // and the status code and url in the message.
            throw (new RuntimeException("downloadFile failed, code: " + code + ", url:" + url + ", caused by:"
                                        + e.getMessage(), e));
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Flattens headers into one value per name, as headers.get returns it; a null Headers gives a
     * null map rather than an empty one.
     */
    private Map<String, String> parseHeaders(Headers headers) {
        if (headers == null) {
            return null;
        }
        Map<String, String> ret = new HashMap<>();
        for (String name: headers.names()) {
            ret.put(name, headers.get(name));
        }
        return ret;
    }
}
