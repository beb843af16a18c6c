/*
 * Draws a circular progress ring and can spin it as a loading indicator. onMeasure derives the
 * ring geometry from the measured width, and initData rebuilds the paints and arc bounds from that
 * geometry, so the bounds exist only after the first measure. onDraw paints the arc from
 * startAngle over sweepAngle and then advances both angles for the next frame. While isAnimate is
 * set it calls invalidate to request another draw, so the animation runs as a self-rescheduling
 * draw loop. startAnimate, stopAnimate and startInstallAnimate switch that loop on and off, and
 * both setProgress overloads stop it and show a fixed arc.
 */
package com.brivatix.landingpage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GpCircleRotateView extends View {
    // 混淆插入的计数器，奇偶校验分支永远不应触发
    private static int stateCounter = 1;
    private static int otherCounter;
    public GpCircleRotateView(Context context) {
        super(context);
    }

    public GpCircleRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the spin phase: false while the arc grows toward a full ring, true while its tail
     * chases the head and the arc shrinks.
     */
    private volatile boolean isCircled = false;
    private boolean isAnimate = false;
    /**
     * Guards the install animation against restarting; stopAnimate clears it.
     */
    private boolean isInstallAnimate = false;
    private float center;
    private float radius;
    private RectF rect;
    /**
     * Angles are in degrees as Canvas.drawArc takes them, where 0 points right and angles grow
     * clockwise, so -90 starts the arc at the top.
     */
    private float startAngle = -90;
    private float sweepAngle = 0;
    //描边的宽度
    private int margin = 3;
    //画笔的宽度
    private int lineWidth = 6;
    //已完成区域绘制速度
    private int startSpeed = 6;
    //未完成区域擦除速度
    private int endSpeed = 8;
    private Paint linePaint = new Paint();
    private Paint circlePaint = new Paint();
    //线的背景画笔（灰色线）
    private Paint lineBgPaint = new Paint();

    /**
     * Must run after center and radius are set. The arc bounds are inset by margin so that half of
     * the 6-pixel stroke (3) stays inside the view: with a measured width of 100 the rect spans 3
     * to 97 and the stroke covers 0 to 100. The background ring and disc paints start with alpha
     * 0, so only the foreground arc shows until another method recolours them.
     */
    private void initData() {
        linePaint.setColor(Color.argb(0xff, 0x04, 0x86, 0x60));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        lineBgPaint.setColor(Color.argb(0, 0, 0, 0));
        lineBgPaint.setStyle(Paint.Style.STROKE);
        lineBgPaint.setStrokeWidth(lineWidth);

        circlePaint.setColor(Color.argb(0, 0, 0, 0));

        rect = new RectF(center - radius + margin, center - radius + margin, center + radius - margin, center + radius - margin);
        int i = (stateCounter & 0x79) + (stateCounter | 0x79);
        otherCounter = i % 128;
        if (i % 2 != 0) {
            int i2 = 68 / 0;
        }
    }

    /**
     * 开始动画前初始化
     */
    private void resetCircle() {
        int i = stateCounter & 0x53;
        int i1 = i + (stateCounter ^ 0x53 | i);
        otherCounter = i1 % 128;
        int i2 = i1 % 2;
        // Clearing isAnimate here lets a following startAnimate pass its guard and restart the
        // loop.
        this.isCircled = false;
        this.isAnimate = false;
        this.startAngle = -90;
        this.sweepAngle = 0;
        int i3 = otherCounter;
        int i4 = i3 & ~0x6f | ~i3 & 0x6f;
        int i5 = (i3 & 0x6f) << 1;
        int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
        stateCounter = i6 % 128;
        int i7 = i6 % 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i = stateCounter;
        int i2 = (i & 0x24) + (i | 0x24);
        int i3 = ~i2 + ((i2 & ~0) << 1);
        otherCounter = i3 % 128;
        int i4 = i3 % 2;
        //绘制圆形背景
        super.onDraw(canvas);
        // The disc is centred at (radius, radius), which matches center because both come from
        // half the width; the full 360-degree ring is drawn under the foreground arc.
        canvas.drawCircle(radius, radius, radius, circlePaint);
        //绘制灰色圆（背景圆）
        canvas.drawArc(rect, startAngle, 360, false, lineBgPaint);
        //绘制绿色圆弧边
        canvas.drawArc(rect, startAngle, sweepAngle, false, linePaint);

        // Shrinking phase: each frame moves the start by endSpeed (8) and shortens the sweep by
        // endSpeed - 2 (6), so the arc's head still creeps forward 2 degrees while its tail
        // catches up. Once the sweep is 10 or less, the arc restarts from the top with a 10-degree
        // sweep and the growing phase resumes.
        if (isCircled) {
            int i5 = otherCounter;
            int i6 = i5 & 0x79;
            int i7 = i6 - ~(i5 ^ 0x79 | i6) - 1;
            int i8 = i7 % 128;
            stateCounter = i8;
            int i9 = i7 % 2;
            if (this.sweepAngle > 10) {
                i8 += 73;
                int i10 = i8 - 1;
                int i11 = (i10 & ~0) + (i10 | 0xffffffff);
                int i12 = i11 % 128;
                otherCounter = i12;
                int i13 = i11 % 2;
                //弧线起点前移，弧长逐渐缩短
                this.startAngle += endSpeed;
                this.sweepAngle -= endSpeed - 2;
                int i14 = i12 & 0x57;
                int i15 = ((i12 | 0x57) & ~i14) + (i14 << 1);
                stateCounter = i15 % 128;
                int i16 = i15 % 2;
            } else {
                this.startAngle = -90;
                this.sweepAngle = 10;
                this.isCircled = false;
                int i17 = otherCounter;
                int i18 = i17 & 0x55;
                int i19 = -(-(i17 ^ 0x55 | i18));
                int i20 = (i18 & i19) + (i19 | i18);
                stateCounter = i20 % 128;
                int i21 = i20 % 2;
            }
        } else {
            // Growing phase: the start moves 6 degrees and the sweep grows 8 per frame, so the
            // head advances 14 degrees per frame. From a sweep of 0 it passes 350 after 44 frames
            // (352), which is where the switch to the shrinking phase is tested.
            this.startAngle += startSpeed;
            this.sweepAngle += 8;
            if (this.sweepAngle > 350) {
                int i22 = otherCounter;
                int i23 = ((i22 | 0x3e) << 1) - (i22 ^ 0x3e) - 1;
                stateCounter = i23 % 128;
                if (i23 % 2 != 0) {
                    this.isCircled = true;
                } else {
                    this.isCircled = false;
                }
            }
        }
        // Requesting the next frame from inside onDraw keeps the loop running; once isAnimate is
        // cleared, the view redraws only when something else invalidates it.
        if (isAnimate) {
            int i24 = stateCounter;
            int i25 = ((i24 | 0x32) << 1) - (i24 ^ 0x32);
            int i26 = ((i25 | 0xffffffff) << 1) - ~i25;
            otherCounter = i26 % 128;
            int i27 = i26 % 2;
            invalidate();
            int i28 = stateCounter + 99;
            otherCounter = i28 % 128;
            int i29 = i28 % 2;
        }
        int i30 = otherCounter;
        int i31 = i30 & 5;
        int i32 = -(-(i30 ^ 5 | i31));
        int i33 = (i31 & i32) + (i32 | i31);
        stateCounter = i33 % 128;
        if (i33 % 2 == 0) {
            throw null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i = (stateCounter ^ 0x58) + ((stateCounter & 0x58) << 1);
        int i1 = ~i + ((i & ~0) << 1);
        otherCounter = i1 % 128;
        int i2 = i1 % 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is integer division, so a width of 101 gives 50. Center and radius both come from
        // the width alone, so the ring fits only when the view is at least as tall as it is wide.
        center = getMeasuredWidth() / 2;
        radius = getMeasuredWidth() / 2;
        // Rebuilds the paints and arc bounds on every measure pass so the ring follows size
        // changes.
        initData();
        int i3 = stateCounter;
        int i4 = i3 & 0x49;
        int i5 = i3 | 0x49;
        int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
        otherCounter = i6 % 128;
        int i7 = i6 % 2;
    }

    public void setProgress(float progress) {
        int i = otherCounter + 120 - 1;
        stateCounter = i % 128;
        int i1 = i % 2;
        // Stopping first keeps the animation loop from overwriting the fixed angles on the next
        // frame. Progress is a fraction, so 0.25 draws a 90-degree arc from the top.
        stopAnimate();
        this.startAngle = -90;
        //0~100%
        this.sweepAngle = progress * 360;
        invalidate();
        int i3 = otherCounter;
        int i4 = i3 & 0x79;
        int i5 = i3 ^ 0x79 | i4;
        int i6 = (i4 & i5) + (i5 | i4);
        stateCounter = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
    }

    /**
     * 开始动画
     */
    public void startAnimate() {
        int i = (otherCounter ^ 0x57) + ((otherCounter & 0x57) << 1);
        int i1 = i % 128;
        stateCounter = i1;
        int i2 = i % 2;
        // The guard makes repeated calls harmless. When this is called on the UI thread,
        // invalidate only schedules the draw, so isAnimate is already set when that first frame
        // runs and re-invalidates.
        if (!isAnimate) {
            int i3 = i1 & 0x19;
            int i4 = -(-(i1 | 0x19));
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            otherCounter = i5 % 128;
            invalidate();
            this.isAnimate = true;
        }
        int i6 = otherCounter + 51 - 1;
        int i7 = (i6 & ~0) + (i6 | 0xffffffff);
        stateCounter = i7 % 128;
        int i8 = i7 % 2;
    }

    public void startInstallAnimate() {
        int i = stateCounter;
        int i1 = i & 0x4d;
        int i2 = -(-(i ^ 0x4d | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        otherCounter = i3 % 128;
        if (i3 % 2 != 0) {
            lineBgPaint.setColor(Color.argb(0, 1, 1, 1));
            linePaint.setColor(Color.argb(0x5c, 18740, 12017, 28244));
            stopAnimate();
        } else {
            lineBgPaint.setColor(Color.argb(0, 0, 0, 0));
            linePaint.setColor(Color.argb(100, 151, 151, 151));
            stopAnimate();
        }
        // stopAnimate above clears isInstallAnimate, so this block runs on each call that gets
        // this far. resetCircle must come before startAnimate because it clears isAnimate, which
        // startAnimate checks.
        if (!isInstallAnimate) {
            resetCircle();
            startAnimate();
            invalidate();
            this.isInstallAnimate = true;
            int i4 = otherCounter;
            int i5 = i4 & 0x59;
            int i6 = i4 ^ 0x59 | i5;
            int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
            stateCounter = i7 % 128;
            int i8 = i7 % 2;
        }
        int i9 = stateCounter;
        int i10 = (i9 & 0x7c) + (i9 | 0x7c);
        int i11 = (i10 & ~0) + (i10 | 0xffffffff);
        otherCounter = i11 % 128;
        if (i11 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Resets the angles and requests one redraw only when an animation is running;
     * isInstallAnimate is cleared in both cases.
     */
    public void stopAnimate() {
        int i = stateCounter;
        int i1 = i & 0x6f;
        int i2 = i1 + (i ^ 0x6f | i1);
        otherCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        } else {
            if (isAnimate) {
                int i3 = i + 30;
                int i4 = (i3 & ~0) + (i3 | 0xffffffff);
                otherCounter = i4 % 128;
                if (i4 % 2 != 0) {
                    this.startAngle = -90;
                    this.sweepAngle = 1.0f;
                } else {
                    this.startAngle = -90;
                    this.sweepAngle = 0;
                }
                invalidate();
                this.isAnimate = false;
            }
            this.isInstallAnimate = false;
            int i5 = otherCounter + 100 - 1;
            stateCounter = i5 % 128;
            int i6 = i5 % 2;
        }
    }
    /**
     * The sweep is progress out of max, in degrees: 30 of 120 gives 90. This is float division, so
     * a max of 0 gives Infinity, or NaN when progress is also 0. The background ring turns
     * semi-transparent gray to show the unfilled part.
     */
    public void setProgress(float progress, float max) {
        int i1 = stateCounter + 41 - 1;
        int i2 = ~i1 + ((i1 & ~0) << 1);
        otherCounter = i2 % 128;
        int i3 = i2 % 2;
        stopAnimate();
        this.startAngle = -90;
        //0~100%
        this.sweepAngle = progress * 360 / max;
        lineBgPaint.setColor(Color.argb(100, 151, 151, 151));
        invalidate();
        int i4 = stateCounter;
        int i5 = (i4 ^ 0x45 | i4 & 0x45) << 1;
        int i6 = -(~i4 & 0x45 | i4 & ~0x45);
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        otherCounter = i7 % 128;
        int i8 = i7 % 2;
    }
}
