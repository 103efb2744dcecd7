/*
 * Wraps android.util.Log so that verbose, debug and info output appears only when DEBUG is true,
 * while error output is always written. Methods without a tag use the tag "SimulationStock". The
 * printTCRS variants dump a TCRS result set. Each one rewinds the set, logs a header line
 * describing every field and walks the rows until IsEof. It then rewinds again, so the cursor is
 * left on the first record rather than where the caller had it.
 */
package com.zalvodex.sumulate.chart;

import android.util.Log;

import com.talvirex.utils.TCRS;

public class Logger {

    /**
     * Fixed from ChartSystem.debug when Logger is first initialized.
     */
    public static final boolean DEBUG = ChartSystem.debug;

    public static void v(String msg) {
        if (DEBUG)
            android.util.Log.v("SimulationStock", msg);
    }

    public static void v(String tag, String msg) {
        if (DEBUG)
            android.util.Log.v(tag, msg);
    }

    public static void d(String msg) {
        if (DEBUG)
            android.util.Log.d("SimulationStock", msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            android.util.Log.d(tag, msg);
    }

    public static void d(String tag, int msg) {
        if (DEBUG)
            android.util.Log.d(tag, String.valueOf(msg));
    }

    /**
     * Not gated on DEBUG, so errors reach the log even when DEBUG is false.
     */
    public static void e(String msg) {
        android.util.Log.e("SimulationStock", msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String msg) {
        if (DEBUG)
            android.util.Log.i("SimulationStock", msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            android.util.Log.i(tag, msg);
    }

    /**
     * With all true, each row's values are joined into one line. Separately, each field is logged
     * on its own under the tag "row___column": every field when fieldname is null, otherwise only
     * the matching one. The record count goes to standard output.
     */
    public static final void printTCRS(TCRS rs, String fieldname, boolean all) {

        if (DEBUG && rs != null) {
            rs.moveFirst();
            System.out.println("row=" + rs.getRecords());
            int fields = rs.getFields();
            String row = "";
            for (int j = 0; j < fields; j++) {
                // A field at position 0 of type T, named N, with description D adds "  0_[T](N)D".
                row += "  " + j + "_[" + rs.getField(j).fieldType + "]("
                        + rs.getField(j).fieldName + ")"
                        + rs.getField(j).FieldDesc;
            }
            android.util.Log.v("Field", row);
            int i = 0;
            while (!rs.IsEof()) {
                row = "";
                for (int j = 0; j < fields; j++) {
                    if (all)
                        row += "   " + rs.toString(j);
                    if (fieldname == null
                            || fieldname.equals(rs.getField(j).fieldName))
                        android.util.Log.v(i + "___" + j, rs.toString(j)
                                + "\t");
                }
                // Logged for every row, with an empty body when all is false.
                android.util.Log.v(i + "___", row);
                i++;
                rs.moveNext();
            }
            rs.moveFirst();
        }
    }

    /**
     * Logs all fields of each row on one line under the tag "row i". A null rs is reported as an
     * error, but only in debug mode.
     */
    public static final void printTCRS(String tag, TCRS rs) {

        if (DEBUG) {
            if (rs != null) {
                rs.moveFirst();
                Log.i(tag, "rs row = " + rs.getRecords());
                int fields = rs.getFields();
                String row = "";
                for (int j = 0; j < fields; j++) {
                    row += "  " + j + "_[" + rs.getField(j).fieldType + "]("
                            + rs.getField(j).fieldName + ")"
                            + rs.getField(j).FieldDesc;
                }
                Log.i("field:", row);
                int i = 0;
                while (!rs.IsEof()) {

                    row = "";
                    for (int j = 0; j < fields; j++) {
                        row += "  " + j + "_" + rs.toString(j);
                    }
                    Log.i("row " + i, row);

                    rs.moveNext();
                    i++;
                }
                rs.moveFirst();
            } else {
                Log.e(tag, "printTCRS rs is null");
            }
        }
    }

    public static final void printTCRS(String TAG, TCRS rs, String fieldname,
                                       boolean all) {

        if (DEBUG && rs != null) {
            rs.moveFirst();
            Log.i(TAG, "row=" + rs.getRecords());
            // The trailing space separates the caller's tag from the suffixes, giving tags such as
            // "X Field" and "X 0___2".
            TAG += " ";
            int fields = rs.getFields();
            String row = "";
            for (int j = 0; j < fields; j++) {
                row += "  " + j + "_[" + rs.getField(j).fieldType + "]("
                        + rs.getField(j).fieldName + ")"
                        + rs.getField(j).FieldDesc;
            }
            Log.i(TAG + "Field", row);
            int i = 0;
            while (!rs.IsEof()) {
                row = "";
                for (int j = 0; j < fields; j++) {
                    if (all)
                        row += "   " + rs.toString(j);
                    if (fieldname == null
                            || fieldname.equals(rs.getField(j).fieldName))
                        Log.i(TAG + i + "___" + j, rs.toString(j) + "\t");
                }
                Log.i(TAG + i + "___", row);
                i++;
                rs.moveNext();
            }
            rs.moveFirst();
        }
    }

    /**
     * Logs a numbered label before each set. A null element goes to printTCRS(String, TCRS), which
     * reports it as null.
     */
    public static final void printTCRS(String tag, TCRS[] rss) {
        if (DEBUG) {
            if (rss != null) {
                for (int i = 0; i < rss.length; i++) {
                    Log.i(tag, "第 " + i + " 条结果集");
                    printTCRS(tag, rss[i]);

                }
            } else {
                Log.e(tag, "printTCRS rs_a is null");
            }
        }
    }
}
