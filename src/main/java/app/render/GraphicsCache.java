package app.render;

import Cs1533.f3gaA378;

import kvYa539.CeK376;

public class GraphicsCache {

	
	private static DisposableList<f3gaA378> ownedTextures = new DisposableList<f3gaA378>();
	private static CeK376<f3gaA378> cachedRegions = new CeK376<f3gaA378>();
	
	public GraphicsCache()
	{
		
	}

	/**
	 * Disposes the owned textures, then clears the regions; both fields are null afterwards.
	 */
	public static void disposeAll()
	{
	 
		

		ownedTextures.dispose();
		ownedTextures = null;
		
		cachedRegions.clear();
		cachedRegions = null;

	}




}
