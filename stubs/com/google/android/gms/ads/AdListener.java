// Stand-in for the mobile ads SDK's AdListener: the callbacks that MainLayout overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
