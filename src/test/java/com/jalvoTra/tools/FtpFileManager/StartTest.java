/*
 * Checks the screens right after start(): three tabs with their labels and icons and Remote as the
 * current one, a no_sdcard toast, both lists at "/", and a 50 dp banner as the last view of the
 * Remote and Local layouts. It then opens a temporary folder in the Local tab and reads the
 * columns of one row.
 */
package com.jalvoTra.tools.FtpFileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void startShowsThreeTabsAndBothFileLists() throws Exception {
		start();
		TabHost host = main.getTabHost();
		assertEquals("remote", host.getCurrentTabTag());
		String[] tags = { "remote", "local", "tasks" };
		int[] icons = { R.drawable.ftp, R.drawable.openf, R.drawable.move };
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
			assertEquals(new String[] { "Remote", "Local", "Tasks" }[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(icons[i], shadowOf(shadowOf(spec).getIndicatorIcon()).getCreatedFromResId());
		}
		assertNotNull(tasks.findViewById(R.id.lView03));
		// Here storage is not set as mounted, and the start toasts no_sdcard.
		assertEquals(text(R.string.no_sdcard), toast());
		ListView remoteList = (ListView) remote.findViewById(R.id.lView02);
		ListView localList = (ListView) local.findViewById(R.id.lView01);
		assertEquals("/", ((TextView) remote.findViewById(R.id.showadd02)).getText().toString());
		assertEquals("/", ((TextView) local.findViewById(R.id.showadd01)).getText().toString());
		// Only the first two rows are checked, because the rest depend on the machine's root.
		assertEquals(Arrays.asList(".", ".."), rows(remoteList).subList(0, 2));
		for (ViewGroup group : new ViewGroup[] { (ViewGroup) remote.findViewById(R.id.remoteLayout),
				(ViewGroup) local.findViewById(R.id.localLayout) }) {
			View ad = group.getChildAt(group.getChildCount() - 1);
			assertTrue(ad instanceof AdView);
			// The banner's height is 50 dp times the display density, rounded.
			assertEquals(Math.round(50 * ad.getResources().getDisplayMetrics().density), ad.getLayoutParams().height);
		}

		File dir = tmp.newFolder("dir");
		Files.write(new File(dir, "b.txt").toPath(), "hello".getBytes());
		new File(dir, "a").mkdir();
		open(localList, dir);
		// The folder a is listed before the file, so b.txt is row 3.
		assertEquals(Arrays.asList(".", "..", "a", "b.txt"), rows(localList));
		View row = localList.getAdapter().getView(3, null, localList);
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		assertEquals("b.txt", ((TextView) row.findViewById(R.id.text01)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.text02)).getText().toString().matches("\\d{4}/\\d\\d/\\d\\d .*"));
		// "hello" is 5 bytes and shows as 5Byte; rw- is the permission column.
		assertEquals("5Byte", ((TextView) row.findViewById(R.id.text03)).getText().toString());
		assertEquals("rw-", ((TextView) row.findViewById(R.id.text04)).getText().toString());
	}
}
