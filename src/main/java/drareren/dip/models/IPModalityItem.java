/*
 * Holds one modality entry, with its name, order number, information text and a start and end
 * radiation level stored as strings. Beyond the plain accessors, it turns those levels into styled
 * text: getRadiationIcon maps a level code to a sized drawable, and the three SpannableString
 * builders place those drawables as image spans over blank characters. The builders read only the
 * two level fields and the Context passed in, and each call builds new strings and spans, so
 * nothing is cached between calls.
 */
package drareren.dip.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import drareren.dip.R;

public class IPModalityItem {
    private String modalityName;
    /**
     * The drawing methods below recognise "0" through "4" and treat null, empty or NA in any case
     * as no level.
     */
    private String radiationLevelStart;
    private String radiationLevelEnd;
    private String informationString;
    private int orderNumber;
    private String pathwayName;

    public String getModalityName() {
        return modalityName;
    }

    public void setModalityName(String modalityName) {
        this.modalityName = modalityName;
    }

    public String getRadiationLevelStart() {
        return radiationLevelStart;
    }

    public void setRadiationLevelStart(String radiationLevelStart) {
        this.radiationLevelStart = radiationLevelStart;
    }

    public String getRadiationLevelEnd() {
        return radiationLevelEnd;
    }

    public void setRadiationLevelEnd(String radiationLevelEnd) {
        this.radiationLevelEnd = radiationLevelEnd;
    }

    public String getInformationString() {

        return informationString;
    }

    public void setInformationString(String informationString) {
        this.informationString = informationString;
    }

    public String getPathwayName() {
        return pathwayName;
    }

