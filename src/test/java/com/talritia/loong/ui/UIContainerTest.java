package com.talritia.loong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.graphics.Point;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.PackageFile;
import com.galvoria.loong.ui.UIManagerPanel;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;

@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class UIContainerTest {

	@Before
	public void setUpPanelAsWorldDoes() {
		Robolectric.buildActivity(LoongActivity.class).get();
		World.viewWidth = 480;
		World.viewHeight = 320;
		ResolutionHelper.sharedResolutionHelper().init(new Point(480, 320));
		World.uiPackage = new PackageFile();
		UIManagerPanel panel = new UIManagerPanel();
		CommonComponent.setUIPanel(panel);
		panel.initUIs();
	}

	/** type -1 is a plain Composite (colour type first); the rest are Widget.createByType codes */
	private static void widget(DataOutputStream out, int type, int parentId, int globalId, String id, int x, int y,
			int w, int h) throws IOException {
		out.writeInt(type);
		if (type == -1) {
			out.writeInt(1);
		}
		out.writeInt(parentId);
		out.writeInt(globalId);
		out.writeUTF(id);
		out.writeUTF(id + "Name");
		out.writeUTF(id + "Title");
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(Widget.SIZEMODE_ABSOLUTE);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(w);
		out.writeInt(h);
	}

	@Test
	public void formFileLoadsIntoTypedWidgetsUnderTheirParents() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(6);
		widget(out, -1, 0, 1, "frmTest", 0, 0, 400, 300);
		widget(out, -1, 1, 2, "box", 50, 50, 200, 100);
		widget(out, 2, 2, 3, "btnOk", 10, 20, 100, 50);
		widget(out, 0, 1, 4, "lblName", 250, 10, 100, 30);
		widget(out, 6, 1, 5, "grid", 0, 150, 400, 150);
		widget(out, 1, 2, 6, "txtInput", 10, 80, 150, 20);

		UIContainer con = CommonComponent.getUIPanel().createFromFile(bytes.toByteArray(), null, null);

		assertEquals("frmTest", con.getId());
		assertNull(con.getVm());
		Composite root = con.getContainer();
		assertEquals("frmTest", root.getId());
		assertSame(con, root.getUiContainer());
		Composite box = (Composite) con.findWidget("box");
		assertSame(root, box.getParent());
		Button btn = (Button) con.findWidget("btnOk");
		assertSame(box, btn.getParent());
		assertEquals("btnOkTitle", btn.getTitle());
		Label lbl = (Label) con.findWidget("lblName");
		assertSame(root, lbl.getParent());
		GridPanel grid = (GridPanel) con.findWidget("grid");
		assertSame(root, grid.getParent());
		TextField txt = (TextField) con.findWidget("txtInput");
		assertSame(box, txt.getParent());
		assertNull(con.findWidget("missing"));

		// the records' bounds, scaled by the 480x320 screen's image scale 0.6
		assertBound(new int[] { 30, 30, 120, 60 }, box.getBound());
		assertBound(new int[] { 6, 12, 60, 30 }, btn.getBound());
		assertBound(new int[] { 150, 6, 60, 18 }, lbl.getBound());
		assertBound(new int[] { 0, 90, 240, 90 }, grid.getBound());
		assertBound(new int[] { 6, 48, 90, 12 }, txt.getBound());
		assertTrue(btn.getAbsoluteBound().containsPoint(con.getBound().x + 30 + 6 + 1, con.getBound().y + 30 + 12 + 1));
	}

	private static void assertBound(int[] expected, com.talritia.loong.graphics.data.Rectangle r) {
		org.junit.Assert.assertArrayEquals(expected, new int[] { r.x, r.y, r.width, r.height });
	}
}
