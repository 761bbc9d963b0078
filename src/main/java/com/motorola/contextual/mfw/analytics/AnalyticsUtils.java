/*
 * Static helpers for the viewer. tupleToString flattens a DebugTuple into "tag=value" pairs joined
 * by ", " in a fixed order by calling twelve add helpers in sequence, each of which appends at
 * most one field to a shared StringBuilder. The other helpers read the "where" extra from an
 * Intent, show a one-button alert, join a string array with ", ", and capitalise two fixed table
 * names. The class keeps no state, and callers may use the helpers in any order.
 */
package com.motorola.contextual.mfw.analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.motorola.contextual.mfw.analytics.data.table.DebugTuple;

/**
 * Class containing static functions that are used by the other classes.
 * 
 */

public class AnalyticsUtils implements Constants {

    private static final String TAG = AnalyticsUtils.class.getSimpleName();

    /**
     * Returns the information from cursor in the string format with information
     * in specific order.
     * @param dbtabletuple
     *            - Database table row
     * @param removeNullValues
     *            - if true removes the items having value null or empty
     * @return String of data containing tags (explained below) with data.
     *         <ul>
     *         <li>MODE - mid
     *         <li>COMPONENT - cid
     *         <li>COMPONENTINSTANCE - ciid
     *         <li>FROMTO - fr2
     *         <li>STATE - state
     *         <li>REQUESTID - rid
     *         <li>REQUESTSTATUS - rstat
     *         <li>GENERIC1 - d
     *         <li>GENERIC2 - d2
     *         <li>GENERIC3 - d3
     *         <li>GENERIC4 - d4
     *         <li>GENERIC5 - d5
     *         </ul>
     */

