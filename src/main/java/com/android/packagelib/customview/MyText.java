/*
 * Single-line marquee that scrolls its text from past the right edge until it leaves the left
 * edge. computeScroll restarts the scroll each time it finishes, so it loops without end. init
 * must run before startScroll, or the width is 0 and the text starts at the left edge.
 */
package com.android.packagelib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 公告栏：文字从屏幕右边滚到左边，循环不停
 */
public class MyText extends TextView {
    private int screenWidth;
    private Scroller scroller;

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public void init(WindowManager windowManager) {
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    }

    public void startScroll() {
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        int distance = screenWidth + (int) getPaint().measureText(getText().toString());
        // Starting at scrollX -screenWidth puts the text just off the right edge, and the duration
        // is 10 ms per pixel. E.g. a 1080 px screen and 300 px of text scroll 1380 px in 13800 ms.
        scroller.startScroll(-screenWidth, 0, distance, 0, distance * 10);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null && scroller.isFinished()) {
            startScroll();
        }
    }
}
