/*
 * Maps asset paths to OpenGL textures, one Texture per path. UseTexture loads at once, while
 * UseCached returns an unloaded handle and queues the path, and each DoCachedLoading call loads
 * the oldest queued path. Callers poll isLoaded to count progress. pathsSem guards the queue and
 * the map updates made by UseCached, and all GL calls go through the gl passed to the constructor.
 */
package com.weldavel.blackjackplusthreefree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLUtils;

import com.weldavel.game.ITexture;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
	/**
	 * Textures are either loaded at once or queued through UseCached and then
	 * loaded one per DoCachedLoading call.
	 */
	private Context context;
	private GL10 gl;
	private HashMap<String, Texture> textures;
	ArrayList<CacheInfo> toLoad;
	Semaphore pathsSem;
	
	TextureManager(Context contextIn, GL10 glIn) {
		context = contextIn;
		gl = glIn;
		textures = new HashMap<String, Texture>();
		pathsSem = new Semaphore(1, false);
		toLoad = new ArrayList<CacheInfo>();
	}
	
	Texture UseTexture(String path) {
		return UseTexture(path, true);
	}
	
	/**
	 * A path already in the map returns its existing Texture even if createWithFilter differs. A
	 * failed load returns null and caches nothing.
	 */
	Texture UseTexture(String path, boolean createWithFilter) {
		Texture texture = null;
		texture = textures.get(path);
		if (texture == null) {
			try {
				texture = new Texture(path, createWithFilter);
				if (texture != null)
					textures.put(path, texture);
			} catch (IOException e) {
				e.printStackTrace();
				texture = null;
			}
		}
		
		return texture;
	}
	
	/**
	 * The handle goes into the map right away, so later calls for the same path get it without
	 * queuing again; queued textures are always filtered.
	 */
	Texture UseCached(String path) {
		Texture texture = null;
		texture = textures.get(path);
		if (texture == null) {
			CacheInfo info = new CacheInfo();
			
			info.doFilter = true;
			info.path = path;
			info.handle = new Texture();
			pathsSem.acquireUninterruptibly();
			toLoad.add(info);
			textures.put(path, info.handle);
			pathsSem.release();
			
			texture = info.handle;
		}
		
		return texture;
	}
	
	void DoCachedLoading() {
		CacheInfo info;
		
		pathsSem.acquireUninterruptibly();
		// The entry is removed even when loading fails, leaving that handle with isLoaded false
		// and no retry.
		if (toLoad.size() >= 1) {
			info = toLoad.get(0);
			try {
				info.handle.DoLoad(info.path, info.doFilter);
			} catch (IOException e) {
				e.printStackTrace();
			}
			toLoad.remove(0);
		}
		pathsSem.release();
	}
	
	private Bitmap ProcessPng(String path) throws IOException {
		InputStream inputStream = context.getAssets().open(path);
		Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		Matrix matrix = new Matrix();
		// Flips the bitmap vertically so its top row lands at texture row 0; the decoded bitmap is
		// recycled once the copy exists.
		matrix.setScale(1, -1);
		Bitmap retBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
		bmp.recycle();
		return retBmp;
	}
	
	public class CacheInfo {
		public Texture handle;
		public String path;
		public boolean doFilter;
	}
	
	public class Texture implements ITexture
	{
		private int glId;
		public boolean isLoaded;
		
		public boolean isLoaded() {
			return isLoaded;
		}
		
		public void Bind() {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glId);
		}
		
		private void GenerateAndSetTexId() {
			int[] tempIntBuff = new int[1];
			
			gl.glGenTextures(1, tempIntBuff, 0);
			glId = tempIntBuff[0];
		}
		
		Texture() {
			isLoaded = false;
		}
		
		Texture(String path, boolean doFilter) throws IOException {
			DoLoad(path, doFilter);
		}
		
		/**
		 * Each call generates a new texture name, binds it and uploads the bitmap as level 0.
		 * Filtered textures get linear filtering; others get nearest filtering and clamp to edge.
		 * isLoaded is set only after the upload, so an exception from ProcessPng leaves it false.
		 */
		public void DoLoad(String path, boolean doFilter) throws IOException {
			Bitmap bmp;
			
			GenerateAndSetTexId();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glId);
	        bmp = ProcessPng(path);
	        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	        bmp.recycle();
	        System.gc();
	        if (doFilter) {
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	        } else {
	        	gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	        }
	        isLoaded = true;
		}
	}
}
