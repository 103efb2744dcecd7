/*
 * Runs on the main looper and carries out what NET_AsyncTask posts from worker threads. Code 1
 * shows progress. Code 2 hides it, resets the server address index and, when uiThread is set,
 * delivers the result. Code 0 hides progress and shows the error. Code -1000 hides progress and
 * delivers an error result. Results travel in the message bundle under "index", "bError" and
 * "data".
 */
package com.talvirex.net.face;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvirex.net.I_ENOBodyParser_Msg;

/*  handleMessage参数：    
    	   -1000:   错误结果在主线程中回调
    	    0: 错误信息
    	    1: 显示进度
    	    2: 隐藏进度框
*/
final class TaskHandler extends Handler {
    final NET_AsyncTask task;

    public TaskHandler(NET_AsyncTask asynctask, Looper looper) {
      super(looper);
  
      task = asynctask;
  
    }

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case -1000: // 错误结果在主线程中回调
			task.showProgress(false);
			if (task.isUI_Thread()) {
				Bundle bundle = message.getData();
				int i = bundle.getInt("index");
				boolean bError = bundle.getBoolean("bError");
				byte abyte0[] = bundle.getByteArray("data");
				// Parsers that also implement I_ENOBodyParser_Msg get the stored error message
				// before parseRequestData.
				if (I_ENOBodyParser_Msg.class.isInstance(task.bodyParser)) 
					((I_ENOBodyParser_Msg) task.bodyParser).notifyMsg(i, task.errorMessage,bError);
				task.bodyParser.parseRequestData(i, abyte0, bError);
			}
			break;

		case 0: // 错误信息
			task.showProgress(false);
			if (task.isShowError()) {
				Bundle bundle = message.getData();
				int i = bundle.getInt("index");
				boolean bError = bundle.getBoolean("bError");
				byte abyte0[] = bundle.getByteArray("data");
				
				if (I_ENOBodyParser_Msg.class.isInstance(task.bodyParser)) 
					((I_ENOBodyParser_Msg) task.bodyParser).notifyMsg(i, task.errorMessage,bError);
				// Code 0 does not call parseRequestData; the error goes only to errorMsg, which
				// may show a dialog, a Toast or nothing.
				task.errorMsg(NET_AsyncTask.context, task.errorMessage);
			}
			break;
			
		case 1: // 显示进度条
			task.showProgress(true);
			break;
		case 2:// 隐藏进度条
			task.showProgress(false);
			// Resetting the index lets the next request's address cycling step through the whole
			// list again; the current address and port stay as they are.
			task.commServ.setCurrentServerAddrsIndex(0);

			if (task.isUI_Thread()) {
				Bundle bundle = message.getData();
				int i = bundle.getInt("index");
				boolean bError = bundle.getBoolean("bError");
				byte abyte0[] = bundle.getByteArray("data");
				if (I_ENOBodyParser_Msg.class.isInstance(task.bodyParser)) 
					((I_ENOBodyParser_Msg) task.bodyParser).notifyMsg(i, task.errorMessage,bError);

				task.bodyParser.parseRequestData(i, abyte0, bError);
			}
			break;
		}
	}
}
