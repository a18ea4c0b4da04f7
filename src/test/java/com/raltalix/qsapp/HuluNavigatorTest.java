package com.raltalix.qsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HuluNavigatorTest {

    @Test
    public void chatIsOpenedThroughItsHuluUriInThisApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putLong("key_chat_id", 42L);

        // The distinct values 7 and 42 let the asserts show that the request code and chat id
        // arrive unchanged.
        HuluNavigator.navToChat(activity, bundle, 7);

        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        Intent started = result.intent;
        assertEquals(7, result.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("hulu://chat", started.getData().toString());
        // The package check confirms the intent targets only this app.
        assertEquals(activity.getPackageName(), started.getPackage());
        assertEquals(42L, started.getLongExtra("key_chat_id", 0));
    }
}
