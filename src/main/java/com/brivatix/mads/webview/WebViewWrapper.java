package com.brivatix.mads.webview;

/**
 * A web view created for the SDK's pages.
 */
public interface WebViewWrapper {
}
