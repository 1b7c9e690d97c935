/*
 * Reference-counted wrapper for a texture decoded from a file found by StringTable.loadBytes.
 * obtain takes the instance from TextureCache and counts one user; dispose drops one, and the last
 * dispose removes the instance from the cache and frees the texture. GL objects are created and
 * freed only on GameListener.mainThread, and the work is posted there when it is called from
 * another thread.
 */
package game.engine;

import app.main.GameListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

public class TextureRef implements Sized {

    /**
     * Incremented only by obtain, so an instance built without obtain starts at 0; each obtain
     * must be paired with exactly one dispose.
     */
    private int refCount;
    private Texture texture;

    protected TextureRef(String internalPath) {
        load(internalPath);
    }

    public static TextureRef obtain(String internalPath) {
        TextureRef ref = TextureCache.getInstance().get(internalPath);
        ref.refCount++;
        return ref;
    }

    public Texture getTexture() { return texture; }

    @Override
    public void dispose() {
        // The cache entry is removed at once, while the GPU texture may be freed later on the main
        // thread.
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
                Gdx.app.postRunnable(new Runnable() {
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
        return texture.getHeight();
    }

    @Override
    public int getWidth() {
        return texture.getWidth();
    }

    public void load(final String path) {
        try {
            final Thread currentThread = Thread.currentThread();
            byte[] bytes = StringTable.loadBytes(path);
            // Pixmap decoding runs on the calling thread; only Texture creation is deferred. If no
            // file is found, bytes is null, the exception is printed and texture stays null.
            final TextureData data = new NamedTextureData(path, new Pixmap(bytes, 0, bytes.length), null, false);
            // текстуру создаём только в главном потоке
            if(GameListener.mainThread == currentThread) {
                texture = new Texture(data);
                Texture.TextureFilter filter = Texture.TextureFilter.Linear;
                texture.setFilter(filter, filter);
            }
            else {
                // Until this runnable runs, texture is null, so getWidth or getHeight would throw.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        texture = new Texture(data);
                        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
                        texture.setFilter(filter, filter);
                    }
                });
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
