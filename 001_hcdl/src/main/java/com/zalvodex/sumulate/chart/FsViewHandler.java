/*
 * Acts on the status codes posted after a chart response is parsed, reading the result array that
 * the parser stored on the view. For code 0, an "hq.info" lookup completes a bare code with its
 * exchange id and requests the data again; any other result is handed to the view, which is
 * redrawn. Codes -2 and -3 are only logged.
 */
package com.zalvodex.sumulate.chart;

import android.os.Handler;
import android.os.Message;

import com.talvirex.chart.Utils;

final class FsViewHandler extends Handler {

	final FsView view;

	FsViewHandler(FsView fsview)
	{
		view = fsview;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			if ("hq.info".equals(view.tcrsArray[0].getRecordInfo()))
			{
				Utils.printTCRS(view.tcrsArray[0], "", true);
				// With one lookup record, its exchid is appended, so code 600248 becomes
				// 600248.<exchid>, and the full request is sent.
				if (view.tcrsArray[0].getRecords() == 1)
				{
					view.tcrsArray[0].moveFirst();
					view.code = view.code + "." + view.tcrsArray[0].toString("exchid");
					view.sendFsRequest(false);
				}else if (view.tcrsArray[0].getRecords() > 1){
					// With several records, the first whose name equals stockName wins; if none
					// matches, the code stays unchanged and nothing is sent.
					for (int i = 0; i < view.tcrsArray[0].getRecords(); i++)
					{
						if (view.tcrsArray[0].moveTo(i))
						{
							Logger.d(view.logTag, "fs_rs.name:" + view.tcrsArray[0].toString("name") + " this.name:" + view.stockName);
							if (view.tcrsArray[0].toString("name").equals(view.stockName))
							{
								view.code = view.code + "." + view.tcrsArray[0].toString("exchid");
								view.sendFsRequest(false);
								break;
							}
						}
					}
				} else
				{
					Logger.e(view.logTag, "error");
				}
			}else{
				try {
					for (int i = 0; i< view.tcrsArray.length;i++) {
						System.out.println("fs_rs"+i);
						Utils.printTCRS(view.tcrsArray[i], "", true);
					}
					view.setData(view.tcrsArray);
					view.initDrawParam();
					view.setFocusableInTouchMode(true);
					view.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs even when drawing threw, rewinding the first result set before classid
				// is read from it.
				view.tcrsArray[0].moveFirst();
				Logger.d("classId", "classid" + view.tcrsArray[0].toString("classid"));
			}
			break;

		case -2:
			Logger.e(view.logTag, view.tcrsArray[0].toString(0));
			break;

		case -3:
			Logger.e(view.logTag, "结果集为空！");
			break;
		}
	}
}
