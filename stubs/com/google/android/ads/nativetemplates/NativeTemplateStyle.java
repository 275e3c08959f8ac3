package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/** Stand-in for the Google native ad templates module: a template's colours. */
public class NativeTemplateStyle {
    ColorDrawable mainBackgroundColor;
    int textColor;

    public static class Builder {
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable color) {
            style.mainBackgroundColor = color;
            return this;
        }

        public Builder withTextColor(int color) {
            style.textColor = color;
            return this;
        }

        public NativeTemplateStyle build() {
            return style;
        }
    }
}
