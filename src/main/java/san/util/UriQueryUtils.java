package san.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 网址与查询工具
 */
public class UriQueryUtils {
    /**
     * 解析 URI 中的查询参数，同名参数的值以逗号连接
     *
     * @param uri 传入uri
     * @return a {@link Map} 对象
     */
    @NonNull
    public static Map<String, String> parseQuery(@NonNull Uri uri) {
        Map<String, String> queryMap = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            // Repeated keys are joined, so "?a=1&a=2" gives "1,2". The map keeps no key order.
            queryMap.put(key, TextUtils.join(",", uri.getQueryParameters(key)));
        }
        return queryMap;
    }
}
