/*
 * Handles the status codes posted once the view's kx_rs array is filled. For code 5, an "hq.info"
 * lookup either completes a bare code with its exchange id and reloads, or the data is shown. Code
 * -2 shows a long toast with the first result set's error text, -3 shows an empty-result toast,
 * and other codes are ignored.
 */
package com.zalvodex.sumulate.chart;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvirex.chart.Utils;

final class KxViewHandler extends Handler {
    final KxView view;

    KxViewHandler(KxView kxView) {
        view = kxView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                if ("hq.info".equals(view.kx_rs[0].getRecordInfo())) {
                    Utils.printTCRS(view.kx_rs[0], "", true);
                    // With a single lookup record, its exchid is appended to the code, for example
                    // 600248 becomes 600248.<exchid>, and the data is reloaded with that code.
                    if (view.kx_rs[0].getRecords() == 1) {
                        view.kx_rs[0].moveFirst();
                        view.code = view.code + "." + view.kx_rs[0].toString("exchid");
                        KxView.reloadData(view);
                    } else if (view.kx_rs[0].getRecords() > 1) {
                        // With several records, the first whose name equals view.name is used; if
                        // none matches, the code is unchanged and nothing reloads.
                        for (int i = 0; i < view.kx_rs[0].getRecords(); i++) {
                            if (view.kx_rs[0].moveTo(i)) {
                                Logger.d(view.TAG, "kx_rs.name:" + view.kx_rs[0].toString("name") + " this.name:" + view.name);
                                if (view.kx_rs[0].toString("name").equals(view.name)) {
                                    view.code = view.code + "." + view.kx_rs[0].toString("exchid");
                                    KxView.reloadData(view);
                                    break;
                                }
                            }
                        }
                    } else {
                        Logger.e(view.TAG, "error");
                    }
                } else {
                    KxView.showKxData(view);
                }
                break;
            case -2:
                // The toast text is toString(0) of the first result set at its current position.
                Toast.makeText(view.context, view.kx_rs[0].toString(0), Toast.LENGTH_LONG).show();
                break;
            case -3:
                Toast.makeText(view.context, "结果集为空！", Toast.LENGTH_LONG).show();
                break;
        }
    }

}
