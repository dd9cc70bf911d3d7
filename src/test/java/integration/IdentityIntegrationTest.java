/*
 * The integration build (debuggable, package ending in .integration) names itself so.
 */
package integration;

import static org.junit.Assert.assertEquals;

import com.resqph.resq_citizen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class IdentityIntegrationTest {
    @Test
    public void integrationBuildIdentifiesItself() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivityTest.call is used directly, without ChannelTest.await, and the
        // integrationIdentity method must answer TRUE, since this is the integration build.
        assertEquals(Boolean.TRUE, MainActivityTest.call(activity, "integrationIdentity").value);
    }
}
