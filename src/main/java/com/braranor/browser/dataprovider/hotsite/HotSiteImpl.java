/*
 * Implements the empty hot site interface; the constructor keeps nothing from its context.
 */
package com.braranor.browser.dataprovider.hotsite;

import android.content.Context;

public class HotSiteImpl implements IHotSiteProvider {
    public HotSiteImpl(Context context) {
    }
}
