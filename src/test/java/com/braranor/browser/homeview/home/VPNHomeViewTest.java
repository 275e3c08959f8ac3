package com.braranor.browser.homeview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VPNHomeViewTest {

    private VPNHomeView view;
    private int serverClicks;
    private int toggles;

    @Before
    public void setUp() {
        view = new VPNHomeView(RuntimeEnvironment.getApplication());
    }

    private void listen() {
        view.setVPNOperatorListener(new VPNHomeView.VPNOperatorListener() {
            @Override
            public void onServerClick() {
                serverClicks++;
            }

            @Override
            public void onToggle() {
                toggles++;
            }
        });
    }

    @Test
    public void rowTapOpensServersAndActiveIconTapTogglesOnce() {
        listen();
        view.performClick();
        assertEquals(1, serverClicks);

        view.isActive = true;
        view.iconView.performClick();
        view.iconView.performClick();
        assertSame(view.iconDrawable, view.iconView.getDrawable());
        assertFalse(view.iconView.isEnabled());
        assertEquals(1, toggles);
        assertEquals(1, serverClicks);
    }

    @Test
    public void loadingOrInactiveIconTapTogglesWithoutConnectedIcon() {
        listen();
        Drawable before = view.iconView.getDrawable();
        view.isActive = true;
        view.isLoading = true;
        view.iconView.performClick();
        assertSame(before, view.iconView.getDrawable());
        assertNotSame(view.iconDrawable, before);
        assertEquals(1, toggles);
    }

    @Test
    public void withoutListenerNothingHappens() {
        view.isActive = true;
        Drawable before = view.iconView.getDrawable();
        view.iconView.performClick();
        view.performClick();
        assertTrue(view.iconView.isEnabled());
        assertSame(before, view.iconView.getDrawable());
    }
}
