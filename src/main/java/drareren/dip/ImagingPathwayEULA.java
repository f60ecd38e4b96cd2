/*
 * Shows a full-screen, non-cancellable disclaimer dialog the first time it is requested under each
 * app version code, and records acceptance in the default shared preferences. show() looks up the
 * package's version code and appends it to a fixed prefix to form a preference key, then returns
 * at once when the stored flag for that key is true. Otherwise it locks the activity to portrait,
 * builds the dialog from an HTML string, sizes it from the display metrics and shows it. The
 * accept button writes the flag, and both buttons restore sensor orientation. The dialog does not
 * block, so show() returns the flag as it stood before the dialog appeared.
 */
package drareren.dip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;

/**
 * Holds only the activity it was created with, and each call to show() reads the stored flag
 * again, so a new instance per check (as MainActivity does) behaves the same as a reused one.
 */
public class ImagingPathwayEULA {
    /**
     * Prefix for the acceptance key, with the version code appended. Changing this string makes
     * every earlier acceptance read as absent.
     */
    private String EULA_PREFIX = "imagingpathwayeula" ;
    /**
     * An Activity rather than a plain Context is needed because show() changes the requested
     * orientation and reads display metrics through the window manager.
     */
    private Activity mContext ;

    /**
     * Only stores the activity; nothing is read or shown until show() runs.
     */
    public ImagingPathwayEULA(Activity context)
    {
        mContext = context ;
    }

