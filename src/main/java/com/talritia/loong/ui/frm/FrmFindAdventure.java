/*
 * Building this form does nothing but call GameFunction.switchToFunction with 15.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmFindAdventure {
	public FrmFindAdventure() {
		/**
		 * 找奇遇的入口直接跳转到对应功能
		 */
		GameFunction.switchToFunction(15);
	}
}
