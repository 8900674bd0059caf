package com.weldavel.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

/**
 * Caches GL textures by asset path. UseTexture uploads at once. UseCached instead returns an
 * unloaded handle and queues it, and DoCachedLoading uploads one queued texture per call. Bitmaps
 * come from BmpCache, or are decoded by OGLHelp.ProcessPng and adopted at low priority. Every GL
 * call uses the gl passed to the constructor, so these methods run on the GL thread.
 */
public class TextureManager 
{
	private HashMap<String, Texture> textures;
	/**
	 * A one-element scratch array shared by texture generation and deletion.
	 */
	private int tempIntBuff[] = new int[1];
	private BmpCache bmpCache;
	private Context context;
	private GL10 gl;
	
	/**
	 * Guards toLoad and the map insert in UseCached; other map access does not take it.
	 */
	Semaphore pathsSem;
	ArrayList<CacheInfo> toLoad;
	
	public static class CacheInfo
	{
		public String path;
		public Texture handle;
		public boolean doFilter;
	}
	
	public class Texture implements ITexture
	{
		private int glId;
		public boolean isLoaded;
		
		@Override
		public boolean isLoaded()
		{
			return isLoaded;
		}
		
		@Override
		public void Bind()
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glId);
		}
		
		private void GenerateAndSetTexId()
		{
			// Each DoLoad call creates a new texture name.
			gl.glGenTextures(1, tempIntBuff, 0);
			glId = tempIntBuff[0];
		}		
		
		Texture()
		{
			isLoaded = false;
		}
		
		Texture( final String path, boolean doFilter )
		throws java.io.IOException
		{
			DoLoad(path, doFilter);
		}

		public void DoLoad(final String path, final boolean doFilter)
		throws java.io.IOException
		{
			GenerateAndSetTexId();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glId);		

			Bitmap bmp = bmpCache.Get(path);
			boolean isCached = bmp != null;

			if( !isCached )
			{
				bmp = OGLHelp.ProcessPng( TextureManager.this.context, path );
				bmpCache.Adopt(path, bmp, BmpCache.PRIORITY_LOW);
			}

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

			// The filtered path keeps GL's default repeat wrapping; only the unfiltered path
			// clamps to the edge.
			if( doFilter )
			{
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, 
						GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_LINEAR);

				gl.glTexParameterx(GL10.GL_TEXTURE_2D, 
						GL10.GL_TEXTURE_MAG_FILTER, 
						GL10.GL_LINEAR);
			}
			else    			
			{
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, 
						GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_NEAREST);

				gl.glTexParameterx(GL10.GL_TEXTURE_2D, 
						GL10.GL_TEXTURE_MAG_FILTER, 
						GL10.GL_NEAREST);

				gl.glTexParameterx(GL10.GL_TEXTURE_2D, 
						GL10.GL_TEXTURE_WRAP_S, 
						GL10.GL_CLAMP_TO_EDGE);

				gl.glTexParameterx(GL10.GL_TEXTURE_2D, 
						GL10.GL_TEXTURE_WRAP_T, 
						GL10.GL_CLAMP_TO_EDGE);
			}

			// Set only after a full upload, so an exception earlier leaves it false.
			isLoaded = true;		
		}
	}
	
	public TextureManager(Context context, BmpCache bmpCache, GL10 gl)
	{
		this.bmpCache = bmpCache;
		this.context = context;
		this.gl = gl;
		textures = new HashMap<String, Texture>(16);
		pathsSem = new Semaphore(1);
		toLoad = new ArrayList<CacheInfo>(16);
	}
		
	Texture UseTexture(final String path)
	{
		return UseTexture(path, true);		
	}
	
	Texture UseTexture(final String path, boolean createWithFilter)
	{
		Texture texture = textures.get(path);
				
		if( texture==null )
		{
			try 
			{
				texture = new Texture(path, createWithFilter);
				// A failed load is not stored, so the next call tries again.
				textures.put(path, texture);
			} 
			catch (IOException e1) 
			{
				e1.printStackTrace();
				texture = null;
			}  
		}
		
		return texture;
	}
	
	public Texture UseCached(final String path)
	{
		Texture texture = textures.get(path);
		
		if( texture==null )
		{
			CacheInfo info = new CacheInfo();
			info.doFilter = true;
			info.path = path;
			info.handle = new Texture();
			
			pathsSem.acquireUninterruptibly();
			toLoad.add(info);
			// The placeholder goes into the map at once, so repeat calls return the same handle
			// without queueing it twice.
			textures.put(path, info.handle);
			pathsSem.release();
			texture=info.handle;
		}
		
		return texture;		
	}
	
	void DoCachedLoading()
	{
		pathsSem.acquireUninterruptibly();
		
		// Only the oldest entry is loaded, so ten queued textures take ten calls. It is removed
		// even when loading throws, and then stays unloaded.
		if( toLoad.size() >= 1 )
		{
			CacheInfo info = toLoad.get(0);
			
			try 
			{
				info.handle.DoLoad(info.path, info.doFilter); 
			}
			catch (IOException e1)
			{			
				e1.printStackTrace();
			}
			
			toLoad.remove(0);
		}
		
		pathsSem.release();
	}
	
	void DeleteTexture(final String path)
	{
		Texture tex = textures.get(path);
		
		if( tex!=null )
		{
			// Frees the GL name and drops the map entry; an entry still queued in toLoad stays
			// there.
			tempIntBuff[0] = tex.glId;
			gl.glDeleteTextures(1, tempIntBuff, 0);
			textures.remove(path);
		}
	}

	private int getTotalLoaded()
	{
		int count = 0;
		
		for( Texture texture : textures.values() )
		{
			if( texture.isLoaded ) count++;
		}
		
		return count;
	}
	
	/**
	 * This might get called on random threads, so it's unsafe.
	 * Any errors here are not critical. The worst that would 
	 * happen is an inaccurate load bar.
	 * 
	 * @return The percentage of loaded textures.
	 */
	public float getPercentLoaded()
	{
		int total = textures.size();
		// Returns a fraction, not a percent: 3 loaded of 4 gives 0.75.
		return (total==0)?0:((float)getTotalLoaded())/total;
	}
}
