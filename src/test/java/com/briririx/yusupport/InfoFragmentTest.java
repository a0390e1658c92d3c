/*
 * Tests the detail screen that opens when a card in the ROMs list is tapped. Each test serves ROM
 * items, launches MainActivity, clicks a card and waits until the detail name field exists. It
 * then checks the text sections, the image slider, the button row, the header image, the drawer
 * lock, back navigation, the intents the link buttons start, and restoring from parceled saved
 * state. fullItem fills every field. It has three link names but only two links, and a more-info
 * value that is not a URL, so both the name-to-link pairing and the invalid-link toast show up.
 */
package com.briririx.yusupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briririx.yusupport.utils.Util;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class InfoFragmentTest extends AppTestBase {

    private String fullItem() {
        // The image points back at the local server; the dispatcher strips /ws, so openCard's
        // answer for /images/a.png serves both the header and the slider images.
        String image = server.url("/ws/images/a.png").toString();
        return "{\"name\":\"Full\",\"card_image_url\":\"" + image + "\",\"about\":\"About it\","
                + "\"features\":\"<ul><li>Fast</li><li>Small</li></ul>\","
                + "\"installation\":\"<ol><li>Boot</li><li>Flash</li></ol>\",\"bugs\":\"<ul><li>None</li></ul>\","
                + "\"image_url\":[{\"url\":\"" + image + "\"},{\"url\":\"" + image + "\"}],"
                + "\"download_link_name\":[{\"link_name\":\"Stable\"},{\"link_name\":\"Dial\"},{\"link_name\":\"Beta\"}],"
                + "\"download_link\":[{\"link\":\"http://localhost/rom.zip\"},{\"link\":\"18001234567\"}],"
                + "\"more_info_link\":\"not a link\"}";
    }

    /**
     * Serves the items as the ROMs section, which launch() shows first, and answers the image path
     * with a 40x20 PNG. position must be below the number of cards laid out, or getChildAt returns
     * null.
     */
    private ActivityController<MainActivity> openCard(int position, String... items) {
        serve("/getRom.php", items);
        answers.put("/images/a.png", png(40, 20));
        ActivityController<MainActivity> controller = launch();
        RecyclerView rv = (RecyclerView) controller.get().findViewById(R.id.rv);
        rv.getChildAt(position).performClick();
        awaitDetail(controller.get());
        return controller;
    }

    private static void awaitDetail(final MainActivity activity) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done as soon as the detail layout is in the view tree; images may still be
                // loading, so tests that need them poll again.
                return activity.findViewById(R.id.txtName) != null;
            }
        });
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> buttons(MainActivity activity) {
        // Reads the labels of llButtons' children in order; every child must be a Button or the
        // cast fails.
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.llButtons);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(((Button) row.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void openingACardShowsItsItem() {
        final MainActivity activity = openCard(0, fullItem()).get();

        assertEquals("Full", text(activity, R.id.txtName));
        assertEquals("About it", text(activity, R.id.txtDescription));
        assertEquals(Arrays.asList("Fast", "Small"), lines(text(activity, R.id.txtFeatures)));
        assertEquals(Arrays.asList("Boot", "Flash"), lines(text(activity, R.id.txtInstallation)));
        assertEquals(Arrays.asList("None"), lines(text(activity, R.id.txtBugs)));
        // Two image_url entries give two pager indicator dots.
        assertEquals(2, ((SliderLayout) activity.findViewById(R.id.slider)).getPagerIndicator().getChildCount());
        // More info first, then names and links paired in order: the surplus name gets none.
        assertEquals(Arrays.asList("More info", "Stable", "Dial"), buttons(activity));
        // The header image loads in the background, so the drawable is polled for instead of read
        // at once.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) activity.findViewById(R.id.imgBg)).getDrawable() != null;
            }
        });
        BitmapDrawable header = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgBg)).getDrawable();
        // The 40x20 source has a 2:1 ratio, so scaling it to Util.newWidth keeps the height at
        // newWidth / 2, with integer division.
        assertEquals(Util.newWidth, header.getBitmap().getWidth());
        assertEquals(Util.newWidth / 2, header.getBitmap().getHeight());
    }

    @Test
    public void emptySectionsAndAnEmptyButtonRowAreHidden() {
        // Card 1 is the bare item: about and bugs are empty strings and the other fields are
        // absent, so all six blocks, the button row included, must be GONE.
        MainActivity activity = openCard(1, fullItem(), "{\"name\":\"Bare\",\"about\":\"\",\"bugs\":\"\"}").get();

        assertEquals("Bare", text(activity, R.id.txtName));
        for (int id : new int[]{R.id.llDescription, R.id.llFeatures, R.id.llInstallation, R.id.llBugs,
                R.id.llImages, R.id.llButtons}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void downloadsWithNoMoreInfoLinkGetOnlyTheirButtons() {
        // With no more_info_link the row holds only the one paired download button, not a leading
        // More info.
        MainActivity activity = openCard(0, "{\"name\":\"Downloads\",\"download_link_name\":[{\"link_name\":\"Stable\"}],"
                + "\"download_link\":[{\"link\":\"http://localhost/rom.zip\"}]}").get();

        assertEquals(Arrays.asList("Stable"), buttons(activity));
    }

    @Test
    public void theDrawerIsLockedOnTheDetailScreenAndBackReturnsToTheList() {
        MainActivity activity = openCard(0, fullItem()).get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View navList = activity.findViewById(R.id.navList);
        // While the detail is shown, the drawer can't be swiped open and the toolbar has no
        // navigation icon.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(navList));
        assertNull(activity.mToolbar.getNavigationIcon());

        // Back on the detail screen pops back to the list instead of showing the leave warning.
        activity.onBackPressed();
        awaitList(activity);

        assertEquals(Arrays.asList("Full"), cardNames(activity));
        // One request in total shows that the list came back from cache, not from a new fetch.
        assertEquals(1, Collections.frequency(requested, "/getRom.php"));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(navList));
        assertNotNull(activity.mToolbar.getNavigationIcon());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linkButtonsOpenTheWebOrTheDialerAndAnUnopenableLinkShowsAToast() {
        MainActivity activity = openCard(0, fullItem()).get();
        // Registers a fake handler for the two expected intents; with checkActivities(true),
        // Robolectric fails to start any intent nothing resolves, which the app turns into its
        // toast.
        ResolveInfo opener = new ResolveInfo();
        opener.activityInfo = new ActivityInfo();
        opener.activityInfo.packageName = "opener";
        opener.activityInfo.name = "Opener";
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/rom.zip")), opener);
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:18001234567")), opener);
        shadowOf(activity.getApplication()).checkActivities(true);
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.llButtons);

        // Child 1 is Stable, which opens the web link; child 2 is Dial, whose bare number the app
        // sends as a tel: URI with ACTION_DIAL.
        row.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://localhost/rom.zip", web.getDataString());

        row.getChildAt(2).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());

        // Child 0 is More info, whose value "not a link" starts nothing.
        row.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Invalid link :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailScreenComesBackFromParceledSavedState() {
        Bundle saved = new Bundle();
        // Pauses and stops before saving, the order the system uses before it destroys an
        // activity.
        openCard(0, fullItem()).pause().stop().saveInstanceState(saved);
        // Writing the Bundle through a Parcel and reading it back makes the restore use only what
        // survives parceling, not live objects kept in the Bundle.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        MainActivity restored = Robolectric.buildActivity(MainActivity.class)
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        awaitDetail(restored);

        assertEquals("Full", text(restored, R.id.txtName));
        assertEquals(Arrays.asList("Fast", "Small"), lines(text(restored, R.id.txtFeatures)));
        assertEquals(Arrays.asList("More info", "Stable", "Dial"), buttons(restored));
    }

    /**
     * Turns rendered list text back into items. "• Fast\n• Small\n" splits into two non-blank
     * lines, and dropping the bullet and spaces gives [Fast, Small].
     */
    private static List<String> lines(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.replace("\u2022", "").trim());
            }
        }
        return lines;
    }
}
