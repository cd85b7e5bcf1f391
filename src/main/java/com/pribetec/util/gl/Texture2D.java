/*
 * Wraps one OpenGL 2D texture built from an image file, with bind and unbind returning the object
 * so calls chain. The constructor leaves GL_TEXTURE_2D bound to 0, as do unbind and genMipMap.
 */
package com.pribetec.util.gl;

import com.pribetec.util.general.FileUtil;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class Texture2D
{
	/**
	 * GL name from glGenTextures; ShapeUtil deletes it through glDeleteTextures after drawing.
	 */
	public int texID;
	
	public Texture2D(String pFileName)
	{
		FileUtil.ImageData data=FileUtil.readImageData(pFileName);
		int[] pixels=data.getData();
		texID=GL11.glGenTextures();
		bind();
		// Nearest filtering gives hard texel edges, and the non-mipmap min filter keeps the
		// texture complete with only level 0.
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D,GL11.GL_TEXTURE_MIN_FILTER,GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D,GL11.GL_TEXTURE_MAG_FILTER,GL11.GL_NEAREST);
		IntBuffer pixelBuffer=BufferUtils.createIntBuffer(pixels.length);
		pixelBuffer.put(pixels);
		pixelBuffer.flip();
		// Uploads level 0 at data.getWidth by data.getHeight, each int in the pixel array
		// supplying four RGBA bytes.
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D,0,GL11.GL_RGBA,data.getWidth(),data.getHeight(),0,GL11.GL_RGBA,GL11.GL_UNSIGNED_BYTE,pixelBuffer);
		unbind();
	}
	
	public Texture2D bind()
	{
		GL11.glBindTexture(GL11.GL_TEXTURE_2D,texID);
		return this;
	}
	
	public Texture2D unbind()
	{
		GL11.glBindTexture(GL11.GL_TEXTURE_2D,0);
		return this;
	}
	
	/**
	 * While the min filter stays GL_NEAREST, the generated levels are built but not sampled.
	 */
	public Texture2D genMipMap()
	{
		bind();
		GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
		unbind();
		return this;
	}
}
