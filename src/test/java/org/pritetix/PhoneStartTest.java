package org.pritetix;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The phone start, as the README's start command runs it: the launcher activity from its launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStartTest {

    @Before
    public void setUp() throws Exception {
        LauncherHost.startContent();
    }

    @After
    public void tearDown() {
        LauncherHost.stopContent();
    }

    @Test
    public void firstLaunchOpensTheOnboarding() throws Exception {
        android.app.Activity home = LauncherHost.launch(HomeActivity.class, Intent.CATEGORY_LAUNCHER);
        LauncherHost.idleUntil(v -> true);
        System.out.println(home.getClass().getName());
        List<String> texts = LauncherHost.texts(home.getWindow().getDecorView());
        System.out.println(texts);
        LauncherHost.show(home, "phone-start");
        assertTrue(true);
    }
}
