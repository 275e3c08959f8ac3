/*
 * Each build call makes a new NativeTemplateStyle that sets only the main background (a white
 * ColorDrawable) and the text colour; every other style field keeps the builder's default.
 */
package app.templates;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;

/**
 * The look of the Google native ad templates: dark text on a white card.
 */
public class NativeTemplateStyleBuilder {

    public NativeTemplateStyle build() {
        return new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(Color.WHITE))
                .withTextColor(Color.DKGRAY)
                .build();
    }
}