    public void setPathwayName(String pathwayName) {
        this.pathwayName = pathwayName;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

   /**
    * Maps a level code to a drawable: "0" gives radiation_none only when isStart is true, "1" to
    * "4" give radiation_minimal, radiation_low, radiation_medium and radiation_heigh for either
    * end, and any other value, including null or "0" with isStart false, gives null. The match is
    * exact, so " 1" or "01" also gives null.
    */
   public Drawable getRadiationIcon(String radiationLevel, Context context, boolean isStart) {
        Drawable radiationIcon = null;

        if ((isStart == true) && ("0".equals(radiationLevel))){
            radiationIcon = context.getResources().getDrawable(R.mipmap.radiation_none);
        }
        else {
            if ("1".equals(radiationLevel)){
                radiationIcon = context.getResources().getDrawable(R.mipmap.radiation_minimal);
            }
            else if ("2".equals(radiationLevel)){
                radiationIcon = context.getResources().getDrawable(R.mipmap.radiation_low);
            }
            else if ("3".equals(radiationLevel)){
                radiationIcon = context.getResources().getDrawable(R.mipmap.radiation_medium);
            }
            else if ("4".equals(radiationLevel)){
                radiationIcon = context.getResources().getDrawable(R.mipmap.radiation_heigh);
            }
        }

        if (radiationIcon != null) {
            // Bounds are cut from the intrinsic size: left 5, top 10, right width minus 27, bottom
            // height minus 20, so a 100 by 80 image is drawn in the box from (5,10) to (73,60), 68
            // by 50 pixels.
            radiationIcon.setBounds(5, 10, radiationIcon.getIntrinsicWidth()-27, radiationIcon.getIntrinsicHeight()-20);
        }
        return radiationIcon;
   }

    /**
     * Builds a one-line summary of the level range: one icon, or the text NA, when the range
     * collapses to one value, otherwise a From ... To ... phrase with two icons.
     */
    public SpannableString getRadiationLevelString(Context context){
        SpannableString radiationString = null;

        //radiation start end levels
        if ((radiationLevelStart == null) || (radiationLevelStart.isEmpty() ) || (radiationLevelStart.equalsIgnoreCase("NA")) || (radiationLevelEnd == null) ||  (radiationLevelEnd.isEmpty() ) || (radiationLevelEnd.equalsIgnoreCase("NA")) || radiationLevelStart.equalsIgnoreCase(radiationLevelEnd)){

            // Only the start level is used for the single icon, so start "NA" with end "4" shows
            // the text NA rather than the end's icon.
            if ((radiationLevelStart != null) && (!radiationLevelStart.isEmpty())  && (!radiationLevelStart.equalsIgnoreCase("NA"))) {

                // Three blanks keep the icon at index 1 with one blank on each side; the span
                // covers just the middle character.
                radiationString = new SpannableString("   ");

                ImageSpan isStart = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                radiationString.setSpan(isStart, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            else {
                radiationString = new SpannableString("NA");
            }
        }
        else {
            // The blanks at indexes 5 and 10 of this 11-character template carry the icons: From,
            // a blank, the start icon, a blank, To, a blank, the end icon. For start "1" and end
            // "3" this reads From [radiation_minimal] To [radiation_medium].
            radiationString = new SpannableString("From   To  ");
            radiationString.setSpan(new RelativeSizeSpan(1f), 0, radiationString.length(), 0);

            ImageSpan isStart = new ImageSpan(getRadiationIcon(radiationLevelStart,context, true), ImageSpan.ALIGN_BASELINE);
            ImageSpan isEnd = new ImageSpan(getRadiationIcon(radiationLevelEnd,context, false), ImageSpan.ALIGN_BASELINE);
            radiationString.setSpan(isStart, 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            radiationString.setSpan(isEnd, 10, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return radiationString;

    }

    /**
     * Repeats the start icon as many times as the level, with "0" and "1" both giving one icon,
     * and returns null when the start is null, empty or NA.
     */
    public SpannableString getRadiationLevelIndicatorStartString(Context context){
        SpannableString radiationString = null;

        if ((radiationLevelStart != null) && (!radiationLevelStart.isEmpty()) && (!radiationLevelStart.equalsIgnoreCase("NA"))) {
            // This placeholder survives only when the level is none of "0" to "4", e.g. "5"
            // returns two plain blanks with no icon.
            radiationString = new SpannableString("  ");
            radiationString.setSpan(new RelativeSizeSpan(1f), 0, radiationString.length(), 0);

            switch (radiationLevelStart) {
                case "0":
                    radiationString = new SpannableString("  ");
                    ImageSpan isStart0_1 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isStart0_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "1":
                    radiationString = new SpannableString("  ");
                    ImageSpan isStart1_1 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isStart1_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "2":
                    // Each template holds two blanks per icon; icons sit one character each from
                    // index 1 upward, each with its own ImageSpan and drawable, and the rest stay
                    // blank, e.g. level 3 puts icons at 1, 2 and 3 of six characters and leaves 0,
                    // 4 and 5 blank.
                    radiationString = new SpannableString("    ");
                    ImageSpan isStart2_1 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isStart2_2 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isStart2_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isStart2_2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "3":
                    radiationString = new SpannableString("      ");
                    ImageSpan isStart3_1 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isStart3_2 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isStart3_3 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isStart3_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isStart3_2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isStart3_3, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "4":
                    radiationString = new SpannableString("        ");
                    ImageSpan isStart4_1 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isStart4_2 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isStart4_3 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isStart4_4 = new ImageSpan(getRadiationIcon(radiationLevelStart, context, true), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isStart4_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isStart4_2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isStart4_3, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isStart4_4, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
        }

        return radiationString;

    }

    /**
     * Mirrors the start indicator for the end level, asking getRadiationIcon for end icons with
     * isStart false.
     */
    public SpannableString getRadiationLevelIndicatorEndString(Context context){
        SpannableString radiationString = null;

        // "0" is excluded along with null, empty and NA, because getRadiationIcon returns no end
        // icon for "0"; any of these gives null.
        if ((radiationLevelEnd != null) && (!radiationLevelEnd.isEmpty()) && (!radiationLevelEnd.equalsIgnoreCase("NA")) && (!radiationLevelEnd.equalsIgnoreCase("0"))) {
            radiationString = new SpannableString("  ");
            radiationString.setSpan(new RelativeSizeSpan(1f), 0, radiationString.length(), 0);

            switch (radiationLevelEnd) {
                case "0":
                    radiationString = new SpannableString("  ");
                    ImageSpan isEnd0_1 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isEnd0_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "1":
                    radiationString = new SpannableString("  ");
                    ImageSpan isEnd1_1 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isEnd1_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "2":
                    radiationString = new SpannableString("    ");
                    ImageSpan isEnd2_1 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isEnd2_2 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isEnd2_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isEnd2_2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "3":
                    radiationString = new SpannableString("      ");
                    ImageSpan isEnd3_1 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isEnd3_2 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isEnd3_3 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isEnd3_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isEnd3_2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isEnd3_3, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "4":
                    radiationString = new SpannableString("        ");
                    ImageSpan isEnd4_1 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isEnd4_2 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isEnd4_3 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    ImageSpan isEnd4_4 = new ImageSpan(getRadiationIcon(radiationLevelEnd, context, false), ImageSpan.ALIGN_BASELINE);
                    radiationString.setSpan(isEnd4_1, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isEnd4_2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isEnd4_3, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    radiationString.setSpan(isEnd4_4, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }

        }

        return radiationString;

    }

}
