package com.weldavel.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer 
{
	private final Engine engine;
	private final Context context;
	private final BmpCache bmpCache;
	private TextureManager tMan;

	public OpenGLRenderer (Engine engine, Context context, BmpCache bmpCache)
	{
		this.engine = engine;
		this.context = context;
		this.bmpCache = bmpCache;
	}

	@Override
	public void onSurfaceCreated (GL10 gl, EGLConfig config) 
	{
		// Depth testing and lighting are off, so draw order alone decides what ends up on top.
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable( GL10.GL_DEPTH_TEST );
		
		// Source colour is added unscaled, so this expects textures whose colours already have
		// alpha multiplied in.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);		

		// Enable the vertex and texture coord state
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glLineWidth(1.5f);
		
		// Texture ids belong to this GL context, so a fresh manager is built and handed to the
		// engine each time the surface is created.
		tMan = new TextureManager(this.context, this.bmpCache, gl);
		this.engine.BringOnline(tMan);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		boolean proceed = true;
		
		// Wait until the engine hands over to the draw state; the exit state means stop drawing
		do  
		{
			// The semaphore guards engine.state. Once state is DO_DRAW it stays held through the
			// whole draw.
			engine.stateSem.acquireUninterruptibly();
			if( engine.state == Engine.THREAD_STATE_DO_DRAW )
				proceed = false;
			else if( engine.state == Engine.THREAD_STATE_EXIT )
			{
				//Engine thread has killed the rendering context, seal him off.
				engine.stateSem.release();
				return;
			}
			else
			{
				engine.stateSem.release();
				SystemUtilities.sleepZero();
			}
			
		} while( proceed );
		
		tMan.DoCachedLoading();
		gl.glLoadIdentity();
		engine.Draw(gl);
		// Resetting to DO_LOGIC before the release tells the engine this frame is done. This is
		// the only release of the permit taken in the loop.
		engine.state = Engine.THREAD_STATE_DO_LOGIC;
		engine.stateSem.release();
	}

	@Override
	public void onSurfaceChanged (GL10 gl, int widthIn, int heightIn) 
	{	
		engine.SizeChanged(widthIn, heightIn);
		gl.glViewport (0, 0, widthIn, heightIn);
		gl.glMatrixMode (GL10.GL_PROJECTION);
		gl.glLoadIdentity ();
		// One unit per pixel with the origin at bottom-left, so on a 480x800 surface y=800 is the
		// top edge.
		GLU.gluOrtho2D (gl, 0, widthIn, 0, heightIn);
		gl.glMatrixMode (GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
}
