package san.handler;

import android.content.Context;

import san.data.AdData;

/**
 * Handles one kind of ad click action.
 */
public interface ActionHandler {
    ActionResult performAction(Context context, AdData adData, String url, ActionParam actionParam);

    ActionResult performActionWhenOffline(Context context, AdData adData, String url, ActionParam actionParam);

    boolean shouldTryHandlingAction(AdData adData, int actionType);

    int getActionType();

    void resolveUrl(String sourceUrl, String targetUrl, ResolveCallback callback);

    interface ResolveCallback {
        void onResolved(boolean success, String resolvedUrl);
    }
}
