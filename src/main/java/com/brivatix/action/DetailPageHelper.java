package com.brivatix.action;

import android.content.Context;
import android.content.Intent;

import com.brivatix.landingpage.LandingPageActivity;

import san.data.AdData;
import san.log.Logger;
import san.util.AppContextHolder;

/**
 * Opens an ad's detail (landing) page.
 */
public class DetailPageHelper {
    /**
     * @return whether the page was started
     */
    public static boolean openDetailPage(AdData adData, String pageExtra, String pageSource) {
        Context context = AppContextHolder.getAppContext();
        if (context == null || adData == null) {
            return false;
        }
        Intent intent = new Intent(context, LandingPageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(LandingPageActivity.EXTRA_AD, adData.toJson())
                .putExtra("page_extra", pageExtra)
                .putExtra("page_source", pageSource);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.log("DetailPage", "detail page not started: " + e);
            return false;
        }
    }
}
