package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/** Stand-in for the Google native ad templates module: the view that shows a native ad's
 * headline, body and call to action in the set style. */
public class TemplateView extends LinearLayout {
    private final TextView headline;
    private final TextView body;
    private final Button callToAction;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headline = new TextView(context);
        body = new TextView(context);
        callToAction = new Button(context);
        addView(headline);
        addView(body);
        addView(callToAction);
    }

    public void setStyles(NativeTemplateStyle style) {
        if (style.mainBackgroundColor != null) {
            setBackground(style.mainBackgroundColor);
        }
        headline.setTextColor(style.textColor);
        body.setTextColor(style.textColor);
    }

    /**
     * Only the headline, body and call to action are shown here, with no icon, media or rating as
     * in the templates module's layouts.
     */
    public void setNativeAd(NativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        callToAction.setOnClickListener(v -> nativeAd.performClick());
    }
}
