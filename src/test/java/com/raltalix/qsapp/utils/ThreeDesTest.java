/*
 * Round-trips a JSON body through ThreeDes.encode and decode with a fixed key and IV, then checks
 * that a different key does not give the body back.
 */
package com.raltalix.qsapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreeDesTest {

    /**
     * The key is 24 characters and the IV is 8.
     */
    private static final String KEY = "0123456789abcdefghijklmn", IV = "12345678";

    @Test
    public void bodyEncodedWithTheKeyDecodesOnlyWithIt() {
        String json = "{\"phone_number\":\"13800000000\",\"name\":\"小明\"}";
        String wire = ThreeDes.encode(json, KEY, IV);

        assertNotEquals(json, wire);
        assertEquals(json, ThreeDes.decode(wire, KEY, IV));
        // The IV is the same and the key is the first one reversed.
        assertNotEquals(json, ThreeDes.decode(wire, "nmlkjihgfedcba9876543210", IV));
    }
}
