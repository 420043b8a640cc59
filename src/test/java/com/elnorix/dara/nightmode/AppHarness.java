/*
 * Shared base for the Robolectric tests, which read back through shadows what the test application
 * did: the services it started or stopped, the notification it posted and the views it added to
 * the window manager. Subclasses call idle to run queued main-looper work before reading these,
 * because broadcasts and posted messages wait on the looper until it runs.
 */
package com.elnorix.dara.nightmode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the tests share: the application and what it started, stopped, posted and added. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(Intent intent) {
        // A null intent means the queue is empty. The component's class name is what the tests
        // compare against Class.getName().
        return intent == null ? null : intent.getComponent().getClassName();
    }

    String nextStarted() {
        return name(shadowOf(app).getNextStartedService());
    }

    String nextStopped() {
        return name(shadowOf(app).getNextStoppedService());
    }

    /**
     * Each call to nextStarted or nextStopped removes one entry, so this empties both queues and
     * later assertions see only what happens after this point. All the work is in the loop
     * condition.
     */
    void forgetServices() {
        while (nextStarted() != null || nextStopped() != null) ;
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The controls of MyService's notification 122, as the notification shade shows them. */
    View notificationControls() {
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so tests can find
        // and click its buttons. This throws if notification 122 has not been posted.
        return shadowOf(notifications()).getNotification(122).contentView.apply(app, new FrameLayout(app));
    }

    /** MyService's overlay view in the window manager, or null. */
    View overlay() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Returns the first window that holds a view with the overlay id.
            if (view.findViewById(R.id.overlay) != null) return view;
        }
        return null;
    }
}
