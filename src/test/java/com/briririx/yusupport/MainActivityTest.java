/*
 * Tests MainActivity's navigation. It checks that the app starts on ROMs, that each drawer entry
 * brings its title, fragment class, stored section name and web path, and that back warns first
 * and leaves on a second press. It also checks that recreation keeps the section shown, and that a
 * saved state holding no fragment rebuilds the section named in shared preferences, falling back
 * to ROMs for an unknown name.
 */
package com.briririx.yusupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.briririx.yusupport.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnRoms() {
        serve("/getRom.php", item("Rom one"));
        // Only the ROMs path is served; launch waits for its list, and any other section would get
        // a 500.
        MainActivity activity = launch().get();

        assertEquals("ROMs", activity.getSupportActionBar().getTitle());
        // The drawer adapter's items are the titles themselves, so they compare equal to plain
        // strings.
        ListAdapter drawer = ((ListView) activity.findViewById(R.id.navList)).getAdapter();
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            entries.add(drawer.getItem(i));
        }
        assertEquals(Arrays.asList("ROMs", "Kernels", "Recovery", "Apps & Mods", "Tools & Utilities",
                "Trending", "Forums", "Help", "About us"), entries);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof RomsFragment);
        assertEquals(Arrays.asList("Rom one"), cardNames(activity));
    }

    @Test
    public void eachDrawerEntryOpensItsSection() {
        String[] titles = {"ROMs", "Kernels", "Recovery", "Apps & Mods", "Tools & Utilities", "Trending", "Forums",
                "Help", "About us"};
        String[] names = {"RomsFragment", "KernelsFragment", "RecoveryFragment", "AppsModsfragment",
                "ToolsUtilitiesFragment", "TrendingFragment", "ForumsFragment", "HelpFragment", "AboutUsFragment"};
        Class<?>[] fragments = {RomsFragment.class, KernelFragment.class, RecoveryFragment.class,
                AppsModsfragment.class, ToolsUtilitiesFragment.class, TrendingFragment.class, ForumsFragment.class,
                HelpFragment.class, AboutUsFragment.class};
        // Every path is served first, so whichever section opens can load.
        for (int i = 0; i < PATHS.length; i++) {
            serve(PATHS[i], item("Item " + i));
        }
        MainActivity activity = launch().get();

        // Walking from the last entry down means the first click already leaves ROMs, so every
        // click switches section.
        for (int i = PATHS.length - 1; i >= 0; i--) {
            openSection(activity, i);

            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
            // The stored name need not match the class: position 1 stores "KernelsFragment" while
            // its class is KernelFragment.
            assertEquals(names[i], Util.getSharedPreferences(activity).getString("fragmentName", null));
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
            assertTrue(requested.contains(PATHS[i]));
            assertEquals(Arrays.asList("Item " + i), cardNames(activity));
        }
    }

    @Test
    public void backOnAListWarnsFirstAndLeavesOnASecondPressWithinTwoSeconds() {
        serve(PATHS[0], item("Rom one"));
        MainActivity activity = launch().get();

        // Both presses happen without the clock moving, so the second falls inside the two-second
        // window and finishes the activity.
        activity.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsTheSectionShown() {
        serve(PATHS[0], item("Rom one"));
        serve(PATHS[1], item("Kernel one"));
        ActivityController<MainActivity> controller = launch();
        openSection(controller.get(), 1);

        // recreate passes the saved state along, so the fragment manager brings back
        // KernelFragment rather than the start section.
        controller.recreate();
        awaitList(controller.get());

        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof KernelFragment);
        assertEquals(Arrays.asList("Kernel one"), cardNames(controller.get()));
    }

    @Test
    public void withNoFragmentToRestoreTheStoredSectionIsRebuilt() {
        serve(PATHS[0], item("Rom one"));
        serve(PATHS[7], item("Help one"));
        // Written before launch so the activity finds the section name when it starts.
        Util.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("fragmentName", "HelpFragment").commit();

        // An empty Bundle counts as saved state but holds no fragment, so the activity must
        // rebuild the section from the stored name.
        MainActivity help = launch(new Bundle()).get();
        assertEquals("Help", help.getSupportActionBar().getTitle());
        assertTrue(help.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HelpFragment);

        // A name that matches no section falls back to ROMs.
        Util.getSharedPreferences(help).edit().putString("fragmentName", "NoSuchFragment").commit();
        MainActivity roms = launch(new Bundle()).get();
        assertEquals("ROMs", roms.getSupportActionBar().getTitle());
        assertTrue(roms.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof RomsFragment);
    }
}
