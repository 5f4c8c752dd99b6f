/*
 * Lets a logged-in user edit the global account's profile (avatar, name, gender, age, email and
 * introduction) and save it to the server. onCreate builds the views and popups, then fills them
 * from BaseApplication.account. Avatar images come from the gallery or camera, pass through the
 * system crop activity and are written to a JPEG that headFile points to. Saving chains HTTP
 * calls: the avatar upload, then any background upload, then the profile update, with each success
 * starting the next step. Outcomes reach the UI as strings through handler, and a success message
 * stores the returned account, sets result 1 and closes the screen.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.bean.Account;
import com.minenex.minenex.bean.AccountBean;
import com.minenex.minenex.bean.ErrorsBean;
import com.minenex.minenex.bean.MediaBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import wheelview.DatePickerPopWindow;

/**
 * The lint suppression covers inflating the root layout and both popup layouts with a null parent.
 */
@SuppressLint("InflateParams")
public class ModityActivity extends Activity{
	private LinearLayout llayoutSex;
	private LinearLayout llayoutAge;
	private Context mContext;
	private OkHttpHelper mOkHttpHelper;
	/**
	 * Parsed reply of the avatar upload. Its image path becomes the avatar field of the profile
	 * request, and it stays set for any later save on this screen.
	 */
	private MediaBean mediaBean;
	/**
	 * Parsed reply of the background upload, used for the background field of the profile request
	 * in the same way.
	 */
	private MediaBean mediaBeanBg;
	private TextView tvSex, tvAge, tvIntro, tvSexCancle;
	private RelativeLayout rlayoutBack, rlayoutQuit, rlayoutClearName,
			rlayoutClearEmail;
	private TextView tvSave;
	private CircleImageView ivHeader;
	private EditText etName, etEmaile;
	/**
	 * Full-screen chooser between gallery and camera, anchored to parentView like the other
	 * popups.
	 */
	private PopupWindow popupWindow;
	private LinearLayout llayoutIntro;
	private View popView;// 选择照片的弹窗视图
	private TextView tvPhoto;// 相册
	private TextView tvPhotograph;// 拍摄照片

	private TextView tvCancel;// 取消拍摄弹窗

	private View popSexView;// 选性别的弹窗视图
	private TextView tvMan;
	private TextView tvWoman;

	private PopupWindow popupWindow_sex;

	private View parentView;// 包裹整个布局的view

	private LinearLayout ivChangeHaeder;

	/**
	 * Chooses which file camera and saveFile write. Only the header click assigns it, to 2. With 0
	 * the camera gets no output file and crop results are ignored.
	 */
	private int statue = 0;// 背景:1 头像:2

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera, crop and intro results
	 * apart.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int INTRO_REQUEST = 4;
	/**
	 * Pending avatar JPEG. Save uploads it first only while it is non-null and an existing file.
	 * It is deleted after a successful upload and in onDestroy.
	 */
	private File headFile;
	private File backgroundFile;

	private static final String HEAD_IMAGE = "head_img.jpg";

	private static final String BACK_IMAGE = "background_img.jpg";

	private DatePickerPopWindow datePickerPopWindow;

	/**
	 * Today's date, captured once in onCreate and used to reject birthdays in the future. curMonth
	 * is 1-based to match the picker's months.
	 */
	private int curMonth;
	private int curDay;
	private int curYear;
	private AlertDialog.Builder builder;

	private SharedPreferences prefs;

