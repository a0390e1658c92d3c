/*
 * Tests the section lists. Card images are scaled to the screen width, null data shows a single
 * no-data card that is never cached, and a success other than "true" leaves the list alone. A
 * failed refresh always stops the spinner but shows no data only on ROMs and About us. Loaded
 * lists are reused until a pull to refresh.
 */
package com.briririx.yusupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

public class SectionListTest extends AppTestBase {

    private static ImageView cardImage(MainActivity activity, int position) {
        // Looks cards up by child position, so position must be a card that is laid out.
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        return (ImageView) rv.getChildAt(position).findViewById(R.id.cardimage);
    }

    @Test
    public void aCardShowsItsImageScaledToTheScreenWidth() {
        String image = server.url("/ws/images/a.png").toString();
        serve(PATHS[0], "{\"name\":\"With\",\"card_image_url\":\"" + image + "\"}", item("Without"));
        // A 40x20 PNG has a 2:1 ratio, so at screen width W the shown height is W / 2.
        answers.put("/images/a.png", png(40, 20));
        final MainActivity activity = launch().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cardImage(activity, 0).getDrawable() != null;
            }
        });

        Bitmap shown = ((BitmapDrawable) cardImage(activity, 0).getDrawable()).getBitmap();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, shown.getWidth());
        assertEquals(screenWidth / 2, shown.getHeight());
        // The item without card_image_url gets no drawable at all.
        assertNull(cardImage(activity, 1).getDrawable());
    }

    @Test
    public void nullDataShowsOneNoDataCardThatOpensNothingAndIsNotCached() {
        // A null data field, unlike an empty list, gives the one "No data found" card.
        answers.put(PATHS[0], json("{\"success\":\"true\",\"data\":null}"));
        serve(PATHS[1], item("Kernel"));
        MainActivity activity = launch().get();
        assertEquals(Arrays.asList("No data found"), cardNames(activity));

        ((RecyclerView) activity.findViewById(R.id.rv)).getChildAt(0).performClick();
        // Tapping the no-data card opens no detail: ROMs stays shown and nothing is pushed on the
        // back stack.
        awaitList(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof RomsFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        openSection(activity, 1);
        openSection(activity, 0);
        // Leaving and returning fetches ROMs again, two requests in all, so a null answer is not
        // kept as cached data.
        assertEquals(2, Collections.frequency(requested, PATHS[0]));
    }

    @Test
    public void aSuccessOtherThanTrueLeavesTheList() {
        serve(PATHS[0], item("Old"));
        MainActivity activity = launch().get();
        // The new answer is set after the first list loads, so only the refresh sees it.
        answers.put(PATHS[0], json("{\"success\":\"false\",\"data\":[{\"name\":\"New\"}]}"));

        refresh(activity);

        assertEquals(Arrays.asList("Old"), cardNames(activity));
    }

    @Test
    public void aFailedRequestStopsTheSpinnerAndOnlyRomsAndAboutUsShowNoData() {
        for (int i = 0; i < PATHS.length; i++) {
            serve(PATHS[i], item("Item " + i));
        }
        MainActivity activity = launch().get();
        for (int i = 0; i < PATHS.length; i++) {
            openSection(activity, i);
            // With the answer removed, the dispatcher replies 500 to the refresh.
            answers.remove(PATHS[i]);

            refresh(activity);

            assertFalse(refreshing(activity));
            // Only positions 0 and 8 replace the list with the no-data card on failure; the other
            // sections keep the items they already show.
            String shown = i == 0 || i == 8 ? "No data found" : "Item " + i;
            assertEquals(PATHS[i], Arrays.asList(shown), cardNames(activity));
        }
    }

    @Test
    public void aLoadedSectionIsCachedUntilPulledToRefresh() {
        serve(PATHS[0], item("Old"));
        serve(PATHS[1], item("Kernel"));
        MainActivity activity = launch().get();
        openSection(activity, 1);
        openSection(activity, 0);
        assertEquals(Arrays.asList("Old"), cardNames(activity));
        // One request shows that coming back to ROMs used the cached list.
        assertEquals(1, Collections.frequency(requested, PATHS[0]));

        // serve overwrites the earlier answer for the same path.
        serve(PATHS[0], item("New"));
        refresh(activity);
        assertEquals(Arrays.asList("New"), cardNames(activity));

        openSection(activity, 1);
        openSection(activity, 0);
        assertEquals(Arrays.asList("New"), cardNames(activity));
        // Only the refresh added a request, and the refreshed list is what the cache now holds.
        assertEquals(2, Collections.frequency(requested, PATHS[0]));
    }
}
