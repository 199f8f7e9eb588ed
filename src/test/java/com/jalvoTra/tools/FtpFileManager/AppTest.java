package com.jalvoTra.tools.FtpFileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as a person starts it, with the tab host's part that Robolectric leaves out,
 * an FTP server on 127.0.0.1 and the clicks that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FtpFileManager main;
	TasksList tasks;
	LocalFile local;
	RemoteFile remote;
	FtpServer server;
	File home;
	int port;

	/** Starts the app; its static fields start cleared, as in a new process. */
	void start() {
		// Static fields outlive an activity within one test JVM, so a value left by an earlier
		// test would reach this start unless cleared here.
		RemoteFile.isRemote = false;
		RemoteFile.pasteFile = null;
		LocalFile.pasteFile = null;
		main = Robolectric.setupActivity(FtpFileManager.class);
		// the tab cycle of onCreate: Tasks, Local, then Remote
		tasks = tab("tasks");
		local = tab("local");
		remote = tab("remote");
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T tab(String tag) {
		// Robolectric's tab host does not start a tab's activity, so the spec's intent only names
		// the class, which is built here with that same intent.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start and resume, as a shown tab would.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * An FTP server with the user "user", password "secret", who may write in home. Downloads run at
	 * 10 kB/s, so a large file is still on its way while a test takes its next step.
	 */
	void startServer() throws Exception {
		home = tmp.newFolder("home");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, so tests never clash over one; the real port is
		// read back after start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		// The first number caps downloads at 10000 bytes a second and 0 leaves uploads unlimited;
		// a 20000-byte file takes about 2 s.
		user.setAuthorities(Arrays.asList(new WritePermission(), new TransferRatePermission(10000, 0)));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
	}

	@After
	public void stopServer() {
		// Tests that never call startServer leave server null.
		if (server != null)
			server.stop();
	}

	/** Enters the connection settings through the menu's dialog. */
	void setConn(String host, String portnumb, String user, String password, boolean save) {
		remote.onOptionsItemSelected(new RoboMenuItem(R.id.SetConn));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.hostname)).setText(host);
		((EditText) dialog.findViewById(R.id.portnumb)).setText(portnumb);
		((EditText) dialog.findViewById(R.id.username)).setText(user);
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		if (save)
			dialog.findViewById(R.id.checkBox1).performClick();
		dialog.findViewById(R.id.btn_yes).performClick();
	}

	void connect() {
		setConn("127.0.0.1", String.valueOf(port), "user", "secret", false);
		remote.findViewById(R.id.btnconn).performClick();
	}

	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	static int row(ListView list, String name) {
		int position = rows(list).indexOf(name);
		assertTrue(name + " is not listed", position >= 0);
		return position;
	}

	static void click(ListView list, String name) {
		// The view is null, so the app's click handler gets only the position.
		list.performItemClick(null, row(list, name), 0);
	}

	/** Long-presses a row and picks an item of the menu that it opens. */
	static void longClick(ListView list, String name, int item) {
		// The listener is called directly with a null view, so only the position reaches it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, name), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Runs what the menu click posted to the main thread before the test looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the rows from "/" down to dir, as a person would. */
	static void open(ListView list, File dir) {
		// The "." row jumps to "/", so the path is always walked from the top.
		click(list, ".");
		// substring(1) drops the leading "/" (for "/tmp/dir" the parts are "tmp" and "dir"), so
		// dir must be absolute.
		for (String part : dir.getPath().substring(1).split("/"))
			click(list, part);
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types text into the latest dialog's field and presses its Yes button. */
	static void enter(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.mysetpath)).setText(text);
		dialog.findViewById(R.id.dl_yes).performClick();
	}

	/** The text of a row of the Tasks tab's list that a radio button picks, or null before it shows. */
	String taskRow(int radio, int position, int text) {
		tasks.findViewById(radio).performClick();
		ListView tasksList = (ListView) tasks.findViewById(R.id.lView03);
		// Returning null for a row not there yet lets waitFor poll until the row appears.
		if (position >= tasksList.getAdapter().getCount())
			return null;
		// A null convertView makes the adapter build a fresh row to read.
		View row = tasksList.getAdapter().getView(position, null, tasksList);
		return ((TextView) row.findViewById(text)).getText().toString();
	}

	/**
	 * Through a screen's list and menu, pastes a file over itself in its own folder, then a folder
	 * into itself; row is the Tasks tab's local row that the first paste takes.
	 */
	void pasteIntoItself(Activity screen, ListView list, File dir, int row) throws Exception {
		Files.write(new File(dir, "self.bin").toPath(), "selfcopy".getBytes());
		new File(dir, "loop").mkdir();
		Files.write(new File(dir, "loop/x.bin").toPath(), "1234567".getBytes());
		open(list, dir);
		// Copy is item 2 in a file's menu and item 1 in a folder's, as at the folder copy below.
		longClick(list, "self.bin", 2);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.Paste));
		// Pasting onto a name that exists asks first; the folder paste below asks nothing, since
		// the target folder does not hold "loop" yet.
		confirm();
		waitFor(() -> "100%".equals(taskRow(R.id.radio0, row, R.id.text07)));
		assertArrayEquals("selfcopy".getBytes(), Files.readAllBytes(new File(dir, "self.bin").toPath()));
		longClick(list, "loop", 1);
		click(list, "loop");
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.Paste));
		waitFor(() -> "100%".equals(taskRow(R.id.radio0, row + 1, R.id.text07)));
		assertArrayEquals("1234567".getBytes(), Files.readAllBytes(new File(dir, "loop/loop/x.bin").toPath()));
		// A folder pasted into itself is copied once; its new copy is not copied again.
		assertFalse(new File(dir, "loop/loop/loop").exists());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits a bounded time for work on another thread, running the main looper meanwhile. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms bound the wait at about 10 s.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so that a timeout fails the test instead of passing silently.
		assertTrue(done.getAsBoolean());
	}
}
