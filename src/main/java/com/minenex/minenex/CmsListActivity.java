/*
 * Lets a logged-in user compose and publish a post made of a title plus a list of items, each with
 * a caption, text and one picture, along with a layout style and a visibility choice. The items
 * live in listContents, which CmsAdapter displays; adding, removing or restyling renumbers them
 * with setCount and redraws. Picking a picture starts at CallPostion, which records index; the
 * gallery, camera or crop result is then scaled, stored on that item and written to a file by
 * saveFile. Submitting checks login, title and pictures, uploads every picture through uploadImg,
 * and once all have succeeded posts the JSON through uploadContent; success reaches the handler,
 * which closes the screen. A location request fills the footer's address line.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.minenex.app.R;
import com.minenex.minenex.adpter.CmsAdapter;
import com.minenex.minenex.bean.CmsContent;
import com.minenex.minenex.bean.ImageBean;
import com.minenex.minenex.bean.MediaBean;
import com.minenex.minenex.bean.SectionsBean;
import com.minenex.minenex.utils.ImageTools;
import com.minenex.minenex.view.ResizeListView;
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
 * Silences lint about inflating layouts with a null parent and about the anonymous Handler
 * subclass declared further down.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CmsListActivity extends Activity implements CmsAdapter.CmsCallBackCmsContent,
		CmsAdapter.CmsCallBackPostion, AMapLocationListener{
	private ResizeListView lv;
	// Passed to CmsAdapter by reference, so edits here appear after notifyDataSetChanged. It holds
	// at least one item, because initDatas adds one and CallCmsContent removes only while more
	// than one remains.
	private List<CmsContent> listContents = new ArrayList<CmsContent>();
	// Filled by upload callbacks; its size is compared with listContents.size() to tell when every
	// picture has been uploaded.
	private List<ImageBean> listImageBeans = new ArrayList<ImageBean>();
	// Rebuilt from scratch on each uploadContent call.
	private List<SectionsBean> listSectionsBeans = new ArrayList<SectionsBean>();
	private CmsAdapter adapter;
	private View footerView,headerView,parentView,popScView,popView,popViewPhoto;
	private Button btnAdd;
	private PopupWindow popupWindow,mpopPopupWindow,popupWindowPhoto;
	private ImageView ivSetting;
	// Position of the item that is choosing a picture; written by CallPostion and read by
	// onActivityResult and saveFile.
	private int index;

	private RadioGroup radioGroupArticle,radioGroupMethod,radioGroupPoll;
	private LinearLayout llayoutArticle,llayoutPoll;
	private RelativeLayout rlayoutBack;
	private TextView tvSubmit,tvPhoto,tvPhotograph,tvCancel,tvAddress;
	private EditText etTitle;
	private LocationManagerProxy mLocationManagerProxy;
	private HttpUtils httpUtils;
	private File CameraFile;
	// Last picture file written by saveFile.
	private File tempFile;
	// Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	private static final int PHOTO_REQUEST_CAREMA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	// The camera writes here at the external storage root, and the camera branch of
	// onActivityResult decodes the same path.
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	
	// The width and height passed to ImageTools.zoomBitmap are the original's divided by this, so
	// a 4000x3000 picture asks for 1000x750.
	private static final int SCALE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept so the popups can be anchored to it with showAtLocation.
		parentView = LayoutInflater.from(this).inflate(R.layout.activity_cmslist, null);
		setContentView(parentView);
		// The analytics page start here is paired with onPageEnd in onDestroy.
		TCAgent.LOG_ON = true;
	    
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		TCAgent.onPageStart(this, "CMS_List");
		
		httpUtils = BaseApplication.getHttpUtils();
		// Order matters: initViews creates the adapter and the views that initEvents, initPop,
		// initDatas and initEventsPop use.
		initViews();
		initEvents();
		initPop();
		initDatas();
		initPopLayout();
		initEventsPop();
		init();
	}
	
	private void init() {
		// Network-only location with GPS off, asking for updates at 60*1000 ms and 15 distance
		// intervals. Fixes arrive in onLocationChanged(AMapLocation); onPause removes them and
		// destroys the proxy.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);      
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);
		
	}
	
	private void initViews(){
		// Full-screen overlay shown while publishing.
		popScView = LayoutInflater.from(this).inflate(R.layout.pop_cms, null);
		mpopPopupWindow = new PopupWindow(popScView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_activity_cmslist_back);
		lv = (ResizeListView) findViewById(R.id.lv_activity_cmslist);
		tvSubmit = (TextView) findViewById(R.id.tv_activity_main_fabu);
		popView = LayoutInflater.from(this).inflate(R.layout.pop_cms_footer, null);
		popViewPhoto = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null);
		tvPhoto = (TextView) popViewPhoto.findViewById(R.id.tv_pop_select_photo_photo);
		tvPhotograph = (TextView) popViewPhoto.findViewById(R.id.tv_pop_select_photo_photograph);
		tvCancel = (TextView) popViewPhoto.findViewById(R.id.tv_pop_select_photo_cancel);
		llayoutArticle = (LinearLayout) popView.findViewById(R.id.llayout_pop_cms_footer_article);
		llayoutPoll = (LinearLayout) popView.findViewById(R.id.llayout_pop_cms_footer_poll);
		// The article options start visible and the poll options hidden.
		llayoutArticle.setVisibility(View.VISIBLE);
		llayoutPoll.setVisibility(View.GONE);
		radioGroupArticle = (RadioGroup) popView.findViewById(R.id.rg_pop_cms_footer_article);
		radioGroupMethod = (RadioGroup) popView.findViewById(R.id.rg_pop_cms_footer_method);
		radioGroupPoll = (RadioGroup) popView.findViewById(R.id.rg_pop_cms_footer_poll);
		initRadioGroupMethod();
		footerView = LayoutInflater.from(this).inflate(R.layout.activity_cms_lv_item_footer, null);
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_cms_lv_item_header, null);
		tvAddress = (TextView) footerView.findViewById(R.id.tv_activity_cms_lv_item_footer_address);
		etTitle = (EditText) headerView.findViewById(R.id.et_activity_cms_lv_item_header_title);
		btnAdd = (Button) footerView.findViewById(R.id.activity_cms_lv_item_footer_add);
		ivSetting = (ImageView) footerView.findViewById(R.id.activity_cms_lv_item_footer_setting);
		// Header and footer are added before setAdapter, which older ListView versions require.
		lv.addFooterView(footerView);
		lv.addHeaderView(headerView);
		adapter = new CmsAdapter(listContents, this);
		// The adapter reports item deletion through CallCmsContent and picture selection through
		// CallPostion.
		adapter.setOnCmsCallBackCmsCOntentListener(this);
		adapter.setOnCmsCallBackPositionListener(this);
		lv.setAdapter(adapter);
	}
	
	// Expects at least two RadioButton children. Each gets its own drawable instance, so the two
	// buttons do not share state, and setCompoundDrawables draws only drawables whose bounds are
	// set, here 40x40 px.
	private void initRadioGroupMethod(){
		RadioButton rb1 = (RadioButton) radioGroupMethod.getChildAt(0);
		RadioButton rb2 = (RadioButton) radioGroupMethod.getChildAt(1);
		Drawable drawable1= getResources().getDrawable(R.drawable.cms_checkbox);
		drawable1.setBounds(0, 0, 40, 40);
		rb1.setCompoundDrawables(drawable1, null, null, null);
        Drawable drawable2= getResources().getDrawable(R.drawable.cms_checkbox);
        drawable2.setBounds(0, 0, 40, 40);
        rb2.setCompoundDrawables(drawable2, null, null, null);
	}
	
	private void initPopLayout(){
	}
	
	private void initEventsPop(){
		// The chosen layout is stored globally as 0, 1 or 2 and later sent as "style"; items are
		// renumbered before the redraw.
		radioGroupArticle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_pop_cms_footer_article:
					for (int i = 0; i < listContents.size(); i++) {
						listContents.get(i).setCount(i);
					}
					BaseApplication.cmsListStyle = 0;
					adapter.notifyDataSetChanged();
					break;
				case R.id.rb_pop_cms_footer_list:
					for (int i = 0; i < listContents.size(); i++) {
						listContents.get(i).setCount(i);
					}
					BaseApplication.cmsListStyle = 1;
					adapter.notifyDataSetChanged();
					break;
				case R.id.rb_pop_cms_footer_number:
					for (int i = 0; i < listContents.size(); i++) {
						listContents.get(i).setCount(i);
					}
					BaseApplication.cmsListStyle = 2;
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
				
			}
		});
	}
	
	private void initEvents(){
		tvSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The account must exist, be logged in and have a non-empty token before any other
				// check runs.
				if(BaseApplication.account!=null&&BaseApplication.account.isLogin&&!"".equals(BaseApplication.account.access_token)){
					
					if(!TextUtils.isEmpty(etTitle.getText().toString().trim())){
						int i =0;
						for(i=0;i<listContents.size();i++){
							if(!listContents.get(i).isFile()){
								// The message uses a 1-based number, so a missing picture at list
								// position 1 is reported as item 2.
								Toast.makeText(CmsListActivity.this, "第"+(i+1)+"个图片为空", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// The full-screen popup covers the page while uploading. It is closed when
						// an upload fails or when the handler finishes the activity.
						mpopPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
						uploadImg();
					}else{
						Toast.makeText(CmsListActivity.this, "标题没有写", Toast.LENGTH_SHORT).show();
					}
				}else{
					BaseApplication.toastUtils(CmsListActivity.this, "你还没有登陆，请先去登陆再来填写内容");
				}
				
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
				popupWindowPhoto.dismiss();
			}
		});
		
		// Appends an empty item and renumbers every item, so with two items the counts become 0,
		// 1, 2.
		btnAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listContents.add(new CmsContent());
				for(int i=0;i<listContents.size();i++){
					listContents.get(i).setCount(i);
				}
				adapter.notifyDataSetChanged();
			}
		});
		ivSetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the style and visibility options at the bottom of the screen.
				popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		rlayoutBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CmsListActivity.this.finish();
			}
		});
	}
	// Sends one POST per item that has a saved picture. The requests run concurrently, so
	// listImageBeans fills in completion order; uploadContent builds its sections from listContents
	// instead, which keeps the list order.
	private void uploadImg(){
		// Cleared on every publish, so results from an earlier failed attempt do not count toward
		// completion.
		listImageBeans.clear();
		for(int i=0;i<listContents.size();i++){
			// Captured as a final copy so the callback stores the image on the item it uploaded,
			// not on the loop's last value.
			final int position = i;
			if(listContents.get(i).isFile()){
				RequestParams params = new RequestParams();
				// Multipart body holding the user id and the picture file, with the token in the
				// X-Authorization header.
				params.addBodyParameter("id", BaseApplication.account.uid);
				params.addBodyParameter("upload", listContents.get(i).getFile());
				params.setHeader("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
				httpUtils.send(HttpMethod.POST, "https://api.service.example/v2/upload", params, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result;
						Gson gson = new Gson();
						// The response is parsed as a MediaBean, and its image is recorded both
						// for the completion count and on the item itself.
						MediaBean mediaBean = gson.fromJson(data, MediaBean.class);
						listImageBeans.add(mediaBean.image);
						listContents.get(position).setImageBean(mediaBean.image);
						// the content is posted once every item's image is uploaded
						if(listImageBeans.size()==listContents.size()){
							uploadContent();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// After a failure listImageBeans stays short of listContents.size(), so
						// this attempt never reaches uploadContent; tapping submit again starts
						// over.
						mpopPopupWindow.dismiss();
						Toast.makeText(CmsListActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
						
					}
				});
			}
		}
	}
	
	// Builds one JSON object from a map of title, style, visibility, status and sections, and
	// posts it with the token header.
	private void uploadContent(){
		RequestParams params = new RequestParams();
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("title", etTitle.getText().toString());
		map.put("style", BaseApplication.cmsListStyle+"");
		// Visibility is the index of the checked method button, so checking the second button
		// sends "1"; if none is checked the key is omitted.
		for(int i=0;i<radioGroupMethod.getChildCount();i++){
			RadioButton radioButton = (RadioButton) radioGroupMethod.getChildAt(i);
			if(radioButton.isChecked()){
				map.put("visibility", i+"");
			}
		}
		map.put("status", "2");
		listSectionsBeans.clear();
		// Sections follow listContents order, and a media entry of type "image" is attached only
		// to items that have a file.
		for(int i=0;i<listContents.size();i++){
			SectionsBean sectionsBean = new SectionsBean();
			sectionsBean.title = listContents.get(i).getContentTitle();
			sectionsBean.caption = listContents.get(i).getContent();
			if(listContents.get(i).isFile()){
				MediaBean mediaBean = new MediaBean();
				mediaBean.image = listContents.get(i).getImageBean();
				mediaBean.type = "image";
				sectionsBean.media = mediaBean;
			}
			listSectionsBeans.add(sectionsBean);
		}
		
		map.put("sections", listSectionsBeans);
		Gson gson = new Gson();
		// Gson serializes the map, including the nested SectionsBean and MediaBean objects, into
		// the request body.
		String jsonValue = gson.toJson(map);
		try {
			params.setHeader("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
			params.setBodyEntity(new StringEntity(jsonValue,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpMethod.POST, "https://api.service.example/v2/lists", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success is passed to the handler as message 1, which shows a toast, closes the
				// overlay and finishes the activity.
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mpopPopupWindow.dismiss();
				Toast.makeText(CmsListActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				
				
			}
		});
	}
	
	private void initDatas(){
		// Seeds the list with one empty item at index 0 so there is always something to fill in.
		CmsContent cmsContent = new CmsContent();
		cmsContent.setIndex(0);
		listContents.add(cmsContent);
		adapter.notifyDataSetChanged();
	}
	private void initPop() {
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches can dismiss these popups.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindowPhoto = new PopupWindow(popViewPhoto, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
		popupWindowPhoto.setOutsideTouchable(true);
	}

	@Override
	public void CallCmsContent(final CmsContent cmsContent) {
		// Deletes only while more than one item remains; the item's saved picture file is removed
		// first, then the rest are renumbered.
		if(listContents.size()>1){
			if(cmsContent.getFile()!=null){
				if(cmsContent.getFile().isFile()){
				cmsContent.getFile().delete();
				}
			}
			listContents.remove(cmsContent);
			for(int i=0;i<listContents.size();i++){
				listContents.get(i).setCount(i);
			}
			adapter.notifyDataSetChanged();
		}
	}
	// Remembers which item is picking a picture. The gallery, camera and crop results and saveFile
	// all write into listContents.get(index), so this must be set before the photo popup is used.
	@Override
	public void CallPostion(int position) {
		index = position;
		ImageView imageView = null;
		if(lv.getChildAt(position)!=null){
			imageView = (ImageView)lv.getChildAt(position)
					.findViewById(R.id.iv_activity_cms_lv_item_img);
		}
		popupWindowPhoto.showAtLocation(parentView, Gravity.BOTTOM,
				0, 0);
			
	}
	// Opens an image picker whose result comes back with PHOTO_REQUEST_GALLERY.
	public void gallery(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}	
	public void camera(View view) {
		// With EXTRA_OUTPUT the camera writes the full picture to that file, and the returned
		// intent may carry no image, so the result branch reads the file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));

		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}
	// Asks the system crop activity for a square 250x250 JPEG returned inline in the "data" extra,
	// under PHOTO_REQUEST_CUT.
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	// True only when external storage is mounted.
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch checks only that data is non-null, while the camera branch requires
		// RESULT_OK.
		if(requestCode == PHOTO_REQUEST_GALLERY){
			 if(data !=null) {

				try{
					 ContentResolver resolver=getContentResolver();
					 Uri originalUri = data.getData();
					 try {
						Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						if(bm!=null){
							 // The full-size original is recycled right after scaling to free its
							 // memory; only the scaled copy is kept on the item.
							 Bitmap bitmap = ImageTools.zoomBitmap(bm, bm.getWidth()/SCALE, bm.getHeight()/SCALE);
							 bm.recycle();
							 listContents.get(index).setBitmapBool(true);
							 listContents.get(index).setBitmap(bitmap);
							 // saveFile gives the item its file, which the submit check and
							 // uploadImg rely on.
							 saveFile(bitmap);
							 adapter.notifyDataSetChanged();
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			// Reads back the file the camera wrote, because the returned intent may not contain an
			// image.
			Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/"+PHOTO_FILE_NAME);
			if (bmp != null) {
				Bitmap bitmap = ImageTools.zoomBitmap(bmp, bmp.getWidth()/SCALE, bmp.getHeight()/SCALE);
				bmp.recycle();
				listContents.get(index).setBitmapBool(true);
				listContents.get(index).setBitmap(bitmap);
				try {
					saveFile(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// The crop activity returns the cropped bitmap in the "data" extra.
				Bitmap bitmap = data.getParcelableExtra("data");
				listContents.get(index).setBitmap(bitmap);
				listContents.get(index).setBitmapBool(true);
				adapter.notifyDataSetChanged();
				try {
					saveFile(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				CameraFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// Writes the bitmap as a JPEG at quality 100 into rechaospic under the external storage root,
	// using a millisecond timestamp in the name so each save gets a new file. mkdir creates only
	// that last folder level.
	public void saveFile(Bitmap bm) throws IOException {
		String path = Environment.getExternalStorageDirectory()+"/rechaospic/";
		File file = new File(path);
		if(!file.exists()){
			file.mkdir();
		}
		// replace the previously saved picture of this item
		if(listContents.get(index).isFile()){
			listContents.get(index).getFile().delete();	
		}
		tempFile = new File(path+"pic"+System.currentTimeMillis()+".jpg");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		// Both the file and the boolean flag are set on the item at index.
		listContents.get(index).setFile(tempFile);
		listContents.get(index).setFile(true);
	} 
	// Message 1 means the post was published.
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(CmsListActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				mpopPopupWindow.dismiss();
				CmsListActivity.this.finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes every saved picture file so the temporary JPEGs do not stay on storage after the
		// screen closes.
		if(listContents!=null&&listContents.size()>0){
			for(int i=0;i<listContents.size();i++){
				if(listContents.get(i)!=null){
					if(listContents.get(i).getFile()!=null){
						if(listContents.get(i).getFile().isFile()){
							listContents.get(i).getFile().delete();
						}
					}
				}
			}
		}
		TCAgent.onPageEnd(this, "CMS_List");
	}
	
	// These LocationListener methods are empty; fixes are handled in the AMapLocation overload.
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
	
	@Override  
	  protected void onPause() {  
	      super.onPause();  
	      // Stops updates and releases the proxy whenever the activity leaves the foreground.
	      mLocationManagerProxy.removeUpdates(this);  
	      mLocationManagerProxy.destroy();  
	  }
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means a usable fix, so its address is shown; any other code is only logged.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			tvAddress.setText(amapLocation.getAddress());
		} else if (amapLocation != null) {
			Log.e("AmapErr","Location ERR:" + amapLocation.getAMapException().getErrorCode());
		}
	}
	
}
