/*
 * One screen both logs in and registers with phone and password, and setMode switches between the
 * two. Registration first needs a six-digit code that sendIdCode generates on the device, keeps in
 * codes and codePhone, and sends by SMS. Submit compares the typed code with it locally before
 * posting. postAccount posts to the login or register URL; on an "account" reply it stores the
 * account globally and in preferences, and loginDone returns result 1. A successful password reset
 * in ForgetActivity also ends in loginDone, through onActivityResult.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.bean.AccountBean;
import com.minenex.minenex.bean.ErrorsBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * 登录/注册界面（手机号+密码）。成功后 setResult(1) 并关闭。
 * 不继承 BaseActivity：它的 finish() 会把结果码改成 200。
 */
public class LoginActivity extends Activity {

    /**
     * Request code for ForgetActivity; onActivityResult matches on it.
     */
    private static final int REQUEST_FORGET = 1;

    private Context mContext;
    private OkHttpHelper mOkHttpHelper;

    private TextView tvTabTitle;
    private EditText etPhone;
    private EditText etPassword;
    private EditText etIdCode;
    private View llayoutIdCode; // 注册时才显示的验证码一行
    private TextView tvGetIdCode;
    private TextView tvSubmit;
    private TextView tvSwitch;
    private TextView tvForget;
    private TextView tvAgreement;

