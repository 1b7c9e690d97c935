/*
 * Builds a four-vertex mesh that covers clip space from -1 to 1, with texture coordinates from 0
 * to 1, and draws it with a given shader as a triangle fan.
 */
package app.render;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class FullscreenQuad {

  
	private static float vertices[] = new float[4*4];
	private  Mesh mesh;


	
	public FullscreenQuad()
	{
		mesh = createMesh();
	 	
		
	}
	
	 private Mesh createMesh () {
		
			// Each vertex is x, y, u, v; the corners go counter-clockwise from the bottom left, so
			// the fan forms two triangles that cover the screen.
			vertices[0*4+0] = -1; //x
			vertices[0*4+1] = -1; //y
			vertices[0*4+2] = 0; //u
			vertices[0*4+3] = 0; //v
			
			vertices[1*4+0] = 1; //x
			vertices[1*4+1] = -1; //y
			vertices[1*4+2] = 1; //u
			vertices[1*4+3] = 0; //v
			
			vertices[2*4+0] = 1; //x
			vertices[2*4+1] = 1; //y
			vertices[2*4+2] = 1; //u
			vertices[2*4+3] = 1; //v
				
			vertices[3*4+0] = -1; //x
			vertices[3*4+1] = 1; //y
			vertices[3*4+2] = 0; //u
			vertices[3*4+3] = 1; //v
	 
			// The attribute names must match the shader's inputs; the mesh has four vertices and
			// no indices.
			Mesh mesh = new Mesh(Mesh.VertexDataType.VertexArray, true, 4, 0, new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
					new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
			 
			 mesh.setVertices(vertices);
			 
			 return mesh;
		 
	 }

	public void render(ShaderProgram shader)
	{
		mesh.render(shader, GL20.GL_TRIANGLE_FAN, 0, 4);
			
	}
}
