/*
 * Process-wide cache of sprite frames keyed by frame id. Every map access is synchronized on the
 * map, so calls from different threads do not interleave.
 */
package com.talritia.loong.graphics.sprite;

import java.util.HashMap;
import java.util.Map;

public class JGSpriteFrameCache {
	private static JGSpriteFrameCache instance;
	private Map<String, JGSpriteFrame> spriteFrameCache;

	private JGSpriteFrameCache() {
		spriteFrameCache = new HashMap<String, JGSpriteFrame>();
	}

	public static JGSpriteFrameCache sharedJGSpriteFrameCache() {
		if (instance == null) {
			instance = new JGSpriteFrameCache();
		}
		return instance;
	}

	/**
	 * A frame whose id is already present replaces the earlier entry; null is ignored.
	 */
	public void addSpriteFrame(JGSpriteFrame spriteFrame) {
		if (spriteFrame != null) {
			synchronized (spriteFrameCache) {
				spriteFrameCache.put(spriteFrame.getFrameId(), spriteFrame);
			}
		}
	}

	/**
	 * Removal goes by the frame's id, so any other frame cached under that id is removed too.
	 */
	public void removeSpriteFrame(JGSpriteFrame spriteFrame) {
		if (spriteFrame != null) {
			synchronized (spriteFrameCache) {
				spriteFrameCache.remove(spriteFrame.getFrameId());
			}
		}
	}

	public void removeSpriteFrame(String frameId) {
		synchronized (spriteFrameCache) {
			spriteFrameCache.remove(frameId);
		}
	}

	public JGSpriteFrame getSpriteFrame(String id) {
		synchronized (spriteFrameCache) {
			return spriteFrameCache.get(id);
		}
	}

	public void clear() {
		synchronized (spriteFrameCache) {
			spriteFrameCache.clear();
		}
	}

}
