/*
 * Declares the calls for startup, listener registration, settings loading, the cloud switch and
 * web view creation, which SanServiceImpl implements.
 */
package com.brivatix.bridge;

import android.content.Context;

import com.brivatix.mads.webview.WebViewWrapper;

import java.util.List;

import san.listener.AdListener;

public interface SanService {

    void start(boolean flag,String canvasmode);

    void registerListener(AdListener listener);

    void registerTagListener(AdListener listener, List<String> tags);

    void loadSettings(Context context, boolean debug);

    void setCloudEnabled(boolean enable);

    WebViewWrapper createWebView(Context context);

}
