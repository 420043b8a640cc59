/*
 * Tests the layout expected of the ad container class a. A visible child is expected to sit at the
 * centre. With no child, or only a gone one, and no ad size, measuring is expected to give zero
 * and log an error with a throwable under the Ads tag each time.
 */
package com.google.android.gms.ads.d;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdContainerTest {

    /**
     * Adds a child with fixed 100x50 layout params and the given visibility.
     */
    private static View child(a container, int visibility) {
        View child = new View(RuntimeEnvironment.getApplication());
        child.setVisibility(visibility);
        container.addView(child, new ViewGroup.LayoutParams(100, 50));
        return child;
    }

    @Test
    public void centresItsFirstChild() {
        a container = new a(RuntimeEnvironment.getApplication());
        View child = child(container, View.VISIBLE);
        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(201, View.MeasureSpec.EXACTLY));
        // Worked centring: left is (300 - 100) / 2 = 100 and top is (201 - 50) / 2 = 75, with the
        // odd height truncating 75.5 down to 75.
        container.layout(0, 0, 300, 201);
        assertEquals(100, child.getLeft());
        assertEquals(75, child.getTop());
        assertEquals(100, child.getWidth());
        assertEquals(50, child.getHeight());
    }

    @Test
    public void withNoChildOrAGoneOneAndNoAdSizeMeasuresToZeroAndLogs() {
        a container = new a(RuntimeEnvironment.getApplication());
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        // AT_MOST 300 only caps the size, so a result of zero is allowed and expected.
        container.measure(spec, spec);
        assertEquals(0, container.getMeasuredWidth());
        child(container, View.GONE);
        container.measure(spec, spec);
        assertEquals(0, container.getMeasuredWidth());
        assertEquals(0, container.getMeasuredHeight());
        // Each of the two measures without a visible child is expected to log once, so exactly two
        // matching entries are counted.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").stream()
                .filter(log -> log.msg.equals("Unable to retrieve ad size.") && log.throwable != null).count());
    }
}
