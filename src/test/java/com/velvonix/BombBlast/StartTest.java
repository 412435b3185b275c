/*
 * Starts the activity with no extras and checks that the main form, in state 4, is on top.
 */
package com.velvonix.BombBlast;

import static org.junit.Assert.assertEquals;

import com.zalrovex.lib.form.FormManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theAppStartsOnTheMainMenu() {
        Robolectric.buildActivity(BoomManActivity.class).setup();
        assertEquals("main", FormManager.top().name);
        assertEquals(4, FormManager.top().stateId);
    }
}
