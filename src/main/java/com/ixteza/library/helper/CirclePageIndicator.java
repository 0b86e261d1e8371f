/*
 * Draws one dot for each page of the attached ViewPager's adapter and fills the dot of the current
 * page. setViewPager registers this view as the pager's page-change listener and reads the current
 * page. onPageSelected then updates mCurrentPage and redraws. onDraw sizes the dots from the
 * view's height, and draws nothing until a pager with an adapter is attached.
 */
package com.ixteza.library.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a view pager, one a page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintFill.setColor(Color.DKGRAY);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.GRAY);
        mPaintStroke.setStrokeWidth(2);
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        // The radius is a quarter of the height and the dots are 4 radii apart, leaving a one-dot
        // gap, with the row centred. With 3 pages, a width of 200 and a height of 20, the radius
        // is 5 and the row is 5*10=50 wide, so the centres are at 80, 100 and 120.
        float left = (getWidth() - (count * 2 - 1) * 2 * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
