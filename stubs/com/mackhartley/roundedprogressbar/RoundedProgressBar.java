// Stand-in for the rounded progress bar library (not served here): a horizontal bar whose
// k(...) takes the four corner radii and l(percent, animate) shows the percentage.
package com.mackhartley.roundedprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public final class RoundedProgressBar extends ProgressBar {
    public RoundedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setMax(100);
    }

    public void k(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        GradientDrawable track = new GradientDrawable();
        track.setColor(Color.LTGRAY);
        track.setCornerRadii(radii);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(Color.rgb(0x15, 0x65, 0xC0));
        bar.setCornerRadii(radii);
        LayerDrawable layers = new LayerDrawable(new android.graphics.drawable.Drawable[] {
                track, new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
    }

    public void l(double percent, boolean animate) {
        setProgress((int) percent, animate);
    }
}
