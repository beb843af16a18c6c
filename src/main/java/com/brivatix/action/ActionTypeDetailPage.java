/*
 * Handles an ad action by opening its detail page through DetailPageHelper, with the same call
 * online and offline. Every result it returns says the action needs no report. resolveUrl always
 * resolves successfully with a null URL.
 */
package com.brivatix.action;

import android.content.Context;

import san.data.AdData;
import san.handler.ActionHandler;
import san.handler.ActionParam;
import san.handler.ActionResult;

public class ActionTypeDetailPage implements ActionHandler {

    @Override
    public ActionResult performAction(Context context, AdData adData, String url, final ActionParam actionParam) {
        // The success flag of the result is whatever the helper returns for opening the page.
        boolean opened = DetailPageHelper.openDetailPage(adData, actionParam.pageExtra, actionParam.pageSource);
        return new ActionResult.Builder(opened).setNeedReport(false).build();
    }

    @Override
    public ActionResult performActionWhenOffline(Context context, AdData adData, String url, final ActionParam actionParam) {
        boolean opened = DetailPageHelper.openDetailPage(adData, actionParam.pageExtra, actionParam.pageSource);
        return new ActionResult.Builder(opened).setOffline(true).setNeedReport(false).build();
    }

    @Override
    public boolean shouldTryHandlingAction(AdData adData, int actionType) {
        // The actionType argument is ignored. A non-direct-download ad that has product data
        // returns true, while a direct-download ad whose product has no detail page returns false.
        return adData != null && adData.getProductData() != null && (!adData.isDirectDownload() || adData.getProductData().hasDetailPage());
    }

    @Override
    public int getActionType() {
        return -3;
    }

    @Override
    public void resolveUrl(String sourceUrl, String targetUrl, ActionHandler.ResolveCallback callback) {
        callback.onResolved(true, null);
    }
}
