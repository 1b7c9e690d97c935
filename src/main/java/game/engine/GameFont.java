/*
 * Loads a set of bitmap fonts listed in a binary index and keeps them in a static array, each
 * wrapping a libGDX BitmapFont that scales by requested size. loadAll reads the index through
 * StringTable, so StringTable.init must have run first. Each entry names a font file that is
 * looked up in the data directory and then in the bundled assets. scaleTo sets the scale from the
 * entry's base size, translate stretches relative to that scale, and disposeAll releases every
 * font and clears the array.
 */
package game.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameFont implements Font {

    /**
     * Filled by loadAll in index order; null before loading and after disposeAll.
     */
    private static GameFont[] fonts;
    private BitmapFont bitmapFont;
    private GlyphLayout layout;
    /**
     * Ratio of the requested size to baseSize, set by scaleTo; it stays 0 until scaleTo first
     * changes the size.
     */
    private float scale;
    /**
     * Last size passed to scaleTo; it starts at 0, so scaleTo(0) on a new font changes nothing.
     */
    private int currentSize;
    private int baseSize;

    private GameFont() { }

    public BitmapFont getBitmapFont() { return bitmapFont;}

    /**
     * Index 0 is the default; call only while isLoaded is true, because fonts may be null.
     */
    public static Font getDefault() { return fonts[0]; }

    public static boolean isLoaded() { return fonts != null && fonts.length > 0 && fonts[0] != null; }

    public static void disposeAll() {
        if(fonts != null) {
            // Each slot is cleared even when it is already null, and then the array itself is
            // cleared, so isLoaded turns false.
            for (int i = 0; i < fonts.length; i++) {
                if (fonts[i] != null)
                    fonts[i].dispose();
                fonts[i] = null;
            }
            fonts = null;
        }
    }

    public static Font get(int index) { return fonts[index]; }

    public static void loadAll(String atlasRoot) {
        try {
            // The index path is prefixes[7] followed by separators[12]; a missing index leaves
            // fonts as it was.
            InputStream inputStream = StringTable.openStream(StringTable.appendSeparatorTwelve(new StringBuilder()).toString());
            if (inputStream != null) {
                DataInputStream dis = new DataInputStream(inputStream);
                // Index format: a short font count, then for each font a UTF file name and a byte
                // base size.
                short count = dis.readShort();
                // The array is assigned before the loop, so if an entry throws, later slots stay
                // null and only the printed stack trace reports it.
                fonts = new GameFont[count];
                for (int i = 0; i < count; i++) {
                    GameFont font = fonts[i] = new GameFont();
                    font.loadFromStream(dis, atlasRoot);
                }
                dis.close();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadFromStream(DataInputStream stream, String atlasRoot) throws IOException {
        layout = new GlyphLayout();
        StringBuilder builder = new StringBuilder();
        String fileName = stream.readUTF();
        // Read as a signed byte, so base sizes above 127 cannot be stored; scaleTo divides by this
        // value.
        baseSize = stream.readByte();

        String pathInternal = StringTable.appendPrefix(builder, (byte) 1).append(atlasRoot).append("/")
                .append(fileName).toString();
        // insert changes the builder itself, so pathInternal keeps the short form while builder
        // now holds the data-root form; the builder is cleared before it is reused below.
        String pathExternal = builder.insert(0, StringTable.getDataRoot()).toString();

        // сначала каталог данных, затем ресурсы; сперва с подкаталогом, потом без него
        FileHandle handle = Gdx.files.absolute(pathExternal);
        if (!handle.exists()) {
            handle = Gdx.files.internal(pathInternal);
            if (!handle.exists()) {
                builder.delete(0, builder.length());
                String pathInternal2 = StringTable.appendPrefix(builder, (byte) 1).append(fileName).toString();
                pathExternal = StringTable.getDataRoot() + pathInternal2;
                handle = Gdx.files.absolute(pathExternal);
                // If no candidate exists, the last internal handle is still used, and the
                // BitmapFont constructor's failure ends up in the catch of loadAll.
                if (!handle.exists())
                    handle = Gdx.files.internal(pathInternal2);
            }
        }

        bitmapFont = new BitmapFont(handle);
        // Glyph positions are not snapped to whole pixels, which matters because scaleTo produces
        // fractional scales.
        bitmapFont.setUseIntegerPositions(false);
        // Every page texture gets linear filtering, so scaled glyphs are interpolated.
        for (TextureRegion atlasRegion : bitmapFont.getRegions()) {
            GLTexture texture = atlasRegion.getTexture();
            Texture.TextureFilter filter = Texture.TextureFilter.Linear;
            texture.setFilter(filter, filter);
        }
    }

    @Override
    public int getWidth() {
        // Space advance at the current scale, truncated to int.
        return (int)bitmapFont.getSpaceXadvance();
    }

    @Override
    public int getHeight() {
        return (int)bitmapFont.getLineHeight();
    }

    @Override
    public int measureText(CharSequence sequence) {
        // One layout is reused per font, so the width reflects the current scale; for example,
        // 10.8 is returned as 10.
        layout.setText(bitmapFont, sequence);
        return (int)layout.width;
    }

    @Override
    public void translate(float deltaX, float deltaY) {
        // Multiplies the scaleTo ratio rather than the current data scale, so repeated calls do
        // not accumulate: scale 1.5 and deltaX 2 give 3. Before any scaleTo, scale is 0 and the
        // glyphs shrink to zero size. currentSize is not touched, so a later scaleTo with the same
        // size returns early.
        bitmapFont.getData().setScale(scale * deltaX, scale * deltaY);
    }

    @Override
    public void scaleTo(int size) {
        if (currentSize != size) {
            // Example: baseSize 16 and size 24 give 1.5.
            scale = (float) size / baseSize;
            BitmapFont.BitmapFontData data = bitmapFont.getData();
            data.setScale(scale, scale);
            currentSize = size;
        }
    }

    @Override
    public void dispose() {
        layout = null;
        // A second call finds bitmapFont null and does nothing.
        if(bitmapFont != null) {
            bitmapFont.dispose();
            bitmapFont = null;
        }
    }
}
