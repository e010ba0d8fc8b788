/*
 * Checks that Robolectric starts the app through its manifest application. CcApplication's
 * instance is the runtime application, and its class is the app's own Application in this package.
 * FlurryAgent holds the literal key string, and IntroActivity lays out its splash image.
 */
package com.quavalio.globy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.flurry.android.FlurryAgent;
import com.zendelio.module.app.CcApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @Test
    public void launcherOpensThroughTheApplicationClass() {
        assertSame(RuntimeEnvironment.getApplication(), CcApplication.getInstance());
        assertEquals(Application.class, CcApplication.getInstance().getClass());
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.getApiKey());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertNotNull(intro.findViewById(R.id.splash_image));
    }
}
