/*
 * Supplies grid item text, colors, icons and counts by calling functions exported by a GTVM
 * script, looked up by name. Getters that take an index pass it as one boxed Integer, and the
 * second argument to callWithRet matches the argument array length (0 or 1). String, icon and data
 * results come back as an int that followPointer resolves to an object. With no VM set, each
 * getter returns a fixed default instead of calling, and setVm can attach or replace the VM at any
 * time.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.image.ImageSet;

public class GridVMContentProvider extends GridContentProvider {

	private GTVM vm;
	
	public GridVMContentProvider(GTVM vm) {
		this.vm = vm;
	}

	
	public int initGridSize() {
		return vm != null ? vm.callWithRet("export_grid_initGridSize",0, new Object[]{}) : 0;
	}

	
	public int initOpenSize() {
		return vm != null ? vm.callWithRet("export_grid_initOpenSize",0, new Object[]{}) : 0;
	}
	
	
	public String getGridTitle(int index) {
		if (vm == null) {
			return "";
		}
		Object r = vm.followPointer(vm.callWithRet("export_grid_getGridTitle",1, new Object[]{new Integer(index)}));
		// A missing VM yields an empty string, but a result that is not a String yields null.
		return r instanceof String ? (String) r : null;
	}

	
	public int getGridTitleColor(int index) {
		// 0xffffff (white) is the fallback color when no VM is attached.
		return vm == null ? 0xffffff : vm.callWithRet("export_grid_getGridTitleColor",1, new Object[]{new Integer(index)});
	}

	
	public String getGridSubTitle1(int index) {
		if (vm == null) {
			return "";
		}
		Object r = vm.followPointer(vm.callWithRet("export_grid_getGridSubTitle1",1, new Object[]{new Integer(index)}));
		return r instanceof String ? (String) r : null;
	}

	
	public int getGridSubTitle1Color(int index) {
		return vm == null ? 0xffffff : vm.callWithRet("export_grid_getGridSubTitle1Color",1, new Object[]{new Integer(index)});
	}

	
	public String getGridSubTitle2(int index) {
		if (vm == null) {
			return "";
		}
		Object r = vm.followPointer(vm.callWithRet("export_grid_getGridSubTitle2",1, new Object[]{new Integer(index)}));
		return r instanceof String ? (String) r : null;
	}

	
	public int getGridSubTitle2Color(int index) {
		return vm == null ? 0xffffff : vm.callWithRet("export_grid_getGridSubTitle2Color",1, new Object[]{new Integer(index)});
	}

	
	public Object getGridData(int index) {
		return vm == null ? "" :  vm.followPointer(vm.callWithRet("export_grid_getGridData",1, new Object[]{new Integer(index)}));
	}
	
	public void setVm(GTVM vm) {
		this.vm = vm;
	}
	
	public ImageSet getGridIcon(int index) {
		if (vm == null) {
			return null;
		}
		Object r = vm.followPointer(vm.callWithRet("export_grid_getGridIcon",1, new Object[]{new Integer(index)}));
		return r instanceof ImageSet ? (ImageSet) r : null;
	}
	
	public int getGridItemCount(int item) {
		return vm != null
				? vm.callWithRet("export_grid_getGridItemCount", 1, new Object[] { new Integer(item) })
				: 0;
	}
}
