package com.jalvoTra.tools.FtpFileManager;

import android.content.Context;
import android.widget.Toast;

public class ShowMsg {
	// Shows the string as a short on-screen message; isLong picks the long duration.
	public static void setMsg(Context context, int resId, boolean isLong) {
		// resId names a string resource, which makeText looks up itself.
		Toast.makeText(context, resId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
