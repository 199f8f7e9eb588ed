/*
 * Checks the Tasks tab. Its radio buttons pick the paste, download and upload lists, each row
 * shows a name, sizes, a percent and a bar, and CleanList drops only finished rows. Close ends
 * each screen, and Back on the Remote tab ends the FTP login on the server.
 */
package com.jalvoTra.tools.FtpFileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class TasksListTest extends AppTest {
	@Test
	public void eachRadioButtonShowsItsListWithProgress() throws Exception {
		start();
		ListView list = (ListView) remote.findViewById(R.id.lView02);
		File dir = tmp.newFolder("dir");
		File target = tmp.newFolder("target");
		Files.write(new File(dir, "a.txt").toPath(), "0123456789".getBytes());
		open(list, dir);
		// Copying the 10-byte a.txt in the unconnected Remote tab and pasting it into target fills
		// row 0 of the paste list.
		longClick(list, "a.txt", 2);
		open(list, target);
		remote.onOptionsItemSelected(new RoboMenuItem(R.id.Paste));
		waitFor(() -> "100%".equals(taskRow(R.id.radio0, 0, R.id.text07)));
		// Rows are added directly here: 512 of 2048 bytes shows 0.5KB/2.0KB and 512/2048 = 25%.
		TasksList.dlAddUpdate("d.bin", 512, 2048);
		TasksList.upAddUpdate("empty.bin", 0, 0);
		assertArrayEquals(new String[] { "a.txt   ", "10.0b/10.0B" },
				new String[] { taskRow(R.id.radio0, 0, R.id.text05), taskRow(R.id.radio0, 0, R.id.text06) });
		ListView tasksList = (ListView) tasks.findViewById(R.id.lView03);
		assertEquals(100, ((ProgressBar) tasksList.getAdapter().getView(0, null, tasksList).findViewById(R.id.pBar)).getProgress());
		assertArrayEquals(new String[] { "d.bin   ", "0.5KB/2.0KB", "25%" }, new String[] {
				taskRow(R.id.radio1, 0, R.id.text05), taskRow(R.id.radio1, 0, R.id.text06), taskRow(R.id.radio1, 0, R.id.text07) });
		// The 0-of-0 upload adds no row, and the paste list holds only one row.
		assertNull(taskRow(R.id.radio2, 0, R.id.text05));
		assertNull(taskRow(R.id.radio0, 1, R.id.text05));
	}

	@Test
	public void cleanListDropsFinishedRowsOnly() {
		start();
		// A row counts as finished when its done count equals its total.
		TasksList.dlAddUpdate("done.bin", 100, 100);
		TasksList.dlAddUpdate("running.bin", 50, 200);
		TasksList.upAddUpdate("sent.bin", 300, 300);
		tasks.onOptionsItemSelected(new RoboMenuItem(R.id.CleanList));
		// Only running.bin, at 50 of 200, is left, and the upload list is empty.
		assertEquals("running.bin   ", taskRow(R.id.radio1, 0, R.id.text05));
		assertNull(taskRow(R.id.radio1, 1, R.id.text05));
		assertNull(taskRow(R.id.radio2, 0, R.id.text05));
	}

	@Test
	public void closeEndsEachScreenAndBackLogsOut() throws Exception {
		startServer();
		start();
		for (Activity screen : new Activity[] { local, tasks }) {
			screen.onOptionsItemSelected(new RoboMenuItem(R.id.CloseApp));
			assertTrue(screen.isFinishing());
		}
		connect();
		DefaultFtpServer ftp = (DefaultFtpServer) server;
		assertEquals(1, ftp.getServerContext().getFtpStatistics().getCurrentLoginNumber());
		remote.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(remote.isFinishing());
		assertFalse(RemoteFile.isRemote);
		// Back clears isRemote at once, but the server sees the logout later, so its count is
		// waited for.
		waitFor(() -> ftp.getServerContext().getFtpStatistics().getCurrentLoginNumber() == 0);
		// A fresh start checks that CloseApp finishes the Remote tab as well.
		start();
		remote.onOptionsItemSelected(new RoboMenuItem(R.id.CloseApp));
		assertTrue(remote.isFinishing());
	}
}
