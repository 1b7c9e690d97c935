/*
 * Exercises the rendering helpers against content written to the data path: the default font and
 * its scaling, shared counted texture handles (including one requested from a background thread),
 * shader loading with a prefix, the ping-pong buffer and the disposable list. All content is
 * written first and the host launched after, since the helpers read files through the running
 * application.
 */
package game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.render.DisposableList;
import app.render.FullscreenQuad;
import app.render.PingPongBuffer;
import app.render.ShaderLoader;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.engine.platform.host.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import start.Content;

@RunWith(RobolectricTestRunner.class)
public class GraphicsHelpersTest {
	@Test
	public void fontsTexturesAndShadersLoadFromContent() throws Exception {
		String bucket = org.robolectric.Robolectric.buildActivity(Application.class).get().getAssetPath();
		Content data = Content.data();
		// The font index lists one font, f.fnt, followed by a byte of 16. The .fnt file and its
		// page are stored under prefix 1 plus the application's asset path.
		data.write(Content.prefix(7) + Content.separator(12), out -> {
			out.writeShort(1);
			out.writeUTF("f.fnt");
			out.writeByte(16);
		});
		String fonts = Content.prefix(1) + bucket + "/";
		data.raw(fonts + "f.fnt", Assets.font(18, "f.png").getBytes()).raw(fonts + "f.png", Assets.png(16, 16));
		data.raw("t.png", Assets.png(4, 2)).raw("u.png", Assets.png(8, 8));
		data.raw("b12_v.s12", "void main(){}".getBytes()).raw("b13_f.s13", "void main(){ }".getBytes());
		Application app = Content.launch().get();

		Font font = GameFont.getDefault();
		assertEquals(18, font.getHeight());
		// Scaling to 32 doubles the 18-pixel height to 36, a factor of 32 / 16.
		font.scaleTo(32);
		assertEquals(36, font.getHeight());

		TextureRef ref = TextureRef.obtain("t.png");
		assertSame(ref, TextureRef.obtain("t.png"));
		assertEquals(4, ref.getWidth());
		// Handles are shared by name and counted: obtain ran twice, so the first dispose keeps the
		// texture, the second frees it, and the next obtain makes a new handle.
		ref.dispose();
		assertNotNull(ref.getTexture());
		ref.dispose();
		assertNull(ref.getTexture());
		assertNotSame(ref, TextureRef.obtain("t.png"));
		final TextureRef[] off = new TextureRef[1];
		// A texture requested off the main thread comes back empty, and its load finishes only
		// when the main looper runs; after that the width is known.
		Thread loader = new Thread(() -> off[0] = TextureRef.obtain("u.png"));
		loader.start();
		loader.join();
		assertNull(off[0].getTexture());
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		assertEquals(8, off[0].getWidth());

		ShaderProgram shader = ShaderLoader.loadWithPrefix("v", "f", "#define A");
		assertTrue(shader.isCompiled());
		assertEquals("#define A\nvoid main(){}", shader.getVertexShaderSource());
		assertEquals("#define A\nvoid main(){ }", shader.getFragmentShaderSource());
		// After the vertex file is removed from the files directory, load still returns the same
		// source, now preceded by an empty prefix line.
		new File(app.getFilesDir(), "b12_v.s12").delete();
		assertEquals("\nvoid main(){}", ShaderLoader.load("v", "f").getVertexShaderSource());
		new FullscreenQuad().render(shader);
	}

	@Test
	public void pingPongAlternatesAndListsDisposeOnlyOwnedItems() throws Exception {
		Content.launch();
		PingPongBuffer buffers = new PingPongBuffer(8, 4, Pixmap.Format.RGBA8888, false);
		assertEquals(8, buffers.width);
		// swap returns a texture and makes a buffer current. The first swap gives frontTexture
		// with bufferA current, the second gives textureA with bufferB current, and after reset
		// the next swap behaves like the second one.
		assertSame(buffers.frontTexture, buffers.swap());
		assertSame(buffers.bufferA, buffers.getCurrentBuffer());
		assertSame(buffers.textureA, buffers.swap());
		assertSame(buffers.bufferB, buffers.getCurrentBuffer());
		buffers.reset();
		assertSame(buffers.textureA, buffers.swap());
		assertSame(buffers.bufferB, buffers.getCurrentBuffer());
		buffers.flush();
		buffers.disposeBuffers();

		final List<String> disposed = new ArrayList<String>();
		// A null item is not stored, and an item added with false is counted but not disposed;
		// dispose empties the list either way.
		DisposableList<Disposable> list = new DisposableList<Disposable>();
		list.add(() -> disposed.add("owned"));
		list.add(null);
		list.add(() -> disposed.add("shared"), false);
		assertEquals(2, list.size());
		list.dispose();
		assertEquals("[owned]", disposed.toString());
		assertEquals(0, list.size());
	}
}
