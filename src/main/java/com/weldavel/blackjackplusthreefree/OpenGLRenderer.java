package com.weldavel.blackjackplusthreefree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer
{
	private Context    		context;
	private TextureManager	tMan;
	private BJEngine		engine;

	
	public OpenGLRenderer(final BJEngine newEngine, 
						  final Context newContext)
	{
		context			= newContext;
		tMan			= null;
		engine			= newEngine;
	}
	
	// callback when OpenGL surface is first created - need to set a number of
	// rendering options.
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_DITHER); 
		gl.glDisable(GL10.GL_LIGHTING);
		// With depth testing off and a 2D ortho view, draw order alone decides what is on top.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// Source color is added unscaled, so textures are expected with alpha already multiplied
		// in.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    
	    //	crate a new texture manager and intialize the engine
		tMan		   = new TextureManager(context, gl);
		engine.BringOnline(context, tMan);
	}
		
	// callback to render a single frame
	public void onDrawFrame(GL10 gl)
	{
		boolean waitingForDrawState = true;
		
		// while we are not ready to render the frame, spin here
		while (waitingForDrawState)
		{
			// State is only read or written while holding stateSem, and every path out releases
			// it.
			engine.stateSem.acquireUninterruptibly();
			
			// if the engine renderer flag says "draw now", do that below
			if (engine.state == BJEngine.VPTHREAD_STATE_DODRAW)
				waitingForDrawState = false;
			
			// engine is done, terminate renderer
			else if (engine.state == BJEngine.VPTHREAD_STATE_EXIT)
			{
				// abort rendering
				engine.stateSem.release();
				return;
			}
			else
			{
				// its not time to draw - release control of the engine semaphore and sleep,
				// then re-acquire
				engine.stateSem.release();
				// Releasing before the pause lets the engine thread take the semaphore and change
				// state.
				try 
				{ 
					Thread.sleep(0); 
				} 
				catch (java.lang.InterruptedException e) 
				{ 
					// interrupts are ignored
				}
			}
		}
		
		// do any outstanding texture loading before we invoke the engine
		tMan.DoCachedLoading();
		
		// now draw the engine
		gl.glLoadIdentity();
		engine.Draw(gl);
		
		// flip the engine rendering flag back to idle
		engine.state = BJEngine.VPTHREAD_STATE_DOLOGIC;
		engine.stateSem.release();
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// notify the engine of the new width and height
		engine.SizeChanged(width, height);
		
		// do basic ortho projection setup
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Pixel units with the origin at bottom-left: on a 480x800 surface, (480, 800) is the
		// top-right corner.
		GLU.gluOrtho2D(gl, 0, width, 0, height);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
}