	/**
	 * Built during construction on the UI thread, so it runs on the main looper; the network
	 * callbacks post strings with what 0 to be toasted here. Only text containing 修改成功, which the
	 * profile success path sends, closes the screen with result code 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String data = (String) msg.obj;
				Toast.makeText(ModityActivity.this, data, Toast.LENGTH_SHORT)
						.show();
				if (data.contains("修改成功")) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// updateProfile has already replaced the account by now, so the event carries
					// the new display name.
					hashMap.put("用户名", BaseApplication.account.display_name);
					MobclickAgent.onEvent(ModityActivity.this, "修改资料",
							hashMap);
					TCAgent.onEvent(ModityActivity.this, "修改资料", "修改资料", hashMap);
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_modity, null);
		setContentView(parentView);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 默认不弹出输入法

		mOkHttpHelper = OkHttpHelper.getInstance();
		prefs = getSharedPreferences("minenex", Context.MODE_PRIVATE);
		builder = new AlertDialog.Builder(this);
		// Order matters. initViews inflates the popup views that initPop wraps, both must exist
		// before initEvents attaches listeners, and initData runs last to fill the bound views.
		initDate();
		initViews();
		initPop();
		initEvents();
		initData();
	}

	private void initDate() {
		Calendar cd = Calendar.getInstance();
		curYear = cd.get(Calendar.YEAR);
		curMonth = cd.get(Calendar.MONTH) + 1;// 从0开始，需要+1
		curDay = cd.get(Calendar.DATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and is ended in onPause, so each visible period is timed
		// separately.
		MobclickAgent.onPageStart(BaseApplication.Modity_Name);
		MobclickAgent.onResume(this); // 统计时长
		TCAgent.onPageStart(this, BaseApplication.Modity_Name);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(BaseApplication.Modity_Name);
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, BaseApplication.Modity_Name);
		TCAgent.onPause(this);
	}

	/**
	 * Copies BaseApplication.account into the form, leaving the layout's defaults wherever a value
	 * is missing or unmatched. For example, a gender other than 0, 1 or 2 keeps tvSex's layout
	 * text, which updateProfile then maps back to the stored gender.
	 */
	private void initData() {
		if (BaseApplication.account.avatar != null
				&& !BaseApplication.account.avatar.equals("")) {
			// Glide loads the avatar asynchronously and shows the same default drawable while
			// loading and on error.
			Glide.with(mContext).load(BaseApplication.account.avatar)
					.asBitmap().error(R.drawable.f_header_big)
					.placeholder(R.drawable.f_header_big).into(ivHeader);
		}
		// The clear button is shown only when there is a name to clear; the text watcher keeps
		// this in step while the user types.
		if ("".equals(BaseApplication.account.display_name)) {
			rlayoutClearName.setVisibility(View.INVISIBLE);
		} else {
			etName.setText(BaseApplication.account.display_name);
			rlayoutClearName.setVisibility(View.VISIBLE);
		}
		if ("1".equals(BaseApplication.account.gender)) {
			tvSex.setText("男");
		} else if ("2".equals(BaseApplication.account.gender)) {
			tvSex.setText("女");
		} else if ("0".equals(BaseApplication.account.gender)) {
			tvSex.setText("保密");
		}

		if (BaseApplication.account.email != null
				&& !BaseApplication.account.email.equals("")) {
			etEmaile.setText(BaseApplication.account.email);
			rlayoutClearEmail.setVisibility(View.VISIBLE);
		} else {
			rlayoutClearEmail.setVisibility(View.INVISIBLE);
		}
		// The literal string null is treated like a missing value, so it is never shown as the
		// introduction or used as a birth date.
		if (BaseApplication.account.description != null
				&& !BaseApplication.account.description.equals("null"))
			tvIntro.setText(BaseApplication.account.description);

		if (BaseApplication.account.dob != null
				&& !BaseApplication.account.dob.equals("null")) {
			// Age is only a year difference: the first four characters of dob are read as the
			// birth year and subtracted from the current year. Any parse failure, including a dob
			// shorter than four characters, leaves the field blank.
			try {
				int age = Integer.parseInt(BaseApplication.account.dob
						.substring(0, 4));
				tvAge.setText((Integer.parseInt(DateUtils.getSystemCurrentYear()) - age)
						+ "");
			} catch (Exception e) {
				tvAge.setText("");
			}

		}
	}

