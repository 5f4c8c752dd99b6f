/*
 * Lets a logged-in user compose a poll: a header holds the title, question and one theme image; a
 * list of options, each text or image, sits below; a footer adds options, opens a settings popup
 * (visibility and option style) and shows a network-located address. Picked or captured images
 * reach onActivityResult, where the shared fields statue (1 theme, 2 option) and index decide
 * their target, and saveFile writes each image to a JPEG for upload. Submitting validates the
 * form, then uploads the theme image. Image-style polls then upload every option image through
 * handler message 1 before message 0 posts the poll as JSON. Message 2 then closes the screen.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minenex.app.R;
import com.minenex.minenex.adpter.CmsPollAdapter;
import com.minenex.minenex.bean.CmsContent;
import com.minenex.minenex.bean.ImageBean;
import com.minenex.minenex.bean.MediaBean;
import com.minenex.minenex.bean.OptionsBean;
import com.minenex.minenex.bean.SectionsBean;
import com.minenex.minenex.utils.ImageTools;
import com.minenex.minenex.view.ResizePollListView;
import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 投票
 *
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CmsPollActivity extends Activity implements
		CmsPollAdapter.CallPollPosition, CmsPollAdapter.CallPollCmsContent,
		AMapLocationListener {
	// Root view, used as the anchor for every popup shown by this screen.
	private View parentView;
	// 提交时显示的弹出窗体
	private PopupWindow mpopPopupWindow;
	/** Acitivty中的View注册  */
	// 返回键 发布按钮 添加选项按钮 设置按钮
	private RelativeLayout rlayoutBack;
	private TextView tvSubmit;
	private Button btnAdd;
	private ImageView ivSetting;
	// 用于设置的popwindow 和 菜单
	private View popView;
	// Settings popup holding both radio groups; shown at the bottom by the footer's setting
	// button.
	private PopupWindow popupWindow;
	// 设置用的单选按钮
	private RadioGroup radioGroupMethod;
	// Chooses option style: text sets BaseApplication.cmsPollStyle to 0, picture sets it to 1.
	private RadioGroup radioGroupPoll;

	// 插入图片或者拍照的弹出窗体
	private View popViewPhoto;
	// Bottom popup offering gallery, camera or cancel; opened for the theme image and for option
	// images.
	private PopupWindow popupWindowPhoto;
	private TextView tvPhoto;
	private TextView tvPhotograph;
	private TextView tvCancel;

	// 显示每一个选项的列表
	private ResizePollListView lv;
	// One CmsContent per option, handed to the adapter; after every add, remove or style change
	// each item's count is reset to its position and the adapter is notified.
	private List<CmsContent> listContents = new ArrayList<CmsContent>();

	// 列表的footer 包含添加按钮、设置按钮和地址
	private View footerView;
	// 提交时弹出的布局
	private View popScView;
	// 标题编辑
	private EditText etTitle;
	// 关于问题或者说标题的框
	private EditText etPollQuestion;
	// 问题框的图片
	private ImageView ivImg;
	// Holds the uploaded theme image; cleared before each theme upload so message 0 reads this
	// submit's result at element 0.
	private List<ImageBean> listImageBeans = new ArrayList<ImageBean>();
	// Collects option-image upload results; once its size equals the option count, message 0 is
	// sent.
	private List<ImageBean> listImageBeansSmall = new ArrayList<ImageBean>();

	// Cleared and refilled with a single section on every post.
	private List<SectionsBean> listSectionsBeans = new ArrayList<SectionsBean>();
	// 获取网络数据的工具类
	private HttpUtils httpUtils;
	// 图片的状态 1为主题的图片 2为选项的图片
	private int statue = 1;
	// 显示定位地址
	private TextView tvAddress;
	// 定位
	private LocationManagerProxy mLocationManagerProxy;

	// 获取线程控制
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Runs on the main thread, so upload callbacks hand work over by message number: 0 posts
		// the poll, 1 uploads option images, 2 reports success.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 图片上传成功后，上传投票内容
			case 0:
				// 上传服务器的点述
				RequestParams paramsString = new RequestParams();
				// Keys and values here are serialized by Gson into the JSON request body.
				HashMap<Object, Object> hashMapString = new HashMap<Object, Object>();
				hashMapString.put("title", etTitle.getText().toString());
				hashMapString.put("style", BaseApplication.cmsPollStyle + "");
				// visibility为选中的单选按钮的位置 0为公开 1为自己
				for (int i = 0; i < radioGroupMethod.getChildCount(); i++) {
					RadioButton rb = (RadioButton) radioGroupMethod
							.getChildAt(i);
					// If no visibility button is checked the key is left out of the body.
					if (rb.isChecked()) {
						hashMapString.put("visibility", i + "");
					}
				}
				hashMapString.put("status", 2 + "");

				SectionsBean sectionsBean = new SectionsBean();
				MediaBean mediabean = new MediaBean();
				// Theme image returned by the upload started in the submit click; this message is
				// only sent after that upload succeeded.
				mediabean.image = listImageBeans.get(0);
				mediabean.type = "image";
				sectionsBean.media = mediabean;
				sectionsBean.title = etPollQuestion.getText().toString();
				sectionsBean.caption = etPollQuestion.getText().toString();
				List<OptionsBean> listOptionsBeans = new ArrayList<OptionsBean>();
				// Text style: each option carries only its caption, in list order.
				if (BaseApplication.cmsPollStyle == 0) {
					for (int i = 0; i < listContents.size(); i++) {
						OptionsBean optionsBean = new OptionsBean();
						optionsBean.caption = listContents.get(i).getContent();
						listOptionsBeans.add(optionsBean);
					}
				} else if (BaseApplication.cmsPollStyle == 1) {
					// Image style: images are read from listContents, where each upload callback
					// stored its result by position, so option order matches the list even though
					// uploads finish in any order.
					for (int i = 0; i < listImageBeansSmall.size(); i++) {
						OptionsBean optionsBean = new OptionsBean();
						MediaBean mediaBean = new MediaBean();
						mediaBean.image = listContents.get(i).getImageBean();
						mediaBean.type = "image";
						optionsBean.media = mediaBean;
						listOptionsBeans.add(optionsBean);
					}
				}
				sectionsBean.options = listOptionsBeans;
				// Clearing first keeps a repeated post from carrying sections from an earlier
				// attempt.
				listSectionsBeans.clear();
				listSectionsBeans.add(sectionsBean);
				hashMapString.put("sections", listSectionsBeans);
				Gson gson = new Gson();
				String str = gson.toJson(hashMapString);
				// 测试用log可注释掉
				Log.i("123", "str=" + str);
				try {
					// Same token header as the uploads, built from the logged-in account.
					paramsString.setHeader("X-Authorization", "MINENEX-TOKEN "
							+ BaseApplication.account.access_token);
					paramsString.setBodyEntity(new StringEntity(str, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// On failure the progress overlay is dismissed and the activity stays open so the
				// user can submit again.
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://api.service.example/v2/polls",
						paramsString, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								mpopPopupWindow.dismiss();
								Toast.makeText(CmsPollActivity.this, "提交失败",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String string = arg0.result;
								// 测试数据结果用测试log
								Log.i("123", "data==" + string);
								// The response is only logged; any success moves on to message 2.
								handler.sendEmptyMessage(2);
							}
						});

				break;
			// 上传每一个选项的图片
			case 1:
				// Starts the completion count at zero for this submit.
				listImageBeansSmall.clear();
				for (int i = 0; i < listContents.size(); i++) {
					// Final copy of i, captured by the callback so each response is stored on the
					// option it belongs to.
					final int index = i;
					RequestParams params = new RequestParams();
					params.addBodyParameter("id", BaseApplication.account.uid);
					// The JPEG that saveFile wrote for this option when its image was chosen.
					params.addBodyParameter("upload", listContents.get(i)
							.getFile());
					// 上传时在头部传递token
					params.setHeader("X-Authorization", "MINENEX-TOKEN "
							+ BaseApplication.account.access_token);
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"http://api.service.example/v2/upload",
							params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									mpopPopupWindow.dismiss();
									Toast.makeText(CmsPollActivity.this, "提交失败",
											Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String string = arg0.result;
									Gson gson = new Gson();
									MediaBean bean = gson.fromJson(string,
											MediaBean.class);
									listImageBeansSmall.add(bean.image);
									listContents.get(index).setImageBean(bean.image);
									// With three options, the third successful response makes both
									// sizes 3 and sends message 0 once; if any upload fails the
									// sizes never match and the poll is not posted.
									if (listContents.size() == listImageBeansSmall.size()) {
										handler.sendEmptyMessage(0);
									}
								}
							});
				}
				break;
			// Reached only after the poll post succeeds; finishing leads to onDestroy, which
			// deletes the cached image files.
			case 2:
				Toast.makeText(CmsPollActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();
				mpopPopupWindow.dismiss();
				CmsPollActivity.this.finish();
				break;
			}
		};
	};
	// 列表的头部
	private View headerView;
	// true表示还没有添加主题图片
	private boolean imgBool = true;

	// initViews must run first: the later steps use the views, popups and adapter it creates.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = LayoutInflater.from(CmsPollActivity.this).inflate(
				R.layout.activity_cmspoll, null);
		setContentView(parentView);
		// TalkingData 页面统计
		TCAgent.LOG_ON = true;
		// Analytics page tracking; the page started here is ended in onDestroy.
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		TCAgent.onPageStart(this, "CMS_Poll");
		httpUtils = BaseApplication.getHttpUtils();
		initViews();
		initEvents();
		initPop();
		initDatas();
		initEventsPop();
		// 初始化定位
		init();
	}

	/**
	 * 初始化定位
	 */
	private void init() {
		// Network-only location; fixes arrive in onLocationChanged(AMapLocation). Called from
		// onCreate and again from onResume after onPause has released the proxy.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);

		// 不使用gps，纯网络定位
		mLocationManagerProxy.setGpsEnable(false);
		// 第一个参数是定位provider，第二个参数是时间间隔毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);

	}

	// Inflates the layout, the popups and the list header and footer, then attaches the header and
	// footer before setAdapter.
	private void initViews() {
		popScView = LayoutInflater.from(CmsPollActivity.this).inflate(
				R.layout.pop_cms, null);
		// -1 by -1 is MATCH_PARENT in both directions: a full-screen overlay shown while
		// submitting.
		mpopPopupWindow = new PopupWindow(popScView, -1, -1);

		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_activity_cmspoll_back);
		lv = (ResizePollListView) findViewById(R.id.lv_activity_cmspoll);
		tvSubmit = (TextView) findViewById(R.id.tv_activity_cmspoll_poll_fabu);

		popView = LayoutInflater.from(CmsPollActivity.this).inflate(
				R.layout.pop_cms_footer, null);

		popViewPhoto = LayoutInflater.from(CmsPollActivity.this).inflate(
				R.layout.pop_select_photo, null);
		tvPhoto = (TextView) popViewPhoto
				.findViewById(R.id.tv_pop_select_photo_photo);
		tvPhotograph = (TextView) popViewPhoto
				.findViewById(R.id.tv_pop_select_photo_photograph);
		tvCancel = (TextView) popViewPhoto
				.findViewById(R.id.tv_pop_select_photo_cancel);

		radioGroupMethod = (RadioGroup) popView
				.findViewById(R.id.rg_pop_cms_footer_method);
		radioGroupPoll = (RadioGroup) popView
				.findViewById(R.id.rg_pop_cms_footer_poll);
		// Needs radioGroupMethod, so it runs only after that group is found.
		initRadioGroupMethod();

		footerView = LayoutInflater.from(CmsPollActivity.this).inflate(
				R.layout.activity_cms_lv_item_footer, null);
		headerView = LayoutInflater.from(CmsPollActivity.this).inflate(
				R.layout.activity_cms_poll_header, null);
		
		//位置的数据部分
		tvAddress = (TextView) footerView.findViewById(R.id.tv_activity_cms_lv_item_footer_address);
		
		
		etTitle = (EditText) headerView
				.findViewById(R.id.et_activity_cms_poll_header_title);
		etPollQuestion = (EditText) headerView
				.findViewById(R.id.et_activity_cms_poll_header_context);
		ivImg = (ImageView) headerView
				.findViewById(R.id.iv_activity_cms_poll_header_img);
		btnAdd = (Button) footerView.findViewById(R.id.activity_cms_lv_item_footer_add);
		ivSetting = (ImageView) footerView.findViewById(R.id.activity_cms_lv_item_footer_setting);
		lv.addFooterView(footerView);
		lv.addHeaderView(headerView);
		// The adapter reports an option's image tap through CallMethodPollPosition and a delete
		// through CallMethodPollCmsContent.
		adapter = new CmsPollAdapter(listContents, CmsPollActivity.this);
		adapter.setCallPollPosition(this);
		adapter.setCallPollCmsContent(this);
		lv.setAdapter(adapter);
	}

	// Expects the first two children to be RadioButtons (public, then self) and gives both the
	// same 40 by 40 checkbox drawable on the left.
	private void initRadioGroupMethod() {
		RadioButton rbPublic = (RadioButton) radioGroupMethod.getChildAt(0);
		RadioButton rbSelf = (RadioButton) radioGroupMethod.getChildAt(1);

		Drawable drawablePublic = getResources().getDrawable(
				R.drawable.cms_checkbox);
		// 这一步必须要做,否则不会显示.
		drawablePublic.setBounds(0, 0, 40, 40);
		rbPublic.setCompoundDrawables(drawablePublic, null, null, null);

		Drawable drawableSelf = getResources().getDrawable(
				R.drawable.cms_checkbox);
		// 这一步必须要做,否则不会显示.
		drawableSelf.setBounds(0, 0, 40, 40);
		rbSelf.setCompoundDrawables(drawableSelf, null, null, null);

	}

	// Switching style renumbers options and redraws the list; entered text and chosen images stay
	// on each CmsContent, so they return when switching back.
	private void initEventsPop() {

		radioGroupPoll
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_pop_cms_footer_poll_wenzi:
							for (int i = 0; i < listContents.size(); i++) {
								listContents.get(i).setCount(i);
							}
							BaseApplication.cmsPollStyle = 0;
							adapter.notifyDataSetChanged();
							break;
						case R.id.rb_pop_cms_footer_poll_pic:
							for (int i = 0; i < listContents.size(); i++) {
								listContents.get(i).setCount(i);
							}
							BaseApplication.cmsPollStyle = 1;
							adapter.notifyDataSetChanged();
							break;
						}

					}
				});

	}

	// Wires submit, photo-source buttons, add, settings, back and the header image.
	private void initEvents() {
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires an account that is logged in with a non-empty token; otherwise only a
				// hint is shown.
				if(BaseApplication.account!=null&&BaseApplication.account.isLogin&&(!"".equals(BaseApplication.account.access_token))){
					// 判断是否有标题、图片和问题标题
					if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
						Toast.makeText(CmsPollActivity.this, "标题没有写",
								Toast.LENGTH_SHORT).show();
					} else if (imgBool) {
						Toast.makeText(CmsPollActivity.this, "你还没有添加图片",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(etPollQuestion.getText().toString()
							.trim())) {
						Toast.makeText(CmsPollActivity.this, "问题标题没有填写",
								Toast.LENGTH_SHORT).show();
					} else {
						// 判断图片文字有没有填入
						if(BaseApplication.cmsPollStyle==0){
							for (int i = 0; i <listContents.size(); i++) {
								Log.i("123content", "data="+listContents.get(i).getContent());
								// 内容可能为null或者"null"
								
								if(listContents.get(i).getContent()==null||("null").equals(listContents.get(i).getContent())||("").equals(listContents.get(i).getContent())){
									Toast.makeText(CmsPollActivity.this,
											"第" + (i + 1) + "个文字不能为空", Toast.LENGTH_SHORT)
											.show();
									return ;
								}
								
							}
						}
						if(BaseApplication.cmsPollStyle==1){
							for (int i = 0; i < listContents.size(); i++) {
								Log.i("123content", "data="+listContents.get(i).isBitmapBool());
								// isBitmapBool is set by onActivityResult once an image has been
								// scaled and saved for this option.
								if (!listContents.get(i).isBitmapBool()) {
									Toast.makeText(CmsPollActivity.this,
											"第" + (i + 1) + "个图片不能为空", Toast.LENGTH_SHORT)
											.show();
									return ;
								}
								
							}
						}
						
						
						// The overlay stays up until a failure callback or message 2 dismisses it.
						mpopPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
						// Always true here: a true imgBool was handled by the earlier branch.
						if (!imgBool) {
							listImageBeans.clear();
							RequestParams params = new RequestParams();
							params.addBodyParameter("id", BaseApplication.account.uid);
							// The theme JPEG written by saveFile while statue was 1.
							params.addBodyParameter("upload", tempFileImg);
							// 上传时在头部传递token
							params.setHeader("X-Authorization", "MINENEX-TOKEN "
									+ BaseApplication.account.access_token);
							httpUtils.send(HttpRequest.HttpMethod.POST,
									"http://api.service.example/v2/upload", params,
									new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException arg0, String arg1) {
											mpopPopupWindow.dismiss();
											Toast.makeText(CmsPollActivity.this, "提交失败",
													Toast.LENGTH_SHORT).show();

										}

										@Override
										public void onSuccess(ResponseInfo<String> arg0) {
											String string = arg0.result;
											Gson gson = new Gson();
											// Only the image field of the parsed response is kept.
											MediaBean bean = gson.fromJson(string, MediaBean.class);
											listImageBeans.add(bean.image);
											// 如果CmsPollStyle为0表示为点述
											if (BaseApplication.cmsPollStyle == 0) {
												handler.sendEmptyMessage(0);
												// 如果CmsPollStyle为1，表示为图片
											} else if (BaseApplication.cmsPollStyle == 1) {
												handler.sendEmptyMessage(1);
											}

										}
									});
						}

					}
				}else{
					BaseApplication.toastUtils(CmsPollActivity.this, "你还没有登陆，请先去登陆再来填写内容");
				}
				

			}
		});

		// Both sources end in onActivityResult; statue was already set by the header image tap (1)
		// or the adapter callback (2).
		tvPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gallery(v);
			}
		});

		tvPhotograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				camera(v);

			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindowPhoto.dismiss();
			}
		});
		// Appends a blank option and renumbers every option.
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listContents.add(new CmsContent());
				for (int i = 0; i < listContents.size(); i++) {
					listContents.get(i).setCount(i);
				}
				adapter.notifyDataSetChanged();
			}
		});

		ivSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});

		rlayoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CmsPollActivity.this.finish();

			}
		});

		// statue 1 routes the next picked or captured image to the theme image.
		ivImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statue = 1;
				popupWindowPhoto.showAtLocation(parentView, Gravity.BOTTOM, 0,
						0);
			}
		});

	}

	// Starts with one empty option; CallMethodPollCmsContent never removes the last one, so the
	// list is never empty.
	private void initDatas() {
		CmsContent bean = new CmsContent();
		bean.setIndex(0);
		listContents.add(bean);
		adapter.notifyDataSetChanged();

	}

	private CmsPollAdapter adapter;

	private void initPop() {
		// -1 by -2 is full width, wrapped height; setting a background is what lets touches
		// outside the popup dismiss it.
		popupWindow = new PopupWindow(popView, -1, -2);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		popupWindowPhoto = new PopupWindow(popViewPhoto, -1, -2);
		popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
		popupWindowPhoto.setOutsideTouchable(true);
	}

	// Position of the option whose image is being chosen; read by onActivityResult, haveBitmap and
	// saveFile while statue is 2.
	private int index;

	/**
	 * 从相册当中选取
	 */
	public void gallery(View view) {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Only image content is offered by the picker.
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 从相机获取
	 */
	public void camera(View view) {
		// The camera writes its full-size photo to a fixed file on external storage, and
		// onActivityResult reads it back by the same name; each capture overwrites it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	/*******************************************************************************
	 * 方法名：crop 功能描述：裁剪图片
	 * 
	 * @param uri
	 ******************************************************************************/
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a 1:1 crop, scaled to 350 by 350 JPEG and returned in the result data, with
		// face detection off.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);

		// 图片格式
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/*******************************************************************************
	 * 上一个avtivity返回值
	 ******************************************************************************/
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	// Request codes that tell onActivityResult which screen returned.
	private static final int PHOTO_REQUEST_CAREMA = 1;// 从相机中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";// 照片名称

	/*******************************************************************************
	 * 功能描述：判断是否是SD卡
	 * 
	 * @return
	 ******************************************************************************/
	private boolean hasSdcard() {
		// True only when external storage is mounted read-write.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 方法名：onActivityResult 功能描述：startActivityForResult上一个activity返回值回调的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The gallery branch checks only that data is not null; the camera branch also needs
		// RESULT_OK. statue then selects theme or option.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				ContentResolver resolver = getContentResolver();
				// 获得图片的uri
				Uri originalUri = data.getData();

				try {
					if (statue == 2) {
						// Deletes the option's previous JPEG before a new one replaces it.
						haveBitmap();
						Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						if (bm != null) {
							// Integer division by SCALE 4: a 2000 by 1600 image becomes 500 by
							// 400.
							Bitmap smallBitmap = ImageTools.zoomBitmap(bm,
									bm.getWidth() / SCALE, bm.getHeight()
											/ SCALE);
							// The full-size bitmap is released once the scaled copy exists.
							bm.recycle();
							// 设置图片 保存进入集合 提交的时候 就已经浓缩好
							listContents.get(index).setBitmapBool(true);
							listContents.get(index).setBitmap(smallBitmap);
							// Writes the JPEG and records it on the option at index.
							saveFile(smallBitmap);
							adapter.notifyDataSetChanged();
						}
					} else if (statue == 1) {
						Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						if (bm != null) {
							Bitmap smallBitmap = ImageTools.zoomBitmap(bm,
									bm.getWidth() / SCALE, bm.getHeight()
											/ SCALE);
							bm.recycle();
							// 设置图片 保存进入集合 提交的时候 就已经浓缩好
							ivImg.setImageBitmap(smallBitmap);

							saveFile(smallBitmap);
							adapter.notifyDataSetChanged();
						}
						// Clearing the flag lets submit pass its theme image check.
						imgBool = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			// 从相机返回的数据
			if (statue == 2) {
				// Reads back the photo the camera wrote to the fixed file.
				Bitmap bm = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory()
						+ "/temp_photo.jpg");
				// 第一次压缩，宽高都缩放为原来的1/4.
				Bitmap smallBitmap = ImageTools.zoomBitmap(bm, bm.getWidth()
						/ SCALE, bm.getHeight() / SCALE);
				bm.recycle();
				// 设置图片 保存进入集合 提交的时候 就已经浓缩好
				listContents.get(index).setBitmapBool(true);
				listContents.get(index).setBitmap(smallBitmap);
				try {
					saveFile(smallBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			} else if (statue == 1) {
				Bitmap bm = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory()
						+ "/temp_photo.jpg");
				// 第一次压缩，宽高都缩放为原来的1/4.
				Bitmap smallBitmap = ImageTools.zoomBitmap(bm, bm.getWidth()
						/ SCALE, bm.getHeight() / SCALE);
				bm.recycle();
				// 设置图片 保存进入集合 提交的时候 就已经浓缩好
				ivImg.setImageBitmap(smallBitmap);
				try {
					saveFile(smallBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();

				imgBool = false;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Acts only when the option already has an image whose file still exists.
	private void haveBitmap() {
		if (listContents.get(index).isBitmapBool()) {
			if (listContents.get(index).getFile().isFile()) {
				listContents.get(index).getFile().delete();
			}
		}
	}

	// Divisor for both width and height of every picked or captured image.
	private int SCALE = 4;
	private File tempFile;
	// 主题图片的缓存文件
	private File tempFileImg;

	/**
	 * 保存文件
	 * 
	 * @param bm
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm) throws IOException {
		// Writes under a folder on external storage, created with mkdir; file names carry the
		// current millisecond time, and JPEG quality 100 keeps the scaled image as is.
		String path = Environment.getExternalStorageDirectory() + "/rechaospic/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		if (statue == 2) {
			tempFile = new File(path + "pic" + System.currentTimeMillis()
					+ ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(tempFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

			// Upload and cleanup later read this file from the option.
			listContents.get(index).setFile(tempFile);
		} else if (statue == 1) {
			// Only one theme file is kept: the previous one is deleted first.
			if (tempFileImg != null && tempFileImg.isFile()) {
				tempFileImg.delete();
			}
			tempFileImg = new File(path + "pic" + System.currentTimeMillis()
					+ ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(tempFileImg));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

		}
	}

	/*******************************************************************************
	 * 销毁时删除缓存的图片文件
	 ******************************************************************************/
	@Override
	protected void onDestroy() {
		// Removes every option JPEG and the theme JPEG written during this session.
		super.onDestroy();
		if (listContents != null && listContents.size() > 0) {
			for (int i = 0; i < listContents.size(); i++) {
				if (listContents.get(i) != null
						&& listContents.get(i).getFile() != null
						&& listContents.get(i).getFile().isFile()) {
					listContents.get(i).getFile().delete();
				}
			}
		}
		if (tempFileImg != null) {
			tempFileImg.delete();
		}
		TCAgent.onPageEnd(this, "CMS_Poll");
	}

	// Adapter callback for an option's image tap: remembers the position and sets statue 2 so the
	// result goes to that option.
	@Override
	public void CallMethodPollPosition(int index) {
		this.index = index;
		// 调出后进行调取图片操作 设置statue为2也就是点述图片
		popupWindowPhoto.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		statue = 2;
	}

	@Override
	public void CallMethodPollCmsContent(CmsContent cmsContent) {
		// Removal is ignored when only one option remains; otherwise the option's file is deleted,
		// the option removed and the rest renumbered.
		if (listContents.size() > 1) {
			if (cmsContent.getFile() != null && cmsContent.getFile().isFile()) {
				cmsContent.getFile().delete();
			}
			listContents.remove(cmsContent);
			for (int i = 0; i < listContents.size(); i++) {
				listContents.get(i).setCount(i);
			}
			adapter.notifyDataSetChanged();
		} else {
			return;
		}
	}

	// Platform location callbacks required by the listener interface; fixes are delivered through
	// the AMapLocation overload below.
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	// Stops updates and nulls the proxy, so onResume knows to start location again.
	@Override
	protected void onPause() {
		super.onPause();
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		mLocationManagerProxy = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onCreate the proxy already exists, so location is not started twice.
		if (mLocationManagerProxy == null) {
			init();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means a valid fix; its address is shown in the footer.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			tvAddress.setText(amapLocation.getAddress());
		} else if (amapLocation != null) {
			Log.e("AmapErr", "Location ERR:"
					+ amapLocation.getAMapException().getErrorCode());
		} else {
			Log.e("AmapErr", "Location ERR: null");
		}
	}
}
