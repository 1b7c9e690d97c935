/*
 * Checks that StringPool.values is filled from StringPool.FILE at start-up. A relaunch after the
 * file is rewritten must load exactly its 70 whole strings.
 */
package strings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.PurchaseTest;
import com.engine.platform.host.Application;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class StringPoolTest {
	@Test
	public void theIndexTableIsReadAtStartUpToItsLastWholeRecord() throws Exception {
		PurchaseTest.launch();
		assertEquals(128, StringPool.values.length);
		assertEquals("s61", StringPool.values[61]);
		Content.data().write(StringPool.FILE, out -> {
			for (int i = 0; i < 70; i++) out.writeUTF("s" + i);
			// writeUTF records begin with a two-byte length, so a length of 5 followed by one byte
			// leaves the last record cut short.
			out.writeShort(5);
			out.write('c');
		});
		Robolectric.buildActivity(Application.class).setup();
		PurchaseTest.idle(100);
		assertEquals(70, StringPool.values.length);
		assertEquals("s69", StringPool.values[69]);
	}
}