	/**
	 * Wires the form controls. The listeners use fields set up by initViews and initPop, so this
	 * must run after both.
	 */
	private void initEvents() {
		rlayoutQuit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared builder is reconfigured on each tap before a new dialog is created
				// from it.
				builder.setTitle("提示");
				builder.setMessage("确认要退出吗？");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Logging out wipes every key in the "minenex" preferences and
								// replaces the global account with an empty, logged-out one.
								prefs = getSharedPreferences("minenex",
										MODE_PRIVATE);
								Editor editor = prefs.edit();
								editor.clear();
								editor.commit();
								BaseApplication.account = new Account();
								BaseApplication.account.isLogin = false;
								HashMap<String, String> mStringMap = new HashMap<String, String>();
								mStringMap.put("退出登录", "是");
								MobclickAgent.onEvent(ModityActivity.this,
										BaseApplication.WoSettingJpush_Name,
										mStringMap);
								TCAgent.onEvent(ModityActivity.this,
										BaseApplication.WoSettingJpush_Name,
										BaseApplication.WoSettingJpush_Name,
										mStringMap);
								// No result is set, so the caller receives the default cancelled
								// result after logout.
								ModityActivity.this.finish();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			}
		});
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Shows the clear button only while the field has text. The same rule applies to
				// the email watcher below.
				if (etName.getText().length() == 0) {
					rlayoutClearName.setVisibility(View.INVISIBLE);
				} else {
					rlayoutClearName.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etEmaile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (etEmaile.getText().length() == 0) {
					rlayoutClearEmail.setVisibility(View.INVISIBLE);
				} else {
					rlayoutClearEmail.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A tap on the popup's root view closes it, so the area around the buttons dismisses the
		// chooser.
		popView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popSexView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow_sex.dismiss();
			}
		});
		// The picker offers only 男 and 女. 保密 can appear only when it is loaded from the account.
		tvWoman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSex.setText("女");
				popupWindow_sex.dismiss();
			}
		});

		tvMan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSex.setText("男");
				popupWindow_sex.dismiss();
			}
		});
		tvSexCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow_sex.dismiss();
			}
		});
		llayoutSex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow_sex.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		llayoutAge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The window is dimmed to half opacity while the picker is open. The dismiss
				// listener restores full opacity whichever button closed it, and it is set again
				// on each show.
				datePickerPopWindow.showAtLocation(parentView, Gravity.BOTTOM,
						0, 0);

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
				datePickerPopWindow
						.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss() {
								WindowManager.LayoutParams lp = getWindow()
										.getAttributes();
								lp.alpha = 1f;
								getWindow().setAttributes(lp);
							}
						});
			}
		});
		llayoutIntro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModityActivity.this,
						IntroActivity.class);
				// The current intro is passed in, and the edited text comes back under the same
				// key in onActivityResult.
				intent.putExtra("intro", tvIntro.getText().toString());
				startActivityForResult(intent, INTRO_REQUEST);
			}
		});
		rlayoutClearName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etName.setText("");
			}
		});
		rlayoutClearEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etEmaile.setText("");
			}
		});
		tvPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gallery(v);
			}
		});
		tvPhotograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				camera(v);
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ivChangeHaeder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the flow as an avatar change so that camera, crop handling and saveFile
				// target headFile.
				statue = 2;
				popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		rlayoutBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Picks the first step of the save chain. Each upload's success starts the next step, so
		// the profile request comes last.
		tvSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (headFile != null && headFile.isFile()) {
					uploadAvatar();
				} else if (backgroundFile != null && backgroundFile.isFile()) {
					uploadBackground();
				} else {
					updateProfile();
				}
			}
		});

	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar() {
		// The token header is rebuilt from the current account on every request.
		HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		mOkHttpHelper.postFileJsonAndHeader("https://api.service.example/v2/upload", headFile,
				mHashMapHeader, new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {
						Log.i("1234", "data = " + data);
						// Deleting the local JPEG makes a second Save tap skip the avatar upload,
						// while mediaBean keeps the uploaded path for the profile.
						if (headFile.isFile()) {
							headFile.delete();
						}
						Gson gson = new Gson();
						// Gson maps the reply onto MediaBean. updateProfile reads image.path from
						// it and leaves out the avatar field if image is absent.
						mediaBean = gson.fromJson(data, MediaBean.class);
						// The chain goes on to the background when one is pending, or else
						// straight to the profile. On onError or onFailure it stops with the
						// toast "上传失败", and no profile request is sent.
						if (backgroundFile != null && backgroundFile.isFile()) {
							uploadBackground();
						} else {
							updateProfile();
						}
					}

					@Override
					public void onError(Response response, int code,
							Exception e) {
						Log.i("1234", "onError = " + code);
						handler.obtainMessage(0, "上传失败").sendToTarget();
					}

					@Override
					public void onFailure(Request response, IOException e) {
						Log.i("1234", "onFailure = " + e.getMessage());
						handler.obtainMessage(0, "上传失败").sendToTarget();
					}
				});
	}

	/**
	 * 上传背景
	 */
	private void uploadBackground() {

		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		// Unlike the avatar, the background file is sent as a map entry under the key upload
		// through postJsonAndHeader.
		mHashMap.put("upload", backgroundFile);
		HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		mOkHttpHelper.postJsonAndHeader("https://api.service.example/v2/upload", mHashMap,
				mHashMapHeader, new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {
						Log.d("123", "tv_data==" + data);
						// Like the avatar path: delete the local file, keep the parsed reply, then
						// send the profile.
						if (backgroundFile.isFile()) {
							backgroundFile.delete();
						}
						Gson gson = new Gson();
						mediaBeanBg = gson.fromJson(data, MediaBean.class);
						updateProfile();
					}

					@Override
					public void onError(Response response, int code,
							Exception e) {

					}

					@Override
					public void onFailure(Request response, IOException e) {

					}
				});

	}

	/**
	 * 更新个人资料
	 */
	private void updateProfile() {
		// Builds the whole profile from what the form shows now, not just the changed fields.
		// Prefixing an empty string turns each Editable or CharSequence into a String.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", BaseApplication.account.uid);
		hashMap.put("display_name", "" + etName.getText());
		// Maps the visible label back to the server code, so 女 sends "2". Any other label falls
		// back to the stored gender.
		if ("男".equals(tvSex.getText().toString())) {
			hashMap.put("gender", "1");
		} else if ("女".equals(tvSex.getText().toString())) {
			hashMap.put("gender", "2");
		} else if ("保密".equals(tvSex.getText().toString())) {
			hashMap.put("gender", "0");
		} else {
			hashMap.put("gender", BaseApplication.account.gender);
		}
		Log.i("1234", "dob = " + tvAge.getText());
		// The server receives the displayed age number, not a birth date, even though the log line
		// is labelled dob.
		hashMap.put("age", "" + tvAge.getText());
		hashMap.put("email", "" + etEmaile.getText());
		hashMap.put("description", "" + tvIntro.getText());
		// Image paths are added only after a successful upload on this screen; otherwise these
		// keys are left out.
		if (mediaBean != null && mediaBean.image != null) {
			hashMap.put("avatar", mediaBean.image.path);
		}
		if (mediaBeanBg != null && mediaBeanBg.image != null) {
			hashMap.put("background", mediaBeanBg.image.path);
		}

		HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		mOkHttpHelper.postJsonAndHeader("https://api.service.example/v2/profile", hashMap,
				mHashMapHeader, new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {
						// 响应中含有账号令牌，不输出响应内容
						Log.i("123", "profile response received");

						// The reply is classified by substring. Containing account counts as
						// success even if error words also appear, and a reply matching none of
						// the words produces no message.
						if (data.contains("account")) {
							Gson gson = new Gson();
							AccountBean accountBean = gson.fromJson(data,
									AccountBean.class);
							// The new account replaces the global one and is persisted through
							// MyData before the success message is posted, so the handler's
							// analytics read the updated name.
							accountBean.account.isLogin = true;
							BaseApplication.account = accountBean.account;
							MyData.setSharedPreferencesData(prefs, accountBean);
							Message msg = new Message();
							msg.obj = "修改成功";
							msg.what = 0;
							handler.sendMessage(msg);
						} else if (data.contains("errors")
								|| data.contains("code")
								|| data.contains("message")) {
							Gson gson = new Gson();
							ErrorsBean errorsBean = gson.fromJson(data,
									ErrorsBean.class);
							// When errors has entries, only the first message is shown.
							String tvMsg = "修改失败";
							// A missing or empty errors list keeps the generic 修改失败 text.
							if (errorsBean.errors != null && !errorsBean.errors.isEmpty()) {
								tvMsg = errorsBean.errors.get(0).message;
							}
							Message msg = new Message();
							msg.obj = tvMsg;
							msg.what = 0;
							handler.sendMessage(msg);

						}
					}

					@Override
					public void onError(Response response, int code,
							Exception e) {
						// HTTP errors and transport failures both show 修改失败 and keep the screen
						// open for another try.
						handler.obtainMessage(0, "修改失败").sendToTarget();
					}

					@Override
					public void onFailure(Request response, IOException e) {
						handler.obtainMessage(0, "修改失败").sendToTarget();
					}
				});

	}

	/**
	 * Activity views come from the content layout. Popup children are looked up on their own
	 * inflated roots, because they are not part of the activity hierarchy.
	 */
	private void initViews() {
		rlayoutQuit = (RelativeLayout) findViewById(R.id.mo_activity_setting_quit);
		ivHeader = (CircleImageView) findViewById(R.id.iv_activity_modity_header);
		ivChangeHaeder = (LinearLayout) findViewById(R.id.llayout_activity_modity_header);
		tvSave = (TextView) findViewById(R.id.tv_activity_modity_save);
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_activity_modity_back);
		etName = (EditText) findViewById(R.id.et_activity_modify_name);
		tvAge = (TextView) findViewById(R.id.tv_activity_modify_age);
		etEmaile = (EditText) findViewById(R.id.et_activity_modify_emaile);
		tvIntro = (TextView) findViewById(R.id.tv_activity_modify_intro);
		tvSex = (TextView) findViewById(R.id.tv_activity_modify_sex);
		rlayoutClearName = (RelativeLayout) findViewById(R.id.rlayout_activity_modity_name_clear);
		rlayoutClearEmail = (RelativeLayout) findViewById(R.id.rlayout_activity_modity_emaile_clear);
		llayoutIntro = (LinearLayout) findViewById(R.id.llayout_activity_modity_intro);
		llayoutSex = (LinearLayout) findViewById(R.id.llayout_activity_modity_sex);
		llayoutAge = (LinearLayout) findViewById(R.id.llayout_activity_modity_age);

		popView = LayoutInflater.from(this).inflate(R.layout.pop_select_photo,
				null);
		tvPhoto = (TextView) popView.findViewById(R.id.tv_pop_select_photo_photo);
		tvPhotograph = (TextView) popView
				.findViewById(R.id.tv_pop_select_photo_photograph);
		tvCancel = (TextView) popView.findViewById(R.id.tv_pop_select_photo_cancel);

		popSexView = LayoutInflater.from(this).inflate(R.layout.pop_select_sex,
				null);
		tvMan = (TextView) popSexView.findViewById(R.id.tv_pop_select_sex_man);
		tvWoman = (TextView) popSexView.findViewById(R.id.tv_pop_select_sex_woman);
		tvSexCancle = (TextView) popSexView.findViewById(R.id.tv_pop_select_sex_cacel);
	}

	/**
	 * Both popups cover the whole window. A background drawable together with outside-touch
	 * enabled lets touches outside the content dismiss them.
	 */
	private void initPop() {
		// 选择头像popWinow
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 选择性别popWindow
		popupWindow_sex = new PopupWindow(popSexView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow_sex.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_sex.setOutsideTouchable(true);

		// 选择年龄popWindow
		Date date = new Date();
		// The picker is constructed with the current moment formatted as yyyyMMddHHmmss.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		datePickerPopWindow = new DatePickerPopWindow(mContext, df.format(date));
		datePickerPopWindow.tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerPopWindow.dismiss();
			}
		});
		datePickerPopWindow.tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null or empty birthday dismisses the picker without changing the age.
				String birthday = datePickerPopWindow.getBirthday();
				if (birthday == null || birthday.isEmpty()) {

				} else {
					// 选择的日期晚于今天时提示并保持弹窗
					if (datePickerPopWindow.b_year > curYear) {
						Toast.makeText(mContext, "你选择的时间不对",
								Toast.LENGTH_SHORT).show();
						return;
					} else if (datePickerPopWindow.b_year == curYear) {

						// Within the current year, the pick is compared month by month with the
						// 1-based curMonth. For example, if today is day 10 of month 6, a pick of
						// month 6 day 11 is rejected and day 10 gives age 0.
						if (datePickerPopWindow.b_month > curMonth) {
							Toast.makeText(mContext, "你选择的时间不对",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (datePickerPopWindow.b_month == curMonth) {

							if (datePickerPopWindow.b_day > curDay) {
								Toast.makeText(mContext, "你选择的时间不对",
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								tvAge.setText((curYear - datePickerPopWindow.b_year) + "");
							}
						} else {
							tvAge.setText((curYear - datePickerPopWindow.b_year) + "");
						}
					} else {
						// Earlier years give the plain difference, so a pick five years back shows
						// 5 whatever its month and day.
						tvAge.setText((curYear - datePickerPopWindow.b_year) + "");
					}
				}
				// Rejected picks return above with the popup still open, so only accepted or empty
				// picks reach this dismiss.
				datePickerPopWindow.dismiss();
			}
		});

	}

	// 从相册选取
	public void gallery(View view) {
		// The gallery returns the chosen image's Uri in the result data, and onActivityResult
		// passes it on to crop.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

	}

	// 拍照
	public void camera(View view) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// EXTRA_OUTPUT makes the camera write the full image to this file, which
			// onActivityResult then hands to crop.
			if (statue == 1) {
				backgroundFile = new File(Environment.getExternalStorageDirectory(),
						BACK_IMAGE);
				Uri uri = Uri.fromFile(backgroundFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// MediaStore.EXTRA_OUTPUT
																// 这个是保持原图
			} else if (statue == 2) {
				headFile = new File(Environment.getExternalStorageDirectory(),
						HEAD_IMAGE);
				Uri uri = Uri.fromFile(headFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// MediaStore.EXTRA_OUTPUT
																// 这个是保持原图
			}

		}
		// The camera is launched even without mounted storage; the result is then ignored because
		// onActivityResult checks hasSdcard again.
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	// 裁剪图片
	private void crop(Uri uri) {
		// The system crop activity returns a 250 by 250 square bitmap inside the result Intent
		// under data, because return-data is true, instead of writing a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);// 输出图片大小
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 判断存储卡是否可用
	private boolean hasSdcard() {

		// Only MEDIA_MOUNTED counts as usable storage, so read-only or missing storage returns
		// false.
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 回调函数 响应startActivityForResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 相册选取返回
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// Each photo branch first closes the chooser if it is still showing.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// A cancelled pick returns null data, and then nothing is cropped.
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// 调用相机拍照时
			if (hasSdcard() && resultCode == RESULT_OK) {
				if (statue == 1) {
					crop(Uri.fromFile(backgroundFile));
				} else if (statue == 2) {
					crop(Uri.fromFile(headFile));
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (data != null) {
				// With statue 2 the bitmap is saved as a new headFile and shown. If saving throws,
				// a toast appears, and headFile may already name the new path, but Save checks
				// isFile before uploading.
				Bitmap bitmap = data.getParcelableExtra("data");
				try {
					// 只处理头像的裁剪结果
					if (statue == 2) {
						saveFile(bitmap);
						ivHeader.setImageBitmap(bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "头像保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// This is a separate check, so an intro result is handled apart from the photo branches. A
		// null result leaves the intro unchanged.
		if (requestCode == INTRO_REQUEST && data != null) {
			tvIntro.setText(data.getStringExtra("intro"));

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	向SD卡写入文件
	这里是将图片写入到SD卡
	 */
	public void saveFile(Bitmap bm) throws IOException {
		// Writes into a rechaospic folder under external storage, creating only that one level
		// with mkdir. Naming the file pic plus the current milliseconds gives each crop a new
		// name.
		String path = Environment.getExternalStorageDirectory() + "/" + "rechaospic" + "/";
		File dirFile = new File(path);
		if (!dirFile.exists()) { // 如果不存在，那就建立这个文件夹
			dirFile.mkdir();
		}
		if (statue == 1) {
			backgroundFile = new File(path + "pic" + System.currentTimeMillis() + ".jpg"); // 在SDcard的目录下创建图片,以当前时间为其命名

			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(backgroundFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} else if (statue == 2) {
			// headFile is repointed from the camera output to this new JPEG, compressed at quality
			// 80, and the stream is closed even if writing fails.
			headFile = new File(path + "pic" + System.currentTimeMillis() + ".jpg"); // 在SDcard的目录下创建图片,以当前时间为其命名

			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(headFile));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
		}

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (headFile != null && headFile.isFile()) {
			headFile.delete();
		}
		if (backgroundFile != null && backgroundFile.isFile()) {
			backgroundFile.delete();
		}
	}
}
