/*
 * Decodes the bytes of a chart response into the view's shared tcrsArray and posts one status code
 * to the view's handler. A set success flag posts -1 at once. Otherwise the code is -3 when no
 * array exists, -2 when the first result set reports an error, and 0 when it holds data.
 */
package com.zalvodex.sumulate.chart;

import android.os.Message;

import com.talvirex.net.I_ENOBodyParser;
import com.talvirex.utils.TCRS;

final class FsBodyParser implements I_ENOBodyParser {

    final FsView view;

    private FsBodyParser(FsView fsview) {
        view = fsview;
    }

    /**
     * The byte argument is unused; this package-visible constructor only delegates to the private
     * one.
     */
    FsBodyParser(FsView fsview, byte b) {
        this(fsview);
    }

    @Override
    public final void parseRequestData(int requestCode, byte[] b, boolean success) {
        // On an error only -1 is sent.
        Message msg = Message.obtain();
        if (b != null) {
            // With null data the previous result array is kept.
            view.tcrsArray = TCRS.buildMRS(b, 0);
        }
        if (success) {
            msg.what = -1;
            view.handler.sendMessage(msg);
            return;
        }
        if (view.tcrsArray != null) {
            if (view.tcrsArray[0].IsError()) {
                msg.what = -2;
                view.handler.sendMessage(msg);
            } else {
                msg.what = 0;
                view.handler.sendMessage(msg);
            }
        } else {
            msg.what = -3;
            view.handler.sendMessage(msg);
        }
    }

}
