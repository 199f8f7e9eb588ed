/*
 * Drives the Local tab's list, menus and dialogs against files in a new temporary folder, then
 * checks the disk, the listed rows, the shown path and the Tasks tab. Each test starts with
 * startIn; open is called again after files are added so that the list is read anew. A file's
 * long-press menu puts delete, copy and rename at items 1, 2 and 3, and a folder's puts them at 0,
 * 1 and 2.
 */
package com.jalvoTra.tools.FtpFileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class LocalFileTest extends AppTest {
	ListView list;
	File dir;

	/** Starts the app and clicks the Local tab into a new temporary folder. */
	void startIn(String... names) throws Exception {
		start();
		list = (ListView) local.findViewById(R.id.lView01);
		dir = tmp.newFolder("dir");
		// Each file holds its own name as bytes, so up.bin is 6 bytes long, the length that the
		// upload test waits for.
		for (String name : names)
			Files.write(new File(dir, name).toPath(), name.getBytes());
		open(list, dir);
	}

	String shown() {
		return ((TextView) local.findViewById(R.id.showadd01)).getText().toString();
	}

	@Test
	public void browseFoldersAndOpenFilesByType() throws Exception {
		startIn("a.png", "b.txt");
		new File(dir, "sub").mkdir();
		// The list was read before sub existed, so the folder is opened again to show it.
		open(list, dir);
		click(list, "sub");
		assertEquals(dir.getPath() + "/sub", shown());
		assertEquals(Arrays.asList(".", ".."), rows(list));
		click(list, "..");
		assertEquals(dir.getPath(), shown());
		click(list, "a.png");
		Intent intent = shadowOf(local).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(dir, "a.png")), intent.getData());
		assertEquals("image/*", intent.getType());
		click(list, "b.txt");
		assertEquals("*/*", shadowOf(local).getNextStartedActivity().getType());
	}

	@Test
	public void uploadGoesToTheServersFolderOnlyWhenConnected() throws Exception {
		startServer();
		startIn("up.bin");
		// Upload, item 0, only toasts until a session is open.
		longClick(list, "up.bin", 0);
		assertEquals(text(R.string.msg_login_first), toast());
		connect();
		longClick(list, "up.bin", 0);
		File uploaded = new File(home, "up.bin");
		// Radio2 picks the upload list, and its row 0 must read 100%.
		waitFor(() -> uploaded.length() == 6 && "100%".equals(taskRow(R.id.radio2, 0, R.id.text07)));
		assertArrayEquals("up.bin".getBytes(), Files.readAllBytes(uploaded.toPath()));
		assertEquals("up.bin   ", taskRow(R.id.radio2, 0, R.id.text05));
	}

	@Test
	public void deleteAFileAndAFolderWithItsContent() throws Exception {
		startIn("f.txt");
		new File(dir, "sub/inner").mkdirs();
		Files.write(new File(dir, "sub/inner/x.txt").toPath(), "x".getBytes());
		open(list, dir);
		// The "." row refuses the action with a no-permission toast.
		longClick(list, ".", 0);
		assertEquals(text(R.string.msg_no_w_p), toast());
		longClick(list, "f.txt", 1);
		confirm();
		// Deleting sub also removes inner and x.txt, which leaves dir empty.
		longClick(list, "sub", 0);
		confirm();
		assertEquals(0, dir.list().length);
		assertEquals(Arrays.asList(".", ".."), rows(list));
	}

	@Test
	public void renameAFileAndAFolderButNotOntoATakenName() throws Exception {
		startIn("a.txt", "b.txt");
		new File(dir, "sub").mkdir();
		open(list, dir);
		longClick(list, "a.txt", 3);
		enter("c.txt");
		longClick(list, "sub", 2);
		enter("sub2");
		assertTrue(new File(dir, "sub2").isDirectory() && rows(list).containsAll(Arrays.asList("sub2", "c.txt")));
		assertFalse(new File(dir, "a.txt").exists() || new File(dir, "sub").exists());
		// Renaming onto the taken name b.txt is refused, and c.txt stays.
		longClick(list, "c.txt", 3);
		enter("b.txt");
		assertEquals(text(R.string.msg_file_exist), toast());
		assertTrue(new File(dir, "c.txt").exists());
	}

	@Test
	public void copyThenPasteAFileAndAFolder() throws Exception {
		// Storage is marked mounted and /sdcard is made before startIn runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdir();
		startIn("a.txt");
		local.onOptionsItemSelected(new RoboMenuItem(R.id.Paste));
		assertEquals(text(R.string.nocopy), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		new File(dir, "folder").mkdir();
		Files.write(new File(dir, "folder/inner.bin").toPath(), "inner bytes".getBytes());
		File target = tmp.newFolder("target");
		String[] names = { "a.txt", "folder" };
		for (int i = 0; i < names.length; i++) {
			open(list, dir);
			// 2 - i picks copy in each menu: item 2 for the file, item 1 for the folder.
			longClick(list, names[i], 2 - i);
			open(list, target);
			local.onOptionsItemSelected(new RoboMenuItem(R.id.Paste));
			// The lambda needs an effectively final copy of i; paste i fills row i of the radio0
			// list.
			int position = i;
			waitFor(() -> "100%".equals(taskRow(R.id.radio0, position, R.id.text07)));
		}
		assertArrayEquals("a.txt".getBytes(), Files.readAllBytes(new File(target, "a.txt").toPath()));
		assertArrayEquals("inner bytes".getBytes(), Files.readAllBytes(new File(target, "folder/inner.bin").toPath()));
		// A folder's paste row names the file inside it, not the folder.
		assertEquals("inner.bin   ", taskRow(R.id.radio0, 1, R.id.text05));
		// Rows 0 and 1 are taken, so the self-pastes start at row 2.
		pasteIntoItself(local, list, dir, 2);
	}

	@Test
	public void makeAFolderButNotOverATakenName() throws Exception {
		startIn();
		local.onOptionsItemSelected(new RoboMenuItem(R.id.MakeAFolder));
		enter("new");
		assertTrue(new File(dir, "new").isDirectory());
		assertEquals(Arrays.asList(".", "..", "new"), rows(list));
		local.onOptionsItemSelected(new RoboMenuItem(R.id.MakeAFolder));
		enter("new");
		// A second folder with the same name is refused.
		assertEquals(text(R.string.msg_folder_exist), toast());
	}
}
