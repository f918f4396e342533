/*
 * Singleton holding one root canvas node sized to the world view. Callers attach and detach scene
 * nodes on that root, and visit renders the whole tree through it.
 */
package com.talritia.loong.graphics.manager;

import android.graphics.Point;

import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.base.JGNodeCanvas;
import com.galvoria.loong.World;

import javax.microedition.lcdui.Graphics;

public class JGNodeManager {
	private static JGNodeManager instance;
	private JGNodeCanvas rootNode = new JGNodeCanvas();

	private JGNodeManager() {
		// The size is read from World only once, when the first instance is built, so later
		// view-size changes do not resize the root.
		rootNode.setContentSize(new Point(World.viewWidth, World.viewHeight));
	}

	public static JGNodeManager sharedJGNodeManager() {
		if (instance == null) {
			instance = new JGNodeManager();
		}
		return instance;
	}

	public void addNodes(JGNode... nodes) {
		for (JGNode node : nodes) {
			rootNode.addChild(node);
		}
	}

	public void addNode(JGNode node, int zOrder) {
		rootNode.addChild(node, zOrder);
	}

	public void addNode(JGNode node) {
		rootNode.addChild(node);
	}

	public void visit(Graphics g) {
		rootNode.visit(g);
	}

	public void removeNode(JGNode node) {
		rootNode.removeChild(node);
	}

	public void clear() {
		rootNode.removeAllChildren();
	}
}
