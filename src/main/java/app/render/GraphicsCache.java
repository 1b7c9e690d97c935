package app.render;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectSet;

public class GraphicsCache {

	
	private static DisposableList<Texture> ownedTextures = new DisposableList<Texture>();
	private static ObjectSet<Texture> cachedRegions = new ObjectSet<Texture>();
	
	public GraphicsCache()
	{
		
	}

	/**
	 * Disposes the owned textures, then clears the regions; both start empty afterwards.
	 */
	public static void disposeAll()
	{
	 
		

		ownedTextures.dispose();
		ownedTextures = new DisposableList<Texture>();
		
		cachedRegions.clear();
		cachedRegions = new ObjectSet<Texture>();

	}




}
