/*
 * Sends the stored report data to the server in the background and stores the reply. doUpload
 * takes the ID from SettingsStore, falling back to ResponseCache when the stored one is empty. It
 * chooses the debug or release URL by the debug flag and posts the gzip data held by SettingsStore
 * through HttpSender. Whatever comes back, or "" after an exception, is saved to ResponseCache.
 */
package com.lorvatec.monitor.upload;

import android.content.Context;
import android.os.AsyncTask;

import com.lorvatec.monitor.AgentConfig;
import com.lorvatec.monitor.codec.ParamUtils;
import com.lorvatec.monitor.util.Logger2;
import com.lorvatec.monitor.util.SettingsStore;
import com.lorvatec.monitor.report.ResponseCache;

/**
 * 数据上传的异步任务：发送待上传数据并保存返回结果
 *
 */
public class UploadTask extends AsyncTask<String, String, String> {

	private Context context;

	public UploadTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 发送上传数据并保存返回结果
	 * */
	protected String doUpload(String... params) {

		Logger2.log(AgentConfig.LOG_TAG, "task开始进行....");
		SettingsStore settingsStore = SettingsStore.getInstance(context);
		ResponseCache responseCache = ResponseCache.getInstance(context);
		String aid = "";
		// The stored aid takes precedence; the cached one is used only when the stored one is the
		// empty string.
		if (settingsStore.getAid().equals("")) {
			aid = responseCache.getAid();
		} else {
			aid = settingsStore.getAid();
		}

		String response = "";
		boolean isDebug = SettingsStore.getInstance(context).isDebug();
		try {

			String gzipString = SettingsStore.getInstance(context).getGzipData();
			String url = "";
			if (isDebug) {
				url = AgentConfig.DEBUG_URL;
				// The aid is encoded with ParamUtils before sending; the two branches differ only
				// in the URL.
				response = HttpSender.send(url, "facility", ParamUtils.encode(aid), gzipString);
			}else{
				url = AgentConfig.RELEASE_URL;
				response = HttpSender.send(url, "facility", ParamUtils.encode(aid), gzipString);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();

			// A failed send is recorded as an empty response, which is still passed to
			// saveResponse below.
			response = "";
		}

		if ("timeout".equals(response) || "".equals(response)) {

		} else {
			if (!response.contains("200")) {

			} else {

			}
		}

		responseCache.saveResponse(response);
		Logger2.log(AgentConfig.LOG_TAG, "task进行完毕....");

		return null;
	}

	@Override
	protected String doInBackground(String... params) {

		// AsyncTask runs this off the main thread.
		return doUpload(params);

	}

}
