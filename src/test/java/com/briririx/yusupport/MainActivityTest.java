package com.briririx.yusupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnRoms() {
        serve("/getRom.php", item("Rom one"));
        MainActivity activity = launch().get();

        assertEquals("ROMs", activity.getSupportActionBar().getTitle());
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
}
