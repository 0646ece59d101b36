// Stand-in for the mobile ads SDK's AdView: no ad service is reachable here, so no ad ever loads
// and every load is answered as failed to the listener that the view has.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    /**
     * adSize and adUnitId attributes go unread here; the SDK's AdView takes them from attrs.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main thread, as a real load does, to the listener set by then. */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(2); // network error: no ad server here
                }
            }
        });
    }
}
