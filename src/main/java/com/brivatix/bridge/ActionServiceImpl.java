/*
 * Forwards each ActionService call unchanged to a static helper and keeps no state of its own.
 * Package handling, installs, install checks and install records go to the install classes.
 * Download setup and downloads go to XzDownloader, and init also starts XzMonitor. Web pages get
 * their download handling from a WebDownloadListener built on each call.
 */
package com.brivatix.bridge;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.brivatix.az.InstallChecker;
import com.brivatix.az.InstallManager;
import com.brivatix.az.InstallRecorder;
import com.brivatix.cpi.xz.AdXzParams;

import san.action.XzDownloader;
import san.action.XzMonitor;
import san.callback.DownloadCallback;
import san.download.DownloadRecord;
import san.web.WebDownloadListener;

public class ActionServiceImpl implements ActionService {

    @Override
    public void handlePackage(String pkg) {
        InstallManager.handlePackage(pkg);
    }

    @Override
    public void install(DownloadRecord info, String downloadFile, boolean xiu, DownloadCallback downloadListener) {
        InstallManager.install(info, downloadFile, xiu, downloadListener);
    }

    @Override
    public void init() {
        // The downloader is set up first and then the monitor, and each call to init repeats both.
        XzDownloader.init();
        XzMonitor.init();
    }

    @Override
    public void startDownload(Context context, AdXzParams adXzParams) {
        XzDownloader.download(context, adXzParams);
    }

    @Override
    public DownloadListener createDownloadListener(String url, Context context, WebView webview) {
        // Each call builds a new listener bound to the given url, context and webview, so views
        // never share a listener.
        return new WebDownloadListener(url, context, webview);
    }

    @Override
    public void checkInstall(String pkgName, String signatureSha1) {
        InstallChecker.check(pkgName, signatureSha1);
    }

    @Override
    public void recordInstall(String pkgName, String signatureSha1) {
        InstallRecorder.record(pkgName, signatureSha1);
    }
}
