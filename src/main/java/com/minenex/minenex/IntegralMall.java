/*
 * Shows a points web page in a WebView, sending the account token as an X-Authorization header and
 * appending the current time in milliseconds so each load requests a distinct URL.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.minenex.app.R;

import java.util.HashMap;
import java.util.Map;

public class IntegralMall extends Activity {

	private WebView wvIntegralMall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_mall);
		wvIntegralMall = (WebView) findViewById(R.id.wv_activity_integral_mall);
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
		wvIntegralMall.loadUrl("https://api.pointsapp.example/v2/points/login.php?_="+System.currentTimeMillis(),map);
	}

}
