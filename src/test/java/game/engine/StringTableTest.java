/*
 * Checks that StringTable's path parts come from the token file written by Content, and that its
 * path builders, byte loaders and file helpers resolve against the application's data and storage
 * paths. The last part points AppConfig.token at a copied table and re-inits. The finally block
 * restores the token and re-inits so later tests see the default tables.
 */
package game.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.engine.platform.host.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Content;
import util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StringTableTest {
	@Test
	public void tablesComeFromTheTokenFileAndLookupsUseTheDataPath() throws Exception {
		Application app = Content.launch().get();
		assertEquals(Content.prefix(3), StringTable.prefixes[3]);
		assertEquals(Content.base(15), StringTable.baseNames[15]);
		assertEquals(Content.suffix(15), StringTable.suffixes[15]);
		assertEquals(Content.separator(16), StringTable.separators[16]);
		// The append helpers join prefix, separator, base and suffix entries; for example, slot 5
		// with 3 gives p6/b5_3.s5.
		assertEquals("p6/p10/sep7", StringTable.appendSeparatorSeven(new StringBuilder()).toString());
		assertEquals("p6/b5_3.s5", StringTable.appendIntSlot5(new StringBuilder(), 3).toString());
		assertEquals("p6/p9/b6_2.s6", StringTable.appendShortSlot6(new StringBuilder(), (short) 2).toString());
		assertEquals("b10_x.s10", StringTable.appendStrippedSlot10(new StringBuilder(), "x.y").toString());

		Content.data().raw("x.bin", new byte[] {1, 2});
		assertArrayEquals(new byte[] {1, 2}, StringTable.loadBytes("x.bin"));
		assertArrayEquals(new byte[] {1, 2}, StringTable.readBytesFrom("any/", "x.bin"));
		// A missing file gives null, not an exception, from both loadBytes and openStream.
		assertNull(StringTable.loadBytes("missing.bin"));
		assertNull(StringTable.openStream("missing.bin"));

		// getFile resolves against the storage path, not the files directory that holds content.
		File record = StringTable.getFile("record/3");
		assertEquals(new File(app.getStoragePath(), "record/3"), record);
		Content.data().raw("record/3", new byte[] {7});
		StringTable.deleteFile("record/3");
		assertFalse(record.exists());

		File dir = app.getFilesDir();
		// The table with q0/ as prefix 0 is copied under another name before tables() rewrites the
		// default table.
		Content.data().tables(0, "q0/");
		Files.copy(new File(dir, "stringtable.data").toPath(), new File(dir, "othertable.data_").toPath());
		Content.data().tables();
		String token = AppConfig.token;
		try {
			// The appconf: form makes init read the named file in the files directory instead of
			// the default table.
			AppConfig.token = "appconf:othertable.data_";
			StringTable.init(app);
			assertEquals("q0/", StringTable.prefixes[0]);
		} finally {
			AppConfig.token = token;
			StringTable.init(app);
		}
		assertEquals(Content.prefix(0), StringTable.prefixes[0]);
	}
}
