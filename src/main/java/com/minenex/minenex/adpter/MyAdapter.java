/*
 * Presents a feedback form as the rows of a list adapter, inflating fragment_feedback for each row
 * and attaching its listeners again on every getView call. Touching the form's outer layout takes
 * focus away from the two text fields, and their focus listeners clear the hint on focus and
 * restore it on blur. Submit sends the content and contact fields as a JSON body in a POST through
 * the shared HttpUtils, with the account's access_token in an X-Authorization header. A failure
 * shows a toast directly, while a success is routed through the Handler field, which shows the
 * success toast for message 0.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

@SuppressLint({ "InflateParams", "HandlerLeak", "ClickableViewAccessibility" })
public class MyAdapter extends BaseAdapter {
	private List<String> listStrings;
	private HttpUtils httpUtils;
	private Context context;

	public MyAdapter(List<String> listStrings, Context context) {
		super();
		this.listStrings = listStrings;
		this.context = context;
		// The HttpUtils instance comes from BaseApplication and is reused for every submission.
		httpUtils = BaseApplication.getHttpUtils();
	}

	@Override
	public int getCount() {
		return listStrings.size();
	}

	@Override
	public Object getItem(int position) {
		return listStrings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler viewHandler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_feedback, null);
			viewHandler = new ViewHandler(convertView);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		// 为控件添加监听器
		initEvents(viewHandler);

		return convertView;
	}

	// 控件设置监听事件
	public void initEvents(final ViewHandler viewHandler) {
		// 界面ID的处理
		viewHandler.llayout.setOnTouchListener(new View.OnTouchListener() { // 设置监听器,如果发现触控该界面时,直接把焦点转移
					public boolean onTouch(View v, MotionEvent event) {
						// Making the layout focusable and taking focus removes focus from
						// whichever EditText had it, which triggers that field's hint restore.
						viewHandler.llayout.setFocusable(true);
						viewHandler.llayout.setFocusableInTouchMode(true);
						viewHandler.llayout.requestFocus();
						// Returning false leaves the touch unconsumed, so the layout's normal
						// touch handling still runs.
						return false;
					}
				});

		// etContext的设置焦点事件
		viewHandler.etContext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					viewHandler.etContext.setHint(null);
				} else {
					viewHandler.etContext.setHint("欢迎提出需求和建议，我们的进步离不开您的是反馈！");
				}
			}
		});

		// etMethod的设置焦点事件
		viewHandler.etMethod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					viewHandler.etMethod.setHint(null);
				} else {
					viewHandler.etMethod.setHint("联系方式Email/QQ(有惊喜噢)");
				}
			}
		});

		// tvSubmit的点击事件（提交）
		viewHandler.tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Prefixing "" turns the Editable into a String; this local named context shadows
				// the field, which is why the toast below uses MyAdapter.this.context.
				String context = "" + viewHandler.etContext.getText();
				String Method = "" + viewHandler.etMethod.getText();
				// Empty content stops the submission with a toast and sends no request; an empty
				// contact is still sent as an empty string.
				if (TextUtils.isEmpty(context)) {
					Toast.makeText(MyAdapter.this.context, "你还没有输入内容！", Toast.LENGTH_SHORT).show();
				} else {
					RequestParams params = new RequestParams();
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("content", context);
					hashMap.put("contact", Method);
					Gson gson = new Gson();
					// Gson turns the two-entry map into a JSON object with keys content and
					// contact, which becomes the UTF-8 request body.
					String str = gson.toJson(hashMap);
					try {
						params.setBodyEntity(new StringEntity(str, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The header value is the fixed scheme prefix, a space, then the access_token
					// from BaseApplication.account.
					params.setHeader("X-Authorization", "MINENEX-TOKEN "
							+ BaseApplication.account.access_token);
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.feedback.example/v2/feedback",
							params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									// Any failure reported by the request shows the same retry
									// toast.
									Toast.makeText(MyAdapter.this.context, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									// 接收到消息后提交成功
									handler.sendEmptyMessage(0);
								}
							});
				}
			}
		});
	}

	public class ViewHandler {
		private EditText etContext;// 反馈内容
		private EditText etMethod;// 反馈方式
		private TextView tvSubmit;// 提交按钮
		private LinearLayout llayout;// 界面

		public ViewHandler(View view) {
			etContext = (EditText) view
					.findViewById(R.id.et_fragment_feedback_context);
			etMethod = (EditText) view
					.findViewById(R.id.et_fragment_feedback_method);
			tvSubmit = (TextView) view
					.findViewById(R.id.tv_fragment_feedback_submit);
			llayout = (LinearLayout) view
					.findViewById(R.id.llayout_fragment_feedback);
		}
	}

	/**
	 * 消息状态 0：成功
	 */
	Handler handler = new Handler() {
		// Message 0 shows the success toast; any other what value is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

}
