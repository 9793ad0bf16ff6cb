// Stand-in for the rounded progress bar library (not served here): a horizontal bar whose
// setCornerRadius(...) takes the four corner radii and setProgressPercentage(percent, animate)
// shows the percentage.
package com.mackhartley.roundedprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public final class RoundedProgressBar extends ProgressBar {
    private final GradientDrawable track = new GradientDrawable();
    private final GradientDrawable bar = new GradientDrawable();

    public RoundedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setMax(100);
        track.setColor(Color.LTGRAY);
        // Both colours are fixed here, and the custom colour attributes that the library reads
        // from XML are ignored.
        bar.setColor(Color.rgb(0x15, 0x65, 0xC0));
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
                track, new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        track.setCornerRadii(radii);
        bar.setCornerRadii(radii);
    }

    public void setProgressPercentage(double percent, boolean animate) {
        setProgress((int) percent, animate);
    }
}
