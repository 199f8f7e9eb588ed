/*
 * Shows the progress of download, upload and local paste transfers in one list view, with a
 * three-button radio group choosing which kind is shown. The static dlAddUpdate, upAddUpdate and
 * pasteAddUpdate methods record each progress report into parallel static lists of names, sent
 * counts, lengths and done flags. A handler runnable rebuilds the list adapter from the selected
 * kind's lists every 200 ms while the activity is resumed. The lists are created in onCreate, so
 * it must run before any update call. The Clean List menu item drops finished rows.
 */
package com.jalvoTra.tools.FtpFileManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class TasksList extends Activity
{
	private static ListView lView03;
	private static RadioButton radioBtn01, radioBtn02, radioBtn03;
	private static RadioGroup radioGroup;
	/**
	 * Each transfer kind keeps its rows by index across four lists: the name, done flag, sent
	 * count and length at the same position belong to one transfer.
	 */
	private static List<String> lfileNames = null, rdfileNames = null, rufileNames = null;
	private static List<Boolean> localDone = null, remoteDlDone = null, remoteUpDone = null;
	private static List<Long> localSend = null, remoteDlSend = null, remoteUpSend = null, localLength = null, remoteDlLength = null, remoteUpLength = null;
	/**
	 * These hold the last report received for each kind; cleanList resets them to empty and zero.
	 */
	protected static String dlName = "";
	protected static long dlSend = 0, dlLength = 0;
	protected static String upName = "";
	protected static long upSend = 0, upLength = 0;
	protected static String pasteName = "";
	protected static long pasteSend = 0, pasteLength = 0;
	protected Handler handler = new Handler();
	/**
	 * The view is polled, not notified: each run sets a fresh adapter for whichever button is
	 * checked, then reposts itself, so reports show up at most 200 ms late until onPause removes
	 * it.
	 */
	Runnable upd = new Runnable()
		{
			public void run()
			{
				if(radioGroup.getCheckedRadioButtonId()==radioBtn01.getId())
					lView03.setAdapter(new SetHlAdapter(TasksList.this, lfileNames, localSend, localLength));
				else if(radioGroup.getCheckedRadioButtonId()==radioBtn02.getId())
					lView03.setAdapter(new SetHlAdapter(TasksList.this, rdfileNames, remoteDlSend, remoteDlLength));
				else
					lView03.setAdapter(new SetHlAdapter(TasksList.this, rufileNames, remoteUpSend, remoteUpLength));
				handler.postDelayed(upd,200);
			}
		};
	@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.handle_menu);
			
			lView03 = (ListView)findViewById(R.id.lView03);
			radioBtn01 = (RadioButton)findViewById(R.id.radio0);
			radioBtn02 = (RadioButton)findViewById(R.id.radio1);
			radioBtn03 = (RadioButton)findViewById(R.id.radio2);
			radioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
			radioGroup.check(0);
			radioBtn01.setChecked(true);
			lfileNames = new ArrayList<String>();
			rdfileNames = new ArrayList<String>();
			rufileNames = new ArrayList<String>();
			localDone = new ArrayList<Boolean>();
			remoteDlDone = new ArrayList<Boolean>();
			remoteUpDone = new ArrayList<Boolean>();
			localSend = new ArrayList<Long>();
			remoteDlSend = new ArrayList<Long>();
			remoteUpSend = new ArrayList<Long>();
			localLength = new ArrayList<Long>();
			remoteDlLength = new ArrayList<Long>();
			remoteUpLength = new ArrayList<Long>();
			// The polling loop starts only after the lists exist, because the runnable reads them.
			handler.post(upd);
			// Switching buttons replaces the adapter at once, so the chosen list shows without
			// waiting for the next poll.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					if(radioBtn01.getId()==checkedId)
					{
						radioGroup.check(radioBtn01.getId());
						lView03.setAdapter(new SetHlAdapter(TasksList.this, lfileNames, localSend, localLength));
					}
					else if(radioBtn02.getId()==checkedId)
					{
						radioGroup.check(radioBtn02.getId());
						lView03.setAdapter(new SetHlAdapter(TasksList.this, rdfileNames, remoteDlSend, remoteDlLength));
					}
					else
					{
						radioGroup.check(radioBtn03.getId());
						lView03.setAdapter(new SetHlAdapter(TasksList.this, rufileNames, remoteUpSend, remoteUpLength));
					}
				}
			});
		}
		
	public void onResume()
	{
		super.onResume();
		handler.post(upd);
	}

	public void onPause()
	{
		// Stopping the poll here keeps it from running while the activity is hidden;
		// removeCallbacks drops every pending post of upd.
		handler.removeCallbacks(upd);
		super.onPause();
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Back finishes the activity, and the key is still passed on to the superclass.
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event)
	{
		switch(KeyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				break;
			default:
				break;
		}
		return super.onKeyDown(KeyCode, event);
	}
