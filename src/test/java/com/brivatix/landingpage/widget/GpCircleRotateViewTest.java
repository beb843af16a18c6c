package com.brivatix.landingpage.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpCircleRotateViewTest {
    @Test
    public void measuresAndDrawsThroughEachAnimation() {
        GpCircleRotateView view = new GpCircleRotateView(RuntimeEnvironment.getApplication());
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.setProgress(30f);
        view.draw(canvas);
        view.setProgress(50f, 100f);
        view.startAnimate();
        view.draw(canvas);
        view.startInstallAnimate();
        view.draw(canvas);
        view.stopAnimate();
        view.draw(canvas);
    }
}
