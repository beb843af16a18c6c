package san.ah;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import san.cn.HttpResponse;
import san.http.HttpClientFactory;

/**
 * Posts to the SDK's hosts through the tagged clients of {@link HttpClientFactory}.
 */
public class NetworkHelper {
    public static HttpResponse post(String tag, String url, Map<String, String> headers, byte[] body,
                                    int connectTimeout, int readTimeout) throws IOException {
        Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8")));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = HttpClientFactory.createClient(tag, true, connectTimeout, readTimeout)
                .newCall(request.build()).execute()) {
            return new HttpResponse(response.code(), response.body() == null ? null : response.body().string());
        }
    }
}