/**********************************查询下载列表******************************************/
	public static void dlAddUpdate(String fileName, long stotal, long length)
	{
		// A row is found by its length alone. A report whose length is not yet listed adds a row,
		// and any report with a listed length overwrites that row's sent count and name. For
		// example, ("a", 0, 500) adds a row, ("a", 250, 500) sets its sent count to 250, and ("a",
		// 500, 500) also sets its done flag. A zero length stores nothing but the dl fields.
		dlName = fileName;
		dlSend = stotal;
		dlLength = length;
		if(dlLength!=0)
		{
			// An empty list cannot contain the length, so this branch adds the same row the next
			// branch would.
			if(remoteDlLength.isEmpty())
			{
				rdfileNames.add(dlName);
				remoteDlSend.add(dlSend);
				remoteDlLength.add(dlLength);
				remoteDlDone.add(false);
			}
			else if(!remoteDlLength.contains(dlLength))
			{
				rdfileNames.add(dlName);
				remoteDlSend.add(dlSend);
				remoteDlLength.add(dlLength);
				remoteDlDone.add(false);
			}
			remoteDlSend.set(remoteDlLength.indexOf(dlLength), dlSend);
			rdfileNames.set(remoteDlLength.indexOf(dlLength), dlName);
		}
		if(stotal==length && length!=0)
		{
			// A row is marked done only when the sent count equals the length, and a zero length
			// has no row. It stays listed until cleanList removes it.
			remoteDlDone.set(remoteDlLength.indexOf(length), true);
		}
	}
/**********************************查询上传列表******************************************/
	public static void upAddUpdate(String fileName, long stotal, long length)
	{
		// The upload lists follow the same rules as dlAddUpdate: rows are keyed by length, a zero
		// length is skipped, and a sent count equal to the length marks the row done.
		upName = fileName;
		upSend = stotal;
		upLength = length;
		if(upLength!=0)
		{
			if(remoteUpLength.isEmpty())
			{
				rufileNames.add(upName);
				remoteUpSend.add(upSend);
				remoteUpLength.add(upLength);
				remoteUpDone.add(false);
			}
			else if(!remoteUpLength.contains(upLength))
			{
				rufileNames.add(upName);
				remoteUpSend.add(upSend);
				remoteUpLength.add(upLength);
				remoteUpDone.add(false);
			}
			remoteUpSend.set(remoteUpLength.indexOf(upLength), upSend);
			rufileNames.set(remoteUpLength.indexOf(upLength), upName);
		}
		if(stotal==length && length!=0)
		{
			remoteUpDone.set(remoteUpLength.indexOf(length), true);
		}
	}
/**********************************查询本地列表******************************************/
	public static void pasteAddUpdate(String fileName, long stotal, long length)
	{
		// The local paste lists follow the same rules, keyed by length.
		pasteName = fileName;
		pasteSend = stotal;
		pasteLength = length;
		if(pasteLength!=0)
		{
			if(localLength.isEmpty())
			{
				lfileNames.add(pasteName);
				localSend.add(pasteSend);
				localLength.add(pasteLength);
				localDone.add(false);
			}
			else if(!localLength.contains(pasteLength))
			{
				lfileNames.add(pasteName);
				localSend.add(pasteSend);
				localLength.add(pasteLength);
				localDone.add(false);
			}
			localSend.set(localLength.indexOf(pasteLength), pasteSend);
			lfileNames.set(localLength.indexOf(pasteLength), pasteName);
		}
		if(stotal==length && length!=0)
		{
			localDone.set(localLength.indexOf(length), true);
		}
	}	
	/**
	 * Each loop removes one finished row per pass until no done flag is true, and clears that
	 * kind's last report fields. Unfinished rows keep their order.
	 */
	private void cleanList()
	{
		while(remoteDlDone.contains(true))
		{
			// The done flag is removed last, so indexOf(true) gives the same row for all four
			// lists in each pass.
			remoteDlSend.remove(remoteDlDone.indexOf(true));
			rdfileNames.remove(remoteDlDone.indexOf(true));
			remoteDlLength.remove(remoteDlDone.indexOf(true));
			remoteDlDone.remove(remoteDlDone.indexOf(true));
			dlName = "";
			dlSend = 0;
			dlLength = 0;
		}
		while(remoteUpDone.contains(true))
		{
			rufileNames.remove(remoteUpDone.indexOf(true));
			remoteUpSend.remove(remoteUpDone.indexOf(true));
			remoteUpLength.remove(remoteUpDone.indexOf(true));
			remoteUpDone.remove(remoteUpDone.indexOf(true));
			upName = "";
			upSend = 0;
			upLength = 0;
		}
		while(localDone.contains(true))
		{
			localSend.remove(localDone.indexOf(true));
			lfileNames.remove(localDone.indexOf(true));
			localLength.remove(localDone.indexOf(true));
			localDone.remove(localDone.indexOf(true));
			pasteName = "";
			pasteSend = 0;
			pasteLength = 0;
		}

	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.menu_tasklist, menu);
    	return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	super.onOptionsItemSelected(item);
    	
		// CloseApp finishes this activity. CleanList drops finished rows, which the next poll then
		// stops showing.
		switch(item.getItemId())
		{
			case R.id.CloseApp:
				finish();
				break;
			case R.id.CleanList:		// 清空列表
				cleanList();
				break;
			default:
				break;	
		}			
		return super.onOptionsItemSelected(item);
    }		
}
