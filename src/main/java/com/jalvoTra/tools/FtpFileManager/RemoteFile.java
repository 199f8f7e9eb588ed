/*
 * An Android screen that browses either the device's local storage or, after an FTP login, the
 * server's folders in one list, and offers download, upload, delete, rename, copy, paste and
 * folder creation from long-click menus and the options menu. listFiles rebuilds six parallel
 * lists (names, paths, sizes, types, permission bits, times) that the click handlers read by list
 * position, so the lists are replaced together each time the shown folder changes. The static
 * isRemote flag picks the local or the FTP branch in most handlers. The static myFTPClient is
 * shared with background download and upload threads, and each of its users takes ftpLock around
 * its commands. Copy records its source in the static pasteFile and also sends it to LocalFile
 * through a Handler; paste and transfers report their progress to TasksList.
 */
package com.jalvoTra.tools.FtpFileManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class RemoteFile extends Activity {
	private Button btn_conn;
	private ListView lView02;
	private TextView tView02;
	/**
	 * Parallel row lists: index i in each one describes the same row, and rows 0 and 1 are always
	 * the "." and ".." entries added by listFiles.
	 */
	private List<String> items = null;
	private List<String> paths = null;
	private List<Long> sizes = null;
	private List<String> types = null;
	/**
	 * Permission bits per row: 4 for read, 2 for write and 1 for execute (execute is set only for
	 * server entries), so a readable and writable local file holds 6.
	 */
	private List<Integer> perms = null;
	private List<Long> times = null;
	private View DialogView;
	private Dialog inputDialog;
	/**
	 * Last local folder listed, used by toPaste as the paste target and by the progress handler to
	 * refresh the list.
	 */
	private String lFilePath;
	private SharedPreferences sp;
	/**
	 * True only between a successful login and the next logout, back key or destroy; it switches
	 * most handlers between the server and local storage.
	 */
	protected static boolean isRemote = false;
	protected static ProgressDialog progressDialog;
	protected boolean hasSdcard = false;
	protected static FTPClient myFTPClient;
	// The transfer threads and the screen take turns on myFTPClient: one command or transfer at a time.
	protected static final ReentrantLock ftpLock = new ReentrantLock();
	/**
	 * Write permission of the server folder now shown, taken by listFiles from that folder's entry
	 * in its parent's listing; it gates rename on the server.
	 */
	protected static boolean ftpParentWP = false;
	/**
	 * Connection settings start at these defaults, are overwritten from saved preferences in
	 * onCreate and replaced by the settings dialog.
	 */
	private  String server = "";
	private  String portnumb = "21";
	private  String username = "anonymous";
	private  String password;
	private boolean debug = true;
    /**
     * Source of the next paste, set by toCopy here or by a message from the other screen.
     */
    protected static File pasteFile = null;
    /* create a exchange msg */
	static  Handler rexchgMsg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				pasteFile =  new File(msg.getData().getString("copyFile"));
        }};  
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_file);
		btn_conn = (Button) findViewById(R.id.btnconn);
		lView02 = (ListView) findViewById(R.id.lView02);
		tView02 = (TextView) findViewById(R.id.showadd02);
		progressDialog = new ProgressDialog(this);	 
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.remoteLayout);
		layout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		//get connection info
		sp = getPreferences(Context.MODE_PRIVATE);
		if (sp.getString("SERVER" , null) != null) {
			server = sp.getString("SERVER" , null);
		}
		if (sp.getString("PORT" , null) != null) {
			// Reached only when "PORT" is saved, so the "21" fallback here is never used; the
			// field's own default covers the unsaved case.
			portnumb = sp.getString("PORT" , "21");
		}
		username = sp.getString("USER" , "anonymous");
		if (sp.getString("PASSWORD" , null) != null) {
			password = sp.getString("PASSWORD" , null);
		}
		// SDCARD exists?
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {			
			hasSdcard = true;			
			// list files
			lFilePath = "/sdcard";
			listFiles(lFilePath);
		} else {
			ShowMsg.setMsg(this, R.string.no_sdcard, false);
			lFilePath = "/";
			listFiles(lFilePath);
		}
		// connect button
		btn_conn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if not connect
				if (isRemote == false) {
					// need set server first
					if (server != "") {
						myFTPClient = new FTPClient();
						try {
							myFTPClient.connect(server, Integer.valueOf(portnumb));
						    int reply = myFTPClient.getReplyCode();
						    // A greeting reply outside the 2xx range means the server refused;
						    // disconnecting here makes the isConnected check below return before
						    // login.
						    if(!FTPReply.isPositiveCompletion(reply)) {
						    	ShowMsg.setMsg(RemoteFile.this, R.string.msg_server_refuse, false);
						    	isRemote = false;
								myFTPClient.disconnect();
						    }
						} catch (SocketException e) {
							ShowMsg.setMsg(RemoteFile.this, R.string.msg_connection_error, false);
							e.printStackTrace();
						} catch (IOException e) {
							if(myFTPClient.isConnected()) {
								try {
									isRemote = false;
									myFTPClient.disconnect();
								} catch (IOException f) {
								}
							}
							ShowMsg.setMsg(RemoteFile.this, R.string.msg_connection_error, false);
							e.printStackTrace();
						}
						// Login is tried only on a connected client; a failed connect has shown its
						// message above.
						if (!myFTPClient.isConnected()) {
							return;
						}
						try {
							// login returns false when the server rejects the user or password;
							// the session is ended and a message shown, leaving isRemote false.
							if (!myFTPClient.login(username, password)) {
								myFTPClient.logout();
								isRemote = false;
								ShowMsg.setMsg(RemoteFile.this, R.string.msg_acc_pwd_error, false);
							}
							else {
								// Passive mode has the client open each data connection to the
								// server, and binary type sends file bytes unchanged, with no
								// line-ending conversion.
								myFTPClient.enterLocalPassiveMode();
								myFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
								isRemote = true;
							    btn_conn.setText(R.string.Logout);	
							    myFTPClient.setControlEncoding("UTF-8");
							    // Shows the folder the server places the user in after login.
							    listFiles(myFTPClient.printWorkingDirectory());
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					
					}
					else {
						ShowMsg.setMsg(RemoteFile.this, R.string.msg_input_server_first, false);
					}
				}
				else {
					// Separate try blocks so a failed logout still closes the socket.
					try {
						myFTPClient.logout();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						myFTPClient.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
					isRemote = false;
				    btn_conn.setText(R.string.btnconn);
				    // After logout the list returns to the local root it started from.
				    if (hasSdcard == true)
					    listFiles("/sdcard");
				    else
				    	listFiles("/");
				
				}
				
			}
		});
		// item long click
		lView02.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView parent, View v,
					final int position, long id) {
				// While connected the long-click menu offers download, delete and rename, in that
				// item order.
				if (isRemote) {
					new AlertDialog.Builder(RemoteFile.this)
					.setTitle(R.string.todo)
					.setItems(R.array.arrays_ftp, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
								case 0:
									// Download needs the read bit: 6 (read and write) passes, 2
									// (write only) shows the no-read message.
									if (perms.get(position) >= 4) {
										toDownload(position);
									}
									else {
										ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_r_p, false);
									}
									break;
								case 1:
									toDelete(position);	
									break;
								case 2:
									// Rename needs write permission on the shown server folder, as
									// found by the last listFiles.
									if (ftpParentWP) {
										toRename(position);
									}
									else {
										ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
									}
									break;
							}
						}
						})
					.show();	
				}
				else {
					final File file = new File(paths.get(position));
					// null for "/", which has no folder above it to write in
					final File fileDocu = file.getParentFile();
					// Local folders get a menu of delete, copy and rename; local files get the
					// same menu with an extra first item that only asks for a login.
					if (types.get(position) == "directory") {
						new AlertDialog.Builder(RemoteFile.this)
						.setTitle(R.string.todo)
						.setItems(R.array.arrays_outftp, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
									case 0:
										// Deleting or renaming an entry needs write permission on
										// the folder that holds it, not on the entry itself.
										if (fileDocu != null && fileDocu.canWrite()) {
											toDelete(position);
										}
										else {
											ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
										}
										break;
									case 1:
										if (file.canRead()) {
											toCopy(position);
										}
										else {
											ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_r_p, false);
										}
										break;
									case 2:
										if (fileDocu != null && fileDocu.canWrite()) {
											toRename(position);
										}
										else {
											ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
										}
										break;
								}
							}
							})
						.show();
					}
					else {
						new AlertDialog.Builder(RemoteFile.this)
						.setTitle(R.string.todo)
						.setItems(R.array.arrays_folder, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
									case 0:
										ShowMsg.setMsg(RemoteFile.this, R.string.msg_login_first, false);
										break;
									case 1:
										if (fileDocu.canWrite()) {
											toDelete(position);
										}
										else {
											ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
										}
										break;
									case 2:
										if (file.canRead()) {
											toCopy(position);
										}
										else {
											ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_r_p, false);
										}
										break;
									case 3:
										if (fileDocu.canWrite()) {
											toRename(position);
										}
										else {
											ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
										}
										break;
								}
							}
							})
						.show();
					}	
				}
				return true;
			}
		});
		// item Click
		lView02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView parent, View v, int position, long id) {
				// While connected, clicking a folder or a symbolic link enters it, since listFiles
				// lists links as directories; clicking a file does nothing.
				if (isRemote) {					
					if (types.get(position).equals("directory") ) {
						listFiles(paths.get(position));
					}
				}
				else {
					final File file = new File(paths.get(position));
					if (types.get(position) == "directory") {
						// A local folder opens only when readable; a local file is handed to
						// another app by openFile.
						if (file.canRead()) {
							listFiles(paths.get(position));
						}
						else {
							ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_r_p, false);
						}
					}
					else {
						openFile(position);
					}		
				}
			}
		});
	}
	// list files
	private void listFiles(String filepath) {
		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		sizes = new ArrayList<Long>();
		types = new ArrayList<String>();
		perms = new ArrayList<Integer>();
		times = new ArrayList<Long>();
		if (isRemote == false) {
			File f = new File(filepath);
			File[] files = f.listFiles();
			lFilePath = filepath;
			int fCount = 0;
			tView02.setText(filepath);
			// Row "." points to "/", so clicking it jumps to the root; row ".." points to the
			// parent, and the root's ".." points to the root itself.
			items.add(".");
			paths.add("/");
			sizes.add(0L);
			types.add("directory");
			perms.add(7);
			times.add(0L);
			items.add("..");
			if (filepath.equals("/")) {
				paths.add("/");
			}
			else {
				paths.add(f.getParent());
			}
			sizes.add(0L);
			types.add("directory");
			perms.add(7);
			times.add(0L);
			// First pass adds each folder at once and moves each non-folder to the front of the
			// same array, counted by fCount; for [a.txt, dir1, b.mp3], dir1 is added and the array
			// starts a.txt, b.mp3 with fCount 2, so the second pass adds the files after all
			// folders.
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					int p = 0;
					items.add(file.getName());
					paths.add(file.getPath());
					sizes.add(0L);
					types.add("directory");
					if (file.canWrite())
						p += 2;
					if (file.canRead())
						p += 4;
					perms.add(p);
					times.add(file.lastModified());
				} 
				else {
					files[fCount] = file;
					fCount ++;
				}
			}
			for (int i = 0; i < fCount; i++) {
				int p = 0;
				File file = files[i];
				String fName = file.getName();
				// Extension is the text after the last dot, lowercased; with no dot, lastIndexOf
				// gives -1, so "README" yields "readme" and type "*", while "Photo.JPG" yields
				// "jpg" and type "image".
				String subName = fName.substring((fName.lastIndexOf(".") + 1), fName.length()).toLowerCase();
				items.add(file.getName());
				paths.add(file.getPath());
				sizes.add(file.length());
				types.add(getType(subName));
				if (file.canWrite())
					p += 2;
				if (file.canRead())
					p += 4;
				perms.add(p);
				times.add(file.lastModified());
			}	
		}
		else {
			FTPFile[] ffiles;
			// Transfer threads hold this lock for a whole transfer, so a listing waits until any
			// running download or upload ends.
			ftpLock.lock();
			try {
				myFTPClient.changeWorkingDirectory(filepath);
				ffiles = myFTPClient.listFiles();
				// The folder listed: where the server refuses to enter filepath, the one it stays in.
				filepath = myFTPClient.printWorkingDirectory();
				tView02.setText(filepath);
				// Steps up to the parent to find the current folder's entry by its last path
				// segment ("/pub/data" matches "data") and read its write bit, then returns to the
				// folder; if no entry matches, ftpParentWP keeps its value from the previous
				// listing.
				myFTPClient.changeToParentDirectory();
				FTPFile[] ffilesDocu = myFTPClient.listFiles();
				for (int i = 0;i < ffilesDocu.length;i++){
					if (ffilesDocu[i].getName().equals(filepath.substring((filepath.lastIndexOf("/") + 1), filepath.length()))) {
						if (ffilesDocu[i].hasPermission(FTPFile.USER_ACCESS, FTPFile.WRITE_PERMISSION)) {
							ftpParentWP = true;
						} 
						else {
							ftpParentWP = false;
						}
					}
				}
				myFTPClient.changeWorkingDirectory(filepath);
				int fCount = 0;
				items.add(".");
				paths.add("/");
				sizes.add(0L);
				types.add("directory");
				perms.add(7);
				times.add(0L);
				items.add("..");
				// Parent path is the working folder with its last segment cut: "/pub/data" gives
				// "/pub", while "/pub", whose only slash is at index 0, gives "/".
				if (myFTPClient.printWorkingDirectory().lastIndexOf("/") == 0)
				{
					paths.add("/");
				}
				else {
					paths.add(myFTPClient.printWorkingDirectory().substring(0,myFTPClient.printWorkingDirectory().lastIndexOf("/")));
				}
				sizes.add(0L);
				types.add("directory");
				perms.add(7);
				times.add(0L);
				for (int i = 0; i < ffiles.length; i++) {
					FTPFile ff = ffiles[i];
					// Symbolic links are listed as directories so a click tries to enter them.
					if (ff.isDirectory() | ff.isSymbolicLink()) {
						int p = 0;
						items.add(ff.getName());
						paths.add(myFTPClient.printWorkingDirectory() + "/" + ff.getName());
						sizes.add(0L);
						types.add("directory");
						// Adds 1, 2 and 4 for the owner's execute, write and read rights, so rwx
						// gives 7 and r-x gives 5.
						if (ff.hasPermission(FTPFile.USER_ACCESS, FTPFile.EXECUTE_PERMISSION))
							p += 1;
						if (ff.hasPermission(FTPFile.USER_ACCESS, FTPFile.WRITE_PERMISSION))
							p += 2;
						if (ff.hasPermission(FTPFile.USER_ACCESS, FTPFile.READ_PERMISSION))
							p += 4;
						perms.add(p);
						times.add(ff.getTimestamp().getTimeInMillis());
					}
					else {
						ffiles[fCount] = ff;
						fCount ++;
					}	
				}
				for (int i = 0; i < fCount; i++) {
					int p = 0;
					FTPFile file = ffiles[i];
					String fName = file.getName();
					String subName = fName.substring((fName.lastIndexOf(".") + 1), fName.length()).toLowerCase();
					items.add(file.getName());
					paths.add(file.getLink());
					sizes.add(file.getSize());
					types.add(getType(subName));
					if (file.hasPermission(FTPFile.USER_ACCESS, FTPFile.EXECUTE_PERMISSION))
						p += 1;
					if (file.hasPermission(FTPFile.USER_ACCESS, FTPFile.WRITE_PERMISSION))
						p += 2;
					if (file.hasPermission(FTPFile.USER_ACCESS, FTPFile.READ_PERMISSION))
						p += 4;
					perms.add(p);
					times.add(file.getTimestamp().getTimeInMillis());
				}		
			} catch (IOException e) {
				 ShowMsg.setMsg(this, R.string.msg_connection_error, false);
				 e.printStackTrace();
			} finally {
				ftpLock.unlock();
			}
		}	
		// The adapter gets the freshly built lists, the same objects the click handlers index, so
		// positions line up with what is shown.
		lView02.setAdapter(new SetMyAdapter(this, items, paths, sizes, types, perms, times));
	}
	// Options
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_remote, menu);
		return true;
	}
	// deal with the options
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
			case R.id.Paste:
				toPaste();
				break;
			case R.id.MakeAFolder:
				makeAFolder();
				break;
			case R.id.CloseApp:
				finish();
				break;
			case R.id.SetConn:
				setConnInfo();
				break;
			
		}
	return super.onOptionsItemSelected(item);
	}
	// input connection info
	private void setConnInfo() {
		   DialogView = getLayoutInflater().inflate (R.layout.login_info, null);     
		   inputDialog = new Dialog(this);
		   inputDialog.setContentView (DialogView);
		   inputDialog.setTitle(R.string.conninfo);
		   final EditText ethostname = (EditText)inputDialog.findViewById (R.id.hostname);	
		   final EditText etportnumb = (EditText)inputDialog.findViewById (R.id.portnumb);	
		   final EditText etusername = (EditText)inputDialog.findViewById (R.id.username);	
		   final EditText etpassword = (EditText)inputDialog.findViewById (R.id.password);	
		   final CheckBox ckBox = (CheckBox)inputDialog.findViewById(R.id.checkBox1);
		   final Button btn_Yes = (Button)inputDialog.findViewById (R.id.btn_yes);
		   final Button btn_Cancel = (Button)inputDialog.findViewById (R.id.btn_cancel);
		   ethostname.setText(sp.getString("SERVER" , null));
		   etportnumb.setText(sp.getString("PORT" , "21"));
		   etusername.setText(sp.getString("USER" , "anonymous"));
		   etpassword.setText(sp.getString("PASSWORD" , null));
		   inputDialog.show();
		   btn_Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty host shows a message and leaves the fields unchanged; the save step
				// below still runs and skips only the host.
				if (ethostname.getText().toString().equals("") || (ethostname.getText().toString() == null)) {
					ShowMsg.setMsg(RemoteFile.this, R.string.msg_input_server_first, false);
				}
				else {
					server = ethostname.getText().toString();
					// An empty port or user falls back to "21" or "anonymous"; the password is
					// taken as typed, empty or not.
					if (etportnumb.getText().toString().equals("")) {
						portnumb = "21";
					}
					else {
						portnumb = etportnumb.getText().toString();
					}
					if (etusername.getText().toString().equals("")) {
						username = "anonymous";
					}
					else {
						username = etusername.getText().toString();
					}
					password = etpassword.getText().toString();
				}
				// Without the checkbox the new settings last only as long as this activity.
				if ( ckBox.isChecked()) {
					SharedPreferences.Editor editor = sp.edit();
					if (!ethostname.getText().toString().equals("")) {
						editor.putString("SERVER", ethostname.getText().toString());
					}
					// An empty port is saved as "21" and an empty user as "anonymous", the same
					// defaults used when connecting.
					if (etportnumb.getText().toString().equals("")) {
						editor.putString("PORT", "21");
					}
					else {
						editor.putString("PORT", etportnumb.getText().toString());
					}
					if (etusername.getText().toString().equals("")) {
						editor.putString("USER", "anonymous");
					}
					else {
						editor.putString("USER", etusername.getText().toString());
					}
					editor.putString("PASSWORD", etpassword.getText().toString());
					editor.commit();
				}
		        inputDialog.dismiss();
			}
		    });
		   btn_Cancel.setOnClickListener (new View.OnClickListener()
		   {
		   @Override
		   public void onClick (View v)
		   {
			   inputDialog.dismiss();
		   }});
	}
	// open file
	private void openFile(int position) {
		File file = new File(paths.get(position));
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		if (types.get(position) == "audio" || types.get(position) == "video" || types.get(position) == "image") {
			intent.setDataAndType(Uri.fromFile(file), types.get(position) + "/*");
		} 
		else {
			intent.setDataAndType(Uri.fromFile(file), "*/*");
		}
		startActivity(intent);
	}
	// create a dir
	private void makeAFolder(){
	   DialogView = getLayoutInflater().inflate (R.layout.setpath, null);     
	   inputDialog = new Dialog(this);
	   inputDialog.setContentView (DialogView);
	   inputDialog.setTitle(R.string.tle_fldname);
	   final EditText folderName = (EditText)inputDialog.findViewById (R.id.mysetpath);	
	   final Button btn_Yes = (Button)inputDialog.findViewById (R.id.dl_yes);
	   final Button btn_Cancel = (Button)inputDialog.findViewById (R.id.dl_cancel);
	   inputDialog.show();
	   btn_Yes.setOnClickListener (new View.OnClickListener()
	   {
	   @Override
	   public void onClick (View v)
	   {
		   File newTempFolder = new File(tView02.getText().toString() + "/" + folderName.getText().toString());
			// While connected the folder is made on the server, whose listing shows the names taken.
			if (isRemote ? items.contains(folderName.getText().toString()) : newTempFolder.exists()) {
				ShowMsg.setMsg(RemoteFile.this, R.string.msg_folder_exist, false);
			}			    
			else {
				if (isRemote) {
					ftpLock.lock();
					try {
						// The name is relative, so the folder is made in the server's working
						// folder, which listFiles left at the shown folder.
						myFTPClient.makeDirectory(folderName.getText().toString());
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						ftpLock.unlock();
					}
				}
				else {
					newTempFolder.mkdir();
				}
				// The dialog closes only after a creation attempt; for a taken name it stays open
				// so the name can be edited.
				listFiles(tView02.getText().toString());
				inputDialog.dismiss();
			}
	   }});
	   btn_Cancel.setOnClickListener (new View.OnClickListener()
	   {
	   @Override
	   public void onClick (View v)
	   {
		   inputDialog.dismiss();
	   }});
	}
	// download
	private void toDownload(int position) {
		String filePath;
		if (LocalFile.tView01 == null) {
			filePath = "/sdcard";
		}
		else {
			filePath = LocalFile.tView01.getText().toString();
		}
		File file = new File(filePath);
		// The server-supplied name is joined onto a local folder only if it is a single plain
		// name, so entries such as ".." or "a/b" are refused.
		if (!isPlainName(items.get(position))) {
			ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
			return;
		}
		// The size from the listing is the total used for progress updates.
		final File downloadFile = new File(filePath + "/"  + items.get(position));
		final long size = sizes.get(position);
		if(file.canWrite()) {
			// An existing local file is replaced only after the user confirms, since the thread
			// opens it for writing.
			if (downloadFile.exists()) {
				new AlertDialog.Builder(this)
				.setTitle(R.string.fileexist)
				.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
						Thread dThread = new Thread(new downloadThread(downloadFile, size));
				    	dThread.start();
					}
				})
				.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
			}
			else {
				Thread dThread = new Thread(new downloadThread(downloadFile, size));
				dThread.start();
			}		
		}
		else {
			ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
		}		
	}
	// a single name without folder parts
	private static boolean isPlainName(String name) {
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.equals(new File(name).getName());
	}
	// upload
	static void toUpload(File file, long length) {
		Thread upThread = new Thread(new uploadThread(file, length));
		upThread.start();
	}
	//delete
	private void toDelete(final int position) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.deleteinfo)
		.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (isRemote) {
					ftpLock.lock();
					try {
						// A folder is removed with its own command; the server refuses one that is not empty.
						if(types.get(position).equals("directory") ? !myFTPClient.removeDirectory(items.get(position))
								: !myFTPClient.deleteFile(items.get(position))) {
							ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_d_p, false);
						}
						// The folder is relisted whether the delete succeeded or not, so the list
						// matches the server.
						listFiles(myFTPClient.printWorkingDirectory());
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						ftpLock.unlock();
					}
				}
				else {
					File file = new File(paths.get(position));
					File pFile = new File(file.getParent());
					if(pFile.canWrite()) {
						if (file.isDirectory()) {
							// File.delete removes only empty folders, so a non-empty folder is
							// emptied by toDeleteDir before the folder itself is deleted.
							File[] files = file.listFiles();
							if (files.length > 0) {
								toDeleteDir(files);
								file.delete();
							}
							else {
								file.delete();
							}
						} 			
						else {
							file.delete();
						}
						listFiles(file.getParent());
					}
					else {
						ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
					}
				}	
			}})
		.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
	/**
	 * Deletes depth-first: each subfolder is emptied by a recursive call before its own delete.
	 */
	private void toDeleteDir(File[] files) {
		if (files.length > 0) {
			for(int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					toDeleteDir(files[i].listFiles());
					files[i].delete();
				}
				else {
					files[i].delete();
				}
			}
		}
	}
	//copy	
	private void toCopy(int position) {
		pasteFile =  new File(paths.get(position));
		final Message msg = new Message();
		final Bundle datas = msg.getData();
		datas.putString("copyFile", paths.get(position));
		msg.setData(datas);
		LocalFile.lexchgMsg.sendMessage(msg);
		if (!pasteFile.canRead()) {
			new AlertDialog.Builder(RemoteFile.this)
			.setTitle(R.string.msg_no_r_p)
			.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}
	}
	//paste
	private void toPaste() {
		if(!isRemote) {
				if (pasteFile != null) {										
					File file = new File(lFilePath, pasteFile.getName());
					File fileDocu = new File(file.getParent());
					if(fileDocu.canWrite()) {
						if (file.exists()) {
							new AlertDialog.Builder(RemoteFile.this)
							.setTitle(R.string.fileexist)
							.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {	
									Thread pThread = new Thread(new pasteThread(lFilePath));
							    	pThread.start();
								}
							})
							.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
						}
						else {
							Thread pThread = new Thread(new pasteThread(lFilePath));
							pThread.start();
						}
					}
					else {
						ShowMsg.setMsg(RemoteFile.this, R.string.msg_no_w_p, false);
					}
				}
				else {
					new AlertDialog.Builder(RemoteFile.this)
					.setTitle(R.string.nocopy)
					.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {	
						}
					})
					.show();
				}
		}
		else {
			ShowMsg.setMsg(RemoteFile.this, R.string.msg_logout_first, false);
		}
	}
	/**
	 * Copies pasteFile into path on a background thread, reporting to TasksList a running byte
	 * count against a total computed before copying starts.
	 */
	private class pasteThread implements Runnable {
		String path;
		public pasteThread(String path) {
			this.path = path;
		}
		@Override 
		public void run() {
			String pFile = path + "/" + pasteFile.getName();
			File file = new File(pFile);
			long totalLength = 0;
			long totalSend = 0;
			// Total is summed first so each progress update has a fixed denominator: a folder
			// holding files of 100 and 300 bytes gives 400.
			totalLength = calTotal(pasteFile, totalLength);
			if (pasteFile.isDirectory()) {
				// A folder source is recreated under path and its children copied into it; a file
				// source is copied straight into path.
				file.mkdir();
				File[] files = pasteFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					totalSend = copyFile(files[i], pFile, totalLength, totalSend);
				}
			}
			else {
				copyFile(pasteFile, path, totalLength, totalSend);
			}	
		}

		/**
		 * Copies file into folder pFile, recursing through subfolders, and returns totalSend grown
		 * by the bytes copied so the running count carries across calls.
		 */
		public long copyFile(File file, String pFile, long totalLength, long totalSend) {
			InputStream is = null;
			OutputStream os = null;
			try {
				if (file.isDirectory()) {
					// The paste's own new folder, made inside the folder being copied, is not copied
					// into itself again.
					if (file.getCanonicalFile().equals(new File(path, pasteFile.getName()).getCanonicalFile())) {
						return totalSend;
					}
					String dirPath = pFile + "/" + file.getName();
					new File(dirPath).mkdir();
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						totalSend = copyFile(files[i], dirPath, totalLength, totalSend);
					}
				}
				else {
					String target = pFile + "/"  + file.getName();
					File tempFile = new File(target);
					// A file pasted onto itself is already in place; opening it for writing would
					// empty it first.
					if (tempFile.getCanonicalFile().equals(file.getCanonicalFile())) {
						totalSend += file.length();
						TasksList.pasteAddUpdate(file.getName(), totalSend, totalLength);
						return totalSend;
					}
					is = new FileInputStream(file);
					os = new FileOutputStream(tempFile);
					byte[] buffer = new byte[8192];
					int len;				
					// Copies in 8192-byte chunks and reports after each one: a 20000-byte file
					// reports 8192, 16384 and then 20000.
					while ((len = is.read(buffer)) != -1) {
					    os.write(buffer, 0, len);
					    totalSend += len;
					    TasksList.pasteAddUpdate(file.getName(), totalSend, totalLength);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				try {
					// streams stay null for directories and failed opens
					if (is != null)
						is.close();
					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return totalSend;
		}
		/**
		 * Adds up file lengths under file recursively; folders add nothing themselves.
		 */
		public long calTotal(File file, long totalLength) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					totalLength = calTotal(files[i], totalLength);
				}
			}
			else {
				totalLength += file.length();
			}
			return totalLength;
		}
	}

	//Rename
	private void toRename(final int position) {
	   DialogView = getLayoutInflater().inflate (R.layout.setpath, null);     
	   inputDialog = new Dialog(this);
	   inputDialog.setContentView (DialogView);
	   inputDialog.setTitle(R.string.tle_rename);
	   final EditText newName = (EditText)inputDialog.findViewById (R.id.mysetpath);	
	   newName.setText(items.get(position));
	   final Button btn_Yes = (Button)inputDialog.findViewById (R.id.dl_yes);
	   final Button btn_Cancel = (Button)inputDialog.findViewById (R.id.dl_cancel);
	   inputDialog.show();
	   btn_Yes.setOnClickListener (new View.OnClickListener()
	   {
	   @Override
	   public void onClick (View v)
	   {
		   if (isRemote) {
			   ftpLock.lock();
			   try {
				   if (!myFTPClient.rename(items.get(position), newName.getText().toString())) {
					   ShowMsg.setMsg(RemoteFile.this, R.string.msg_cannot_rename, false);
				   }
				   listFiles(myFTPClient.printWorkingDirectory());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				ftpLock.unlock();
			}
		   }
		   else {
			    File newFile = new File(paths.get(position));
				File newTempFile = new File(newFile.getParent() + "/" + newName.getText().toString());
				// A local rename onto an existing name is refused; the dialog closes either way.
				if (newTempFile.exists()) {
					ShowMsg.setMsg(RemoteFile.this, R.string.msg_file_exist, false);
				}			    
				else {
					newFile.renameTo(newTempFile);
					listFiles(newFile.getParent());
				}
		   }
	       inputDialog.dismiss();
	   }});
	   btn_Cancel.setOnClickListener (new View.OnClickListener()
	   {
	   @Override
	   public void onClick (View v)
	   {
		   inputDialog.dismiss();
	   }});
	}
	// get type of the file
	private String getType(String subName) {	
		String type;
		if (subName.equals("m4a") || subName.equals("mp3") || subName.equals("mid") ||
				subName.equals("wav") || subName.equals("ogg") || subName.equals("xmf"))
			type = "audio";
		else {
			if (subName.equals("3gp") || subName.equals("mp4") || subName.equals("avi") ||
					subName.equals("mpg")|| subName.equals("flv")|| subName.equals("mov")|| subName.equals("rmvb")||
					subName.equals("rm") || subName.equals("mkv") || subName.equals("wmv"))
				type = "video";
			else {
				if (subName.equals("jpg") || subName.equals("jpeg") || subName.equals("png") ||
						subName.equals("gif") || subName.equals("bmp") || subName.equals("tif")||subName.equals("tiff"))
					type = "image";
				else {
					if (subName.equals("txt") || subName.equals("doc"))
						type = "text";
					else {
						if (subName.equals("zip") || subName.equals("rar") || subName.equals("7z") || subName.equals("cab"))
							type = "zip";
						else
							type = "*";
					}
				}
			}
		}
		return type;
	}
	/**
	 * logout and disconnect have a try each, so a failed logout still closes the socket, and
	 * isRemote is cleared.
	 */
	private void closeFTP() {
		if (isRemote) {
			try {
				myFTPClient.logout();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				myFTPClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isRemote = false;
		}
	}
	// destroy 
	@Override
	protected void onDestroy(){
		closeFTP();
        super.onDestroy();
	}
	// deal with the back key
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		switch(KeyCode) {
			case KeyEvent.KEYCODE_BACK:
				closeFTP();
				finish();
				break;
		}
		return super.onKeyDown(KeyCode, event);
	}
	/**
	 * Downloads one server file from the working folder into downloadFile, holding ftpLock for the
	 * whole transfer so other FTP commands wait.
	 */
	public class downloadThread implements Runnable {
		File downloadFile;
		long length;
        public downloadThread(File file, long length) {
        	downloadFile = file;
        	this.length = length;
    	}
		@Override
        public void run() {
			OutputStream os = null;
			InputStream is = null;
			ftpLock.lock();
			try {
				// The name sent to the server is built from the UTF-8 bytes of the local name,
				// each read as one ISO-8859-1 character, so a two-byte character becomes two
				// characters.
				String tempName = new String(downloadFile.getName().getBytes("UTF-8"), "ISO-8859-1");
				// The local file is opened before the server is asked; the early return below
				// still runs the finally block, which closes it and releases the lock.
				os = new FileOutputStream(downloadFile);
				is = myFTPClient.retrieveFileStream(tempName);
				// null when the server refuses the file: then no transfer waits for its last reply
				if (is == null)
					return;
				is = new BufferedInputStream(is);
				byte[] buffer = new byte[8192];
				int len;
				long stotal = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				       stotal += len;
				       TasksList.dlAddUpdate(downloadFile.getName(), stotal, length);
				 }
				 if (debug) Log.d("CJMARK", "download finish."); 
				 

			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
			    // The data stream is closed before completePendingCommand reads the server's final
			    // reply for the transfer; that reply is read only when a stream was opened.
			    try {
			    	if (os != null)
			    		os.close();
			    	if (is != null) {
			    		is.close();
			    		myFTPClient.completePendingCommand();
			    	}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlocking in finally frees the client after success, error or early return.
				ftpLock.unlock();
			}	
        }
	}
	/**
	 * Uploads one local file to the server's working folder under the lock; it is static because
	 * it uses only static members.
	 */
	private static class uploadThread implements Runnable {
		File uploadFile;
		long length;
        public uploadThread(File file, long length) {
        	uploadFile = file;
        	this.length = length;
    	}
		@Override
        public void run() {
			InputStream is = null;
			OutputStream os = null;
			ftpLock.lock();
			try {
				String tempName = new String(uploadFile.getName().getBytes("UTF-8"), "ISO-8859-1");
				is = new FileInputStream(uploadFile);
				os = myFTPClient.storeFileStream(tempName);
				// null when the server refuses the file: then no transfer waits for its last reply
				if (os == null)
					return;
				// Closing the buffered stream flushes its last bytes, which must reach the server
				// before completePendingCommand waits for the final reply.
				os = new BufferedOutputStream(os);
				byte[] buffer = new byte[8192];
				int len;
				long stotal = 0;
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
					stotal += len;
				    TasksList.upAddUpdate(uploadFile.getName(), stotal, length);
				}			 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
			    try {
			    	if (is != null)
			    		is.close();
			    	if (os != null) {
						os.close();
						myFTPClient.completePendingCommand();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ftpLock.unlock();
			}	 
        }
	}

	/**
	 * Turns "sendTotal" and "fileLength" into a whole percentage, 512 of 2048 giving 25,
	 * multiplying before dividing so integer division keeps precision; at 100 it relists the local
	 * folder and closes the progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int p = (int) ((msg.getData().getLong("sendTotal") * 100) / msg.getData().getLong("fileLength"));
			progressDialog.setProgress(p);
			if (p == 100) {	
				if (!isRemote)
					listFiles(lFilePath);
				progressDialog.dismiss();
			}
		}
	};
}
