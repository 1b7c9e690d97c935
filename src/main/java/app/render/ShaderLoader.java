/*
 * Loads vertex and fragment shader sources through StringTable, caches them by their encoded
 * names, and compiles them into a ShaderProgram with optional prefix code. load and loadWithPrefix
 * go through the cache, while compile takes source text directly. A compile failure logs the
 * shader log and ends the process.
 */
package app.render;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import game.engine.StringTable;

import java.util.HashMap;

public final class ShaderLoader {

	
	public static boolean verbose = true;
	public static String decodeKey = "";
	public static HashMap<String,String> sourceCache= new HashMap<String,String>();
	 
	
	public ShaderLoader()
	{
		
	}
	 /** Loads and compiles a shader pair with a constant prefix, caching the loaded sources **/
	public static ShaderProgram loadWithPrefix(String vertexIdentifier,String fragmentIdentifier,String prefixCode)
	 {
	 	
	 	// One builder is reused for both names, so it is cleared between them.
	 	StringBuilder b = new StringBuilder();
	 	String vertexIdentifierEnc = StringTable.appendVertexName(b, vertexIdentifier).toString();
	 	b.delete(0, b.length());
	 	String fragmentIdentifierEnc = StringTable.appendFragmentName(b, fragmentIdentifier).toString();
	 	
	 	// A cache hit skips the read; the text is stored under the encoded name.
	 	String vertexFile = sourceCache.get(vertexIdentifierEnc);
	 	String fragmentFile = sourceCache.get(fragmentIdentifierEnc);
	 	
	 	if (vertexFile == null)
	 	{
	 	byte[] ret = StringTable.readBytesFrom(decodeKey,vertexIdentifierEnc);
	 	// The bytes become text in the platform's default charset.
	 	vertexFile = new String(ret);
	 	sourceCache.put(vertexIdentifierEnc,vertexFile);
	 	}
	 	
	 	if (fragmentFile == null)
	 	{
	 	byte[] ret = StringTable.readBytesFrom(decodeKey,fragmentIdentifierEnc);
	 	fragmentFile = new String(ret);
	 	sourceCache.put(fragmentIdentifierEnc,fragmentFile);
	 	}
	 	
	 	return compile(vertexFile,fragmentFile,vertexIdentifier,fragmentIdentifier,prefixCode);
	 }
	 
	    /** Compiles the given vertex and fragment sources, each preceded by the prefix code; exits on failure **/
	 public static ShaderProgram compile(String vertexFile,String fragmentFile,String vertexIdentifier,String fragmentIdentifier, String prefixCode) {

		 // Sets libGDX's global pedantic flag, which affects every ShaderProgram, not just this
		 // one.
		 ShaderProgram.pedantic = verbose;	

		 // The prefix and a newline go in front of both sources, so the prefix definitions apply
		 // to each stage.
		 final ShaderProgram shaderProgram = new ShaderProgram(prefixCode + "\n" + vertexFile,prefixCode + "\n" + fragmentFile);
	 
		 
		 if (!shaderProgram.isCompiled())
	 	{
			 Gdx.app.error("ShaderLoader", shaderProgram.getLog());
			 System.exit(-1);
		 }
	 	

		 return shaderProgram;
	 	
	 }
	 
	public static ShaderProgram load(String vertexFile,String fragmentFile)
	 {
		 // The same path with no prefix code.
		 return loadWithPrefix(vertexFile,fragmentFile,"");
	 }
	 
}
