/*
 * Wraps an ExpandableTextView. Each constructor inflates san_expand_view into this FrameLayout and
 * keeps the expand_text_view child. setLandingPageData then puts the category string of an AppInfo
 * into that child, and a null AppInfo leaves the text unchanged.
 */
package com.brivatix.landingpage.widget;

import util.math.ops.Arithmetic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivatix.R;

import san.data.LandingPageData;

public class LandingExpandTextView extends FrameLayout {
    private static final String TAG = "Ad.ExpandTextView";

    private ExpandableTextView mExpandableView;
    // 混淆插入的计数器，奇偶校验分支永远不应触发
    private static int stateCounter;
    private static int otherCounter = 1;
    public LandingExpandTextView(Context context) {
        super(context);
        initView(context);
    }

    public LandingExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LandingExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors, so mExpandableView is set before setLandingPageData can
     * run.
     */
    private void initView(Context context) {
        int i0 = otherCounter;
        int i = i0 & 0x3b;
        int i1 = i + (i0 ^ 0x3b | i);
        stateCounter = i1 % 128;
        int i2 = i1 % 2;
        inflate(context, R.layout.san_expand_view, this);
        mExpandableView = findViewById(R.id.expand_text_view);
        int i3 = stateCounter;
        int i4 = i3 & 0x43;
        int i5 = ((i3 | 0x43) & ~i4) + (i4 << 1);
        otherCounter = i5 % 128;
        if (i5 % 2 == 0) {
            int i6 = 73 / 0;
        }
    }

    public void setLandingPageData(LandingPageData.AppInfo landingPageData) {

        int i = stateCounter;
        int i1 = ((i | 0x49) << 1) - (i ^ 0x49);
        otherCounter = i1 % 128;
        int i2 = i1 % 2;

        if (landingPageData == null) {
            int i3 = Arithmetic.add(i, 17, 1, 1);
            otherCounter = i3 % 128;
            int i4 = i3 % 2;
            return;
        }
        // The local variable shadows the field; both refer to the same view.
        ExpandableTextView mExpandableView = this.mExpandableView;
        String text;
        // TextUtils.isEmpty is true for both null and "", so a missing category is passed on as an
        // empty string rather than null, which clears any earlier text.
        if (TextUtils.isEmpty(landingPageData.category)) {
            int i5 = stateCounter;
            int i6 = ((i5 | 0x2b) << 1) - (i5 ^ 0x2b);
            int i7 = i6 % 128;
            otherCounter = i7;
            if (i6 % 2 == 0) {
                throw null;
            }
            int i8 = i7 & 0x49;
            int i9 = -(-(i7 ^ 0x49 | i8));
            int i10 = (i8 & i9) + (i9 | i8);
            stateCounter = i10 % 128;
            int i11 = i10 % 2;
            text = "";
        } else {
            text = landingPageData.category;
            int i12 = stateCounter + 47;
            otherCounter = i12 % 128;
            int i13 = i12 % 2;
        }
        mExpandableView.setText(text);
        int i14 = otherCounter;
        int i15 = (i14 & 0x55) + (i14 | 0x55);
        stateCounter = i15 % 128;
        if (i15 % 2 != 0) {
            int i16 = 11 / 0;
        }
    }
}
