/*
 * Checks that CustomSupportMapFragment exposes its root view through getFragmentView only once a
 * host attaches it. A fresh fragment reports null. After a SplashActivity adds it to its content
 * container, the value is the very object getView() returns.
 */
package com.g.hubbub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.g.hubbub.custom_views.CustomSupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A host that adds the map fragment reads its root view once it is created. */
@RunWith(RobolectricTestRunner.class)
public class CustomSupportMapFragmentTest {

    @Test
    public void hostReadsRootViewOnceCreated() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        CustomSupportMapFragment fragment = new CustomSupportMapFragment();
        assertNull(fragment.getFragmentView());
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getFragmentView());
        assertSame(fragment.getView(), fragment.getFragmentView());
    }
}
