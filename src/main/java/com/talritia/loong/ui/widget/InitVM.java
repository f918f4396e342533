/*
 * Callback for objects that are handed a GTVM to set themselves up.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.gtvm.GTVM;

public interface InitVM {

	public void initVM(GTVM vm);
}
