/*
 * Lists the local file system on one screen and lets the user open, delete, rename, copy, paste
 * and upload entries. It starts at /sdcard when external storage is mounted and at / otherwise.
 * listFiles fills six parallel lists indexed by list position, and every click and menu action
 * looks up its entry by that position, so the lists are rebuilt whenever the folder changes. Copy
 * stores the source in the static pasteFile and forwards its path to RemoteFile, and lexchgMsg
 * lets the remote side set it here. Paste then copies from pasteFile on a worker thread that
 * reports progress through TasksList, while uploads go through RemoteFile under its ftpLock and
 * need RemoteFile.isRemote.
 */
package com.jalvoTra.tools.FtpFileManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

public class LocalFile extends Activity {

	private ListView lView01;

	/**
	 * Display names of the rows shown; the same index in paths, sizes, types, perms and times
	 * describes the same row.
	 */
	private List<String> items = null;

	private List<String> paths = null;

	private List<Long> sizes = null;

	private List<String> types = null;

	/**
	 * Access bits per row: 4 for readable plus 2 for writable, so a readable and writable entry
	 * holds 6; the synthetic . and .. rows hold 7.
	 */
	private List<Integer> perms = null;

	private List<Long> times = null;

	/**
	 * Folder currently listed; listFiles updates it and paste writes into it.
	 */
	protected String FilePath;

	/**
	 * Set once in onCreate; the Paste menu item only works when external storage was mounted at
	 * that point.
	 */
	protected boolean hasSdcard = false;

	protected boolean isExist = false;

	protected Dialog inputDialog;

	private View DialogView;

	/**
	 * Source of the next paste, static so it is shared by every instance and can be set from
	 * lexchgMsg; null until something is copied.
	 */
	protected static File pasteFile = null;

	int pasteCount = 0;

	protected static ProgressDialog progressDialog;

