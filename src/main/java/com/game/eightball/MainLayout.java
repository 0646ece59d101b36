/*
 * Creates and moves overlay windows through WindowManager: a full-screen line view, three
 * draggable image buttons and an optional ad banner. Positions are read from the "myPref"
 * preferences under startX/startY, endX/endY, midX/midY and angleX/angleY, which default to (0,0),
 * (200,200), (100,100) and (50,50). Dragging a button in onTouch moves its window, copies the
 * finger position into the line view and the preferences, and redraws the line, so positions
 * survive a restart. EasyTouchService calls initiateBackView before initiateButtons, then uses
 * toggleHideAll to hide or show the overlay and removeAllLayouts when it stops.
 */
package com.game.eightball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import devdroid.guidelinetoolpro.R;

public class MainLayout implements  View.OnClickListener, View.OnTouchListener {

    Display mDisplay;
    Context context;

    /**
     * These ids are assigned with setId to the views created here, and onTouch tells the dragged
     * views apart by comparing against them.
     */
    static final int MAIN_BUTTON_ID = 1211;
    static final int MAIN_BUTTON_2_ID = 1112;
    static final int MID_BUTTON = 1111;
    static final int ANGLE_BUTTON = 2526;
    static final int LINE_VIEW_ID = 1212;

    private ImageButton mainButton;
    private ImageButton mainButton2;
    private ImageButton midButton;
    DrawView lineView;
    /**
     * Each initiateMainButton call replaces this field, so after initiateButtons it holds the
     * params created for midButton. onTouch repositions this one object and applies it to
     * whichever button is being dragged.
     */
    private WindowManager.LayoutParams buttonParams;
    private WindowManager.LayoutParams lineParams;
    private LayoutInflater inflater;
    private WindowManager wm;
    EasyTouchService service;




    /**
     * The cast throws ClassCastException unless the context is an EasyTouchService.
     */
    public MainLayout(Context context) {
        this.context = context;
        this.service = (EasyTouchService) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
    }





    /**
     * The buttons are created in the order start, end, mid, each at its saved point or at the
     * default of (0,0), (200,200) or (100,100).
     */
    public void initiateButtons(){
        SharedPreferences pref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        mainButton = initiateMainButton(mainButton, pref.getInt("startX",0),
                pref.getInt("startY",0),  MAIN_BUTTON_ID,R.drawable.upper_left);
        mainButton2 = initiateMainButton(mainButton2, pref.getInt("endX",200),
                pref.getInt("endY",200),  MAIN_BUTTON_2_ID, R.drawable.lower_right);
        midButton = initiateMainButton(midButton, pref.getInt("midX",100),
                pref.getInt("midY",100),  MID_BUTTON, R.drawable.mid);

    }