    public static String tupleToString(DebugTuple dbtabletuple,
            boolean removeNullValues) {
        // This delimiter is shared by every helper call below, so all fields are separated the
        // same way.
        String delimitor = ", ";

        StringBuilder stringBuilder = new StringBuilder();
        // Only the mode key is passed first=true, so it never gets a leading delimiter. Every
        // later field prepends ", " whenever it is written.
        AnalyticsUtils.addModeKey(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, true);
        AnalyticsUtils.addComponentKey(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addComponentInstanceKey(stringBuilder, dbtabletuple,
                delimitor, removeNullValues, false);
        AnalyticsUtils.addFromTo(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addState(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addRequestId(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addRequestStatus(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addData(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addData2(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addData3(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addData4(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);
        AnalyticsUtils.addData5(stringBuilder, dbtabletuple, delimitor,
                removeNullValues, false);

        String data = stringBuilder.toString();

        // If the mode key was skipped, the first field written still carries its leading ", ".
        // Only the comma is removed here, so the space stays. Example: mid empty and cid "x" gives
        // ", cid=x", which becomes " cid=x". If no field is written, the result is "".
        if (data.startsWith(","))
            data = data.replaceFirst(",", "");

        return data;

    }

    /**
     * When first is true nothing is written before the field. When it is false the delimiter goes in
     * front of it.
     */
    private static void addModeKey(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String modekey = dbtabletuple.getModeKey();

        // A field is written when removeNullValues is false, or when its value is neither null nor
        // empty. A non-zero compareTo("") means the string has at least one character.
        if (!nullvalues
                || ((null != modekey) && (0 != (modekey.compareTo(""))))) {
            if (!first)
                stringBuilder.append(delimitor);
            // When removeNullValues is false and the key is null, string concatenation produces
            // "mid=null".
            stringBuilder.append("mid=" + modekey);
        }
    }

    private static void addComponentKey(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String compkey = dbtabletuple.getComponentKey();

        if (!nullvalues
                || ((null != compkey) && (0 != (compkey.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("cid=" + compkey);
        }
    }

    private static void addComponentInstanceKey(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String compinstkey = dbtabletuple.getComponentInstanceKey();
        // && binds tighter than ||, so this reads as !nullvalues || (non-null && non-empty), the
        // same test the other helpers use.
        if (!nullvalues
                || (null != compinstkey)
                && (0 != (compinstkey.compareTo(""))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder
                    .append("ciid=" + compinstkey);
        }
    }

    private static void addFromTo(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String fromto = dbtabletuple.getFromTo();

        if (!nullvalues
                || ((null != fromto) && (0 != (fromto.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            // Tag "fr2" follows the tuple's from/to value. With removeNullValues true, an empty
            // string such as "" stored in test rows is dropped.
            stringBuilder.append("fr2=" + fromto);
        }
    }

    private static void addState(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String state = dbtabletuple.getState();

        if (!nullvalues
                || (null != state && (0 != (state.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("state=" + state);
        }
    }

    private static void addRequestId(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String requestid = dbtabletuple.getRequestId();

        // The same skip rule applies. A request id is only omitted when removeNullValues is true
        // and the id is null or empty.
        if (!nullvalues || (null != requestid && (0 != (requestid.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("rid=" + requestid);
        }
    }

    private static void addRequestStatus(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String reqstatus = dbtabletuple.getRequestStatus();

        if (!nullvalues
                || ((null != reqstatus) && (0 != (reqstatus.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("rstat=" + reqstatus);
        }
    }

    private static void addData(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String data = dbtabletuple.getData();

        // The data fields d through d5 are appended last, in numeric order, each with the same
        // skip rule.
        if (!nullvalues || ((null != data) && (0 != (data.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("d=" + data);
        }
    }

    private static void addData2(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String data2 = dbtabletuple.getData2();

        if (!nullvalues
                || ((null != data2) && (0 != (data2.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("d2=" + data2);
        }
    }

    private static void addData3(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String data3 = dbtabletuple.getData3();

        if (!nullvalues
                || ((null != data3) && (0 != (data3.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("d3=" + data3);
        }
    }

    private static void addData4(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String data4 = dbtabletuple.getData4();

        if (!nullvalues
                || ((null != data4) && (0 != (data4.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("d4=" + data4);
        }
    }

    private static void addData5(StringBuilder stringBuilder,
            DebugTuple dbtabletuple, String delimitor, boolean nullvalues,
            boolean first) {
        String data5 = dbtabletuple.getData5();

        if (!nullvalues
                || ((null != data5) && (0 != (data5.compareTo("")))))
        {
            if (!first)
                stringBuilder.append(delimitor);
            stringBuilder.append("d5=" + data5);
        }
    }

    /**
     * Get the Where Clause from intent extended data
     * 
     * @param intent
     *            - Intent
     * @return intent WHERE clause or null if none
     */
    public static String getWhereClauseFromIntent(Intent intent) {
        // Intent.getStringExtra returns null when the "where" extra is absent, so callers receive
        // null rather than an empty clause.
        return intent.getStringExtra("where");
    }

    /**
     * Show an alertDialog with only 'Ok' button to user.
     * 
     * @param context
     *            - Activity context
     * @param message
     *            - Message that user has to see
     */
    public static void showOkDialog(Context context, String message) {
        // The builder is created outside the try block. Any exception while configuring or showing
        // the dialog is printed and swallowed, in which case the user sees no dialog.
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        try {
            alertbox.setMessage(message);
            // A null listener on the neutral button lets the standard AlertDialog behaviour
            // dismiss the dialog when "Ok" is pressed, with no other action.
            alertbox.setNeutralButton("Ok", null);
            alertbox.setTitle("Debug Data Viewer");
            alertbox.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Get string array and generate comma delimited string for all items.
     * 
     * @param commaSepString
     *            - items to join
     * @param commaAfterLastString
     *            - if false, the delimiter after the last item is removed
     * @return comma delimited string, empty if the array is null
     */
    public static String toCommaDelimitedString(String[] commaSepString,
            boolean commaAfterLastString) {
        String delimitor = ", ";

        String result = "";

        // A null array yields an empty string. An empty array also yields "" because the loop adds
        // nothing.
        if (null == commaSepString)
            return result;

        for (String items : commaSepString) {
            // Every item is followed by the delimiter, so the trailing ", " is always present
            // before trimming. A null element makes items.concat throw NullPointerException.
            result = result.concat(items.concat(delimitor));
        }

        // Example: {"a","b"} builds "a, b, ". With commaAfterLastString false the last delimiter
        // is removed, giving "a, b". With true it is kept.
        if ((!commaAfterLastString) && result.endsWith(delimitor)) {
            result = result.substring(0,
                    result.length() - delimitor.length());
        }

        return result;
    }

    public static String adjustTableName(String tablename) {
        // Only the exact lowercase names "debug" and "checkin" are changed, to "Debug" and
        // "Checkin". Any other name, including "Debug", is returned unchanged. A null name throws
        // NullPointerException.
        if (tablename.equals("debug") || tablename.equals("checkin")) {
            StringBuilder strbuf = new StringBuilder();
            strbuf.append(Character.toUpperCase(tablename.charAt(0)))
                    .append(tablename.substring(1));
            tablename = strbuf.toString();
        }
        return tablename;
    }
}
