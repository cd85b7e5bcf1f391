package com.pribetec.util.general;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * Reads files into forms that the GL classes upload.
 */
public class FileUtil
{
	/**
	 * Reads an image file into one int per pixel, rows from the top of the picture. Each int is
	 * packed so that a native-order IntBuffer holds the pixel's bytes as R, G, B, A.
	 */
	public static ImageData readImageData(String pFileName)
	{
		try
		{
			BufferedImage image=ImageIO.read(new File(pFileName));
			if(image==null)
			{
				throw new IOException("not an image");
			}
			int width=image.getWidth();
			int height=image.getHeight();
			int[] pixels=image.getRGB(0,0,width,height,null,0,width);
			boolean littleEndian=ByteOrder.nativeOrder()==ByteOrder.LITTLE_ENDIAN;
			for(int i=0;i<pixels.length;i++)
			{
				// ARGB to ABGR, which a little-endian int stores as R, G, B, A.
				int abgr=(pixels[i]&0xFF00FF00)|((pixels[i]>>16)&0xFF)|((pixels[i]&0xFF)<<16);
				pixels[i]=littleEndian?abgr:Integer.reverseBytes(abgr);
			}
			return new ImageData(pixels,width,height);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException("Cannot read image file "+pFileName,e);
		}
	}
	
	public static class ImageData
	{
		private final int[] data;
		private final int width;
		private final int height;
		
		public ImageData(int[] pData,int pWidth,int pHeight)
		{
			data=pData;
			width=pWidth;
			height=pHeight;
		}
		
		public int[] getData()
		{
			return data;
		}
		
		public int getWidth()
		{
			return width;
		}
		
		public int getHeight()
		{
			return height;
		}
	}
}
