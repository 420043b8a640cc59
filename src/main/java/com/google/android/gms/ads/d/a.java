/*
 * A ViewGroup that takes its size from its first child and centres that child inside its bounds.
 * When the first child is missing or gone, onMeasure takes its size from the AdSize returned by
 * the field's b() call instead. If no size is available, width and height stay zero. Either way
 * the size is raised to the suggested minimum and then resolved against the parent's measure
 * specs.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.j;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.akk;
import com.google.android.gms.internal.axw;

@axw
public final class a extends ViewGroup {
    private akk a;

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        // A gone child gets no layout slot.
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // center the child inside this view
            int childLeft = (right - left - measuredWidth) / 2;
            int childTop = (bottom - top - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View childAt = getChildAt(0);
        int width;
        int height = 0;
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            AdSize adSize = null;
            // A NullPointerException from the lookup is caught and handed to j.b, and the size
            // then stays zero.
            try {
                adSize = this.a.b();
            } catch (NullPointerException e) {
                j.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                width = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        setMeasuredDimension(View.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), View.resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    protected a(Context context) {
        super(context);
    }
}
