/*
 * Reads a text file from the app's internal storage into one string. With CQ "C" the file is
 * checklists/<name>/<name> plus the checkItem suffix ("Stage1", "Stage2", "Stage3" or "Base") and
 * ".txt"; with CQ "Q" it is questionnaires/<name>/<name>.txt, where <name> comes from
 * SharedPrefManager.getWhatChecklist.
 */
package com.calvaza.www.Utils;

import android.content.Context;

import com.calvaza.www.Helpers.SharedPrefManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class JsonParser {


    public static String parseJSONData(Context context, String CQ , String checkItem) {

        // Stays null when CQ is neither "C" nor "Q" or checkItem matches no case; the FileReader
        // constructor then throws NullPointerException, which the IOException handler does not
        // catch.
        File jsonFile = null;

        // CQ, and in this branch checkItem, must be non-null, since equals and a string switch
        // both throw on null.
        if (CQ.equals("C")) {

            switch (checkItem) {
                case ("Stage1"):
                    jsonFile = new File(context.getFilesDir().getAbsolutePath() +
                            "/checklists/" +
                            SharedPrefManager.getWhatChecklist(context) + "/" +
                            SharedPrefManager.getWhatChecklist(context) + "Stage1.txt");
                    break;
                case ("Stage2"):
                    jsonFile = new File(context.getFilesDir().getAbsolutePath() +
                            "/checklists/" +
                            SharedPrefManager.getWhatChecklist(context) + "/" +
                            SharedPrefManager.getWhatChecklist(context) + "Stage2.txt");
                    break;
                case ("Stage3"):
                    jsonFile = new File(context.getFilesDir().getAbsolutePath() +
                            "/checklists/" +
                            SharedPrefManager.getWhatChecklist(context) + "/" +
                            SharedPrefManager.getWhatChecklist(context) + "Stage3.txt");
                    break;
                case ("Base"):
                    jsonFile = new File(context.getFilesDir().getAbsolutePath() +
                            "/checklists/" +
                            SharedPrefManager.getWhatChecklist(context) + "/" +
                            SharedPrefManager.getWhatChecklist(context) + "Base.txt");
                    break;
            }
        }

        if (CQ.equals("Q")) {
            jsonFile = new File(context.getFilesDir().getAbsolutePath() +
                    "/questionnaires/" +
                    SharedPrefManager.getWhatChecklist(context) + "/" +
                    SharedPrefManager.getWhatChecklist(context) + ".txt");
        }

        StringBuilder buf = new StringBuilder();
        String json = "";

        try {
            BufferedReader in =
                    new BufferedReader(new FileReader(jsonFile));
            String str;

            while ((str = in.readLine()) != null) {
                // Every line, including the last, gets a trailing '\n', so the original line
                // endings all become '\n'.
                buf.append(str).append('\n');
            }

            in.close();
            // json is set only after the whole file is read, so a missing file or read error
            // returns an empty string.
            json = buf.toString();
        } catch (IOException e) {

        }
        return json;
    }
}