    /**
     * Chooses the submit URL, whether the code check runs, and the toast texts.
     */
    private boolean isRegister; // true 为注册模式
    private int codes;          // 本机生成的短信验证码
    private String codePhone;   // 验证码发往的手机号，未获取验证码时为 null

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_login);
        mOkHttpHelper = OkHttpHelper.getInstance();
        initViews();
        initEvents();
        // The screen always opens in login mode. initViews must run first because setMode writes
        // to those views.
        setMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both modes report the same page name to both analytics agents, and onPause ends that
        // same page.
        MobclickAgent.onPageStart(BaseApplication.Register_Name);
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, BaseApplication.Register_Name);
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaseApplication.Register_Name);
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, BaseApplication.Register_Name);
        TCAgent.onPause(this);
    }

    private void initViews() {
        tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
        etPhone = (EditText) findViewById(R.id.et_activity_login_phone);
        etPassword = (EditText) findViewById(R.id.et_activity_login_password);
        etIdCode = (EditText) findViewById(R.id.et_activity_login_id_code);
        llayoutIdCode = findViewById(R.id.llayout_activity_login_id_code);
        tvGetIdCode = (TextView) findViewById(R.id.tv_activity_login_get_id_code);
        tvSubmit = (TextView) findViewById(R.id.tv_activity_login_submit);
        tvSwitch = (TextView) findViewById(R.id.tv_activity_login_switch);
        tvForget = (TextView) findViewById(R.id.tv_activity_login_forget);
        tvAgreement = (TextView) findViewById(R.id.tv_activity_login_agreement);
    }

    /** 切换登录/注册 */
    private void setMode(boolean register) {
        isRegister = register;
        tvTabTitle.setText(register ? "注册" : "登录");
        tvSubmit.setText(register ? "注 册" : "登 录");
        tvSwitch.setText(register ? "已有账号？登录" : "没有账号？注册");
        // The code row shows only when registering, and the forgot-password link only when logging
        // in.
        llayoutIdCode.setVisibility(register ? View.VISIBLE : View.GONE);
        tvForget.setVisibility(register ? View.GONE : View.VISIBLE);
    }

    private void initEvents() {
        ((RelativeLayout) findViewById(R.id.rlayout_include_tab_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(!isRegister);
            }
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is handled in onActivityResult, which checks login status rather than
                // the result code.
                startActivityForResult(new Intent(mContext, ForgetActivity.class), REQUEST_FORGET);
            }
        });
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LoginAgreementActivity.class));
            }
        });
        tvGetIdCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendIdCode();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed, but the password is sent as typed, spaces included.
                String phone = etPhone.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(mContext, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (isRegister && (!phone.equals(codePhone) || !etIdCode.getText().toString().equals("" + codes))) {
                    Toast.makeText(mContext, "你输入的验证码有误！", Toast.LENGTH_SHORT).show();
                } else {
                    postAccount(isRegister ? UrlUtils.url_register : UrlUtils.url_login, phone, password);
                }
            }
        });
    }

    /** 注册：本机生成6位验证码并通过短信发送（同 ForgetActivity） */
    private void sendIdCode() {
        String phone = etPhone.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass.
        if (phone.length() != 11) {
            Toast.makeText(mContext, "电话格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        // nextInt(900000) yields 0..899999, so codes falls in 100000..999999 and always has six
        // digits.
        codes = 100000 + new SecureRandom().nextInt(900000);
        // Recorded here, so changing the phone field after requesting a code makes the submit
        // check fail.
        codePhone = phone;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("apikey", "YOUR_API_KEY");
        map.put("mobile", phone);
        map.put("text", "【热巢网】" + codes + "（热巢账号安全验证，如非本人操作请忽略）");
        mOkHttpHelper.postJsonAndHeaderByRegister(UrlUtils.url_sms_single_send, map, new BaseCallBack() {
            @Override
            public void onRequestBefore(Request request) {
                // 发送前启动倒计时
                tvGetIdCode.setEnabled(false);
                Toast.makeText(mContext, "正在获取验证码", Toast.LENGTH_SHORT).show();
                // A 30-second countdown that ticks once a second. The label shows whole seconds
                // left; for example, 29500 ms displays 29. It starts before any response arrives,
                // so the button stays disabled for 30 seconds even when sending fails.
                new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvGetIdCode.setText("" + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        tvGetIdCode.setText("获取验证码");
                        tvGetIdCode.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onSuccess(Response response, String json) {
                // A successful send only writes a log line; nothing else changes.
                Log.i("123", "sms onSuccess");
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(mContext, "验证码发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, "验证码发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 登录或注册：{phone, password} → {account:{…}} 或 {errors:[…]} */
    private void postAccount(String url, String phone, String password) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("password", password);
        // Stays disabled until a callback re-enables it, so a second tap cannot send a duplicate
        // request.
        tvSubmit.setEnabled(false);
        mOkHttpHelper.postJson(url, map, new BaseCallBack() {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String json) {
                tvSubmit.setEnabled(true);
                // The reply is tested by substring, "errors" first. A reply containing neither
                // word changes nothing except the re-enabled button.
                if (json.contains("errors")) {
                    showErrors(json);
                } else if (json.contains("account")) {
                    AccountBean accountBean = new Gson().fromJson(json, AccountBean.class);
                    // Marked as logged in before it is published to BaseApplication and saved to
                    // the "minenex" preferences.
                    accountBean.account.isLogin = true;
                    BaseApplication.account = accountBean.account;
                    MyData.setSharedPreferencesData(getSharedPreferences("minenex", Context.MODE_PRIVATE), accountBean);
                    Toast.makeText(mContext, isRegister ? "注册成功" : "登录成功", Toast.LENGTH_SHORT).show();
                    loginDone();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                tvSubmit.setEnabled(true);
                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                tvSubmit.setEnabled(true);
                // For example, a failed registration with code 500 shows "注册失败（500）".
                Toast.makeText(mContext, (isRegister ? "注册失败" : "登录失败") + "（" + errorCode + "）",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showErrors(String json) {
        ErrorsBean errorsBean = new Gson().fromJson(json, ErrorsBean.class);
        // Shows only the first error's message, and shows nothing when the list is missing, empty
        // or starts with null.
        if (errorsBean.errors != null && errorsBean.errors.size() > 0 && errorsBean.errors.get(0) != null) {
            Toast.makeText(mContext, errorsBean.errors.get(0).message, Toast.LENGTH_SHORT).show();
        }
    }

    /** 登录成功：从金币商城来的，商城页面在 onResume 时以登录身份重新加载 */
    private void loginDone() {
        if (getIntent().getBooleanExtra("isFromMyIntegral", false)) {
            CreditActivity.isFromLogActity = true;
        }
        // Result code 1 tells the caller the user is now logged in.
        setResult(1, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 找回密码成功后 ForgetActivity 已保存登录信息（它返回 0）
        if (requestCode == REQUEST_FORGET && BaseApplication.getUserLoginStatues(this)) {
            loginDone();
        }
    }
}