    /**
     * The passed-in button is replaced at once by a new ImageButton, which is returned so the
     * caller can store it in the matching field.
     */
    ImageButton initiateMainButton(ImageButton  tempButton, int x, int y,  int ID, int img){
        tempButton = new ImageButton(context);
        tempButton.setId(ID);
        tempButton.setOnTouchListener(this);
        tempButton.setScaleType(ImageView.ScaleType.FIT_XY);
        tempButton.setBackgroundResource(img);

        tempButton.setOnClickListener(this);
        // The window is not focusable and not touch-modal, so key input and touches outside the
        // button go to the apps underneath.
        buttonParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, the same
        // frame as the raw touch coordinates used in onTouch.
        buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The saved point is offset by half of the button's current size so that the point marks
        // the button's center.
        buttonParams.x = x-(tempButton.getWidth()/2);
        buttonParams.y = y-(tempButton.getHeight()/2);

        wm.addView(tempButton, buttonParams);
        return tempButton;
    }
private RelativeLayout relativeLayoutAdView ;
    /**
     * Adds a banner window centered at the top of the screen using the back_view layout. The ad
     * request is posted 100 ms later, and the banner stays GONE until an ad loads.
     */
    public View initaiateAdView(){
        WindowManager.LayoutParams mainParamsAdView = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        mainParamsAdView.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mainParamsAdView.x = 0;
        mainParamsAdView.y = 0;

        // The layout is kept in a field because toggleHideAll and removeAllLayouts refer to it
        // later.
        relativeLayoutAdView = (RelativeLayout) inflater.inflate(R.layout.back_view, null);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        AdView mAdView = relativeLayoutAdView.findViewById(R.id.adView);
                        // The banner is hidden so that it takes no space until onAdLoaded makes it
                        // visible.
                        mAdView.setVisibility(View.GONE);

                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .addTestDevice("YOUR_TEST_DEVICE_ID")
                                .build();
                        mAdView.loadAd(adRequest);
                        mAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                mAdView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // After a failed load the banner stays GONE, so an empty slot
                                // never shows.
                                mAdView.setVisibility(View.GONE);
                            }
                        });
                        Log.i("Adds", "addLoaded");
                    }
                }, 100);


        // The window is added right away, while the ad request itself is still waiting on the 100
        // ms delay.
        wm.addView(relativeLayoutAdView, mainParamsAdView);
        return relativeLayoutAdView;
    }

    /**
     * The line view fills the screen as a system overlay window with no flags, a window type that
     * Android does not give input focus.
     */
    public View initiateBackView(){
        lineParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                0, PixelFormat.TRANSLUCENT);

        lineParams.gravity = Gravity.LEFT | Gravity.TOP;
        lineParams.x = 0;
        lineParams.y = 0;

        // This call must come before addView because it is what assigns lineView.
        getNewLineView();
        wm.addView(lineView, lineParams);
        return lineView;
    }

    /**
     * Only invalidates the view, so the line view redraws with the coordinates it already holds.
     */
    public void updateLines(){
        Log.i("UpdateLines", "in the updateLines");
        lineView.invalidate();
    }

    /**
     * Reads the same preference keys and defaults as initiateButtons, so the line endpoints start
     * at the button positions; the angle point defaults to (50,50).
     */
    private void getNewLineView(){
        lineView = new DrawView(context);

        lineView.setId(LINE_VIEW_ID);

        SharedPreferences pref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);


        lineView.setStartX(pref.getInt("startX",0));
        lineView.setStartY(pref.getInt("startY", 0));
        lineView.setEndX(pref.getInt("endX",200));
        lineView.setEndY(pref.getInt("endY",200));
        lineView.setMidX(pref.getInt("midX",100));
        lineView.setMidY(pref.getInt("midY",100));
        lineView.setAngleX(pref.getInt("angleX",50));
        lineView.setAngleY(pref.getInt("angleY",50));
    }

    /**
     * Left empty; ACTION_UP in onTouch calls performClick, which reaches this listener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * DOWN and UP are consumed so that the same view keeps receiving the MOVE events of the
     * gesture. Each MOVE moves the touched window and updates the line view using raw screen
     * coordinates.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean handled = false;

        // For a view with the adView id, no case runs and false is returned, so the touch is not
        // consumed.
        if (!(v.getId() == R.id.adView))
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    handled = true;
                    break;

                case MotionEvent.ACTION_MOVE:

                    SharedPreferences pref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    // Centers the button under the finger. For example, a finger at (300, 500) on
                    // a 60×60 button places the window at (270, 470).
                    buttonParams.y = (int) event.getRawY() - (v.getHeight() / 2);
                    buttonParams.x = (int) event.getRawX() - (v.getWidth() / 2);
                    // The angle and mid points follow the finger with no bounds check, and each
                    // position is saved to the preferences.
                    if (v.getId() == ANGLE_BUTTON) {
                        lineView.setAngleX((int) event.getRawX());
                        lineView.setAngleY((int) event.getRawY());
                        editor.putInt("angleX", (int) event.getRawX());
                        editor.putInt("angleY", (int) event.getRawY());


                    } else if (v.getId() == MID_BUTTON) {
                        lineView.setMidX((int) event.getRawX());
                        lineView.setMidY((int) event.getRawY());
                        editor.putInt("midX", (int) event.getRawX());
                        editor.putInt("midY", (int) event.getRawY());

                    } else {
                        if (v.getId() == MAIN_BUTTON_ID) {

                            //For X co-ordinate checking
                            if ((lineView.getEndX()-100) > ((int) event.getRawX()) ) {
                                lineView.setStartX((int) event.getRawX());
                                editor.putInt("startX", (int) event.getRawX());

                            }
                            //For Y co-ordinate chekcing
                            if ((lineView.getEndY()-100)>((int) event.getRawY())) {
                                lineView.setStartY((int) event.getRawY());
                                editor.putInt("startY", (int) event.getRawY());
                            }

                            Log.i("MAIN_BUTTON_ID", "X: " + buttonParams.x + " Y: " + buttonParams.y);
                        } else if (v.getId() == MAIN_BUTTON_2_ID) {

                            //For the X Co-rdinate Checking
                            if ((lineView.getStartX()+100) <((int) event.getRawX())){
                                lineView.setEndX((int) event.getRawX());
                                editor.putInt("endX",(int) event.getRawX());
                            }
                            //For The Y co-ordinate checking
                            if ((lineView.getStartY()+100) <((int)event.getRawY())){
                                lineView.setEndY((int) event.getRawY());
                                editor.putInt("endY",(int)event.getRawY());
                            }

                            Log.i("MAIN_BUTTON_2_ID", "X: " + buttonParams.x + " Y: " + buttonParams.y);
                        }

                        Log.i("LINE VIEW","X: " + lineView.startX + " Y: " + lineView.startY
                                + "EX: "+lineView.endX+" EY: "+lineView.endY);

                    }
                    // commit writes the preferences synchronously, once per MOVE event, before the
                    // line is redrawn and the button window is moved.
                    editor.commit();
                    lineView.invalidate();
                    // Applies the shared buttonParams, just set from the finger position, to the
                    // touched view.
                    wm.updateViewLayout(v, buttonParams);
                    handled = true;
                    break;
                default:
                    break;
            }
        return handled;


    }


    /**
     * The ad layout is checked for null because it exists only after initaiateAdView. The buttons
     * and the line view must already have been created by initiateBackView and initiateButtons.
     */
    public void toggleHideAll(int visibility){
        if(relativeLayoutAdView!=null){
            relativeLayoutAdView.setVisibility(visibility);}
        mainButton.setVisibility(visibility);
        mainButton2.setVisibility(visibility);
        midButton.setVisibility(visibility);
        lineView.setVisibility(visibility);

    }

    /**
     * The removals run in this order inside one try, so the first one that throws ends the
     * sequence. The exception is printed and not rethrown.
     */
    public void removeAllLayouts(){
        try {
            wm.removeViewImmediate(mainButton);
            wm.removeViewImmediate(mainButton2);
            wm.removeViewImmediate(midButton);
            wm.removeViewImmediate(lineView);
            wm.removeViewImmediate(relativeLayoutAdView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
