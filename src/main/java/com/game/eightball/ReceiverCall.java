/*
 * Starts EasyTouchService again on the restart broadcast from EasyTouchService.onDestroy or on
 * boot completion.
 */
package com.game.eightball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReceiverCall extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {


        if (intent.getAction().contains("com.droidudes.eightballlinefree") || intent.getAction().contains(Intent.ACTION_BOOT_COMPLETED)) {
            Log.i("Service Stops", "Ohhhhhhh");

            /** Starting the service again **/
            Intent serviceIntent = new Intent(context, EasyTouchService.class);
            context.startService(serviceIntent);


        }
    }
}
