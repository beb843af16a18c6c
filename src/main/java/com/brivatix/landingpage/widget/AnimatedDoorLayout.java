package com.brivatix.landingpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that opens like a door: progress 0 is closed, 1 fully shown. Door type 1 hinges on the
 * left edge, 2 opens from the middle.
 */
public class AnimatedDoorLayout extends FrameLayout {
    private float progress = 1f;
    private int doorType = 1;

    public AnimatedDoorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoorType(int doorType) {
        this.doorType = doorType;
        applyProgress();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        applyProgress();
    }

    public float getProgress() {
        return progress;
    }

    private void applyProgress() {
        setPivotX(doorType == 2 ? getWidth() / 2f : 0f);
        setScaleX(progress);
    }
}
