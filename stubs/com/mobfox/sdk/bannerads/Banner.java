package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the MobFox banner ad service, which is not rebuilt: an empty view that a layout can
 * inflate. It shows no ad; load tells the listener there is no fill.
 */
public class Banner extends View {
    private BannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setLoc(boolean useLocation) {
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String hash) {
    }

    public void load() {
        if (listener != null) {
            listener.onNoFill(this);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