	/**
	 * Turns a progress message into a percentage, e.g. sendTotal 512 of fileLength 2048 gives 25;
	 * multiplying by 100 before dividing keeps small ratios from truncating to 0, and the dialog
	 * closes once 100 is reached.
	 */
	static Handler uphandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int p = (int) (100 * msg.getData().getLong("sendTotal") / msg
					.getData().getLong("fileLength"));
			progressDialog.setProgress(p);
			if (p == 100) {
				progressDialog.dismiss();
			}

		}

	};

	/**
	 * Same percentage as uphandler, but at 100 it also relists the current folder so the newly
	 * written entry appears.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int p = (int) (100 * msg.getData().getLong("sendTotal") / msg
					.getData().getLong("fileLength"));
			progressDialog.setProgress(p);
			if (p == 100) {
				listFiles(FilePath);
				progressDialog.dismiss();
			}

		}

	};

	/**
	 * Receives a path under the key copyFile and makes it the paste source, the counterpart of
	 * toCopy sending to RemoteFile.rexchgMsg.
	 */
	static Handler lexchgMsg = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pasteFile = new File(msg.getData().getString("copyFile"));
		}

	};

	/**
	 * Shows the current folder path; makeAFolder builds the new folder's path from this text, so
	 * it must match FilePath.
	 */
	protected static TextView tView01 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_file);

		lView01 = (ListView) this.findViewById(R.id.lView01);
		tView01 = (TextView) this.findViewById(R.id.showadd01);

		// Created once here and reused by both progress handlers, which only update and dismiss
		// it.
		progressDialog = new ProgressDialog(LocalFile.this);

		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		LinearLayout layout = (LinearLayout) findViewById(R.id.localLayout);

		layout.addView(adView);

		AdRequest request = new AdRequest();

		adView.loadAd(request);

		// Without mounted storage the listing falls back to the root folder and hasSdcard stays
		// false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			hasSdcard = true;
			FilePath = "/sdcard";
			listFiles(FilePath);
		} else {
			ShowMsg.setMsg(this, R.string.no_sdcard, false);
			FilePath = "/";
			listFiles(FilePath);
		}

		// Offers actions by index in the chosen array: for folders 0 deletes, 1 copies and 2
		// renames; for files 0 uploads, 1 deletes, 2 copies and 3 renames. Returning true consumes
		// the press so the ordinary click does not also fire.
		lView01.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView parent, View view,
					final int position, long id) {

				final File file = new File(paths.get(position));

				// Delete and rename need write access to the parent folder, not to the entry
				// itself; copy needs read access to the entry. null for "/", which has no parent.
				final File fileDocu = file.getParentFile();

				// types holds the very string literals that listFiles and getType add, which is
				// what lets == match them.
				if (types.get(position) == "directory") {
					new AlertDialog.Builder(LocalFile.this)
							// 对话框顶部标题
							.setTitle(R.string.todo)
							// 设置对话框选项
							.setItems(R.array.arrays_outftp,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											switch (which) {
											case 0: // --删除
												if (fileDocu != null && fileDocu.canWrite()) {
													toDelete(position);
												} else {
													ShowMsg.setMsg(
															LocalFile.this,
															R.string.msg_no_w_p,
															false);
												}
												break;
											case 1:
												if (file.canRead()) {
													// --复制
													toCopy(position);
												} else {
													ShowMsg.setMsg(
															LocalFile.this,
															R.string.msg_no_r_p,
															false);
												}
												break;
											case 2:
												if (fileDocu != null && fileDocu.canWrite()) {
													// --重命名文件夹
													toRename(position);
												} else {
													ShowMsg.setMsg(
															LocalFile.this,
															R.string.msg_no_w_p,
															false);
												}

												break;
											}
										}

									}).show();
				} else {
					new AlertDialog.Builder(LocalFile.this)
							// 对话框顶部标题
							.setTitle(R.string.todo)
							// 设置对话框选项
							.setItems(R.array.arrays_folder,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											switch (which) {
											case 0:
												toUpload(position);
												break;
											case 1:
												if (fileDocu.canWrite()) {
													toDelete(position);
												} else {
													ShowMsg.setMsg(
															LocalFile.this,
															R.string.msg_no_w_p,
															false);
												}
												break;
											case 2:
												if (file.canRead()) {
													// --复制
													toCopy(position);
												} else {
													ShowMsg.setMsg(
															LocalFile.this,
															R.string.msg_no_r_p,
															false);
												}
												break;
											case 3:
												// --重命名
												if (fileDocu.canWrite()) {
													toRename(position);
												} else {
													ShowMsg.setMsg(
															LocalFile.this,
															R.string.msg_no_w_p,
															false);
												}
												break;
											}
										}

									}).show();
				}

				return true;

			}

		});

		// Folder rows, including . and .., open only when readable; every other row is handed to
		// openFile.
		lView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {

				File file = new File(paths.get(position));

				if (types.get(position) == "directory") {

					if (file.canRead()) {
						listFiles(paths.get(position));
					} else {
						ShowMsg.setMsg(LocalFile.this, R.string.msg_no_r_p,
								false);
					}
				} else {
					// 打开文件

					openFile(position);
				}
			}
		});
	}

	/**
	 * Rebuilds all six lists from scratch, so a position taken from an earlier listing can refer
	 * to a different row afterwards.
	 */
	private void listFiles(String filepath) {
		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		sizes = new ArrayList<Long>();
		types = new ArrayList<String>();
		perms = new ArrayList<Integer>();
		times = new ArrayList<Long>();

		File f = new File(filepath);

		File[] files = f.listFiles();

		FilePath = filepath;

		int fCount = 0;

		// Row 0 always leads to the root and row 1 to the parent, which at the root is the root
		// itself; both are treated as folders.
		items.add(".");
		paths.add("/");
		sizes.add(0L);
		types.add("directory");
		perms.add(7);
		times.add(0L);

		items.add("..");

		if (filepath.equals("/")) {
			paths.add("/");
		} else {
			paths.add(f.getParent());
		}

		sizes.add(0L);
		types.add("directory");
		perms.add(7);
		times.add(0L);
		// Directories are added in listing order during this pass; files are held back so they
		// follow all directories.
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				int p = 0;

				items.add(file.getName());
				paths.add(file.getPath());
				sizes.add(0L);
				types.add("directory");
				if (file.canWrite()) {
					p += 2;
				}
				if (file.canRead()) {
					p += 4;
				}
				perms.add(p);
				times.add(file.lastModified());
			} else {
				// Files are moved to the front of the array so they are listed after the directories
				files[fCount] = file;
				fCount += 1;
			}
		}
		// Files occupy the first fCount slots; a slot is only overwritten after it has been read,
		// because fCount never exceeds i.
		for (int i = 0; i < fCount; i++) {
			int p = 0;

			File file = files[i];
			String fName = file.getName();
			// The extension is the text after the last dot, lowercased: Song.MP3 gives mp3, while
			// a name with no dot gives the whole name, which getType maps to *.
			String subName = fName.substring(fName.lastIndexOf(".") + 1,
					fName.length()).toLowerCase();

			items.add(file.getName());
			paths.add(file.getPath());
			sizes.add(file.length());
			types.add(getType(subName));
			if (file.canWrite()) {
				p += 2;
			}
			if (file.canRead()) {
				p += 4;
			}
			perms.add(p);
			times.add(file.lastModified());
		}

		tView01.setText(filepath);

		// 列表显示
		lView01.setAdapter(new SetMyAdapter(this, items, paths, sizes, types,
				perms, times));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_local, menu);
		return true;
	}

	/**
	 * Paste is refused with a notice when storage was not mounted at start; the other items act
	 * regardless.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.Paste: // --粘贴
			if (hasSdcard) {
				toPaste();
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.no_sdcard)
						.setPositiveButton(R.string.Yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}

								}).show();
			}
			break;
		case R.id.MakeAFolder: // --新建文件夹
			makeAFolder();
			break;
		case R.id.CloseApp: // --退出
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void openFile(int position) {

		File file = new File(paths.get(position));

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型

		if (types.get(position) == "audio" || types.get(position) == "video"
				|| types.get(position) == "image") {
			intent.setDataAndType(Uri.fromFile(file), types.get(position)
					+ "/*");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "*/*");
		}
		// 跳转
		startActivity(intent);

	}

	/**
	 * Asks for a name and creates that folder inside the folder shown in tView01; an existing name
	 * shows a message and leaves the dialog open for another try.
	 */
	private void makeAFolder() {
		DialogView = getLayoutInflater().inflate(R.layout.setpath, null);
		inputDialog = new Dialog(LocalFile.this);
		inputDialog.setContentView(DialogView);
		inputDialog.setTitle(R.string.tle_fldname);
		final EditText folderName = (EditText) inputDialog
				.findViewById(R.id.mysetpath);
		Button btn_Yes = (Button) inputDialog.findViewById(R.id.dl_yes);
		Button btn_Cancel = (Button) inputDialog.findViewById(R.id.dl_cancel);
		inputDialog.show();

		btn_Yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File newTempFolder = new File(
						tView01.getText().toString() + "/"
								+ folderName.getText().toString());
				if (newTempFolder.exists()) {
					ShowMsg.setMsg(LocalFile.this, R.string.msg_folder_exist,
							false);
				} else {
					newTempFolder.mkdir();
					listFiles(tView01.getText().toString());
					inputDialog.dismiss();
				}
			}
		});
		btn_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDialog.dismiss();
			}
		});
	}

	/**
	 * Asks for confirmation, and the parent's write access is checked again at the moment the user
	 * confirms.
	 */
	private void toDelete(final int position) {
		new AlertDialog.Builder(this)
		// 对话框顶部标题
				.setTitle(R.string.deleteinfo)
				.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						File file = new File(paths.get(position));

						File pFile = new File(file.getParent());

						if (pFile.canWrite()) {

							// A folder with contents is emptied through toDeleteDir first, because
							// File.delete removes only empty folders.
							if (file.isDirectory()) {
								File[] files = file.listFiles();
								if (files.length > 0) {
									toDeleteDir(files);
									file.delete();
								} else {
									file.delete();
								}
							} else {
								file.delete();
							}

							// Relisting the parent drops the deleted row and renumbers the
							// positions after it.
							listFiles(file.getParent());
						} else {
							ShowMsg.setMsg(LocalFile.this,
									R.string.msg_no_w_p, false);
						}

					}
				})
				.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
	}

	/**
	 * Deletes depth-first: each subfolder's children go before the subfolder, so every delete
	 * targets a file or an already emptied folder.
	 */
	private void toDeleteDir(File[] files) {

		if (files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					toDeleteDir(files[i].listFiles());
					files[i].delete();
				} else {
					files[i].delete();
				}
			}
		}

		return;
	}

	/**
	 * Uploads into the remote current folder, first listing it under RemoteFile.ftpLock to see
	 * whether a file with this row's name already exists there.
	 */
	private void toUpload(final int position) {
		final File uploadFile = new File(paths.get(position));
		final long size = sizes.get(position);

		if (RemoteFile.isRemote) {
			RemoteFile.ftpLock.lock();
			try {
				FTPFile[] f = RemoteFile.myFTPClient.listFiles();
				isExist = false;
				for (int i = 0; i < f.length; i++) {
					if (f[i].getName().equals(items.get(position))) {
						isExist = true;
					}
				}

				// The dialog returns at once, so a confirmed upload runs later, after finally has
				// released the lock.
				if (isExist) {
					new AlertDialog.Builder(this).setTitle(R.string.fileexist)
							.setPositiveButton(R.string.Yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											RemoteFile.toUpload(uploadFile,
													size);

										}
									})
							.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
										}
									}).show();
				} else {
					RemoteFile.toUpload(uploadFile, size);
				}

			} catch (IOException e) {
				// A failed remote listing shows a transfer-failure message and uploads nothing.
				ShowMsg.setMsg(LocalFile.this, R.string.msg_trans_fail, false);
				e.printStackTrace();
			} finally {
				RemoteFile.ftpLock.unlock();
			}
		} else {
			ShowMsg.setMsg(LocalFile.this, R.string.msg_login_first, false);
		}

	}

	/**
	 * Records the row as the paste source and passes its path to RemoteFile so a paste on the
	 * remote side uses the same source; an unreadable source is still recorded but warned about.
	 */
	private void toCopy(int position) {
		pasteFile = new File(paths.get(position));

		Message msg = new Message();
		Bundle datas = msg.getData();
		datas.putString("copyFile", paths.get(position));
		msg.setData(datas);
		RemoteFile.rexchgMsg.sendMessage(msg);

		if (!pasteFile.canRead()) {
			new AlertDialog.Builder(this).setTitle(R.string.msg_no_r_p)
					.setPositiveButton(R.string.Yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}
	}

	/**
	 * Pastes pasteFile into the current folder under its own name, asking first if that name is
	 * taken; the copy runs on a new thread so this screen keeps responding.
	 */
	private void toPaste() {
		if (pasteFile != null) {
			File file = new File(FilePath, pasteFile.getName());
			File fileDocu = new File(file.getParent());
			if (fileDocu.canWrite()) {
				if (file.exists()) {
					new AlertDialog.Builder(this).setTitle(R.string.fileexist)
							.setPositiveButton(R.string.Yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {

											Thread pThread = new Thread(
													new pasteThread(FilePath));
											pThread.start();
										}
									})
							.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {

										}
									}).show();
				} else {

					Thread pThread = new Thread(new pasteThread(FilePath));
					pThread.start();

				}
			} else {
				ShowMsg.setMsg(LocalFile.this, R.string.msg_no_w_p, false);
			}

		} else {

			new AlertDialog.Builder(this).setTitle(R.string.nocopy)
					.setPositiveButton(R.string.Yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}

	}

	/**
	 * Renames within the same parent, prefilling the current name; if the target name exists a
	 * message is shown and the dialog stays open.
	 */
	private void toRename(final int position) {
		DialogView = getLayoutInflater().inflate(R.layout.setpath, null);
		inputDialog = new Dialog(LocalFile.this);
		inputDialog.setContentView(DialogView);
		inputDialog.setTitle(R.string.tle_rename);
		final EditText newName = (EditText) inputDialog.findViewById(R.id.mysetpath);
		newName.setText(items.get(position));
		Button btn_Yes = (Button) inputDialog.findViewById(R.id.dl_yes);
		Button btn_Cancel = (Button) inputDialog.findViewById(R.id.dl_cancel);
		inputDialog.show();

		btn_Yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				File newFile = new File(paths.get(position));
				File newTempFile = new File(newFile.getParent() + "/"
						+ newName.getText().toString());

				if (newTempFile.exists()) {
					ShowMsg.setMsg(LocalFile.this, R.string.msg_file_exist,
							false);
				} else {
					newFile.renameTo(newTempFile);
					// The parent is relisted because the row's name and its position in the sorted
					// list may both change.
					listFiles(newFile.getParent());
					inputDialog.dismiss();
				}

			}
		});
		btn_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDialog.dismiss();
			}
		});
	}

	/**
	 * Maps a lowercased extension to audio, video, image, text, zip or *; listFiles stores the
	 * result per row and openFile turns the first three into MIME types.
	 */
	private String getType(String subName) {

		String type = "";

		if (subName.equals("m4a") || subName.equals("mp3")
				|| subName.equals("mid") || subName.equals("wav")
				|| subName.equals("ogg") || subName.equals("xmf")) {
			type = "audio";
		} else if (subName.equals("3gp") || subName.equals("mp4")
				|| subName.equals("avi") || subName.equals("mpg")
				|| subName.equals("flv") || subName.equals("mov")
				|| subName.equals("rmvb") || subName.equals("rm")
				|| subName.equals("mkv") || subName.equals("wmv")) {
			type = "video";
		} else if (subName.equals("jpg") || subName.equals("jpeg")
				|| subName.equals("png") || subName.equals("gif")
				|| subName.equals("bmp") || subName.equals("tif")
				|| subName.equals("tiff")) {
			type = "image";
		} else if (subName.equals("txt") || subName.equals("doc")) {
			type = "text";
		} else if (subName.equals("zip") || subName.equals("rar")
				|| subName.equals("7z") || subName.equals("cab")) {
			type = "zip";
		} else {
			type = "*";
		}

		return type;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Back closes this screen outright instead of stepping up to the parent folder.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Copies pasteFile into path, totalling the bytes first so every progress update can report a
	 * share of the whole.
	 */
	private class pasteThread implements Runnable {
		String path;

		public pasteThread(String path) {
			this.path = path;

		}

		@Override
		public void run() {

			// Target is the destination folder plus the source name, e.g. /sdcard/music for a
			// source named music pasted into /sdcard.
			String pFile = path + "/" + pasteFile.getName();
			File file = new File(pFile);

			long totalLength = 0;
			long totalSend = 0;
			// Computed before the target folder is created, so pasting a folder into itself does
			// not count the new copy.
			totalLength = calTotal(pasteFile, totalLength);

			// For a folder the target is made and each child is copied into it; for a single file
			// copyFile itself appends the name to path.
			if (pasteFile.isDirectory()) {
				file.mkdir();
				File[] files = pasteFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					totalSend = copyFile(files[i], pFile, totalLength,
							totalSend);
				}
			} else {
				totalSend = copyFile(pasteFile, path, totalLength, totalSend);
			}
		}

		/**
		 * Copies one entry into folder pFile and returns the running byte count, which callers
		 * pass back in so the total keeps growing across the recursion.
		 */
		public long copyFile(File file, String pFile, long totalLength,
				long totalSend) {

			InputStream is = null;
			OutputStream os = null;
			try {
				if (file.isDirectory()) {
					// The paste's own new folder, made inside the folder being copied, is not
					// copied into itself again.
					if (file.getCanonicalFile().equals(
							new File(path, pasteFile.getName()).getCanonicalFile())) {
						return totalSend;
					}
					String dirPath = pFile + "/" + file.getName();
					new File(dirPath).mkdir();
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						totalSend = copyFile(files[i], dirPath, totalLength,
								totalSend);
					}
				} else {
					String destPath = pFile + "/" + file.getName();

					File tmpFile = new File(destPath);
					// A file pasted onto itself is already in place; opening it for writing
					// would empty it first.
					if (tmpFile.getCanonicalFile().equals(file.getCanonicalFile())) {
						// The skipped bytes still count as sent so the progress total can reach
						// its end.
						totalSend += file.length();
						TasksList.pasteAddUpdate(file.getName(), totalSend, totalLength);
						return totalSend;
					}
					is = new FileInputStream(file);
					os = new FileOutputStream(tmpFile);

					// Reads up to 8192 bytes per pass; a 20000-byte file typically takes three
					// reads of 8192, 8192 and 3616 bytes, with an update after each.
					byte[] buffer = new byte[8192];
					int len = 0;
					try {
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
							totalSend += len;

							TasksList.pasteAddUpdate(file.getName(), totalSend,
									totalLength);
						}
					} catch (FileNotFoundException e1) {
						// A read or write error ends only this file; the count so far is returned
						// and the remaining entries are still copied.
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed whether the copy finished or failed, and a failure to
				// close is only printed.
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return totalSend;
		}

		/**
		 * Sums the lengths of all files under file; folders add nothing themselves, so an empty
		 * folder totals 0.
		 */
		public long calTotal(File file, long totalLength) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();

				for (int i = 0; i < files.length; i++) {
					totalLength = calTotal(files[i], totalLength);
				}
			} else {
				totalLength += file.length();
			}

			return totalLength;
		}

	}

}
