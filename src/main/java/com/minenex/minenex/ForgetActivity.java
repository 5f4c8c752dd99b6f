/*
 * Runs a password-reset screen: the user types a phone number, asks for an SMS code, then enters
 * that code and a new password twice before submitting. The six-digit code is made on the device,
 * placed in the SMS text sent through the SMS endpoint, and later compared with what the user
 * typed, so no server check of the code happens here. Only after every field check passes are the
 * phone number and new password posted to the reset endpoint. Network callbacks report through
 * handler2, which shows a message, hides the loading popup and finishes on success, while handler3
 * drives a 30-step countdown on the get-code button.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.bean.AccountBean;
import com.minenex.minenex.bean.ErrorsBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.AnimationHelper;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class ForgetActivity extends Activity {

    private Context mContext;
    /**
     * Same preferences file the reset response's account data is written into through MyData on
     * success.
     */
    private SharedPreferences prefs;

    /**
     * Full-screen popup used as a blocking loading overlay while the reset request is in flight.
     */
    private PopupWindow popupLogin;
    private ImageView ivLoading;

    private LinearLayout llayoutBack;
    private EditText etTelephoneNumber; //输入的手机号码
    private EditText etIdCode;  //输入的验证码
    private EditText etPassword; //输入的密码
    private EditText etPassWordConfirm; //确认密码框

    private TextView btnGetIdCode;  //获取验证码按钮
    private TextView tvComeback;

    private View popLoginView;
    private View parentView;

    /**
     * Phone number captured when a code is requested; the reset request posts this value, not the
     * field's current text, so the reset goes to the number that received the code.
     */
    private String phString;
    private OkHttpHelper mOkHttpHelper;

    /**
     * Last generated verification code; replaced on every get-code click, so only the most
     * recently sent code can pass the check.
     */
    private int codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The inflated root is kept in parentView because showLoading anchors the popup to it.
        parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_forget, null);

        setContentView(parentView);   //加载界面
        prefs = this.getSharedPreferences("minenex", Context.MODE_PRIVATE);

        // initEvents must run after initViews, because the listeners are attached to the views it
        // looks up.
        initPop();
        initViews();
        initEvents();

        mOkHttpHelper = OkHttpHelper.getInstance();
    }

    /**
     * 生成6位验证码，最高位不为0
     */
    private void generateCodes() {
        // Digits are added from the units place upward: i is the power of ten. With draws
        // 3,0,7,1,4,0 the last digit becomes 1, giving 3+0+700+1000+40000+100000 = 141703, so the
        // result always lies in 100000..999999.
        codes = 0;
        Random random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            int n = random.nextInt(10);
            if (i == 5 && n == 0) {
                n = 1;
            }
            // The compound assignment narrows the double from Math.pow back to int; all values fit
            // since the total stays below one million.
            codes += n * Math.pow(10, i);
        }
    }


    private void initPop() {
        // 初始化加载pop
        popLoginView = LayoutInflater.from(mContext).inflate(R.layout.activity_login_pop, null);
        ivLoading = (ImageView) popLoginView.findViewById(R.id.iv_pop_login_img);
        // The null check keeps a second initPop call from replacing a popup that may already be
        // showing.
        if (popupLogin == null) {
            popupLogin = new PopupWindow(popLoginView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            popupLogin.setBackgroundDrawable(new BitmapDrawable());
            popupLogin.setOutsideTouchable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BaseApplication.Register_Name);
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, BaseApplication.Register_Name);
        TCAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the overlay when the screen is no longer visible, so it cannot stay attached after
        // the activity is stopped.
        dismissLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaseApplication.Register_Name);
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, BaseApplication.Register_Name);
        TCAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a page named separately from the Register_Name page tracked in onResume and
        // onPause.
        TCAgent.onPageEnd(mContext, "找回密码");
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // The isShowing check makes repeated calls harmless, so the overlay is never shown twice.
        if (popupLogin != null && !popupLogin.isShowing()) {
            popupLogin.showAtLocation(parentView, Gravity.NO_GRAVITY, 0,
                    Gravity.CENTER);
            // The rotation is started through post so it begins once the popup's image view is
            // attached.
            ivLoading.post(new Runnable() {
                @Override
                public void run() {
                    ivLoading.startAnimation(AnimationHelper.getRotateAnimation());
                }
            });
        }
    }

    /**
     * 隐藏加载动画
     */
    private void dismissLoading() {
        // Clearing the animation together with the dismiss stops the spinning image until the next
        // showLoading.
        if (popupLogin != null && popupLogin.isShowing()) {
            popupLogin.dismiss();
            ivLoading.clearAnimation();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        llayoutBack = (LinearLayout) findViewById(R.id.llayout_activity_register_back);
        etTelephoneNumber = (EditText) findViewById(R.id.et_activity_registered_telephone_number);
        etIdCode = (EditText) findViewById(R.id.et_activity_registered_id_code);
        etPassword = (EditText) findViewById(R.id.et_activity_registered_password);
        etPassWordConfirm = (EditText) findViewById(R.id.et_activity_registered_password_confirm);
        btnGetIdCode = (TextView) findViewById(R.id.tv_activity_registered_get_id_code);
        tvComeback = (TextView) findViewById(R.id.tv_activity_forget_comeback);
    }

    private String apikey = "YOUR_API_KEY";

    /**
     * Schedules one tick of handler3 one second from now; each tick reschedules itself, so a
     * single call starts the whole countdown.
     */
    private void getCodeNum() {
        //利用handler每秒调用一次
        handler3.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 初始化事件监听
     */
    private void initEvents() {
        /**
         * 获取验证码
         */
        btnGetIdCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is regenerated before the phone checks, so even a click rejected for a
                // bad number replaces any earlier code.
                generateCodes();
                if (!TextUtils.isEmpty(etTelephoneNumber.getText().toString())) {
                    // Only the digit count is checked: any 11-character input is accepted as a
                    // phone number.
                    if (etTelephoneNumber.getText().toString().length() != 11) {
                        //电话格式不对
                        Toast.makeText(mContext, "电话格式不对", Toast.LENGTH_SHORT).show();
                    } else {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        phString = etTelephoneNumber.getText().toString();

                        map.put("apikey", apikey);//(必填) 用户唯一标识
                        map.put("mobile", phString); // (必填) 接收的手机号
                        map.put("text", "【热巢网】" + codes + "（热巢账号安全验证，如非本人操作请忽略）"); // (必填) 短信的内容

                        mOkHttpHelper.postJsonAndHeaderByRegister(UrlUtils.url_sms_single_send, map, new BaseCallBack() {
                            @Override
                            public void onRequestBefore(Request request) {
                                // The countdown starts as soon as the request is about to go out,
                                // whatever its later outcome.
                                getCodeNum();   //发送前启动倒计时
                            }

                            @Override
                            public void onFailure(Request response, IOException exception) {

                            }

                            @Override
                            public void onSuccess(Response response, String json) {
                                Log.i("123", "onSuccess = " + json);
                            }

                            @Override
                            public void onError(Response response, int errorCode, Exception e) {
                                Log.i("123", "onError = " + errorCode);
                            }
                        });
                    }
                } else {
                    //电话为空
                    Toast.makeText(mContext, "电话不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * 完成
         */
        tvComeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: phone, code, password,
                // confirmation, matching passwords, then the code compared with the decimal text
                // of codes.
                if (TextUtils.isEmpty(etTelephoneNumber.getText().toString())) {
                    // 手机号码为空
                    Toast.makeText(mContext, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etIdCode.getText().toString())) {
                    // 验证码为空
                    Toast.makeText(mContext, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    // 密码为空
                    Toast.makeText(mContext, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etPassWordConfirm.getText().toString())) {
                    // 确认密码为空
                    Toast.makeText(mContext, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!etPassword.getText().toString().equals(etPassWordConfirm.getText().toString())) {
                    // 两次输入密码不一致
                    Toast.makeText(mContext, "两次密码不正确，请重新输入！", Toast.LENGTH_SHORT).show();
                } else if (!etIdCode.getText().toString().equals("" + codes)) {
                    //验证码输入错误
                    Toast.makeText(mContext, "你输入的验证码有误！", Toast.LENGTH_SHORT).show();
                } else {
                    //发送数据
                    postToServer();
                }
            }
        });

        /**
         * 返回键
         */
        llayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 发送数据
     */
    private void postToServer() {
        showLoading();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phString);
        map.put("password", etPassword.getText() + "");

        // The reset endpoint name is appended to a base URL from UrlUtils; the body carries only
        // phone and password.
        mOkHttpHelper.postJson(UrlUtils.all_url2 + "reset_password", map, new BaseCallBack() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request response, IOException exception) {
                Log.i("123", "onFailure = " + exception.getMessage());
                // Failures go through handler2 so the error message and dismissing the overlay
                // happen in handleMessage rather than in the callback.
                handler2.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(Response response, String json) {
                Log.i("123", "onSuccess = " + json);
                // The response is sorted by substring: a body containing "errors" is treated as a
                // rejection and checked before "account", so a body with both counts as an error;
                // a body with neither sends no message and leaves the overlay up.
                if (json.contains("errors")) {
                    Gson gson = new Gson();
                    ErrorsBean errorsBean = gson.fromJson(json, ErrorsBean.class);
                    // Each level is null-checked because the error list or its first entry may be
                    // absent from the parsed JSON.
                    if (errorsBean.errors != null && errorsBean.errors.size() > 0
                            && errorsBean.errors.get(0) != null) {
                        Toast.makeText(mContext, errorsBean.errors.get(0).message,
                                Toast.LENGTH_SHORT).show();
                    }
                    handler2.sendEmptyMessage(1);
                } else if (json.contains("account")) {
                    Gson gson = new Gson();
                    AccountBean accountBean = gson.fromJson(json, AccountBean.class);

                    // The account is marked as logged in before it is stored globally and saved,
                    // so a successful reset also signs the user in.
                    accountBean.account.isLogin = true;
                    BaseApplication.account = accountBean.account;
                    MyData.setSharedPreferencesData(prefs, accountBean);

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "找回密码成功";
                    handler2.sendMessage(msg);

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i("123", "onError = " + errorCode);
                handler2.sendEmptyMessage(2);
            }
        });
    }


    /**
     * 处理数据
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 success with text in obj, 1 server-reported error already shown, 2
            // request failure or error status.
            switch (msg.what) {
                case 0:
                    String str = (String) msg.obj;
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    Intent intent = new Intent();
                    // Result code 0 with an empty intent is returned to the caller before the
                    // screen closes.
                    ForgetActivity.this.setResult(0, intent);
                    ForgetActivity.this.finish();
                    break;
                case 1:
                    dismissLoading();
                    break;
                case 2:
                    Toast.makeText(mContext, "找回密码出现问题，请联系热巢", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Seconds left in the countdown; reset to 30 when it reaches zero so the next request starts
     * fresh.
     */
    int count = 30;
    /**
     * 倒计时
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // From 30 the ticks show 29 down to 0, one per second; the tick after 0
                    // restores the label and re-enables the button, about 31 seconds in total.
                    if (count > 0) {
                        count--;
                        getCodeNum();
                        btnGetIdCode.setText("" + count);
                        // The button is disabled and the toast shown only on the first tick of a
                        // countdown, since later ticks find it already disabled.
                        if (btnGetIdCode.isEnabled()) {
                            btnGetIdCode.setEnabled(false);
                            Toast.makeText(mContext, "正在获取验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        count = 30;
                        btnGetIdCode.setText("获取验证码");
                        if (!btnGetIdCode.isEnabled()) {
                            btnGetIdCode.setEnabled(true);
                        }
                    }
                    break;
            }
        }
    };
}
