/*
 * Opens a GLFW window with a GL 3.3 core context, builds shader programs that share one vertex
 * shader, and draws a solid rectangle and a textured one each time an event arrives, until the
 * window is closed. openWindow has to run before createProgram or any drawing, because every GL
 * call needs a current context with loaded capabilities. GLTest reuses openWindow, hidden, and
 * createProgram.
 */
package com.pribetec.util.gl;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * Example caller: it owns the GL context and the shader programs that ShapeUtil's comments ask
 * for, and draws a coloured rectangle beside the image file named by its one argument.
 */
public class Example
{
	// Location 0 holds position, location 1 a color or two texture coordinates (the rest read 0, 0, 1).
	private static final String VERTEX_SHADER="#version 330 core\n"
		+"layout(location=0) in vec3 position;\nlayout(location=1) in vec4 data;\nout vec4 value;\n"
		+"void main(){value=data;gl_Position=vec4(position,1);}";
	public static final String COLOR_SHADER="#version 330 core\n"
		+"in vec4 value;\nout vec4 color;\nvoid main(){color=value;}";
	// An unset sampler uniform reads texture unit 0.
	public static final String TEXTURE_SHADER="#version 330 core\n"
		+"uniform sampler2D sampler;\nin vec4 value;\nout vec4 color;\nvoid main(){color=texture(sampler,value.xy);}";
	
	/**
	 * Window hints apply to the next glfwCreateWindow, so they are set first; passing false for
	 * pVisible gives a hidden window that still has a working context.
	 */
	public static long openWindow(int pWidth,int pHeight,boolean pVisible)
	{
		if(!GLFW.glfwInit())
		{
			throw new IllegalStateException("GLFW cannot start; is there a display?");
		}
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE,pVisible?GLFW.GLFW_TRUE:GLFW.GLFW_FALSE);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR,3);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR,3);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE,GLFW.GLFW_OPENGL_CORE_PROFILE);
		long window=GLFW.glfwCreateWindow(pWidth,pHeight,"Example",0,0);
		if(window==0)
		{
			throw new IllegalStateException("GLFW cannot open a GL 3.3 window");
		}
		// The context must be current before GL.createCapabilities, which loads the GL functions
		// from it.
		GLFW.glfwMakeContextCurrent(window);
		GL.createCapabilities();
		return window;
	}
	
	public static int createProgram(String pFragmentShader)
	{
		int program=GL20.glCreateProgram();
		int[] shaders={GL20.glCreateShader(GL20.GL_VERTEX_SHADER),GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER)};
		String[] sources={VERTEX_SHADER,pFragmentShader};
		// Compile errors are not checked here; they show up as a failed link, and the exception
		// then joins the program log with both shader logs.
		for(int i=0;i<2;i++)
		{
			GL20.glShaderSource(shaders[i],sources[i]);
			GL20.glCompileShader(shaders[i]);
			GL20.glAttachShader(program,shaders[i]);
		}
		GL20.glLinkProgram(program);
		if(GL20.glGetProgrami(program,GL20.GL_LINK_STATUS)==GL11.GL_FALSE)
		{
			throw new IllegalStateException(GL20.glGetProgramInfoLog(program)+GL20.glGetShaderInfoLog(shaders[0])+GL20.glGetShaderInfoLog(shaders[1]));
		}
		return program;
	}
	
	public static void main(String[] pArgs)
	{
		long window=openWindow(256,256,true);
		int colorProgram=createProgram(COLOR_SHADER);
		int textureProgram=createProgram(TEXTURE_SHADER);
		// glfwWaitEvents blocks until an event arrives, so a frame is redrawn only after input, a
		// resize or a close request.
		while(!GLFW.glfwWindowShouldClose(window))
		{
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
			GL20.glUseProgram(colorProgram);
			ShapeUtil.drawRectangleRGBA(-0.9f,-0.4f,0.8f,0.8f,1,0.5f,0,1);
			GL20.glUseProgram(textureProgram);
			// With no argument, pArgs[0] throws ArrayIndexOutOfBoundsException after the first
			// rectangle has been issued.
			ShapeUtil.drawRectangleTexture2D(0.1f,-0.4f,0.8f,0.8f,pArgs[0]);
			GLFW.glfwSwapBuffers(window);
			GLFW.glfwWaitEvents();
		}
		GLFW.glfwTerminate();
	}
}
