package com.briririx.yusupport;

import com.briririx.yusupport.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric is its host. Run by the README's start command, not by its test
 * command; -Dbase_url=... points the app at a web service on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        String baseUrl = System.getProperty("base_url");
        if (baseUrl != null) {
            Util.getInstance().base_url = baseUrl;
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestBase.awaitList(activity);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (String name : AppTestBase.cardNames(activity)) {
            System.out.println("Card: " + name);
        }
    }
}
