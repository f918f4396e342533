/*
 * Keeps one process-wide map from image id to JGTexture, with the single instance created on the
 * first sharedJGTextureCache call; each method locks the map for its one operation.
 */
package com.talritia.loong.graphics.texture;

import java.util.HashMap;
import java.util.Map;

public class JGTextureCache {

	private Map<String, JGTexture> textureMap = new HashMap<String, JGTexture>();
	private static JGTextureCache instance;
	
	private JGTextureCache(){
		
	}
	public static  JGTextureCache sharedJGTextureCache(){
		if(instance == null){
			instance = new JGTextureCache();
		}
		return instance;
	}
	
	public synchronized void addTexture(JGTexture texture){
		synchronized (textureMap) {
			// A null texture is ignored, and the first texture stored under an id stays; a later
			// texture with the same id is not added.
			if(texture!= null && !textureMap.containsKey(texture.getImageId()))
			{
				textureMap.put(texture.getImageId(), texture);
			}
		}
	}
	
	public synchronized void removeTexture(JGTexture texture){
		synchronized (textureMap) {
			// Removes by id, so it drops whatever is stored under that id even when that is a
			// different instance.
			textureMap.remove(texture.getImageId());
		}
	}
	
	public JGTexture getTexture(String id){
		synchronized (textureMap) {
			return textureMap.get(id);
		}
	} 
	
	
	public void clear()
	{
		synchronized (textureMap) {
			textureMap.clear();
		}
	}
	
}
