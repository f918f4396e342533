/*
 * Keeps one layer's objects and selects those whose bounds intersect a rectangle.
 */
package com.galvoria.loong;

import java.util.Vector;

public class Layer {
	
	public int layerId;
	public LayerObject[] layerObjects;
	
	/**
	 * Keeps the array order; no match returns an empty array.
	 */
	public LayerObject[] getLayerObjectInRect( int x, int y, int width, int height ) {
		Vector vec = new Vector();
		for ( int i = 0; i < layerObjects.length; ++i ) {
			LayerObject lo = layerObjects[i];
			if ( lo.inRect( x, y, width, height ) ) {
				vec.addElement( lo );
			}
		}
		LayerObject[] ret = new LayerObject[vec.size()];
		vec.copyInto( ret );
		return ret;
	}
}
