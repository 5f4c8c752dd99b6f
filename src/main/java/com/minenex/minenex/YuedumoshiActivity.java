/*
 * Lets the user choose between two reading modes, stored as one boolean in a private
 * SharedPreferences file that MyData reads and writes. onCreate must open the preferences before
 * initViews, because initViews reads the stored flag to pre-check one of the two check boxes.
 * Tapping either option row stores the new value and updates both check boxes, so exactly one
 * stays checked. The back area in the title bar closes the screen.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.utils.MyData;

public class YuedumoshiActivity extends Activity {
	
	private LinearLayout llayoutImg, llayoutZhineng;
	private CheckBox cbImg, cbZhineng;
	private TextView tvTabTitle;
	private RelativeLayout rlayoutTabBack;
	/**
	 * Holds the single reading-mode flag; both the view setup and the click handlers read it
	 * through MyData.
	 */
	private SharedPreferences prefs_imgOrZhineng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuedumoshi);
		// Must be assigned before initViews runs, since initViews reads the flag through this
		// field.
		prefs_imgOrZhineng = getSharedPreferences("imgOrZhineng", Context.MODE_PRIVATE);
		
		initViews();
		initEvents();
	}
	
	
	private void initViews() {
		llayoutImg = (LinearLayout)findViewById(R.id.llayout_activity_yuedumoshi_img);
		llayoutZhineng = (LinearLayout)findViewById(R.id.llayout_activity_yuedumoshi_zhineng);
		cbImg = (CheckBox)findViewById(R.id.cb_activity_yuedumoshi_img);
		cbZhineng = (CheckBox)findViewById(R.id.cb_activity_yuedumoshi_zhineng);
		tvTabTitle = (TextView)findViewById(R.id.tv_include_tab_title);
		tvTabTitle.setText("阅读模式");
		rlayoutTabBack = (RelativeLayout)findViewById(R.id.rlayout_include_tab_back);
		// A stored true means the second option is active, so its box is checked and the first is
		// cleared.
		if (MyData.getImgOrZhineng(prefs_imgOrZhineng)) {
			cbImg.setChecked(false);
			cbZhineng.setChecked(true);
		}else {
			cbImg.setChecked(true);
			cbZhineng.setChecked(false);
		}
	}
	
	
	private void initEvents() {
		llayoutImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes only when the second option is currently stored, so tapping the
				// already-selected row changes nothing.
				if (MyData.getImgOrZhineng(prefs_imgOrZhineng)) {
					MyData.setImgOrZhineng(prefs_imgOrZhineng, false);
					cbImg.setChecked(true);
					cbZhineng.setChecked(false);
				}
			}
		});
		llayoutZhineng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the first handler: stores true only when the flag is currently false.
				if (!MyData.getImgOrZhineng(prefs_imgOrZhineng)) {
					MyData.setImgOrZhineng(prefs_imgOrZhineng, true);
					cbImg.setChecked(false);
					cbZhineng.setChecked(true);
				}
			}
		});
	    rlayoutTabBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
