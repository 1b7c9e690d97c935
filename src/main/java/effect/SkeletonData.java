/*
 * Loads a skeleton and its texture atlas and shares each loaded pair among callers through a
 * static cache with reference counting. obtain returns the cached entry for a key built from the
 * three names, or creates one, and counts the caller. dispose uncounts it and, at zero, drops the
 * entry and frees the atlas on the render thread. Loading runs at once on the main thread or is
 * posted there otherwise, so isLoaded can report false until it has run.
 */
package effect;

import app.main.GameListener;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files;

import com.badlogic.gdx.files.FileHandle;
import engine.GdxGraphics;
import game.engine.Graphics;
import game.engine.StringTable;

import com.badlogic.gdx.graphics.Color;

import java.io.File;
import java.util.Hashtable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SkeletonData implements contract.Disposable {

	/**
	 * Counts the obtain callers; dispose decrements it, and at zero the entry leaves the cache.
	 */
	private int refCount = 0;
	private String key = null;
	private com.esotericsoftware.spine.SkeletonData skeletonData;
	private TextureAtlas atlas;
	private static Hashtable<String, SkeletonData> cache;
	private static SkeletonRenderer renderer;
	
	public SkeletonData(final String animationID, final String atlas, final String skeleton) {
		if (renderer == null)
			renderer = new SkeletonRenderer();
		// Off the main thread the load is deferred to it, which leaves skeletonData null until
		// then.
		if (GameListener.mainThread == Thread.currentThread()) {
			load(animationID, atlas, skeleton);
		} else {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					load(animationID, atlas, skeleton);
				}
			});
		}
	}
	
	private void load(String animationID, String atlasFile, String skelFile) {
		StringBuilder sb = new StringBuilder(animationID);
		sb.append(StringTable.prefixes[15]);
		StringBuilder atlasPath = StringTable.appendStringSlot14(sb, atlasFile);
		// The atlas path is built from the data root, the animation ID, a table prefix and the
		// atlas name, and is tried first as an absolute file.
		atlasPath.insert(0, StringTable.getDataRoot());
		Files.FileType cal = Files.FileType.Absolute;
		FileHandle file = Gdx.files.getFileHandle(atlasPath.toString(), cal);
		// fall back to the bundled copy when the data file is missing
		if (!file.exists()) {
			// Swaps the data root for another table prefix and looks in the internal assets
			// instead.
			atlasPath.delete(0, StringTable.getDataRoot().length());
			atlasPath.insert(0, StringTable.prefixes[0]);
			file = Gdx.files.getFileHandle(atlasPath.toString(), Files.FileType.Internal);
		}
		this.atlas = new TextureAtlas(file);
		// The atlas must exist before this reader, which resolves skeleton attachments from it.
		SkeletonBinary binary = new SkeletonBinary(this.atlas);
		sb.delete(0, sb.length());
		sb.append(animationID);
		sb.append(StringTable.prefixes[15]);
		StringBuilder skelPath = StringTable.appendStringSlot15(sb, skelFile);
		skelPath.insert(0, StringTable.getDataRoot());
		file = Gdx.files.getFileHandle(skelPath.toString(), cal);
		if (!file.exists()) {
			skelPath.delete(0, StringTable.getDataRoot().length());
			skelPath.insert(0, StringTable.prefixes[0]);
			file = Gdx.files.getFileHandle(skelPath.toString(), Files.FileType.Internal);
		}
		this.skeletonData = binary.readSkeletonData(file);
		sb.delete(0, sb.length());
	}
	
	public static void clearRenderer() {
		renderer = null;
	}
	
	public static SkeletonData obtain(String animationID, String atlas, String skeleton) {
		if (cache == null) {
			cache = new Hashtable<String, SkeletonData>();
		}
		// The same three names always give the same key, so repeat calls share one instance and
		// one load.
		String _key = new StringBuilder(animationID).append(atlas).append(skeleton).toString();
		SkeletonData val = cache.get(_key);
		if (val == null) {
			val = new SkeletonData(animationID, atlas, skeleton);
			val.key = _key;
			cache.put(_key, val);
		}
		// The count rises on hits and misses alike, so every obtain needs one matching dispose.
		val.refCount++;
		return val;
	}
	
	public com.esotericsoftware.spine.SkeletonData getSkeletonData() {
		return skeletonData;
	}
	
	public void draw(Graphics screen, SkeletonController controller, int x, int y, boolean flip, 
			float scaleX, float scaleY, float rotation, byte alpha) {
		Skeleton skeleton = controller.getSkeleton();
		controller.setScale(scaleX, scaleY);
		controller.setRotation(rotation);
		GdxGraphics lib = (GdxGraphics)screen;
		skeleton.setX(x + lib.getWidthOffset());
		// Screen y grows downward while the skeleton's grows upward, so y is mirrored against the
		// screen height.
		skeleton.setY(GdxGraphics.HEIGHT - y - lib.getHeightOffset());
		skeleton.setFlipX(flip);
		skeleton.updateWorldTransform();
		Batch batch = lib.getBatch();
		Color cl = skeleton.getColor();
		// The current colour is saved so that the tint below lasts for this draw only.
		float bkuA = cl.a;
		float bkuR = cl.r;
		float bkuG = cl.g;
		float bkuB = cl.b;
		boolean colorChanged = false;
		// A byte of -1 (255) means full opacity and skips the multiply; alpha 0x80 (-128 as a
		// byte) becomes 128 / 255, about 0.5, of the current alpha.
		if (alpha != -1) {
			cl.a *= (alpha & 0x000000FF) / 255.0f;
			skeleton.setColor(cl);
			colorChanged = true;
		}
		
		
		int color = screen.getColor();
		// A non-white screen colour multiplies alpha but replaces red, green and blue outright.
		if (color != Color.argb8888(Color.WHITE)) {
			cl.a *= ((byte) ((color >> 24) & 0x000000FF) & 0x000000FF) / 255.0f;
			cl.r = ((byte) ((color >> 16) & 0x000000FF) & 0x000000FF) / 255.0f;
			cl.g = ((byte) ((color >> 8) & 0x000000FF) & 0x000000FF) / 255.0f;
			cl.b = ((byte) ((color & 0x000000FF)) & 0x000000FF) / 255.0f;
			skeleton.setColor(cl);
			colorChanged = true;
		}
		
		// These skeletons are drawn in a separate pass instead of the batch, with begin and end
		// calls kept nested in this order.
		// clearRenderer drops the renderer while cached entries live on, so it is made again here.
		if (renderer == null)
			renderer = new SkeletonRenderer();
		if (controller.hasSpecialSlot()) {
			PolygonSpriteBatch pb = lib.getPass();
			lib.beginPass();
			pb.begin();
			renderer.draw(pb, skeleton);
			pb.end();
			lib.endPass();
		} else {
			renderer.draw(batch, skeleton);
		}
		// restore the skeleton colour changed above
		if (colorChanged) {
			cl.a = bkuA;
			cl.r = bkuR;
			cl.g = bkuG;
			cl.b = bkuB;
			skeleton.setColor(cl);
		}
	}
	
	public boolean isLoaded() {
		return this.skeletonData != null;
	}
	
	public void applyAnimation(SkeletonController controller, int ID, float time, boolean loop) {
		if (skeletonData != null) {
			Animation anim = skeletonData.getAnimations().get(ID);
			Skeleton skeleton = controller.getSkeleton();
			// The animation is posed at exactly one time, from the setup pose at full weight, and
			// then the skeleton advances by the frame delta.
			anim.apply(skeleton, time, time, true, null, 1.0f, Animation.MixPose.setup, Animation.MixDirection.in);
			skeleton.update(Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public void dispose() {
		this.refCount--;
		// The skeleton data is dropped now, but the atlas is released through the render thread,
		// where its textures belong.
		if (this.refCount == 0) {
			cache.remove(this.key);
			this.key = null;
			this.skeletonData = null;
			
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (atlas != null) {
						atlas.dispose();
						atlas = null;
					}
				}
			});
		}
	}

	public Object getObject(int actionId) {
		return skeletonData.getAnimations().get(actionId);
	}
}
