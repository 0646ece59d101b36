/*
 * Runs as one Robolectric test with no assertions. SettingActivity goes through its full setup,
 * the service is built and started from the start it recorded, and the main looper is drained.
 * Then each overlay window's class, id, position and visibility are printed, followed by the
 * notification's title, text and action labels.
 */
package com.game.eightball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start with Robolectric as its host: launches SettingActivity, runs the service it
 * starts and prints the overlay windows and the notification. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        // setup() runs the whole create-start-resume sequence, where AppTest uses create() alone;
        // either way the service start comes from onCreate.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        EasyTouchService service = Robolectric.buildService(EasyTouchService.class, started)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // Any visibility other than VISIBLE, INVISIBLE included, prints as GONE.
            System.out.println("window " + view.getClass().getSimpleName() + " id=" + view.getId()
                    + " x=" + params.x + " y=" + params.y
                    + (view.getVisibility() == View.VISIBLE ? " VISIBLE" : " GONE"));
        }
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // EXTRA_TEXT is read as a CharSequence, so styled text prints through its toString.
        System.out.println("notification " + notification.extras.getString(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (Notification.Action action : notification.actions) {
            System.out.println("action " + action.title);
        }
    }
}
