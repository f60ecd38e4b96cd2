/*
 * Gives each screen test its setup and helpers: the content server runs for the whole class, and
 * before each test the served files, the hosts file and the app's static state start over. Screens
 * are started through Robolectric controllers kept by activity, and helpers then follow the
 * intents a screen requests, idling the main looper so posted work runs before each check.
 */
package drareren.dip;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;
import drareren.dip.utils.CommonUtils;

/**
 * Runs the app against the content stand-in: a copy of stubs/content served over HTTPS, with the
 * content host and google.com pointed at this machine through the hosts file of the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The JDK resolves host names from the file this property names, so rewriting it steers the
     * app's requests in the test JVM.
     */
    static final Path HOSTS = Paths.get(System.getProperty("jdk.net.hosts.file"));
    static Path served;
    static HttpsServer server;

    @BeforeClass
    public static void startContentServer() throws Exception {
        // Created once per class; each test copies stubs/content over it, so files a test changed
        // or deleted come back, while files only a test added stay.
        served = Files.createTempDirectory("content");
        server = ContentServer.start(served, 443);
    }

    @AfterClass
    public static void stopContentServer() {
        server.stop(0);
    }

    @Before
    public void freshContentAndApp() throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/content"))) {
            for (Path file : files) {
                Files.copy(file, served.resolve(file.getFileName().toString()), REPLACE_EXISTING);
            }
        }
        online(true);
        // Static app state is reset so a value left by an earlier test cannot change this one.
        MainActivity.isNotExecuted = true;
        CommonUtils.setCategoryColorCode(null);
        // Drops the controllers of the previous test, so recreate only finds screens started in
        // this one.
        CONTROLLERS.clear();
    }

    /** Offline leaves google.com out of the hosts file, so the app's connectivity check fails. */
    static void online(boolean online) throws IOException {
        if (online) {
            Files.copy(Paths.get("stubs/hosts"), HOSTS, REPLACE_EXISTING);
        } else {
            // The write replaces the whole file, keeping only the content host.
            Files.write(HOSTS, "127.0.0.1 pathways.example\n".getBytes());
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds; each round runs the main looper's
        // pending work, such as results posted from background threads.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs work posted during the final sleep before the result is judged.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the launcher activity of the manifest and waits until the manifest check ends. */
    static MainActivity launch() throws Exception {
        Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage("drareren.dip");
        MainActivity main = (MainActivity) start(intent);
        // The manifest check ends either with the grid's adapter set or with a dialog;
        // ProgressDialog is a kind of AlertDialog, so the loading dialog is excluded, or the wait
        // would end as soon as loading starts.
        waitFor(() -> grid(main).getAdapter() != null || (ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        return main;
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** The screen as Android builds it again after a configuration change, such as a rotation. */
    static Activity recreate(Activity screen) {
        // Only screens that start returned can be passed, since CONTROLLERS is keyed by those
        // instances and the rebuilt one returned here is not added.
        return CONTROLLERS.get(screen).recreate().get();
    }

    /** Starts the screen that the given one asked for last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        // Takes the intent off the shadow's queue, so two calls see two different requests and a
        // repeated call cannot reopen the same screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return start(intent);
    }

    static GridView grid(Activity main) {
        return (GridView) main.findViewById(R.id.grid_view);
    }

    static void tapCategory(MainActivity main, String name) {
        GridView grid = grid(main);
        ImageAdapter tiles = (ImageAdapter) grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            // Tiles are matched by name; the click passes no view and an id of 0, and the idle
            // lets the resulting dialog or intent appear.
            if (tiles.getItemName(i).equals(name)) {
                grid.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        // The idle runs whatever the button's click posted.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app, accepts the disclaimer and opens the named category. */
    static Category openCategory(String name) throws Exception {
        MainActivity main = launch();
        tapCategory(main, name);
        // The first tap only brings up the disclaimer; once it is accepted, the second tap starts
        // the category.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        tapCategory(main, name);
        return (Category) next(main);
    }

    static File image(String pathway) {
        return new File(android.os.Environment.getExternalStorageDirectory(), "imagingPathwayImages/" + pathway + ".jpg");
    }

    /** The view with this id in a window of the app that is showing, or null. */
    static View shown(int id) {
        // Lists the root views of every window added, dialogs and popups included, so views
        // outside the activity's own hierarchy are found; the first root holding the id wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    /** Clicks the view and starts the screen it asked for. */
    static Activity click(Activity screen, View view) throws ClassNotFoundException {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(screen);
    }

    static Activity click(Activity screen, int id) throws ClassNotFoundException {
        return click(screen, screen.findViewById(id));
    }

    /** The text of each row of a list, and checks that its bullet has the category colour. */
    static List<String> rows(View listView, String colour) {
        ListView list = (ListView) listView;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time; slot 0 of the
            // compound drawables is the left, bullet, drawable, whose filter must equal the one
            // bullet builds.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(bullet(colour), row.getCompoundDrawables()[0].getColorFilter());
            rows.add(row.getText().toString());
        }
        return rows;
    }

    static ColorFilter bullet(String colour) {
        // Matches the filter ListViewArrayAdapter sets: SRC_ATOP over the parsed colour.
        return new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_ATOP);
    }

    static void tapRow(Activity screen, int listId, String text) {
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals, so only adapters whose items are Strings equal to
            // the text can match; unlike tapCategory, no idle follows the click.
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static int actionBarColour(Activity screen) {
        View bar = screen.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // Reads the private mBackground field of the support action bar container by reflection,
        // so this depends on that field's name and on the background being a ColorDrawable.
        return ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor();
    }

    static String loaded(View webView) {
        // Robolectric does not render the page; this is the data of the last loadData call it
        // recorded.
        return shadowOf((WebView) webView).getLastLoadData().data;
    }
}
