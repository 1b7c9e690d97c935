/*
 * Registers itself as a resource addin on attach and reads particle effects on demand; it holds no
 * state, so dispose does nothing.
 */
package effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import engine.GameEngine;
import game.engine.StringTable;
import resource.ResourceBase;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Loads a level's particle effects. The list file holds a short count, then that many effect file
 * names (UTF); each effect is read from the data root, else from the bundled assets, with its
 * images beside it.
 */
public final class EffectManager extends ResourceBase {

	@Override
	public void attach(GameEngine engine) {
		super.register(this);
	}

	public ParticleEffect[] loadEffects(String listPath) throws Exception {
		InputStream in = StringTable.openStream(listPath);
		// A list that cannot be opened yields an empty array rather than an error.
		if (in == null) {
			return new ParticleEffect[0];
		}
		DataInputStream dis = new DataInputStream(in);
		ParticleEffect[] effects = new ParticleEffect[dis.readShort()];
		for (int i = 0; i < effects.length; i++) {
			String name = dis.readUTF();
			// The data-root copy wins when present, so a file there overrides the bundled one of
			// the same name.
			FileHandle file = Gdx.files.absolute(StringTable.getDataRoot() + name);
			if (!file.exists()) {
				// The bundled path uses the first entry of StringTable.prefixes as its root.
				file = Gdx.files.internal(StringTable.prefixes[0] + name);
			}
			effects[i] = new ParticleEffect();
			effects[i].load(file, file.parent());
		}
		dis.close();
		return effects;
	}

	@Override
	public void dispose() {
	}
}
