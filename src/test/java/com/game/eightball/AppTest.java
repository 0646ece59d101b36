/*
 * Robolectric tests that run the app through its real entry points. start() creates
 * SettingActivity, takes the service start it recorded, builds EasyTouchService from it and drains
 * the main looper. The helpers read overlay windows from the shadowed window manager, send finger
 * moves to handle windows, read saved points from "myPref" and replay notification taps into the
 * service. Only start() sets controller and service, so it must run before tap(), notification()
 * or any field read.
 */
package com.game.eightball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import devdroid.guidelinetoolpro.R;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<EasyTouchService> controller;
    private EasyTouchService service;

    /** Launches the app as the launcher does and runs the service that it starts. */
    private void start() {
        Robolectric.buildActivity(SettingActivity.class).create();
        // The shadow keeps started services in a queue and each call removes one, so a later call
        // sees only newer starts, or null.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EasyTouchService.class.getName(), started.getComponent().getClassName());
        // Start id 1 for this first command; taps later use start id 2.
        controller = Robolectric.buildService(EasyTouchService.class, started).create().startCommand(0, 1);
        service = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        // The shadow lists the views added through addView and not yet removed, which is how the
        // overlay windows are seen.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        return wm.getViews();
    }

    private View window(int id) {
        for (View view : windows()) {
            // The first match wins; no match gives null, so a missing window fails the instanceof
            // check instead of throwing.
            if (view.getId() == id) return view;
        }
        return null;
    }

    private WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    /** The point saved under key in "myPref", or -1 when none is. */
    private int saved(String key) {
        // -1 can't be confused with a saved 0, so a point never written reads as -1.
        return app.getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt(key, -1);
    }

    private void move(View handle, int rawX, int rawY) {
        long now = SystemClock.uptimeMillis();
        // Only a MOVE is sent, with no DOWN before it, and the event has no offset, so its raw
        // coordinates equal rawX and rawY.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, rawX, rawY, 0));
    }

    /** Sends a notification PendingIntent as a tap does, and hands its intent to the service. */
    private void tap(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        // send() only records the start; the service sees the intent once it is handed to
        // onStartCommand here, with start id 2.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void startShowsLineHandlesAndNotification() {
        start();
        assertTrue(window(MainLayout.LINE_VIEW_ID) instanceof DrawView);
        // The line window sits at the screen's origin, so the line is drawn at the handles' raw points.
        assertEquals(0, params(window(MainLayout.LINE_VIEW_ID)).y);
        assertEquals(0, params(window(MainLayout.MAIN_BUTTON_ID)).x);
        assertEquals(100, params(window(MainLayout.MID_BUTTON)).y);
        assertEquals(200, params(window(MainLayout.MAIN_BUTTON_2_ID)).x);
        // Four windows: the line and three handles; the ad window comes only from initaiateAdView,
        // which makes five.
        assertEquals(4, windows().size());

        Notification n = notification();
        assertEquals("Pool Guideline", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open Settings", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Stop Service", n.actions[0].title.toString());
        assertEquals("Show/Hide", n.actions[1].title.toString());
        // Masking with both flags and comparing to both checks that each one is set, not just
        // either.
        int sticky = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        assertEquals(sticky, n.flags & sticky);
    }

    @Test
    public void startHandleFollowsWithinLimitAndIsSaved() {
        start();
        View handle = window(MainLayout.MAIN_BUTTON_ID);
        DrawView line = service.mainLayout.lineView;

        move(handle, 50, 60);
        assertEquals(50, line.getStartX());
        assertEquals(60, line.getStartY());
        assertEquals(60, saved("startY"));

        // x would come within 100 px of the end: rejected, y still accepted, handle follows.
        move(handle, 150, 20);
        assertEquals(50, line.getStartX());
        assertEquals(20, line.getStartY());
        assertEquals(50, saved("startX"));
        // The handle window moves even when the point is refused, offset by half its width so that
        // its centre is under the finger.
        assertEquals(150 - handle.getWidth() / 2, params(handle).x);
    }

    @Test
    public void endHandleStaysBeyondStart() {
        start();
        View handle = window(MainLayout.MAIN_BUTTON_2_ID);
        DrawView line = service.mainLayout.lineView;

        move(handle, 300, 90);
        assertEquals(300, line.getEndX());
        // y 90 is refused for the end point, so endY keeps 200 and is never written (-1), while
        // the handle window still follows to 90 minus half its height.
        assertEquals(200, line.getEndY());
        assertEquals(300, saved("endX"));
        assertEquals(-1, saved("endY"));
        assertEquals(90 - handle.getHeight() / 2, params(handle).y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void midHandleBendsTheDrawnLine() {
        start();
        move(window(MainLayout.MID_BUTTON), 150, 50);
        assertEquals(150, saved("midX"));
        assertEquals(50, saved("midY"));

        // The native graphics mode above makes the canvas paint real pixels; 250 × 250 covers
        // every point used, the end at 200,200 included.
        Bitmap bitmap = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        window(MainLayout.LINE_VIEW_ID).draw(new Canvas(bitmap));
        // 75,25 is halfway along start 0,0 to mid 150,50, and 175,125 is halfway along mid to end
        // 200,200; both are painted while 100,100 on the straight diagonal stays transparent.
        assertNotEquals(0, bitmap.getPixel(75, 25));
        assertNotEquals(0, bitmap.getPixel(150, 50));
        assertNotEquals(0, bitmap.getPixel(175, 125));
        assertEquals(0, bitmap.getPixel(100, 100));
    }

    @Test
    public void newServiceRestoresSavedPoints() {
        // commit() writes before start(), so the service already finds these points when it
        // creates its windows.
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putInt("startX", 10).putInt("startY", 20)
                .putInt("midX", 110).putInt("midY", 120).putInt("endX", 310).putInt("endY", 320).commit();
        start();
        assertEquals(20, params(window(MainLayout.MAIN_BUTTON_ID)).y);
        // Windows take the saved points unchanged, and the line view gets the same values.
        assertEquals(110, params(window(MainLayout.MID_BUTTON)).x);
        assertEquals(320, params(window(MainLayout.MAIN_BUTTON_2_ID)).y);
        DrawView line = service.mainLayout.lineView;
        assertEquals(10, line.getStartX());
        assertEquals(310, line.getEndX());
    }

    @Test
    public void showHideTogglesEveryWindow() throws Exception {
        start();
        // Action 1 is Show/Hide; each tap toggles every window, the line view included.
        tap(notification().actions[1].actionIntent);
        for (View view : windows()) assertEquals(View.GONE, view.getVisibility());
        tap(notification().actions[1].actionIntent);
        for (View view : windows()) assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void stopRemovesWindowsAndSendsNoRestart() throws Exception {
        start();
        // Action 0 is Stop: the windows go, foreground ends and the service stops itself.
        tap(notification().actions[0].actionIntent);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // After Stop, destroy must not start the service again, unlike in
        // destroyWithoutStopRestartsService.
        controller.destroy();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationTapOpensSettingsInNewTask() throws Exception {
        start();
        tap(notification().contentIntent);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        // An activity started from a service rather than from an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void destroyWithoutStopRestartsService() {
        start();
        controller.destroy();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(EasyTouchService.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void bootStartsServiceAndOtherActionsAreIgnored() {
        // Goes through the receiver registered for boot; idling lets the broadcast be delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EasyTouchService.class.getName(), started.getComponent().getClassName());

        // Called directly, so no manifest filter applies; an unknown action starts nothing.
        new ReceiverCall().onReceive(app, new Intent("some.other.action"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bindGivesTheRunningService() {
        start();
        EasyTouchService.LocalBinder binder = (EasyTouchService.LocalBinder) service.onBind(new Intent(app, EasyTouchService.class));
        assertSame(service, binder.getService());
    }

    @Test
    public void adWindowStaysHiddenAndFollowsShowHideAndStop() throws Exception {
        start();
        View adWindow = service.mainLayout.initaiateAdView();
        // 200 ms lets posted work run, the ad view's load answer included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(5, windows().size());
        // The failed load leaves the ad view itself GONE inside its window.
        assertEquals(View.GONE, adWindow.findViewById(R.id.adView).getVisibility());

        tap(notification().actions[1].actionIntent);
        assertEquals(View.GONE, adWindow.getVisibility());
        tap(notification().actions[0].actionIntent);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void startsWithoutActionOrIntentKeepTheOverlay() {
        start();
        // Neither an intent without an action nor a null intent stops the service, opens settings
        // or hides windows.
        controller.withIntent(new Intent(app, EasyTouchService.class)).startCommand(0, 2);
        service.onStartCommand(null, 0, 3);
        assertEquals(4, windows().size());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
        for (View view : windows()) assertEquals(View.VISIBLE, view.getVisibility());
    }
}
