// Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows nothing and reaches no
// network, and only logs each call so a run can see when an ad would show.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {

	static final String TAG="StartAppAd";

	public StartAppAd(Context context){}

	public static void showSplash(Activity activity, Bundle savedInstanceState){
		Log.i(TAG, "showSplash");
	}

	public static void showSlider(Activity activity){
		Log.i(TAG, "showSlider");
	}

	public void showAd(){
		Log.i(TAG, "showAd");
	}

	public void loadAd(){
		Log.i(TAG, "loadAd");
	}

	public void onPause(){
		Log.i(TAG, "onPause");
	}

	public void onResume(){
		Log.i(TAG, "onResume");
	}

	public void onBackPressed(){
		Log.i(TAG, "onBackPressed");
	}
}
