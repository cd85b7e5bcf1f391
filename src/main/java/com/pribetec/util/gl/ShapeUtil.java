/*
 * Draws axis-aligned rectangles immediately with OpenGL, either in one flat RGBA color or covered
 * by an image loaded through Texture2D. Each call builds its vertex data in direct buffers,
 * uploads it into a fresh vertex array and buffers, issues one indexed draw of two triangles, then
 * deletes the GL objects it made, so no geometry persists between calls. A GL context with vertex
 * array support must be current on the calling thread.
 */
package com.pribetec.util.gl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class ShapeUtil
{
	/**
	 * Vertex 0 is (pX,pY), vertex 1 adds pSizeY, vertex 2 adds pSizeX and vertex 3 adds both; for
	 * 10,20,5,4 that gives (10,20), (10,24), (15,20), (15,24). Position goes to attribute location
	 * 0 and color to location 1, so the bound shader program must read them there.
	 */
	public static void drawRectangleRGBA(float pX,float pY,float pSizeX,float pSizeY,float pR,float pG,float pB,float pA)
	{
		float[] vertexPositions=new float[]
		{
			pX,pY,0,
			pX,pY+pSizeY,0,
			pX+pSizeX,pY,0,
			pX+pSizeX,pY+pSizeY,0
		};
		
		// flip sets the limit to the twelve floats written and rewinds to zero, so glBufferData
		// uploads exactly them; without it the position would sit at the end and nothing would be
		// sent.
		FloatBuffer vertexPositionBuffer=BufferUtils.createFloatBuffer(vertexPositions.length);
		vertexPositionBuffer.put(vertexPositions);
		vertexPositionBuffer.flip();
		
		// The same color is repeated for each of the four vertices, so attribute 1 is uniform
		// across the rectangle.
		float[] vertexColors=new float[]
		{
			pR,pG,pB,pA,
			pR,pG,pB,pA,
			pR,pG,pB,pA,
			pR,pG,pB,pA
		};
		
		FloatBuffer vertexColorBuffer=BufferUtils.createFloatBuffer(vertexColors.length);
		vertexColorBuffer.put(vertexColors);
		vertexColorBuffer.flip();
		
		// Triangles 1-0-2 and 1-3-2 share the diagonal from vertex 1 to vertex 2 and together
		// cover the rectangle; bytes suffice because no index exceeds 3.
		byte[] vertexIndices=new byte[]
		{
			1,0,2,
			1,3,2
		};
		
		ByteBuffer vertexIndicesBuffer=BufferUtils.createByteBuffer(vertexIndices.length);
		vertexIndicesBuffer.put(vertexIndices);
		vertexIndicesBuffer.flip();
		
		// The element buffer binding made below is stored in this vertex array, so the array has
		// to be bound first.
		int vaoID=GL30.glGenVertexArrays();
		GL30.glBindVertexArray(vaoID);
		
		int vboVertexPositionPointer=GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER,vboVertexPositionPointer);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER,vertexPositionBuffer,GL15.GL_STATIC_DRAW);
		// Stride 0 means tightly packed, three floats per vertex starting at offset 0 of the bound
		// buffer.
		GL20.glVertexAttribPointer(0,3,GL11.GL_FLOAT,false,0,0L);
		GL20.glEnableVertexAttribArray(0);
		
		int vboVertexColorPointer=GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER,vboVertexColorPointer);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER,vertexColorBuffer,GL15.GL_STATIC_DRAW);
		GL20.glVertexAttribPointer(1,4,GL11.GL_FLOAT,false,0,0L);
		GL20.glEnableVertexAttribArray(1);
		
		int vboVertexIndicesPointer=GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER,vboVertexIndicesPointer);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER,vertexIndicesBuffer,GL15.GL_STATIC_DRAW);
		
		// The final 0L is a byte offset into the bound element buffer, not a client-side pointer.
		GL11.glDrawElements(GL11.GL_TRIANGLES,vertexIndices.length,GL11.GL_UNSIGNED_BYTE,0L);
		
		GL20.glDisableVertexAttribArray(0);
		// The vertex array is unbound before the element buffer is reset, so the zero binding is
		// not recorded into it.
		GL30.glBindVertexArray(0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER,0);
		GL30.glDeleteVertexArrays(vaoID);
		GL15.glDeleteBuffers(vboVertexPositionPointer);
		GL15.glDeleteBuffers(vboVertexColorPointer);
		GL15.glDeleteBuffers(vboVertexIndicesPointer);
	}
	
	public static void drawRectangleTexture2D(float pX,float pY,float pSizeX,float pSizeY,String pFileName)
	{
		float[] vertexPositions=new float[]
		{
			pX,pY,0,
			pX,pY+pSizeY,0,
			pX+pSizeX,pY,0,
			pX+pSizeX,pY+pSizeY,0
		};
		
		FloatBuffer vertexPositionBuffer=BufferUtils.createFloatBuffer(vertexPositions.length);
		vertexPositionBuffer.put(vertexPositions);
		vertexPositionBuffer.flip();
		
		// Vertex 0 at (pX,pY) gets (0,1) and vertex 1 at (pX,pY+pSizeY) gets (0,0), so the image's
		// first uploaded row lands on the pY+pSizeY edge.
		float[] vertexTexCoords=new float[]
		{
			0,1,
			0,0,
			1,1,
			1,0
		};
		
		FloatBuffer vertexTexCoordsBuffer=BufferUtils.createFloatBuffer(vertexTexCoords.length);
		vertexTexCoordsBuffer.put(vertexTexCoords);
		vertexTexCoordsBuffer.flip();
		
		// These two triangles split the rectangle along the diagonal from vertex 0 to vertex 3.
		byte[] vertexIndices=new byte[]
		{
			0,1,3,
			0,2,3
		};
		
		ByteBuffer vertexIndicesBuffer=BufferUtils.createByteBuffer(vertexIndices.length);
		vertexIndicesBuffer.put(vertexIndices);
		vertexIndicesBuffer.flip();
		
		// The image is read from pFileName and uploaded as a new texture on each call, then bound
		// so the draw samples it; its id is deleted right after the draw.
		Texture2D texture=new Texture2D(pFileName).bind();
		
		int vaoID=GL30.glGenVertexArrays();
		GL30.glBindVertexArray(vaoID);
		
		int vboVertexPositionPointer=GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER,vboVertexPositionPointer);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER,vertexPositionBuffer,GL15.GL_STATIC_DRAW);
		GL20.glVertexAttribPointer(0,3,GL11.GL_FLOAT,false,0,0L);
		GL20.glEnableVertexAttribArray(0);
		
		int vboVertexTexCoordsPointer=GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER,vboVertexTexCoordsPointer);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER,vertexTexCoordsBuffer,GL15.GL_STATIC_DRAW);
		// Texture coordinates use attribute location 1 with two floats per vertex.
		GL20.glVertexAttribPointer(1,2,GL11.GL_FLOAT,false,0,0L);
		GL20.glEnableVertexAttribArray(1);
		
		int vboVertexIndicesPointer=GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER,vboVertexIndicesPointer);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER,vertexIndicesBuffer,GL15.GL_STATIC_DRAW);
		
		GL11.glDrawElements(GL11.GL_TRIANGLES,vertexIndices.length,GL11.GL_UNSIGNED_BYTE,0L);
		
		texture.unbind();
		GL11.glDeleteTextures(texture.texID);
		
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER,0);
		GL30.glDeleteVertexArrays(vaoID);
		GL15.glDeleteBuffers(vboVertexPositionPointer);
		GL15.glDeleteBuffers(vboVertexTexCoordsPointer);
		GL15.glDeleteBuffers(vboVertexIndicesPointer);
	}
}
