/*
 * These tests drive MainActivity launches and compare what DBManager stores, along with the image
 * files, with the files under served. Between launches they edit, replace or delete those files to
 * see when the app fetches again. Setting MainActivity.isNotExecuted to true before a second
 * launch in the same test lets the startup work run again. Later tests open screens from the
 * category grid down to Start and check that a missing pathway is downloaded on demand.
 */
package drareren.dip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import drareren.dip.dao.DBManager;
import drareren.dip.utils.CommonUtils;

/** The first launch, offline launches, manifest updates and single downloads. */
public class StartAndDataTest extends AppTest {

    /**
     * These names are also the file stems of each pathway's .txt and .jpg file under served.
     */
    static final String[] PATHWAYS = {"Headache", "Stroke", "Knee Injury", "Back Pain", "Pulmonary Embolism"};

    @Test
    public void firstLaunchStoresEverythingAndShowsTheCategoryGrid() throws Exception {
        MainActivity main = launch();

        GridView grid = grid(main);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The adapter builds each cell, and its label is read from grid_text.
            TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text);
            shown.add(name.getText().toString());
        }
        System.out.println("First screen, the category grid: " + shown);
        // The exact order of the three categories is expected.
        assertEquals(List.of("Musculoskeletal", "Respiratory", "Neurological"), shown);
        ImageView icon = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_image);
        // The second cell, Respiratory, must show the ic_respiratory resource.
        assertEquals(R.drawable.ic_respiratory, shadowOf(icon.getDrawable()).getCreatedFromResId());

        DBManager db = new DBManager(main);
        assertEquals("1.0", db.getManifestVersion());
        // The stored manifest equals the trimmed file, so trailing whitespace in the file must not
        // matter.
        assertEquals(new String(Files.readAllBytes(served.resolve("manifest.dipmanifest"))).trim(), db.getManifestJsonString());
        // CommonUtils must read back the same stored manifest string.
        assertEquals(db.getManifestJsonString(), CommonUtils.getManifestJsonString());
        for (String pathway : PATHWAYS) {
            assertEquals(new String(Files.readAllBytes(served.resolve(pathway + ".txt"))).trim(), db.getJsonStringByPathwayName(pathway));
            // Each pathway image is stored byte for byte.
            assertArrayEquals(Files.readAllBytes(served.resolve(pathway + ".jpg")), Files.readAllBytes(image(pathway).toPath()));
        }
        // Adding a pathway that is already stored is refused and returns false.
        assertFalse(db.AddRecordToPathwayStore("Stroke", "{}"));
    }

    @Test
    public void offlineLaunchShowsTheStoredManifestAndFetchesNothing() throws Exception {
        launch();
        // The deleted image and the changed manifest would only show up if the app fetched again.
        // Offline, the stored manifest must drive the grid, and the image must stay missing.
        Files.delete(image("Stroke").toPath());
        Files.write(served.resolve("manifest.dipmanifest"), "not the stored manifest".getBytes());
        online(false);
        MainActivity.isNotExecuted = true;

        MainActivity main = launch();

        assertEquals(3, grid(main).getAdapter().getCount());
        assertEquals("Musculoskeletal", ((ImageAdapter) grid(main).getAdapter()).getItemName(0));
        assertFalse(image("Stroke").exists());
    }

    @Test
    public void offlineLaunchWithNothingStoredShowsTheConnectivityError() throws Exception {
        online(false);

        MainActivity main = launch();

        // With nothing stored and no connection, no adapter is set.
        assertNull(grid(main).getAdapter());
        assertEquals("Connectivity Error", shadowOf(latestDialog()).getTitle().toString());
        // The error dialog must actually be showing, not just created.
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void aNewManifestVersionIsFetchedAgainAndTheSameVersionIsNot() throws Exception {
        MainActivity first = launch();
        String knee = new String(Files.readAllBytes(served.resolve("Knee Injury.txt")));
        // The Knee Injury content changes while the manifest version stays at 1.0.
        String changedKnee = knee.replace("Plain X-ray of the knee.", "MRI of the knee.");
        Files.write(served.resolve("Knee Injury.txt"), changedKnee.getBytes());
        Files.delete(image("Headache").toPath());

        MainActivity.isNotExecuted = true;
        launch();
        DBManager db = new DBManager(first);
        // With the same version, the stored JSON keeps its old text and the deleted image is not
        // restored.
        assertEquals(knee.trim(), db.getJsonStringByPathwayName("Knee Injury"));
        assertFalse(image("Headache").exists());

        String manifest = new String(Files.readAllBytes(served.resolve("manifest.dipmanifest")));
        // Bumping the version to 2.0 is expected to refetch everything: the changed knee JSON and
        // the deleted Headache image.
        Files.write(served.resolve("manifest.dipmanifest"), manifest.replace("\"1.0\"", "\"2.0\"").getBytes());
        MainActivity.isNotExecuted = true;
        launch();
        assertEquals("2.0", db.getManifestVersion());
        assertEquals(changedKnee.trim(), db.getJsonStringByPathwayName("Knee Injury"));
        assertTrue(image("Headache").exists());
    }

    @Test
    public void anUnreadableManifestShowsTheReadingError() throws Exception {
        // The manifest is cut off mid-array, so it cannot be parsed.
        Files.write(served.resolve("manifest.dipmanifest"), "{\"Categories\": [".getBytes());

        MainActivity main = launch();

        assertNull(grid(main).getAdapter());
        AlertDialog error = latestDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        // Only the start of the message is checked.
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Error occurred while reading the manifest"));
    }

    @Test
    public void aPathwayMissingFromTheStoreIsDownloadedWhenOpened() throws Exception {
        Category category = openCategory("Musculoskeletal");
        DBManager db = new DBManager(category);
        // The pathway is removed both from the store and from disk before it is opened.
        db.deletePathwayStoreFile("Knee Injury");
        Files.delete(image("Knee Injury").toPath());
        ((ListView) category.findViewById(R.id.categoryListView)).performItemClick(null, 0, 0);
        SubCategory knee = (SubCategory) next(category);
        ListView pathways = (ListView) knee.findViewById(R.id.subCategoryListView);

        // The first pathway row is Knee Injury, as the title check below confirms.
        pathways.performItemClick(null, 0, 0);

        Start start = (Start) next(knee);
        assertEquals("Knee Injury", start.getTitle().toString());
        // Opening the pathway downloads its image again.
        assertTrue(image("Knee Injury").exists());
    }
}
