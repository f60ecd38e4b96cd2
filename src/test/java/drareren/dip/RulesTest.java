/*
 * These tests check the helper rules in CommonUtils, HTMLConverter and JsonHelper directly, with
 * no screen launched. The Robolectric runner is there so that Android classes such as
 * BitmapFactory.Options can be built inside a JVM test. No test shares state with another.
 */
package drareren.dip;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drareren.dip.models.IPDictionaryOptionMapping;
import drareren.dip.models.IPEnd;
import drareren.dip.models.IPOption;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.JsonHelper;

/** The rules that the screens rest on: information checks, HTML rewriting, tree building, sampling. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void informationCountsOnlyWhenItHoldsText() {
        assertFalse(CommonUtils.isInformationAvailable(null));
        // An empty paragraph must count as no information, so markup alone is not enough.
        assertFalse(CommonUtils.isInformationAvailable("<p></p>"));
        // A body that holds only a non-breaking space entity is also empty, so the entity counts
        // as whitespace.
        assertFalse(CommonUtils.isInformationAvailable("<html><body><p>&nbsp;</p></body></html>"));
        assertTrue(CommonUtils.isInformationAvailable("<html><body><p>See the guideline.</p></body></html>"));
        // Text without any HTML counts as information too.
        assertTrue(CommonUtils.isInformationAvailable("Plain text info"));
    }

    @Test
    public void htmlIsRewrittenForTheScreens() {
        // The pt size is replaced by the given number in px.
        assertEquals("<p style=\"font-size: 16px;\">x</p>", HTMLConverter.changeFontSize("<p style=\"font-size: 12pt;\">x</p>", 16));
        assertEquals("font-family: 'Segoe UI';", HTMLConverter.changeFontFamily("font-family: 'Arial';", "Segoe UI"));
        // Only the font-size declaration changes, and the margin after it stays, so the
        // replacement must stop at its own semicolon.
        assertEquals("<p style=\"font-size: 16px; margin: 4px;\">x</p>", HTMLConverter.changeFontSize("<p style=\"font-size: 12pt; margin: 4px;\">x</p>", 16));
        assertEquals("font-weight: normal; color: red;", HTMLConverter.changeFontWeight("font-weight: bold; color: red;", "normal"));
        // Every font-family in the markup is replaced, not just the first.
        assertEquals("<b style=\"font-family: 'Segoe UI';\">x</b> y <i style=\"font-family: 'Segoe UI';\">z</i>",
                HTMLConverter.changeFontFamily("<b style=\"font-family: 'Arial';\">x</b> y <i style=\"font-family: 'Arial';\">z</i>", "Segoe UI"));
        // Null input passes through as null instead of throwing.
        assertNull(HTMLConverter.changeFontSize(null, 16));
        // The title is the paragraph text, with the tags and surrounding newlines removed.
        assertEquals("Stroke", HTMLConverter.extractStartTitle("<html><body>\n<p>Stroke</p>\n</body></html>"));
        assertEquals("Stroke", HTMLConverter.extractStartTitle("Stroke"));
    }

    @Test
    public void pathwayTreesAreBuiltFromTheirJson() throws Exception {
        // One IPOption whose two option items are listed out of OrderNumber order, whose single
        // mapping has an empty DictionaryKey, and whose child dictionary holds three entries, one
        // of them with an unknown ItemType.
        List start = JsonHelper.toList(new JSONArray("[{\"ItemType\":\"IPOption\",\"DescriptionText\":\"d\",\"IsQuestion\":false,"
                + "\"OptionItemList\":[{\"OptionName\":\"B\",\"OptionInformation\":\"\",\"OrderNumber\":2},{\"OptionName\":\"A\",\"OptionInformation\":\"\",\"OrderNumber\":1}],"
                + "\"DictionaryMappingList\":[{\"OptionName\":\"A\",\"PlainOptionName\":\"A\",\"OptionInformation\":\"\",\"DictionaryKey\":\"\",\"OrderNumber\":1}],"
                + "\"ChildObjectDictionary\":{\"A\":{\"ItemType\":\"IPModality\",\"ModalityText\":\"m\",\"ModalityItemList\":[]},"
                + "\"B\":{\"ItemType\":\"IPEnd\",\"EndText\":\"e\"},\"C\":{\"ItemType\":\"Unknown\"}}}]"));

        // The pathway name "P" is passed in here, and the checks below expect it to reach nested
        // children.
        IPOption option = (IPOption) CommonUtils.getChildItemListFromStartupChildListOrDictionary(start, null, "P").getResultArray().get(0);

        // The empty DictionaryKey is expected to be filled with the mapping's OptionName, "A".
        assertEquals("A", ((IPDictionaryOptionMapping) option.getDictionaryMappingList().get(0)).getDictionaryKey());
        HashMap children = option.getChildObjectDictionary();
        // The child with the unknown ItemType "C" is dropped, so only A and B remain.
        assertEquals(Set.of("A", "B"), children.keySet());
        assertEquals("P", ((IPEnd) children.get("B")).getPathwayName());
        // A null start list gives an empty result rather than null.
        assertTrue(CommonUtils.getChildItemListFromStartupChildListOrDictionary(null, null, "P").getResultArray().isEmpty());
        // With no object given, no destination screen is found.
        assertNull(CommonUtils.getTheDestinationActivityForGivenObject(null, null));
    }

    @Test
    public void overviewImagesAreSampledByPowersOfTwoToFitTheScreen() {
        BitmapFactory.Options large = new BitmapFactory.Options();
        large.outWidth = 4000;
        large.outHeight = 3000;
        // A 4000x3000 image is expected to be sampled by 2, which halves each side to 2000x1500.
        assertEquals(2, CommonUtils.calculateInSampleSize(large, 1030, 0, 1920));
        BitmapFactory.Options small = new BitmapFactory.Options();
        small.outWidth = 320;
        small.outHeight = 240;
        // A 320x240 image already fits, so it is not downsampled and the sample size is 1.
        assertEquals(1, CommonUtils.calculateInSampleSize(small, 1030, 0, 1920));
    }
}
