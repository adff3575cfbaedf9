// Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows nothing and reaches no
// network, and only logs each call so a run can see when it would happen.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId){
		Log.i("StartAppSDK", "init");
	}
}
