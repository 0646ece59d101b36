/*
 * Only starts EasyTouchService each time it is created; it sets no content view and never calls
 * finish().
 */
package com.game.eightball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher screen, also opened by the notification's "Open Settings": it starts the overlay
 * service.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, EasyTouchService.class));
    }
}
