/*
 * Finds the launcher activity through the package manager instead of naming a class, builds it
 * with that launch Intent, and checks that it is the keypad: its action bar shows the app name and
 * the x key writes into the equation.
 */
package com.dradevio.desolverfree;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: the app as its launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheKeypad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(launcher, launch).setup().get();

        // The cast requires the launcher to be an ActionBarActivity.
        assertEquals(app.getString(R.string.app_name), ((ActionBarActivity) page).getSupportActionBar().getTitle());
        Steps.press(page, R.id.nox);
        assertEquals("x", Steps.equation(page).getText().toString());
    }
}
