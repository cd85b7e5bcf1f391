/*
 * Runs the tests in a single hidden context opened once in setUp, next to a 2x2 PNG whose pixels
 * are PIXELS. Each test sets the clear colour and program it needs, because GL state carries over
 * between tests. Results are read back with glReadPixels or glGetTexImage, and the RGBA bytes are
 * turned into ARGB ints so they compare directly with PIXELS.
 */
package com.pribetec.util.gl;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * Runs the library in a real GL context (a hidden GLFW window, 64x64) and reads the results back
 * from GL.
 */
public class GLTest
{
	// Top row red, green; bottom row blue, half transparent white.
	private static final int[][] PIXELS={{0xFFFF0000,0xFF00FF00},{0xFF0000FF,0x80FFFFFF}};
	
	/**
	 * As a ClassRule, the folder exists before setUp runs and is deleted after the last test.
	 */
	@ClassRule
	public static TemporaryFolder folder=new TemporaryFolder();
	private static String picture;
	
	@BeforeClass
	public static void setUp() throws Exception
	{
		Example.openWindow(64,64,false);
		// TYPE_INT_ARGB keeps the alpha channel, so the 0x80 alpha survives the PNG write.
		BufferedImage image=new BufferedImage(2,2,BufferedImage.TYPE_INT_ARGB);
		for(int y=0;y<2;y++)
		{
			for(int x=0;x<2;x++)
			{
				image.setRGB(x,y,PIXELS[y][x]);
			}
		}
		picture=folder.newFile("picture.png").getPath();
		ImageIO.write(image,"png",new File(picture));
	}
	
	// The ARGB int of the framebuffer pixel at pX, pY (from the bottom left).
	private static int readPixel(int pX,int pY)
	{
		ByteBuffer pixel=BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(pX,pY,1,1,GL11.GL_RGBA,GL11.GL_UNSIGNED_BYTE,pixel);
		return argb(pixel,0);
	}
	
	private static int argb(ByteBuffer pRGBA,int pIndex)
	{
		// Example: bytes FF, FF, 00, FF (opaque yellow) give 0xFFFFFF00.
		return (pRGBA.get(pIndex+3)&0xFF)<<24|(pRGBA.get(pIndex)&0xFF)<<16|(pRGBA.get(pIndex+1)&0xFF)<<8|(pRGBA.get(pIndex+2)&0xFF);
	}
	
	// How many of the texture names 1 to 99 are in use.
	private static int texturesInUse()
	{
		int count=0;
		// Name 0 is never a texture, so the count starts at 1.
		for(int i=1;i<100;i++)
		{
			count+=GL11.glIsTexture(i)?1:0;
		}
		return count;
	}
	
	@Test
	public void drawRectangleRGBAFillsOnlyTheRectangle()
	{
		GL11.glClearColor(0,0,1,1);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL20.glUseProgram(Example.createProgram(Example.COLOR_SHADER));
		// In normalised coordinates, -0.5 to 0.5 on a 64-pixel viewport covers pixels 16 to 48. So
		// 32,32 turns yellow (1,1,0,1 gives 0xFFFFFF00), while 4,4 and 60,60 keep the blue clear
		// colour.
		ShapeUtil.drawRectangleRGBA(-0.5f,-0.5f,1,1,1,1,0,1);
		assertEquals(0xFFFFFF00,readPixel(32,32));
		assertEquals(0xFF0000FF,readPixel(4,4));
		assertEquals(0xFF0000FF,readPixel(60,60));
	}
	
	@Test
	public void drawRectangleTexture2DDrawsThePictureUpright()
	{
		GL11.glClearColor(0,0,0,1);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL20.glUseProgram(Example.createProgram(Example.TEXTURE_SHADER));
		int textures=texturesInUse();
		// The picture fills the whole viewport, so each texel covers 32x32 pixels. The samples at
		// 16 and 48 are texel centres, and y=48 lies in the upper half, where the picture's top
		// row must appear.
		ShapeUtil.drawRectangleTexture2D(-1,-1,2,2,picture);
		assertEquals("the drawn texture is deleted",textures,texturesInUse());
		assertEquals(PIXELS[0][0],readPixel(16,48));
		assertEquals(PIXELS[0][1],readPixel(48,48));
		assertEquals(PIXELS[1][0],readPixel(16,16));
		assertEquals(PIXELS[1][1],readPixel(48,16));
	}
	
	@Test
	public void texture2DHoldsTheFilesPixels()
	{
		new Texture2D(picture).bind();
		assertEquals(2,GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D,0,GL11.GL_TEXTURE_WIDTH));
		assertEquals(2,GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D,0,GL11.GL_TEXTURE_HEIGHT));
		ByteBuffer texels=BufferUtils.createByteBuffer(16);
		// 16 bytes hold four RGBA texels, row after row. i/2 picks the row and i%2 the column,
		// matching the layout of PIXELS.
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D,0,GL11.GL_RGBA,GL11.GL_UNSIGNED_BYTE,texels);
		for(int i=0;i<4;i++)
		{
			assertEquals(PIXELS[i/2][i%2],argb(texels,4*i));
		}
	}
	
	@Test
	public void texture2DNamesAFileThatIsNoImage() throws Exception
	{
		File text=folder.newFile("text.png");
		Files.writeString(text.toPath(),"no image");
		// Covers two cases: a file that does not exist, and a .png file holding text. Both must
		// fail with an exception whose message names the file.
		for(String name:new String[]{folder.getRoot()+"/missing.png",text.getPath()})
		{
			UncheckedIOException e=assertThrows(UncheckedIOException.class,()->new Texture2D(name));
			assertTrue(e.getMessage(),e.getMessage().contains(name));
		}
	}
	
	@Test
	public void genMipMapMakesLevelOneAtHalfSize()
	{
		Texture2D texture=new Texture2D(picture).bind();
		// Before genMipMap only level 0 is defined, so level 1 reports width 0; halving 2x2 gives
		// 1x1.
		assertEquals(0,GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D,1,GL11.GL_TEXTURE_WIDTH));
		texture.genMipMap().bind();
		assertEquals(1,GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D,1,GL11.GL_TEXTURE_WIDTH));
		assertEquals(1,GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D,1,GL11.GL_TEXTURE_HEIGHT));
	}
}