    /**
     * Asks the package manager for this app's own package record. GET_ACTIVITIES also fills in the
     * activity list, although show() reads only versionCode.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // The NameNotFoundException is printed and swallowed, so in that case the method
            // returns the initial null instead of throwing.
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Returns true only when acceptance for the current version code was already stored. A false
     * result means the dialog has just been opened and the caller should not continue. Because the
     * dialog is asynchronous, a user who accepts must trigger the action again, and only then does
     * this method return true.
     */
    public boolean show() {
        // Example: with versionCode 12 the key is imagingpathwayeula12. After an update to
        // versionCode 13, the key imagingpathwayeula13 is absent and reads as false, so the
        // disclaimer is shown again even though the old flag stays stored.
        PackageInfo versionInfo = getPackageInfo();

        // the eulaKey changes every time you increment the version number in the AndroidManifest.xml
        String eulaKey = EULA_PREFIX + versionInfo.versionCode;
        // This is the same preferences object that the accept handler edits below, so the read and
        // the later write use one store.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key defaults to false, which covers both a fresh install and a new version
        // code.
        boolean bAlreadyAccepted = prefs.getBoolean(eulaKey, false);
        // Everything up to the return happens only when acceptance is missing; an accepted version
        // skips straight to returning true.
        if (!bAlreadyAccepted) {

            // The title is fixed text here, while the button labels come from string resources.
            String title = "Disclaimer" ;

            // The body is a whole HTML document, including its head and namespaced tags.
            // Html.fromHtml handles only a limited set of tags, so the dialog shows the text with
            // basic heading and paragraph formatting. Entities such as &ldquo; and &nbsp; are
            // converted to the matching characters.
            String message =
                    "<html xmlns:v=\"urn:schemas-microsoft-com:vml\"\n" +
                    "xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n" +
                    "xmlns:w=\"urn:schemas-microsoft-com:office:word\"\n" +
                    "xmlns:m=\"http://schemas.microsoft.com/office/2004/12/omml\"\n" +
                    "xmlns:st1=\"urn:schemas-microsoft-com:office:smarttags\"\n" +
                    "xmlns=\"http://www.w3.org/TR/REC-html40\">\n" +
                    "\n" +
                    "<head>\n" +
                    "<meta http-equiv=Content-Type content=\"text/html; charset=windows-1252\">\n" +
                    "<meta name=ProgId content=Word.Document>\n" +
                    "<meta name=Generator content=\"Microsoft Word 15\">\n" +
                    "<meta name=Originator content=\"Microsoft Word 15\">\n" +
                    "<link rel=File-List href=\"Disclaimer%20wording%20final-2_files/filelist.xml\">\n" +
                    "<title></title>\n" +
                    "<o:SmartTagType namespaceuri=\"urn:schemas-microsoft-com:office:smarttags\"\n" +
                    " name=\"State\"/>\n" +
                    "<o:SmartTagType namespaceuri=\"urn:schemas-microsoft-com:office:smarttags\"\n" +
                    " name=\"place\"/>\n" +
                    "\n" +
                    "<link rel=themeData href=\"Disclaimer%20wording%20final-2_files/themedata.thmx\">\n" +
                    "<link rel=colorSchemeMapping\n" +
                    "href=\"Disclaimer%20wording%20final-2_files/colorschememapping.xml\">\n" +
                    "\n" +
                    "<style>\n" +
                    "\n" +
                    "</style>\n" +
                    "\n" +
                    "</head>\n" +
                    "\n" +
                    "<body lang=EN-US style='tab-interval:.5in'>\n" +
                    "\n" +
                    "<div class=WordSection1>\n" +
                    "\n" +
                    "<center><h1><span lang=EN-AU>Diagnostic Imaging Pathways <st1:place w:st=\"on\">Mobile</st1:place>\n" +
                    "Application - General Disclaimer</span></h1></center>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>By using this application and its subdirectories you agree\n" +
                    "to be bound by and comply with the following terms and conditions.</span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<h2><a name=General></a><span lang=EN-AU>General Disclaimer</span></h2>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>The materials and information presented in this application\n" +
                    "are provided voluntarily as a public service and are for information purposes\n" +
                    "only. The State of <st1:State w:st=\"on\"><st1:place w:st=\"on\">Western <span\n" +
                    "  class=GramE>Australia</span></st1:place></st1:State><span class=GramE> ,</span>\n" +
                    "the Department of Health and their respective officers, employees and agents\n" +
                    "(&ldquo;Relevant Persons&rdquo;) make no representation or warranty as to the accuracy,\n" +
                    "reliability, completeness or currency of the materials on this application or\n" +
                    "on internet sites which are linked to this application (&ldquo;Linked Sites&rdquo;).</span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>The Relevant Persons:</span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>a) <span class=GramE>exclude</span>, to the maximum extent\n" +
                    "permitted by law, all express or implied warranties of any kind in relation to\n" +
                    "any information on this application or any Linked Site;</span></p>\n" +
                    "\n" +
                    "\n" +
                    "<p><span lang=EN-AU>b) <span class=GramE>are</span> under no obligation to\n" +
                    "update any information in this application or correct any inaccuracy in this\n" +
                    "application which may become apparent at a later time; and</span></p>\n" +
                    "\n" +
                    "\n" +
                    "<p><span lang=EN-AU>c) <span class=GramE>reserve</span> the right, in their\n" +
                    "absolute discretion, to delete, alter or move any information or other\n" +
                    "materials in or from this application (including the terms and conditions of\n" +
                    "this disclaimer) at any time without notice.</span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>To the maximum extent permitted by law, the Relevant\n" +
                    "Persons disclaim all liability (including but not limited to liability for\n" +
                    "negligence) to any person for any direct or indirect loss arising out of:</span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>a) <span class=GramE>any</span> act or failure to act by\n" +
                    "any person in accessing, using or relying on any information contained in this\n" +
                    "application or a Linked Site;</span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>b) <span class=GramE>any</span> errors, misstatements,\n" +
                    "unauthorised amendments or omissions in this application or a Linked Site;</span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>c) <span class=GramE>any</span> delay or interruption in\n" +
                    "access to or use of this application or a Linked Site.</span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal style='mso-list:none;mso-list-ins:editor01 20141211T0924'><span\n" +
                    "lang=EN-AU><span class=msoIns><ins cite=\"mailto:editor01\"\n" +
                    "datetime=\"2014-12-11T09:24\"><o:p>&nbsp;</o:p></ins></span></span></p>\n" +
                    "\n" +
                    "<h2><span lang=EN-AU>Medical Advice</span></h2>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>This application contains guidelines, opinions,\n" +
                    "conclusions, recommendations and other information (&ldquo;Information&rdquo;). Such\n" +
                    "Information comprises general medical information only and has not been\n" +
                    "prepared taking into account a person's specific medical condition. The\n" +
                    "Information should be regarded only as a guideline. You should not act or fail\n" +
                    "to act on the basis of any Information <span class=msoIns><ins\n" +
                    "cite=\"mailto:editor02\" datetime=\"2014-12-11T16:32\">i</ins></span>n this application.\n" +
                    "The Information is provided solely on the basis that users will be responsible\n" +
                    "for making their own assessment of the matters discussed and presented herein\n" +
                    "and are advised to verify all relevant representations, statements and\n" +
                    "information. The Information is not a substitute for the use of due care and\n" +
                    "skill by a medical practitioner or any other persons involved in medical\n" +
                    "assessment and diagnosis of conditions to which the Information applies.</span></p>\n" +
                    "\n" +
                    "<h2><span lang=EN-AU>Copyright</span></h2>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>Copyright to this material is vested in the State of <st1:State\n" +
                    "w:st=\"on\"><st1:place w:st=\"on\">Western Australia</st1:place></st1:State> unless\n" +
                    "otherwise indicated. Apart from any fair dealing for the purposes of private\n" +
                    "study, research, criticism or review, as permitted under the provisions of the\n" +
                    "Copyright Act 1968, no part may be reproduced or re-used for any purposes\n" +
                    "whatsoever without written permission of the State of Western Australia.</span></p>\n" +
                    "\n" +
                    "<h2><span lang=EN-AU>Hotlinks</span></h2>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>The Relevant Persons do not warrant the accuracy,\n" +
                    "reliability, completeness or currency of Linked Sites, nor the suitability of\n" +
                    "the contents of a Linked Site. </span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>None of the Relevant Persons have independently verified\n" +
                    "the information on the Linked Sites or from other publicly available sources.\n" +
                    "Links to Linked Sites are for convenience only. The presence of Linked Sites is\n" +
                    "not to be taken in any way as an endorsement or approval of those sites, their\n" +
                    "content or the people who run or contribute to them by the Relevant Persons.\n" +
                    "Use or reliance on Linked Sites is at your own risk.</span></p>\n" +
                    "\n" +
                    "<h2><span lang=EN-AU>Viruses</span></h2>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>The Relevant Persons do not represent or warrant that any\n" +
                    "files obtained from or through this application or a Linked Site are free from\n" +
                    "computer viruses or other defects. The Relevant Persons accept no liability for\n" +
                    "the presence of computer viruses or other defects.<span class=msoIns><ins\n" +
                    "cite=\"mailto:editor01\" datetime=\"2014-12-11T09:43\"><o:p></o:p></ins></span></span></p>\n" +
                    "\n" +
                    "<h2><span lang=EN-AU>Confidentiality and Privacy</span></h2>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>The developers of Diagnostic Imaging Pathways recognise the\n" +
                    "importance of protecting the privacy of users of this product. For the purposes\n" +
                    "of this Privacy Policy Statement, the term &ldquo;Users&rdquo; include anyone who accesses\n" +
                    "this application<span class=msoIns><ins cite=\"mailto:editor02\"\n" +
                    "datetime=\"2014-12-11T16:30\"> </ins></span>for any purpose. Personal information\n" +
                    "and other data are not gathered during routine use of the product and any\n" +
                    "visitor information will not be shared with third parties.</span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>For the purposes of feedback and improvement, we may\n" +
                    "provide an electronic or hard copy questionnaire. Any personal information such\n" +
                    "as your name, telephone number, and e-mail address obtained from this survey\n" +
                    "instrument may be stored on our database, if you have indicated that we can\n" +
                    "contact you for further discussion on the feedback provided. Only the\n" +
                    "developers of the program will have access to this database. Any personal\n" +
                    "information will be handled according to the Commonwealth Privacy Act 1988.</span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p style='mso-list:none;mso-list-ins:editor01 20141211T0943'><span lang=EN-AU><span\n" +
                    "class=msoIns><ins cite=\"mailto:editor01\" datetime=\"2014-12-11T09:43\"><o:p>&nbsp;</o:p></ins></span></span></p>\n" +
                    "\n" +
                    "<h2><span lang=EN-AU>Use by Third Parties</span></h2>\n" +
                    "\n" +
                    "<p><span lang=EN-AU>Evaluation of the impact on clinical practice is an\n" +
                    "essential part of any clinical decision support tool. Information may be\n" +
                    "gathered on requesting practice but all information is de-identified with\n" +
                    "regard to the patient and the requestor. In some cases, other groups or\n" +
                    "contractors may be used to assist with evaluation. They will be subject to the\n" +
                    "same conditions regarding any data they may review from Diagnostic Imaging\n" +
                    "Pathways.</span></p>\n" +
                    "\n" +
                    "<p style='mso-list:none;mso-list-ins:editor01 20141211T0943'><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal style='mso-margin-top-alt:auto;mso-margin-bottom-alt:auto;\n" +
                    "margin-left:.25in'><span lang=EN-AU><a\n" +
                    "href=\"http://www.app-docs.example/index.php/legal-matters/viruses?tmpl=component&amp;format=pdf\"\n" +
                    "title=PDF></a></span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p class=MsoNormal><span lang=EN-AU><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "</div>\n" +
                    "\n" +
                    "</body>\n" +
                    "\n" +
                    "</html>\n";

            // The lock is set before the dialog is built and shown, and each button handler sets
            // SCREEN_ORIENTATION_SENSOR again, so it lasts only while the dialog is open.
            // setCancelable(false) below stops Back and outside touches from dismissing the
            // dialog, so in normal use one of those handlers ends the lock.
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // The light, full-screen, no-action-bar theme is passed as the dialog theme. The
            // explicit size set after create() then replaces the window's layout size.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
                    .setTitle(title)
                    .setMessage(Html.fromHtml(message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
                        // Accept handler. prefs and eulaKey are captured from the enclosing show()
                        // call, so the flag is written under exactly the key that was checked.
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Mark this version as read.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(eulaKey, true);
                            // commit() writes synchronously, so the flag is persisted before the
                            // dialog is dismissed on the next line.
                            editor.commit();
                            // Dismissing does not resume the caller's action; the false result
                            // already returned made the caller stop.
                            dialogInterface.dismiss();

                            // Ends the portrait lock that was set before the dialog opened.
                            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR) ;
                        }
                    })
                    .setNegativeButton(R.string.eula_deny, new DialogInterface.OnClickListener() {
                        // Decline handler writes nothing, so the flag stays false and the dialog
                        // reappears on the next call to show().
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // This is the same orientation restore as on accept, so declining does
                            // not leave the screen fixed in portrait.
                            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR) ;
                        }

                    });

            DisplayMetrics displaymetrics = new DisplayMetrics();
            // getMetrics fills the passed object with the display size in pixels.
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Leaves 230 pixels of height and 25 of width around the dialog. For example, a 1080 x
            // 1920 display gives a 1055 x 1690 dialog.
            int height = displaymetrics.heightPixels - 230;
            int width = displaymetrics.widthPixels - 25;

            // builder.create() is used instead of builder.show() so the window size can be set on
            // the dialog before it is displayed.
            AlertDialog dialogue = builder.create();
            dialogue.getWindow().setLayout(width, height);
            dialogue.show();
        }
        // Returns the value read before the dialog appeared, not the user's later choice.
        return bAlreadyAccepted;
    }
}
