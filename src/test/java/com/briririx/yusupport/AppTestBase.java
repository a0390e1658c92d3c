package com.briririx.yusupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briririx.yusupport.utils.Util;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import javax.imageio.ImageIO;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the app against a local web service whose answer for each path a test sets, and records
 * the paths asked for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** YuSupportApi's path for each drawer position. */
    protected static final String[] PATHS = {"/getRom.php", "/getKernel.php", "/getRecovery.php", "/getAppsMods.php",
            "/getToolsUtilities.php", "/getTrending.php", "/getForums.php", "/getHelp.php", "/getAboutUs.php"};

    protected final MockWebServer server = new MockWebServer();
    /** The answer for each path; a path with none fails with 500. */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    protected final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().substring("/ws".length());
                requested.add(path);
                MockResponse answer = answers.get(path);
                return answer != null ? answer : new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        Util.getInstance().base_url = server.url("/ws").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Sets the section's answer to a successful list of items, each a JSON object. */
    protected void serve(String path, String... items) {
        String data = "[" + String.join(",", items) + "]";
        answers.put(path, json("{\"success\":\"true\",\"data\":" + data + "}"));
    }

    protected static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    protected static String item(String name) {
        return "{\"name\":\"" + name + "\"}";
    }

    /** A PNG picture of the given size. */
    protected static MockResponse png(int width, int height) {
        Buffer body = new Buffer();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", body.outputStream());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(body);
    }

    /** Starts MainActivity as the launcher does and waits for its first list. */
    protected ActivityController<MainActivity> launch() {
        return launch(null);
    }

    /** Starts MainActivity from the given saved state, if any, and waits for its first list. */
    protected ActivityController<MainActivity> launch(Bundle savedState) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        awaitList(controller.get());
        return controller;
    }

    protected void openSection(MainActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.navList);
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        awaitList(activity);
    }

    /** Pulls the list shown to refresh it and waits for the answer. */
    protected void refresh(final MainActivity activity) {
        final int asked = requested.size();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requested.size() > asked && !refreshing(activity);
            }
        });
    }

    /** Idles the main looper until the list shown has its adapter and its spinner has stopped. */
    protected static void awaitList(final MainActivity activity) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
                return rv != null && rv.getAdapter() != null && !refreshing(activity);
            }
        });
    }

    protected static boolean refreshing(MainActivity activity) {
        View rv = activity.findViewById(R.id.rv);
        return ((SwipeRefreshLayout) rv.getParent()).isRefreshing();
    }

    protected static void await(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (done.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** The names on the cards shown, in order. */
    protected static List<String> cardNames(MainActivity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.cardname)).getText().toString());
        }
        return names;
    }
}
