/*
 * A libGDX TextureData of Pixmap type that either wraps a given Pixmap or decodes one on demand
 * from the bytes StringTable loads for its path. prepare must run before each consumePixmap.
 * Consuming hands the Pixmap over and clears it, so the next prepare decodes again from the path.
 * Because isManaged returns true, libGDX can repeat this cycle to rebuild the texture after the
 * graphics context is lost.
 */
package game.engine;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class NamedTextureData implements TextureData {

	private final String path;
	private final boolean useMipMaps;
	private Pixmap pixmap;
	private Pixmap.Format format;
	private int width;
	private int height;
	private boolean prepared;

	public NamedTextureData(String path, Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
		this.path = path;
		this.pixmap = pixmap;
		this.format = format;
		this.useMipMaps = useMipMaps;
		if (pixmap != null) {
			width = pixmap.getWidth();
			height = pixmap.getHeight();
			// A null format falls back to the Pixmap's own format.
			if (format == null) {
				this.format = pixmap.getFormat();
			}
		}
	}

	public String getPath() {
		return path;
	}

	@Override
	public TextureDataType getType() {
		return TextureDataType.Pixmap;
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public void prepare() {
		// A second prepare without a consume in between throws.
		if (prepared) {
			throw new GdxRuntimeException("Already prepared");
		}
		if (pixmap == null) {
			byte[] bytes = StringTable.loadBytes(path);
			if (bytes == null) {
				throw new GdxRuntimeException("Couldn't load texture " + path);
			}
			// Pixmap's byte-array constructor decodes an encoded image file such as a PNG.
			pixmap = new Pixmap(bytes, 0, bytes.length);
			width = pixmap.getWidth();
			height = pixmap.getHeight();
			if (format == null) {
				format = pixmap.getFormat();
			}
		}
		prepared = true;
	}

	@Override
	public Pixmap consumePixmap() {
		if (!prepared) {
			throw new GdxRuntimeException("Call prepare() before calling consumePixmap()");
		}
		// Clears prepared and drops the reference, so the returned Pixmap belongs to the caller;
		// disposePixmap returning true tells libGDX to dispose it after upload.
		prepared = false;
		Pixmap result = pixmap;
		pixmap = null;
		return result;
	}

	@Override
	public boolean disposePixmap() {
		return true;
	}

	@Override
	public void consumeCustomData(int target) {
		// Pixmap-type data is uploaded by libGDX from consumePixmap, so this method only throws.
		throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public Pixmap.Format getFormat() {
		return format;
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}

	@Override
	public boolean isManaged() {
		return true;
	}
}
