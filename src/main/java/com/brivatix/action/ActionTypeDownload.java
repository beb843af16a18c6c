/*
 * Handles an ad action by starting a download through DownloadHelper. performAction passes true as
 * the third argument, and performActionWhenOffline passes false. It claims an action only when the
 * type equals its own type, and resolveUrl passes targetUrl through unchanged.
 */
package com.brivatix.action;

import android.content.Context;

import san.data.AdData;
import san.download.DownloadHelper;
import san.handler.ActionHandler;
import san.handler.ActionParam;
import san.handler.ActionResult;

public class ActionTypeDownload implements ActionHandler {

    @Override
    public ActionResult performAction(final Context context, final AdData adData, String url, final ActionParam actionParam) {
        DownloadHelper.startDownload(context, adData, true, actionParam.downloadSource);
        // The result is built as successful without checking the outcome of startDownload.
        return new ActionResult.Builder(true).build();
    }

    @Override
    public ActionResult performActionWhenOffline(final Context context, final AdData adData, final String url, final ActionParam actionParam) {
        DownloadHelper.startDownload(context, adData, false, actionParam.downloadSource);
        return new ActionResult.Builder(true).setOffline(true).build();
    }

    @Override
    public int getActionType() {
        return 7;
    }

    @Override
    public void resolveUrl(String sourceUrl, String targetUrl, ActionHandler.ResolveCallback callback) {
        callback.onResolved(true, targetUrl);
    }

    @Override
    public boolean shouldTryHandlingAction(AdData adData, int actionType) {
        return getActionType() == actionType;
    }
}
