/*
 * Robolectric tests that check which tooltip popups the SDK shows over a started screen and where
 * it places them. The SdkHost rule supplies the popups, keyed by their text. Each test starts its
 * activity first and only then creates a user and waits for campaigns, so tooltips are matched
 * against a screen that is already up. In the paused case the test expects no tooltip at all.
 */
package com.ixlatro.androidSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    @Rule
    public SdkHost host = new SdkHost();

    /**
     * Waits until getCampaigns() is non-null, so later checks see the campaigns that arrive after
     * the user is created.
     */
    private void createUser() {
        IxlaTroSDK.getSdkManager(host.app).createUser("toured");
        host.await(() -> IxlaTroSDK.getCampaigns() != null);
    }

    @Test
    public void triggerNamingThisScreenAndAVisibleViewShowsATooltipOnIt() {
        ActivityController<HostActivity> screen = host.start(HostActivity.class);
        createUser();
        // Waits for both expected tooltips before reading them, because they appear asynchronously
        // after the campaigns load.
        host.await(() -> host.tooltips().size() == 2);
        Map<String, SdkHost.PopupView> tooltips = host.tooltips();
        // Neither the invisible text1's nor the inactive experience's tooltip.
        assertEquals(Set.of("Tap here to buy", "Two screens tip"), tooltips.keySet());

        View button = screen.get().findViewById(android.R.id.button1);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        SdkHost.PopupView below = tooltips.get("Tap here to buy");
        SdkHost.PopupView above = tooltips.get("Two screens tip");
        assertEquals(button.getApplicationWindowToken(), below.params.token);
        // The tooltip below the button starts at the button's top in the window plus its height.
        // For example, a top of 100 and a height of 48 give y 148. The tooltip above starts at the
        // button's top minus its own text height.
        assertEquals(at[1] + button.getHeight(), below.params.y);
        assertEquals(at[1] - above.text.getHeight(), above.params.y);
    }

    @Test
    public void eachTriggerShowsOnItsOwnScreenOnly() {
        // Only SecondActivity is started here, so the one tooltip seen must come from a trigger
        // aimed at this screen.
        host.start(SecondActivity.class);
        createUser();
        host.await(() -> host.tooltips().containsKey("Two screens tip"));
        // SecondActivity has a button1 too, but its trigger names HostActivity.
        assertEquals(Set.of("Two screens tip"), host.tooltips().keySet());
    }

    @Test
    public void pausedAppShowsNone() {
        host.start(HostActivity.class).pause();
        createUser();
        host.await(() -> true);
        assertTrue(host.tooltips().isEmpty());
    }
}
