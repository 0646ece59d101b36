/*
 * Runs a foreground service that puts draggable overlay controls on screen through MainLayout and
 * keeps an ongoing notification whose actions come back to this same service. onCreate builds the
 * overlay and the notification, and onStartCommand then dispatches each incoming intent by its
 * action to hide or show the overlay, stop the service, or open SettingActivity. The isHide field
 * tracks whether the overlay is shown. The isStopingSelf field separates a stop requested through
 * stopService from any other destruction; in the second case onDestroy sends a broadcast that
 * ReceiverCall answers by starting the service again.
 */
package com.game.eightball;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import devdroid.guidelinetoolpro.R;

public class EasyTouchService extends Service {


    public static final String ACTION_HIDE = "com.droidudes.action.free.HIDE";
    public static final String ACTION_SETTINGS = "com.droidudes.action.free.SETTINGS";
    public static final String ACTION_STOP = "com.droidudes.action.free.STOP";
    MainLayout mainLayout;
    View backView;
    boolean isHide;
    private final IBinder mBinder = new LocalBinder();
    int NOTIFICATION_ID;
    int startId;



    @Override
    public void onCreate() {
        super.onCreate();
        isHide = false;
        // MainLayout casts its context to EasyTouchService, so it must be built with this service
        // as its context.
        mainLayout = new MainLayout(this);
        // The back view is created before the buttons so that lineView already exists when the
        // first drag reaches MainLayout.onTouch, which reads and updates it.
        backView = mainLayout.initiateBackView();
        mainLayout.initiateButtons();

        //Creating service Intents for the notification actions, each identified by its action name
        NOTIFICATION_ID = 121125;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);



        // All three intents target this service and differ only in their action string, so the
        // three PendingIntents below stay distinct even though they share request code 1.
        Intent hideIntent = new Intent(ACTION_HIDE, null, this, EasyTouchService.class);
        hideIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent stopIntent = new Intent(ACTION_STOP, null, this, EasyTouchService.class);
        hideIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent settingsIntent = new Intent(ACTION_SETTINGS, null, this, EasyTouchService.class);
        hideIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // create a pending intent
        PendingIntent hidePendingIntent = PendingIntent.getService(getApplicationContext(), 1, hideIntent , PendingIntent.FLAG_IMMUTABLE);
        PendingIntent stopPendingIntent = PendingIntent.getService(getApplicationContext(), 1, stopIntent , PendingIntent.FLAG_IMMUTABLE);
        PendingIntent settingsPendingIntent = PendingIntent.getService(getApplicationContext(), 1, settingsIntent, PendingIntent.FLAG_IMMUTABLE);


        mBuilder.setSmallIcon(R.drawable.eight_ball_img);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText("Open Settings");
        mBuilder.setAutoCancel(false);
        // "Stop Service" delivers ACTION_STOP and "Show/Hide" delivers ACTION_HIDE, while tapping
        // the notification body delivers ACTION_SETTINGS; all three arrive in onStartCommand.
        mBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop Service", stopPendingIntent);
        mBuilder.addAction(android.R.drawable.ic_menu_rotate,"Show/Hide" ,hidePendingIntent );
        mBuilder.setContentIntent(settingsPendingIntent);

        mNotification = mBuilder.build();
        // FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the notification from being cleared by the
        // user, so its controls stay reachable while the service runs.
        mNotification.flags = mNotification.flags |  Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        mNotification.tickerText = getString(R.string.app_name);

        // The same notification id keeps the service in the foreground, and stopService removes
        // the notification again with stopForeground(true).
        startForeground(NOTIFICATION_ID, mNotification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The latest start id is kept so that stopService can pass it to stopSelfResult.
        this.startId = startId;
        // A null intent arrives when the system restarts the service; onCreate has already rebuilt
        // the overlay, so nothing else is done.
        if (intent == null) {
            //Called if service restarting
            return super.onStartCommand(intent, flags, startId);
        } else {
            //getting Action of the Intent
            String action = intent.getAction();
            // A start with no action, such as the plain restart sent by ReceiverCall, matches no
            // branch and only keeps the service running.
            if (action != null) {
                //If action Hide is triggered
                if (action.equals(ACTION_HIDE)) {
                    //Toggle visibility of the layout
                    toggleShowHide();
                }else  if (action.equals(ACTION_STOP)){
                    //Stop Service
                    stopService();
                }else  if (action.equals(ACTION_SETTINGS)){
                    //Open Settings
                    Intent settingIntent = new Intent(this, SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service rather than from an activity context.
                    startActivity(settingIntent);
                }
            }
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /* For Stopping service
     SetisStopingSelf= true tells to app service was stopped explicitly by app
     */
    boolean isStopingSelf=false;
    /**
     * The flag is set first so that the onDestroy triggered by stopSelf skips the restart
     * broadcast. The overlay windows are then removed and the notification is dropped before the
     * service stops.
     */
    public void stopService() {
        isStopingSelf=true;
        mainLayout.removeAllLayouts();
        stopForeground(true);
        stopSelf();
        stopSelfResult(startId);
    }

    /**
     * isHide starts false, so the first call sets every overlay view to GONE and the next call
     * sets them back to VISIBLE.
     */
    public void toggleShowHide(){
        if (! isHide){
            mainLayout.toggleHideAll(View.GONE);
            isHide=true;
        }else {
            mainLayout.toggleHideAll(View.VISIBLE);
            isHide=false;
        }
    }

    /*
    Sending a broadcast when the service is destroyed without having been stopped by the app
     */

    Notification mNotification = null;
    @Override
    public void onDestroy() {
        Log.i("Service Stop", "stoping....");

        // Any destruction not preceded by stopService, for example the system killing the service,
        // sends this broadcast, and ReceiverCall starts the service again when it receives it.
        if(! isStopingSelf){
            isStopingSelf=false;
            Intent broadcastIntent = new Intent("com.droidudes.eightballlinefree");
            sendBroadcast(broadcastIntent);
        }
        super.onDestroy();


    }



    /**
     * onBind returns this binder, and getService gives clients in the same process a direct
     * reference to the running service.
     */
    public class LocalBinder extends Binder {

        EasyTouchService getService() {
            return EasyTouchService.this;
        }

    }

}
