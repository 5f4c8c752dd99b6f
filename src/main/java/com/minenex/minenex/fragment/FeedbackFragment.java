/*
 * A feedback Activity that takes a message and an optional contact and posts them as JSON, with
 * the account token, to the feedback endpoint. It shows a toast for success or failure. Touching
 * the background layout takes focus away from the text fields. Each field hides its hint while it
 * has focus and restores the hint when focus leaves.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

/**
 * 意见反馈界面
 */

@SuppressLint({ "InflateParams", "HandlerLeak", "ClickableViewAccessibility" })
public class FeedbackFragment extends Activity {
	private EditText etContext;
	private EditText etMethod;
	private TextView tvSubmit;
	private LinearLayout llayout;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_feedback);
		TCAgent.LOG_ON = true;
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		initViews();
		httpUtils = BaseApplication.getHttpUtils();
		initEvents();
	}

	private void initEvents() {
		llayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Making the container focusable and giving it focus takes focus away from the
				// EditTexts. Their focus listeners then bring the hints back. Returning false lets
				// the touch continue to other handlers.
				llayout.setFocusable(true);
				llayout.setFocusableInTouchMode(true);
				llayout.requestFocus();
				return false;
			}
		});

		etContext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etContext.setHint(null);
				} else {
					etContext.setHint("欢迎提出需求和建议，我们的进步离不开您的是反馈！");
				}
			}
		});

		etMethod.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etMethod.setHint(null);
				} else {
					etMethod.setHint("联系方式Email/QQ(有惊喜噢)");
				}
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 内容
				String content = etContext.getText() + "";
				// 方式
				String method = etMethod.getText() + "";
				// Only empty content blocks sending. Text made only of spaces passes
				// TextUtils.isEmpty, and the contact field may be left empty.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(FeedbackFragment.this, "你还没有输入内容！", Toast.LENGTH_SHORT).show();
				} else {
					RequestParams requestParams = new RequestParams();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", content);
					map.put("contact", method);
					Gson gson = new Gson();
					// The body is a JSON object with the keys content and contact, for example
					// {"content":"hi","contact":""}.
					String bodyContent = gson.toJson(map);
					try {
						// Every Java platform is required to support UTF-8, so this catch is not
						// expected to run.
						requestParams.setBodyEntity(new StringEntity(bodyContent, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// BaseApplication.account must be set before submitting, because its token is
					// read here without a null check.
					requestParams.setHeader("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);

					httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/v2/feedback", requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(FeedbackFragment.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							// Success is reported through message 0. A failure is shown to
							// the user in onFailure.
							handler.sendEmptyMessage(0);
						}
					});
				}
			}
		});
	}

	// Message 0 shows the success toast. The code never sends any other message value.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(FeedbackFragment.this, "提交成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private void initViews() {
		etContext = (EditText) findViewById(R.id.et_fragment_feedback_context);
		etMethod = (EditText) findViewById(R.id.et_fragment_feedback_method);
		tvSubmit = (TextView) findViewById(R.id.tv_fragment_feedback_submit);
		llayout = (LinearLayout) findViewById(R.id.llayout_fragment_feedback);
	}
}
