/*
 * Shows the about screen: it inflates the layout, sets the shared title bar's text, and closes
 * itself when the title bar's back area is tapped.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minenex.app.R;

/**
 * 关于页面
 **/
@SuppressLint("InlinedApi")
public class AboutRcActivity extends Activity {
    private TextView tvTabTopTitle;
    private RelativeLayout rlayoutTabTopBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutrc);
        // These ids come from the title bar inside the layout; setContentView must run first or
        // findViewById returns null.
        rlayoutTabTopBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
        tvTabTopTitle= (TextView) findViewById(R.id.tv_include_tab_title);
        tvTabTopTitle.setText("关于青禾");
        initEvents();
    }

    private void initEvents() {
        rlayoutTabTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the previous screen in the task.
                AboutRcActivity.this.finish();
            }
        });
    }
}
