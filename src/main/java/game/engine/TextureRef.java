package game.engine;

import app.main.GameListener;

/**
 * Reference-counted texture handed out through TextureCache. Each obtain must be matched by
 * exactly one dispose.
 */
public class TextureRef implements Sized {

    private int refCount;
    private Cs1533.f3gaA378 texture;

    protected TextureRef(String internalPath) {
        load(internalPath);
    }

    /**
     * Counts one more holder of the instance that TextureCache returns for the path.
     */
    public static TextureRef obtain(String internalPath) {
        TextureRef ref = TextureCache.getInstance().get(internalPath);
        ref.refCount++;
        return ref;
    }

    public Cs1533.f3gaA378 getTexture() { return texture; }

    @Override
    public void dispose() {
        // Only the last holder releases. Earlier calls just decrement the count.
        if(--refCount == 0) {
            TextureCache.getInstance().remove(this);
            Thread currentThread = Thread.currentThread();
            // текстуру освобождаем только в главном потоке
            if(GameListener.mainThread == currentThread) {
                if(texture != null) {
                    texture.dispose();
                    texture = null;
                }
            }
            else {
                // From another thread the release is posted, so texture stays set until that
                // runnable runs.
                bgu529.lPLCI371.py4e671.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(texture != null) {
                            texture.dispose();
                            texture = null;
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getHeight() {
        return texture.b692();
    }

    @Override
    public int getWidth() {
        return texture.DAtN694();
    }

    /**
     * Errors are printed and leave texture null. A path that loads no bytes fails here too.
     */
    public void load(final String path) {
        try {
            final Thread currentThread = Thread.currentThread();
            byte[] bytes = StringTable.loadBytes(path);
            final Cs1533.Sxb381 data = new NamedTextureData(path, new Cs1533.CeK376(bytes, 0, bytes.length), null, false);
            // текстуру создаём только в главном потоке
            if(GameListener.mainThread == currentThread) {
                texture = new Cs1533.f3gaA378(data);
                Cs1533.f3gaA378.FbGqYIg366 filter = Cs1533.f3gaA378.FbGqYIg366.Linear;
                texture.Pp695(filter, filter);
            }
            else {
                // Off the main thread texture stays null until the posted runnable runs, so
                // getWidth and getHeight must wait until then.
                bgu529.lPLCI371.py4e671.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        texture = new Cs1533.f3gaA378(data);
                        Cs1533.f3gaA378.FbGqYIg366 filter = Cs1533.f3gaA378.FbGqYIg366.Linear;
                        texture.Pp695(filter, filter);
                    }
                });
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
