/*
 * Checks the Remote tab against a local FTP server: saving and reading settings, failed logins,
 * browsing that keeps the shown path and the server's working folder in step, downloads, delete,
 * rename and logout. Without a session the same tab lists the local disk, offers the local actions
 * and pastes what the Local tab copied. The static RemoteFile.isRemote, myFTPClient and ftpLock
 * are read to see the session's state.
 */
package com.jalvoTra.tools.FtpFileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RemoteFileTest extends AppTest {
	ListView list;
	File pub;

	/** A server whose top folder holds pub/a.txt, and the app connected to it. */
	void startConnected() throws Exception {
		startServer();
		pub = new File(home, "pub");
		pub.mkdir();
		Files.write(new File(pub, "a.txt").toPath(), "remote bytes".getBytes());
		start();
		list = (ListView) remote.findViewById(R.id.lView02);
		connect();
	}

	String shown() {
		return ((TextView) remote.findViewById(R.id.showadd02)).getText().toString();
	}

	@Test
	public void settingsAreSavedWithDefaultsAndReadOnTheNextStart() {
		start();
		// An empty host is refused with a toast.
		setConn("", "2121", "user", "secret", true);
		assertEquals(text(R.string.msg_input_server_first), toast());
		// The empty port and user are saved and come back as "21" and "anonymous".
		setConn("127.0.0.1", "", "", "secret", true);
		// A new start clears the statics and builds new screens, so the fields that the dialog
		// shows come from the saved settings.
		start();
		remote.onOptionsItemSelected(new RoboMenuItem(R.id.SetConn));
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.hostname, R.id.portnumb, R.id.username, R.id.password };
		String[] fields = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			fields[i] = ((EditText) dialog.findViewById(ids[i])).getText().toString();
		assertArrayEquals(new String[] { "127.0.0.1", "21", "anonymous", "secret" }, fields);
	}

	@Test
	public void connectLogsInAndListsTheLoginFolder() throws Exception {
		startServer();
		new File(home, "pub").mkdir();
		start();
		Button conn = (Button) remote.findViewById(R.id.btnconn);
		conn.performClick();
		assertEquals(text(R.string.msg_input_server_first), toast());
		setConn("127.0.0.1", String.valueOf(port), "user", "wrong", false);
		conn.performClick();
		assertEquals(text(R.string.msg_acc_pwd_error), toast());
		assertFalse(RemoteFile.isRemote);
		int closed;
		// The port is bound and then closed by try-with-resources, so nothing listens on it when
		// the app connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		setConn("127.0.0.1", String.valueOf(closed), "user", "secret", false);
		conn.performClick();
		assertEquals(text(R.string.msg_connection_error), toast());
		assertFalse(RemoteFile.isRemote);
		connect();
		// Only the right password opens a session. The button then reads Logout, and the server's
		// home is listed as "/".
		assertTrue(RemoteFile.isRemote);
		assertEquals(text(R.string.Logout), conn.getText().toString());
		assertEquals(Arrays.asList(".", "..", "pub"), rows((ListView) remote.findViewById(R.id.lView02)));
		assertEquals("/", RemoteFile.myFTPClient.printWorkingDirectory());
	}

	@Test
	public void browsingKeepsListPathAndServerFolderTogether() throws Exception {
		startConnected();
		// docs is made after connecting but still shows, because the list is read when pub is
		// clicked.
		new File(pub, "docs").mkdir();
		click(list, "pub");
		// Folders are listed before files.
		assertEquals(Arrays.asList(".", "..", "docs", "a.txt"), rows(list));
		assertEquals("/pub", shown());
		assertEquals("/pub", RemoteFile.myFTPClient.printWorkingDirectory());
		click(list, "docs");
		assertEquals("/pub/docs", shown());
		click(list, "..");
		assertEquals("/pub", RemoteFile.myFTPClient.printWorkingDirectory());
		// docs is gone from the server but still listed; clicking it leaves both the path and the
		// working folder at /pub.
		new File(pub, "docs").delete();
		click(list, "docs");
		assertEquals("/pub", shown());
		assertEquals("/pub", RemoteFile.myFTPClient.printWorkingDirectory());
		remote.onOptionsItemSelected(new RoboMenuItem(R.id.MakeAFolder));
		enter("made");
		assertTrue(new File(pub, "made").isDirectory());
		click(list, "made");
		assertEquals("/pub/made", RemoteFile.myFTPClient.printWorkingDirectory());
		// The "." row goes straight to the server's top folder.
		click(list, ".");
		assertEquals("/", shown());
		assertEquals(Arrays.asList(".", "..", "pub"), rows(list));
	}

	@Test
	public void downloadLandsInTheLocalFolderAndTheTasksList() throws Exception {
		startConnected();
		File dir = tmp.newFolder("local");
		// Downloads land in the Local tab's current folder, so that folder is opened first.
		open((ListView) local.findViewById(R.id.lView01), dir);
		// At the server's 10 kB/s, 20000 bytes take about two seconds, which is long enough to ask
		// for a.txt mid-transfer.
		byte[] big = new byte[20000];
		Arrays.fill(big, (byte) 7);
		Files.write(new File(pub, "big.bin").toPath(), big);
		Files.write(new File(pub, "gone.txt").toPath(), "gone".getBytes());
		click(list, "pub");
		longClick(list, "big.bin", 0);
		// a.txt is asked for while big.bin is still coming over the same session
		waitFor(() -> taskRow(R.id.radio1, 0, R.id.text05) != null);
		longClick(list, "a.txt", 0);
		File file = new File(dir, "a.txt");
		// a.txt is row 1 of the radio1 download list. Once it reads 100%, big.bin, which was asked
		// for first, is checked as whole too.
		waitFor(() -> "100%".equals(taskRow(R.id.radio1, 1, R.id.text07)));
		assertArrayEquals("remote bytes".getBytes(), Files.readAllBytes(file.toPath()));
		assertArrayEquals(big, Files.readAllBytes(new File(dir, "big.bin").toPath()));
		assertEquals("a.txt   ", taskRow(R.id.radio1, 1, R.id.text05));
		longClick(list, "a.txt", 0);
		// Downloading a name that already exists in the folder opens an alert titled fileexist.
		assertEquals(text(R.string.fileexist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// a file that the server no longer has leaves the session free for the next step
		new File(pub, "gone.txt").delete();
		longClick(list, "gone.txt", 0);
		// The local gone.txt appears even so, and the wait also needs ftpLock to be free again.
		waitFor(() -> new File(dir, "gone.txt").exists() && !RemoteFile.ftpLock.isLocked());
		click(list, "..");
		assertEquals(Arrays.asList(".", "..", "pub"), rows(list));
	}

	@Test
	public void deleteRemovesTheServerFile() throws Exception {
		startConnected();
		new File(pub, "empty").mkdir();
		click(list, "pub");
		// Item 1 deletes both an empty folder and a file, each after a confirm.
		longClick(list, "empty", 1);
		confirm();
		assertFalse(new File(pub, "empty").exists());
		longClick(list, "a.txt", 1);
		confirm();
		assertFalse(new File(pub, "a.txt").exists());
		assertEquals(Arrays.asList(".", ".."), rows(list));
	}

	@Test
	public void renameInAWritableFolder() throws Exception {
		startConnected();
		click(list, "pub");
		longClick(list, "a.txt", 2);
		enter("b.txt");
		assertTrue(new File(pub, "b.txt").exists());
		assertFalse(new File(pub, "a.txt").exists());
		assertEquals(Arrays.asList(".", "..", "b.txt"), rows(list));
	}

	@Test
	public void logoutClosesTheSessionAndListsLocalFiles() throws Exception {
		startConnected();
		Button conn = (Button) remote.findViewById(R.id.btnconn);
		conn.performClick();
		assertFalse(RemoteFile.isRemote);
		assertFalse(RemoteFile.myFTPClient.isConnected());
		assertEquals(text(R.string.btnconn), conn.getText().toString());
		assertEquals("/", shown());
		// The list now shows the local root's entries plus the "." and ".." rows.
		assertEquals(new File("/").list().length + 2, list.getAdapter().getCount());
	}

	@Test
	public void notConnectedItManagesLocalFilesAndPastesTheLocalTabsCopy() throws Exception {
		startServer();
		start();
		list = (ListView) remote.findViewById(R.id.lView02);
		File dir = tmp.newFolder("dir");
		File src = tmp.newFolder("src");
		for (File file : new File[] { new File(dir, "a.txt"), new File(dir, "b.txt"), new File(src, "c.txt") })
			Files.write(file.toPath(), "bytes".getBytes());
		open(list, dir);
		// The menu matches the Local tab's file menu: 0 toasts for login, 1 deletes, 3 renames.
		longClick(list, "a.txt", 0);
		assertEquals(text(R.string.msg_login_first), toast());
		longClick(list, "a.txt", 1);
		confirm();
		longClick(list, "b.txt", 3);
		enter("d.txt");
		remote.onOptionsItemSelected(new RoboMenuItem(R.id.MakeAFolder));
		enter("new");
		assertTrue(new File(dir, "new").isDirectory());
		// dir.list() has no fixed order, so it is sorted before comparing.
		assertEquals(Arrays.asList("d.txt", "new"), Arrays.asList(dir.list()).stream().sorted().toList());
		ListView localList = (ListView) local.findViewById(R.id.lView01);
		open(localList, src);
		longClick(localList, "c.txt", 2);
		// The paste lands in this tab's folder; the wait ends when all five bytes of c.txt are
		// there.
		remote.onOptionsItemSelected(new RoboMenuItem(R.id.Paste));
		File copy = new File(dir, "c.txt");
		waitFor(() -> copy.length() == 5);
		longClick(list, ".", 0);
		assertEquals(text(R.string.msg_no_w_p), toast());
		// The c.txt paste took row 0, so the self-pastes start at row 1.
		pasteIntoItself(remote, list, dir, 1);
		connect();
		// Once connected, paste is refused with a toast.
		remote.onOptionsItemSelected(new RoboMenuItem(R.id.Paste));
		assertEquals(text(R.string.msg_logout_first), toast());
	}
}
