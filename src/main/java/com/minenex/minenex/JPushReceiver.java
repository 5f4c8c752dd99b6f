/*
 * Reacts only to the push service's "notification opened" broadcast. It reads an article id from
 * the notification's extra JSON, fetches that article over HTTP, and on success starts
 * MainActivity with a "push" bundle that names the detail screen and carries the article. Request
 * failures and errors end with no screen opened.
 */
package com.minenex.minenex;

import java.io.IOException;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.JPushHomeRc;
import com.minenex.minenex.bean.JpushBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

//推送:用户点开通知后,按推送带的文章id取回文章,交给MainActivity打开
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Delivered notifications and every other action stop here, so nothing happens until the
		// user taps.
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		// The callback runs after onReceive has returned, so it holds the application context
		// instead of the receiver's.
		final Context appContext = context.getApplicationContext();
		JpushBean jpushBean = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), JpushBean.class);
		OkHttpHelper.getInstance().get(UrlUtils.all_url + jpushBean.id, new BaseCallBack() {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, String data) {
				JPushHomeRc homeRc = new Gson().fromJson(data, JPushHomeRc.class);
				if (homeRc.getArticles().isEmpty()) {
					return;
				}
				// Only the first article of the reply is opened.
				ArticlesBean articlesBean = homeRc.getArticles().get(0);
				// type取MainActivity解析push时用的名字,未知类型只打开首页
				Class<?> screen = BaseApplication.detailActivity(articlesBean);
				Bundle bundle = new Bundle();
				// For example, ListListViewActivity maps to "ListViewActivity", any other class
				// maps to its simple name, and null maps to "".
				bundle.putString("type", screen == null ? "" : screen == ListListViewActivity.class ? "ListViewActivity" : screen.getSimpleName());
				bundle.putSerializable("item", articlesBean);
				Intent main = new Intent(appContext, MainActivity.class);
				main.putExtra("push", bundle);
				// Starting an activity from a context that is not an activity requires NEW_TASK.
				main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(main);
			}

			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
			}
		});
	}
}
