/*
 * Settings screen that shows the app version, toggles push notifications and an image-reading
 * preference, opens the app's store page and the about screen, and clears image caches after
 * confirmation. onCreate reads both SharedPreferences files and the static BaseApplication.isJpush
 * to set the checkboxes before initEvents attaches their listeners, so the initial state does not
 * write preferences or send analytics events. Each later toggle writes its preference, and the
 * push toggle also updates BaseApplication.isJpush and logs the choice. Leaving by the back row or
 * the back key finishes with result code 3.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.app.R;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.TalkingData;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class SettingActivity extends Activity {
    private RelativeLayout rlayoutBack;
    private RelativeLayout rlayoutAbout;
    private RelativeLayout rlayoutClear;
    private RelativeLayout rlayoutApp;
    private RelativeLayout rlayoutThisBanben;

    private TextView tvBanben;
    private TextView tvTabTopTitle;

    private CheckBox cb;
    private CheckBox cbread;
    // Holds the push-notification setting, written by the cb listener through MyData.
    private SharedPreferences sharedPreferences;
    // Holds the image-reading preference, read and written through MyData for cbread.
    private SharedPreferences prefs_imgOrZhineng;

    // Reused for every clear-cache dialog; each tap resets its title, message and buttons before a
    // new dialog is created.
    private AlertDialog.Builder builder;

    private View mParentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mParentView = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
        setContentView(mParentView);

        sharedPreferences = SettingActivity.this.getSharedPreferences("rechaojpush", Context.MODE_PRIVATE);
        prefs_imgOrZhineng = SettingActivity.this.getSharedPreferences("imgOrZhineng", Context.MODE_PRIVATE);

        rlayoutAbout = (RelativeLayout) findViewById(R.id.rl_activity_setting_about_rc);
        rlayoutClear = (RelativeLayout) findViewById(R.id.rl_activity_setting_clear);
        rlayoutApp = (RelativeLayout) findViewById(R.id.rl_activity_setting_app);
        rlayoutThisBanben = (RelativeLayout) findViewById(R.id.rl_activity_setting_thisbanben);

        tvBanben = (TextView) findViewById(R.id.tv_activity_setting_banben);
        String version = getVersionName(SettingActivity.this);
        // A null version, from a failed lookup, leaves the version text as it was inflated.
        if (version != null) {
            tvBanben.setText(version + "");
        }

        cb = (CheckBox) findViewById(R.id.cb_activity_setting_jpush);
        cbread = (CheckBox) findViewById(R.id.cb_activity_setting_read);
        rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
        tvTabTopTitle = (TextView) findViewById(R.id.tv_include_tab_title);
        tvTabTopTitle.setText("设置");
        builder = new AlertDialog.Builder(this);

        // The box is only checked when push is on; otherwise it keeps its inflated state.
        if (BaseApplication.isJpush) {
            cb.setChecked(true);
        }

        if (MyData.getImgOrZhineng(prefs_imgOrZhineng)) {
            cbread.setChecked(true);
        } else {
            cbread.setChecked(false);
        }

        initEvents();
    }

    private String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        String name = null;
        try {
            // This looks up the fixed name "com.minenex.app", not getPackageName(). If the two
            // differ, NameNotFoundException is caught and null is returned.
            info = manager.getPackageInfo("com.minenex.app", 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported in pairs with the same page name to both analytics
        // services; onPause ends what onResume starts.
        MobclickAgent.onPageStart(BaseApplication.WoSettingSetting);// 统计页面
        MobclickAgent.onResume(this);// 统计时长
        TCAgent.onPageStart(this, BaseApplication.WoSettingSetting);
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaseApplication.WoSettingSetting);
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, BaseApplication.WoSettingSetting);
        TCAgent.onPause(this);
    }

    private void initEvents() {
        rlayoutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the store listing for this app's own package through the market
                    // scheme; if no app handles it, startActivity throws and the catch shows a
                    // toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(SettingActivity.this, "您的手机上没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        rlayoutThisBanben.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning push on or off updates the static flag in BaseApplication and the stored
                // preference, and logs the new value as an event parameter.
                if (b) {
                    BaseApplication.isJpush = true;
                    MyData.setSharedPreferencesJpush(sharedPreferences, true);

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("是否推送", "是");
                    MobclickAgent.onEvent(SettingActivity.this, BaseApplication.WoSettingJpush_Name, hashMap);
                    TCAgent.onEvent(SettingActivity.this, BaseApplication.WoSettingJpush_Name, BaseApplication.WoSettingJpush_Name, hashMap);
                } else {
                    BaseApplication.isJpush = false;
                    MyData.setSharedPreferencesJpush(sharedPreferences, false);

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("是否推送", "否");
                    MobclickAgent.onEvent(SettingActivity.this, BaseApplication.WoSettingJpush_Name, hashMap);
                    TCAgent.onEvent(SettingActivity.this, BaseApplication.WoSettingJpush_Name, BaseApplication.WoSettingJpush_Name, hashMap);
                }
            }
        });
        cbread.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    MyData.setImgOrZhineng(prefs_imgOrZhineng, true);
                } else {
                    MyData.setImgOrZhineng(prefs_imgOrZhineng, false);
                }
            }
        });

        rlayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns result code 3 with an empty intent, the same as the back key in
                // onKeyDown.
                SettingActivity.this.setResult(3, intent);
                SettingActivity.this.finish();
            }
        });

        rlayoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutRcActivity.class);
                SettingActivity.this.startActivity(intent);
                TalkingData.setTalking(SettingActivity.this, "about", "关于");
            }
        });

        rlayoutClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.setTitle("提示");
                builder.setMessage("确认要删除这些信息吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Caches are cleared first, then the toast and event follow; the negative
                        // button only closes the dialog.
                        ClearAllCache(SettingActivity.this);
                        Toast.makeText(SettingActivity.this, "图片缓存以清除", Toast.LENGTH_SHORT).show();
                        TalkingData.setTalking(SettingActivity.this, "clear", "清除");
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // 显示对话框
                builder.create().show();
            }
        });

    }

    // Deletes the app's internal cache directory and, when external storage is mounted, its
    // external one, then empties the universal-image-loader memory and disc caches and Glide's
    // memory cache. Glide's disk cache is cleared on a new thread because Glide requires
    // clearDiskCache off the main thread, while clearMemory runs on the calling thread, which
    // Glide requires to be the main thread. The method returns before the disk clear finishes.
    public static void ClearAllCache(Context context) {
        ImageLoader imageLoader = BaseApplication.initImageLoad(context);
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null, in which case deleteDir just returns false.
            deleteDir(context.getExternalCacheDir());
        }
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();

        Glide.get(context).clearMemory();
        Thread newthread = new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
        newthread.start();
    }

    // Deletes a file or directory tree depth first and returns true only if everything was
    // removed. For cache/a/b.jpg it deletes b.jpg, then a, then cache itself, so the top directory
    // goes too. It stops at the first child that fails and returns false, leaving the rest in
    // place; a null dir gives false.
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A plain file skips the loop and is deleted here; a directory reaches this point only
        // after all its children were deleted.
        return dir != null && dir.delete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press event acts; auto-repeat events from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            SettingActivity.this.setResult(3, intent);
            SettingActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
