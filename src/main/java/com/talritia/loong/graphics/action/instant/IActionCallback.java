/*
 * Callback that JGActionCallback invokes with the node its action runs on.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.base.JGNode;

public interface IActionCallback {
	void anctionCallback(JGNode pNode);
    
}
