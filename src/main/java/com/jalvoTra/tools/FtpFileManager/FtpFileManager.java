/*
 * Builds a screen of three tabs, Remote, Local and Tasks, each showing its own activity. Their
 * order sets their indexes, 0 to 2.
 */
package com.jalvoTra.tools.FtpFileManager;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class FtpFileManager extends TabActivity {

	/**
	 * These fields are reused for each tab in turn, so each tab is added before the fields are
	 * reassigned for the next one.
	 */
	Intent intent;
	TabHost tHost;
	TabHost.TabSpec   spec;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		tHost = this.getTabHost();

		intent = new Intent().setClass(this, RemoteFile.class);
		spec = tHost.newTabSpec("remote");
		spec.setIndicator("Remote",getResources().getDrawable(R.drawable.ftp));
		spec.setContent(intent);
		tHost.addTab(spec);

		intent = new Intent().setClass(this, LocalFile.class);
		spec = tHost.newTabSpec("local");
		spec.setIndicator("Local",getResources().getDrawable(R.drawable.openf));
		spec.setContent(intent);
		tHost.addTab(spec);

		intent = new Intent().setClass(this, TasksList.class);
		spec = tHost.newTabSpec("tasks");
		spec.setIndicator("Tasks",getResources().getDrawable(R.drawable.move));
		spec.setContent(intent);
		tHost.addTab(spec);
		
		//依次切换到每个标签页，最后回到第一个
		tHost.setCurrentTab(2);
		// A tab's activity starts when that tab is first selected, so this sequence starts all
		// three and then shows Remote.
		tHost.setCurrentTab(1);
		tHost.setCurrentTab(0);
	}
}
