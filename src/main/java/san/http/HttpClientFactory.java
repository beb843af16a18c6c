package san.http;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import san.common.SettingsStore;
import san.util.AppContextHolder;

/**
 * OkHttp 实例工具类，用于管理和获取配置好的 OkHttpClient 实例。
 * 根据传入的 tag 区分不同用途的客户端，配置连接池、超时、重试及重定向等参数。
 */
public class HttpClientFactory {

    // 缓存已创建的客户端，key 为 tag，value 为对应的 OkHttpClient 实例
    private static final ConcurrentHashMap<String, OkHttpClient> clients = new ConcurrentHashMap<>();

    /**
     * 创建或获取指定 tag 的 OkHttpClient 实例
     *
     * @param tag            客户端标记，用于区分不同用途的客户端（如 "TrackHelper"）
     * @param retryOnFailure 是否开启连接失败重试
     * @param connectTimeout 连接超时时间（毫秒）
     * @param timeout        读取/写入超时时间（毫秒）
     * @return 配置好的 OkHttpClient 实例
     */
    public static OkHttpClient createClient(String tag, boolean retryOnFailure, int connectTimeout, int timeout) {
        // 若已存在对应 tag 的客户端，直接返回
        if (clients.get(tag) != null) {
            return clients.get(tag);
        }

        // 构建新客户端
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);   // 连接超时
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(retryOnFailure);                         // 是否允许重试
        builder.dns(new HttpDns());
        builder.eventListener(new HttpEventListener());

        if (TextUtils.equals(tag, "TrackHelper")) {
            // TrackHelper 客户端不跟随重定向
            builder.followRedirects(false);
            builder.followSslRedirects(false);
        } else {
            // 读取连接池大小配置
            int poolSize = SettingsStore.getInt(AppContextHolder.getAppContext(), "ad_conn_pool_size", 5);
            if (poolSize > 0) {
                // 配置 OkHttp 连接池：最大空闲连接数 poolSize，保活时间 5 分钟
                builder.connectionPool(new ConnectionPool(poolSize, 5, TimeUnit.MINUTES));
            }
            // 根据配置决定是否跟随重定向
            boolean followRedirect = readRedirectFlag(tag);
            builder.followRedirects(followRedirect);
            builder.followSslRedirects(followRedirect);
        }

        // 将构建好的客户端放入缓存并返回
        clients.put(tag, builder.build());
        return clients.get(tag);
    }

    private static boolean readRedirectFlag(String key) {
        String redirectSp = SettingsStore.getString(AppContextHolder.getAppContext(), "url_redirect");
        try {
            if (!TextUtils.isEmpty(redirectSp)) {
                return new JSONObject(redirectSp).optBoolean(key, true);
            }
        } catch (Exception ignore) {
        }
        return true;
    }
}
