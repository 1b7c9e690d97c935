/*
 * Loads the text table and the translation map when attached to the engine, then serves texts by
 * index and translates strings, falling back to the input string. Loading finishes before
 * super.attach runs.
 */
package text;

import engine.GameEngine;
import game.engine.StringTable;
import input.InputManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The game's texts. The table file holds a short count and that many UTF texts, then a short
 * count and that many UTF pairs (text, translation) for translate.
 */
public class TextAddin extends InputManager {
	private String[] texts = new String[0];
	private HashMap<String, String> translations = new HashMap<String, String>();

	@Override
	public void attach(GameEngine engine) {
		try {
			InputStream in = StringTable.openStream(StringTable.appendSeparatorThree(new StringBuilder()).toString());
			if (in != null) {
				DataInputStream dis = new DataInputStream(in);
				String[] table = new String[dis.readShort()];
				for (int i = 0; i < table.length; i++) {
					table[i] = dis.readUTF();
				}
				// texts is replaced only after the whole table has been read. A failure inside the
				// table keeps the old texts; a failure among the translations keeps the new texts
				// and any pairs already added.
				texts = table;
				// Each pair is read key first, then value; a repeated key keeps its last value.
				for (int i = dis.readShort(); i > 0; i--) {
					translations.put(dis.readUTF(), dis.readUTF());
				}
				dis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.attach(engine);
	}

	public String getText(int id) {
		// Out-of-range ids, negatives included, give null.
		return id >= 0 && id < texts.length ? texts[id] : null;
	}

	public String translate(String text) {
		String translated = translations.get(text);
		return translated != null ? translated : text;
	}

	@Override
	public void dispose() {
		// After dispose, getText returns null and translate returns its input unchanged.
		texts = new String[0];
		translations.clear();
	}
}
