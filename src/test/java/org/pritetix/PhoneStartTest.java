package org.pritetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The phone start, as the README's start command runs it: the launcher, the onboarding of a first launch, then
 * the home screen filled from the content stand-in. Prints the screens' texts and saves target/phone-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStartTest {

    @Test
    public void firstLaunchGoesThroughTheOnboardingToTheHomeFeed() throws Exception {
        Activity onboarding = LauncherHost.launch(HomeActivity.class, Intent.CATEGORY_LAUNCHER);
        LauncherHost.show(onboarding, "phone-onboarding");
        assertTrue(LauncherHost.texts(onboarding.getWindow().getDecorView()).contains("Welcome"));

        // The welcome leads to the choice of a language, then to the notifications.
        onboarding = LauncherHost.tapAll(onboarding, "Get started", "Persian", "Continue");
        LauncherHost.show(onboarding, "phone-notifications");
        onboarding = LauncherHost.tapAll(onboarding, "Continue", "Yes");

        Activity home = LauncherHost.next(onboarding);
        assertEquals(HomeActivity.class, home.getClass());
        boolean filled = LauncherHost.idleUntil(v -> LauncherHost.texts(home.getWindow().getDecorView()).size() > 10);
        LauncherHost.show(home, "phone-home");
        assertTrue(filled);
    }
}
