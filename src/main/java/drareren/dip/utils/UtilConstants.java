/*
 * Shared constants for fonts, font sizes, remote manifest and pathway locations, and file
 * extensions.
 */
package drareren.dip.utils;

public class UtilConstants {

    public final static String GLOBAL_FONT_FAMILY = "Segoe UI";
    public final static int GLOBAL_FONT_SIZE = 16;
    public final static int INFO_FONT_SIZE = 14;

    public final static String LIST_VIEW_FONT = "Helvetica Neue Thin";

    public final static String MANIFEST_FILE_LOCATION = "https://pathways.example/manifest.dipmanifest";
    public final static String IMAGE_FILE_EXTENSION = ".jpg";
    public final static String TEXT_FILE_EXTENSION = ".txt";
    /**
     * Ends with '/', so a file name can be appended directly.
     */
    public final static String PATHWAY_FILE_LOCATION = "https://pathways.example/";
    public final static String PATHWAY_IMAGE_FOLDER = "imagingPathwayImages";

}
