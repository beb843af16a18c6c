package com.brivatix.landingpage.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app card's star rating.
 */
public class RatingBar extends android.widget.RatingBar {
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        setRating(mark);
    }

    public void setMarkable(boolean markable) {
        setIsIndicator(!markable);
    }
}
