/*
 * Checks that a CommonEvent equals a string that matches its name, and equals another event with
 * that name whatever its payload, even null.
 */
package com.raltalix.qsapp.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonEventTest {

    @Test
    public void eventMatchesItsNameOnly() {
        CommonEvent<String> event = new CommonEvent<>("event_add_friend_success", "100002");

        assertTrue(event.equals("event_add_friend_success"));
        assertFalse(event.equals("event_update_userName"));
        assertTrue(event.equals(new CommonEvent<>("event_add_friend_success", null)));
    }
}
