/*
 * Handles an ad action by reserving the app through ReserveHelper, always with the source
 * "cardbutton". The online and offline paths make the same call and build the same result.
 * resolveUrl always resolves successfully with a null URL.
 */
package com.brivatix.action;

import android.content.Context;

import san.data.AdData;
import san.handler.ActionHandler;
import san.handler.ActionParam;
import san.handler.ActionResult;
import san.reserve.ReserveHelper;

public class ActionTypeReserveApp implements ActionHandler {

    @Override
    public ActionResult performAction(final Context context, final AdData adData, final String url, final ActionParam actionParam) {
        // The success flag of the result is whatever reserveApp returns.
        boolean reserved = ReserveHelper.reserveApp(context, adData, false, "cardbutton");
        return new ActionResult.Builder(reserved).build();
    }

    @Override
    public ActionResult performActionWhenOffline(final Context context, final AdData adData, final String url, final ActionParam actionParam) {
        boolean reserved = ReserveHelper.reserveApp(context, adData, false, "cardbutton");
        return new ActionResult.Builder(reserved).build();
    }

    @Override
    public int getActionType() {
        return -4;
    }

    @Override
    public void resolveUrl(String sourceUrl, String targetUrl, ActionHandler.ResolveCallback callback) {
        callback.onResolved(true, null);
    }

    @Override
    public boolean shouldTryHandlingAction(AdData adData, int actionType) {
        // The actionType argument is ignored; this handler claims any ad whose reserve data is
        // non-null.
        return adData.getReserveData() != null;
    }
}
