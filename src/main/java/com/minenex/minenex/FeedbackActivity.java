/*
 * Collects user feedback: six fixed categories are shown as rows, each with a checkbox and a
 * detail field that appears when the row is selected, plus a main text box and a contact box.
 * Submitting joins every selected category with its detail and the main text, then posts it with
 * the contact through OkHttpHelper, sending the account token in a header. On success the handler
 * shows a toast, reports the username and feedback content to MobclickAgent and TCAgent, and
 * closes the page. onCreate must build the data, then the rows from it, then the listeners bound
 * to those views.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minenex.app.R;
import com.minenex.minenex.bean.FeedBackBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 意见反馈
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak", "ClickableViewAccessibility" })
public class FeedbackActivity extends Activity {

	private Context mContext;
	private LinearLayout mLinearLayoutItem;
	private LinearLayout llayout;
	private EditText etContext;// 反馈主要内容
	private EditText etMethod;// 反馈联系方式
	private TextView tvSubmit;// 反馈数据提交

	// Parallel to mListCheckBoxs and mListEditTexts: index i in each is the same category. The
	// bean's flag, not the CheckBox, is what submit reads.
	private List<FeedBackBean> mListFeedBackBeans = new ArrayList<FeedBackBean>();
	private List<CheckBox> mListCheckBoxs = new ArrayList<CheckBox>();// CheckBox结合
	private List<EditText> mListEditTexts = new ArrayList<EditText>();// EditText结合
	private OkHttpHelper mOkHttpHelper;

	private TextView tvTab;
	private RelativeLayout rlayoutBack;

	// 提交成功后上报统计事件并关闭页面
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				HashMap<String, String> eventMap = new HashMap<String, String>();
				// Reads the logged-in account, so this page assumes one exists.
				eventMap.put("用户名", BaseApplication.account.display_name);
				eventMap.put("反馈内容", "" + etContext.getText());
				MobclickAgent.onEvent(FeedbackActivity.this, BaseApplication.WoSettingFreeBack, eventMap);
				TCAgent.onEvent(FeedbackActivity.this, BaseApplication.WoSettingFreeBack,
						BaseApplication.WoSettingFreeBack, eventMap);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = FeedbackActivity.this;
		setContentView(R.layout.fragment_feedback);
		// Shared helper instance used by submit.
		mOkHttpHelper = OkHttpHelper.getInstance();
		initDatas();
		initViews();
		initEvents();
	}

	private void initDatas() {
		// Each category starts unselected with an empty detail; list order fixes row order and the
		// index shared by the parallel lists.
		mListFeedBackBeans.add(new FeedBackBean(false, "登录注册问题", ""));
		mListFeedBackBeans.add(new FeedBackBean(false, "卡、慢崩溃", ""));
		mListFeedBackBeans.add(new FeedBackBean(false, "金币商城兑换问题", ""));
		mListFeedBackBeans.add(new FeedBackBean(false, "功能建议", ""));
		mListFeedBackBeans.add(new FeedBackBean(false, "文章分享问题", ""));
		mListFeedBackBeans.add(new FeedBackBean(false, "其它问题", ""));
	}
	
	 @Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onPageStart(BaseApplication.WoSettingFreeBack);   //"WoSettingFreeBack"为页面名称，可自定义
			MobclickAgent.onResume(this);
			TCAgent.onPageStart(this, BaseApplication.WoSettingFreeBack);
			TCAgent.onResume(this);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(BaseApplication.WoSettingFreeBack); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
			MobclickAgent.onPause(this);
			
			TCAgent.onPageEnd(this, BaseApplication.WoSettingFreeBack);
			TCAgent.onPause(this);
			
		}

	private void initEvents() {
		//触摸其它地方时让布局获取焦点，使输入框失去焦点
		llayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Making the outer layout focusable and taking focus pulls it from both text
				// boxes, whose focus listeners then restore their hints. Returning false lets the
				// touch carry on to other handlers.
				llayout.setFocusable(true);
				llayout.setFocusableInTouchMode(true);
				llayout.requestFocus();
				return false;
			}
		});
		//“反馈”输入框焦点事件
		etContext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint hides while typing and comes back when focus leaves.
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					etContext.setHint(null);
				} else {
					// 此处为失去焦点时的处理内容
					etContext.setHint("欢迎提出需求和建议，我们的进步离不开您的是反馈！");
				}
			}
		});

		//“联系方式”输入框焦点事件
		etMethod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					etMethod.setHint(null);
				} else {
					// 此处为失去焦点时的处理内容
					etMethod.setHint("联系方式Email/QQ(有惊喜噢)");
				}
			}
		});

		//反馈提交按钮点击事件
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds "label:detail; " for each selected category in list order. Example: two
				// selected rows give "L1:d1; L2:d2; ", and the main text is then appended.
				StringBuffer sb = new StringBuffer();
				boolean flag = false;// 判断是否有CheckBox被选中
				for (int i = 0; i < mListFeedBackBeans.size(); i++) {
					if (mListFeedBackBeans.get(i).isChechbox_statue()) {// 选中
						flag = true;
						sb.append(mListFeedBackBeans.get(i).getTextview_string()
								+ ":"
								+ mListEditTexts.get(i).getText().toString()
								+ "; ");
					}
				}

				// With no category selected nothing is sent and no message is shown.
				if (flag) {// 有选中的CheckBox，则上传数据
					String content = sb.toString() + etContext.getText();// 反馈上传字符串
					String contact = etMethod.getText().toString();// 反馈联系方式

					if (TextUtils.isEmpty(content)) {
						Toast.makeText(mContext, "你还没有输入内容！", Toast.LENGTH_SHORT)
						.show();
						return;
					} else {//开始上传
						HashMap<String,Object> map = new HashMap<String,Object>();
						// The JSON body carries the joined text as "content" and the contact box
						// as "contact", which may be empty.
						map.put("content", content);
						map.put("contact", contact);
						
						HashMap<String,String> mapString = new HashMap<String,String>();
						// Token is sent as "MINENEX-TOKEN <access_token>".
						mapString.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
						
						mOkHttpHelper.postJsonAndHeader(UrlUtils.url_feedback, map, mapString,  new BaseCallBack() {
							
							@Override
							public void onSuccess(Response response, String data) {
							// A successful post hands over to the handler, which reports the event and closes the page.
							handler.sendEmptyMessage(0);
							}
							
							@Override
							public void onRequestBefore(Request request) {
								
							}
							
							@Override
							public void onFailure(Request response, IOException exception) {
								// Failure and error both show the same toast and leave the page
								// open so the user can retry.
								Toast.makeText(mContext, "问题提交失败", Toast.LENGTH_SHORT).show();
								
							}
							
							@Override
							public void onError(Response response, int code, Exception exception) {
								Toast.makeText(mContext, "问题提交失败", Toast.LENGTH_SHORT).show();
								
							}
						});
						
						}
				}
			}
		});

		//返回键点击事件
		rlayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without sending anything.
				finish();
			}
		});
	}

	// Binds the fixed views, then inflates one row per category in list order, storing its
	// CheckBox and EditText at the same index as the bean.
	private void initViews() {
		mLinearLayoutItem = (LinearLayout) findViewById(R.id.llayout_fragment_feedback_item);
		etContext = (EditText) findViewById(R.id.et_fragment_feedback_context);
		etMethod = (EditText) findViewById(R.id.et_fragment_feedback_method);
		tvSubmit = (TextView) findViewById(R.id.tv_fragment_feedback_submit);
		llayout = (LinearLayout) findViewById(R.id.llayout_fragment_feedback);
		tvTab = (TextView) findViewById(R.id.tv_include_tab_title);
		tvTab.setText("意见反馈");
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);

		for (int i = 0; i < mListFeedBackBeans.size(); i++) {
			// Copied into a final local so each row's listener keeps its own index.
			final int j = i;
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.feedback_llayout_item, null);
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.cb_adapter_feedback_button);
			EditText editText = (EditText) view
					.findViewById(R.id.ed_adaper_feedback_edittext);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_adapter_feedback_text);
			textView.setText(mListFeedBackBeans.get(i).getTextview_string());
			mListCheckBoxs.add(checkBox);
			mListEditTexts.add(editText);
			mLinearLayoutItem.addView(view);

			//Item点击事件
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the category. Deselecting also hides and clears the detail, so
					// reselecting starts empty.
					if (mListFeedBackBeans.get(j).isChechbox_statue()) {
						mListFeedBackBeans.get(j).setChechbox_statue(false);
						mListEditTexts.get(j).setVisibility(View.GONE);
						mListCheckBoxs.get(j).setChecked(false);
						mListEditTexts.get(j).setText("");
					} else {
						mListFeedBackBeans.get(j).setChechbox_statue(true);
						mListEditTexts.get(j).setVisibility(View.VISIBLE);
						mListCheckBoxs.get(j).setChecked(true);
					}

					// 如果有checkbox被选中，将提交按钮颜色改为黑色
					for (int a = 0; a < mListFeedBackBeans.size(); a++) {
						if (mListFeedBackBeans.get(a).isChechbox_statue()) {
							tvSubmit.setTextColor(getResources().getColor(
									R.color.black));
							break;
						} else if (a + 1 == mListFeedBackBeans.size()) {
							tvSubmit.setTextColor(getResources().getColor(
									R.color.ccc));
						}
					}
				}
			});

		}

	}

}
