/*
 * Report by SMS on the integration build: the fixture check walks an id through the stored states.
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
public class SmsIntegrationTest {
    @Test
    public void fixtureCheckAnswersTrue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Boolean.TRUE, MainActivityTest.call(activity, "reportSmsFixtureCheck").value);
    }
}
