package game.engine;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * All fonts are loaded together into one static table that get and getDefault index.
 */
public class GameFont implements Font {

    private static GameFont[] fonts;
    private com.badlogic.gdx.graphics.g2d.FbGqYIg366 region;
    private com.badlogic.gdx.graphics.g2d.x6Yyn368 layout;
    private float scale;
    private int currentSize;
    private int baseSize;

    private GameFont() { }

    public com.badlogic.gdx.graphics.g2d.FbGqYIg366 getRegion() { return region;}

    public static Font getDefault() { return fonts[0]; }

    /**
     * Afterwards get and getDefault must not be used until loadAll runs again.
     */
    public static void disposeAll() {
        if(fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                fonts[i].dispose();
                fonts[i] = null;
            }
            fonts = null;
        }
    }

    public static Font get(int index) { return fonts[index]; }

    /**
     * Reads a short count, then that many font records. A missing stream leaves the table
     * untouched. A failure partway leaves the later slots null.
     */
    public static void loadAll(String atlasRoot) {
        try {
            InputStream inputStream = StringTable.openStream(StringTable.appendSeparatorTwelve(new StringBuilder()).toString());
            if (inputStream != null) {
                DataInputStream dis = new DataInputStream(inputStream);
                short count = dis.readShort();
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
        layout = new com.badlogic.gdx.graphics.g2d.x6Yyn368();
        StringBuilder builder = new StringBuilder();
        String fileName = stream.readUTF();
        // This is the base size that scaleTo divides by.
        baseSize = stream.readByte();

        String pathInternal = StringTable.appendPrefix(builder, (byte) 1).append(atlasRoot).append("/")
                .append(fileName).toString();
        // insert changes builder, so pathInternal is taken first. Example: prefix "fonts/", root
        // "hd" and file "a.fnt" give "fonts/hd/a.fnt", with the data root in front for the
        // external path.
        String pathExternal = builder.insert(0, StringTable.getDataRoot()).toString();

        // сначала каталог данных, затем ресурсы; сперва с подкаталогом, потом без него
        Q2hr532.FbGqYIg366 handle = bgu529.lPLCI371.j675.peC3673(pathExternal);
        if (!handle.peC3673()) {
            handle = bgu529.lPLCI371.j675.py4e671(pathInternal);
            if (!handle.peC3673()) {
                // Rebuilds both paths without the atlas root.
                builder.delete(0, builder.length());
                String pathInternal2 = StringTable.appendPrefix(builder, (byte) 1).append(fileName).toString();
                pathExternal = StringTable.getDataRoot() + pathInternal2;
                handle = bgu529.lPLCI371.j675.peC3673(pathExternal);
                if (!handle.peC3673())
                    handle = bgu529.lPLCI371.j675.py4e671(pathInternal2);
            }
        }

        region = new com.badlogic.gdx.graphics.g2d.FbGqYIg366(handle);
        region.iHN700(false);
        for (com.badlogic.gdx.graphics.g2d.yecuuLJl372 atlasRegion : region.Fj9d696()) {
            Cs1533.k5iP7Y1I373 texture = atlasRegion.B1g674();
            Cs1533.f3gaA378.FbGqYIg366 filter = Cs1533.f3gaA378.FbGqYIg366.Linear;
            texture.Pp695(filter, filter);
        }
    }

    @Override
    public int getWidth() {
        return (int)region.Pp695();
    }

    @Override
    public int getHeight() {
        return (int)region.b692();
    }

    @Override
    public int measureText(CharSequence sequence) {
        layout.peC3673(region, sequence);
        return (int)layout.Jpr672;
    }

    @Override
    public void translate(float deltaX, float deltaY) {
        // Offsets are multiplied by scale, which stays 0 until scaleTo has been called.
        region.DAtN694().cinR680(scale * deltaX, scale * deltaY);
    }

    @Override
    public void scaleTo(int size) {
        if (currentSize != size) {
            // Example: base size 32 and size 48 give scale 1.5. A repeated size skips the work.
            scale = (float) size / baseSize;
            com.badlogic.gdx.graphics.g2d.FbGqYIg366.FbGqYIg366_2 data = region.DAtN694();
            data.cinR680(scale, scale);
            currentSize = size;
        }
    }

    @Override
    public void dispose() {
        layout = null;
        if(region != null) {
            region.dispose();
            region = null;
        }
    }
}
