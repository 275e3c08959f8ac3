/*
 * Drives the VPN card on the browser home view through one connect and one disconnect, using a
 * counting VpnClient swapped into HomeView. The test asserts that icon clicks are ignored while a
 * connection is loading. It checks that the icon drawable animates only while active, and that a
 * click on the card itself changes the server label. Native graphics mode makes drawing to bitmaps
 * produce real pixels, which the turns check needs.
 */
package com.braranor.browser.homeview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.braranor.browser.homeview.HomeView;
import com.braranor.browser.mini.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vpnstub.VpnClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VPNHomeViewTest {
    private int connects;

    /** Two frames of the drawable differ: it turns. */
    private static boolean turns(Drawable drawable) {
        drawable.setBounds(0, 0, 48, 48);
        Bitmap first = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(first));
        drawable.draw(new Canvas(second));
        return !first.sameAs(second);
    }

    @Test
    public void iconConnectsAndDisconnectsAndTheBarPicksTheNextServer() {
        HomeView home = Robolectric.buildActivity(BrowserActivity.class).setup().get().homeView;
        VPNHomeView vpn = home.vpnHomeView;
        // The home content order is fixed: search box at index 0, then the VPN card, then top
        // sites.
        assertSame(home.searchBoxView, home.contentContainer.getChildAt(0));
        assertSame(vpn, home.contentContainer.getChildAt(1));
        assertSame(home.topSiteView, home.contentContainer.getChildAt(2));
        // Replacing home.vpn after setup only takes effect if the card reads the client at click
        // time. The override counts calls and still delegates to the base connect.
        home.vpn = new VpnClient() {
            @Override
            public void connect(Callback callback) {
                connects++;
                super.connect(callback);
            }
        };

        // The second click arrives while the first connect is still loading, so it must be
        // ignored. Meanwhile the icon is disabled, and connects ends at 1.
        vpn.iconView.performClick();
        vpn.iconView.performClick();
        assertTrue(vpn.isLoading);
        assertFalse(vpn.iconView.isEnabled());
        // Advancing the main looper by one second lets pending main-thread work complete the
        // connect, after which the icon is re-enabled and shows the turning drawable.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, connects);
        assertFalse(vpn.isLoading);
        assertTrue(vpn.isActive);
        assertTrue(vpn.iconView.isEnabled());
        assertSame(vpn.iconDrawable, vpn.iconView.getDrawable());
        assertTrue(turns(vpn.iconDrawable));

        // A click while active disconnects without calling connect again, so connects stays 1 and
        // the drawable stops turning.
        vpn.iconView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(vpn.isActive);
        assertTrue(vpn.iconView.isEnabled());
        assertFalse(turns(vpn.iconDrawable));
        assertEquals(1, connects);

        // A click on the card, not the icon, advances the server label; in this setup the next
        // name is New York.
        vpn.performClick();
        assertEquals("New York", vpn.serverView.getText().toString());
    }
}
