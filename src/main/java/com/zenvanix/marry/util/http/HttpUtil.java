/*
 * Sends form posts asynchronously and multipart uploads synchronously through xUtils, after
 * passing every URL through url() to apply an optional host override. The override is read on each
 * call, so changing the property affects the next request.
 */
package com.zenvanix.marry.util.http;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * 网络请求（xUtils）。系统属性 marry.api（例如 "http://127.0.0.1:41234"）设置后，
 * 每个请求地址（及 WebActivity 打开的页面）的 scheme://host:port 换成它，路径和参数不变；未设置时按原地址请求。
 */
public class HttpUtil {

    public static String url(String url) {
        String api = System.getProperty("marry.api");
        // Replaces the lowercase scheme, the "://" and everything up to the first slash; a URL
        // whose scheme has uppercase letters does not match and goes out unchanged.
        return api == null ? url : url.replaceFirst("^[a-z]+://[^/]*", api);
    }

    /**
     * 表单 POST，参数依次为 key1, value1, key2, value2 …
     */
    public static void Post(String url, HttpCallBack<String> callBack, String... keyValues) {
        RequestParams params = new RequestParams(url(url));
        // Walks the array in pairs; with an odd count the last key has no value and is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.addBodyParameter(keyValues[i], keyValues[i + 1]);
        }
        x.http().post(params, callBack);
    }

    public static void Post(String url, HttpCallBack<String> callBack, Map<String, String> map) {
        RequestParams params = new RequestParams(url(url));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(params, callBack);
    }

    /**
     * 同步上传文件（multipart），返回响应文本；须在子线程调用。
     */
    public static String postfile(String url, Map<String, String> map, Map<String, File> files) throws Exception {
        RequestParams params = new RequestParams(url(url));
        params.setMultipart(true);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        try {
            return x.http().postSync(params, String.class);
        } catch (Throwable t) {
            // Any Throwable from the synchronous post, including errors, is wrapped so callers
            // handle a single checked Exception.
            throw new Exception(t);
        }
    }
}
