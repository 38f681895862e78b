// Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView), which is not
// served here: a plain grey banner-sized View that shows no ads. pause() and resume() only
// record the state, as the screens call them.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    public boolean paused = true;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
