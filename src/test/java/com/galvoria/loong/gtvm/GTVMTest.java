package com.galvoria.loong.gtvm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.graphics.Point;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.PackageFile;
import com.galvoria.loong.ui.UIManagerPanel;
import com.talritia.loong.service.NotifyService;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.GridVMContentProvider;
import com.talritia.loong.ui.widget.Widget;

@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class GTVMTest {

	private static final String GLOBAL_VAR = "com.galvoria.loong.common.GlobalVar";

	@Before
	public void setUpPanelAsWorldDoes() {
		Robolectric.buildActivity(LoongActivity.class).get();
		World.viewWidth = 480;
		World.viewHeight = 320;
		ResolutionHelper.sharedResolutionHelper().init(new Point(480, 320));
		UIManagerPanel panel = new UIManagerPanel();
		CommonComponent.setUIPanel(panel);
		panel.initUIs();
	}

	/** one function: name, argument count, local count, code */
	private static void function(DataOutputStream out, String name, int argc, int locals, int... code)
			throws IOException {
		out.writeUTF(name);
		out.writeInt(argc);
		out.writeInt(locals);
		out.writeInt(code.length);
		for (int b : code) {
			out.writeByte(b);
		}
	}

	private static byte[] script() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String[] consts = { GLOBAL_VAR, "setGlobalValue", "gridTitle", "item", "!", "getId", "opened" };
		out.writeInt(consts.length);
		for (String c : consts) {
			out.writeByte(1);
			out.writeUTF(c);
		}
		out.writeInt(0);
		out.writeInt(5);
		// opened = container().getId()
		function(out, "init", 0, 0, 0x2A, 0, 1, 0, 0x02, 0, 5, 0x2A, 0, 3, 2, 0x09, 0, 6);
		function(out, "export_grid_initOpenSize", 0, 0, 0x01, 0, 0, 0, 3, 0x29);
		// return 2 * 4
		function(out, "export_grid_initGridSize", 0, 0, 0x01, 0, 0, 0, 2, 0x01, 0, 0, 0, 4, 0x12, 0x29);
		// s = "item" + (i * 10 + 1); if (i == 0) s = s + "!"; GlobalVar.setGlobalValue("gridTitle", s); return s
		function(out, "export_grid_getGridTitle", 1, 2,
				0x02, 0, 3, 0x04, 0, 0x01, 0, 0, 0, 10, 0x12, 0x01, 0, 0, 0, 1, 0x10, 0x10, 0x05, 1,
				0x04, 0, 0x01, 0, 0, 0, 0, 0x18, 0x21, 0, 0, 0, 41,
				0x04, 1, 0x02, 0, 4, 0x10, 0x05, 1,
				0x02, 0, 0, 0x02, 0, 1, 0x02, 0, 2, 0x04, 1, 0x2A, 0, 2, 4, 0x0A,
				0x04, 1, 0x29);
		// n = 0; while (i > 0) { n = n + i; i = i - 1; } return n
		function(out, "export_grid_getGridTitleColor", 1, 2,
				0x01, 0, 0, 0, 0, 0x05, 1,
				0x04, 0, 0x01, 0, 0, 0, 0, 0x1C, 0x21, 0, 0, 0, 42,
				0x04, 1, 0x04, 0, 0x10, 0x05, 1, 0x04, 0, 0x01, 0, 0, 0, 1, 0x11, 0x05, 0,
				0x20, 0, 0, 0, 7,
				0x04, 1, 0x29);
		return bytes.toByteArray();
	}

	@Test
	public void formScriptFeedsItsGridAndCallsBackIntoTheGame() throws IOException {
		ByteArrayOutputStream pkg = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(pkg);
		byte[] code = script();
		out.writeInt(1);
		out.writeUTF("scrTest");
		out.writeInt(code.length);
		out.write(code);
		World.uiPackage = new PackageFile(pkg.toByteArray());

		ByteArrayOutputStream form = new ByteArrayOutputStream();
		out = new DataOutputStream(form);
		out.writeInt(2);
		for (int i = 0; i < 2; i++) {
			out.writeInt(i == 0 ? -1 : 6);
			if (i == 0) {
				out.writeInt(0);
			}
			out.writeInt(i == 0 ? 0 : 1);
			out.writeInt(i + 1);
			out.writeUTF(i == 0 ? "frmGrid" : "grid");
			out.writeUTF("");
			out.writeUTF("");
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(Widget.SIZEMODE_ABSOLUTE);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(400);
			out.writeInt(200);
		}
		GlobalVar.deleteGlobalVar("opened");

		UIContainer con = CommonComponent.getUIPanel().createFromFile(form.toByteArray(), null, "scrTest");
		assertEquals("frmGrid", GlobalVar.getGlobalString("opened"));

		GridPanel grid = (GridPanel) con.findWidget("grid");
		grid.refresh();
		assertEquals(3, grid.items.size());
		assertEquals("item1!", grid.items.get(0).getTitle());
		assertEquals("item11", grid.items.get(1).getTitle());
		assertEquals("item21", grid.items.get(2).getTitle());
		assertEquals(3, grid.items.get(2).getTitleColor());
		assertEquals("item21", GlobalVar.getGlobalString("gridTitle"));
	}

	@Test
	public void missingFunctionsGiveZeroAndObjectsComeBackOnceThroughTheirPointer() throws IOException {
		GTVM vm = new GTVM(script(), null);
		vm.call("export_nothing", 1, "x");
		assertEquals(-1, vm.findFunction("export_nothing"));
		assertEquals(0, vm.callWithRet("export_nothing", 0));
		GridVMContentProvider provider = new GridVMContentProvider(new GTVM(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0 }, null));
		provider.initProvider();
		assertEquals(0, provider.getOpenSize());
		assertNull(provider.getGridTitle(0));

		int pointer = vm.callWithRet("export_grid_getGridTitle", 1, Integer.valueOf(2));
		assertTrue(pointer != 0);
		assertEquals("item21", vm.followPointer(pointer));
		assertNull(vm.followPointer(pointer));
		assertEquals(8, vm.callWithRet("export_grid_initGridSize", 0));
	}

	@Test
	public void rmsRecordsAreMissingUntilSavedEvenBeforeTheActivity() {
		LoongActivity.instance = null;
		NotifyService.context = RuntimeEnvironment.getApplication();
		assertNull(GTVM.loadRMSFile("DB_CSB_ADDRESS"));
		Map<String, String> login = CommonData.getLoginData();
		assertTrue(login.isEmpty());

		CommonData.saveLoginData("hero", "secret");
		login = CommonData.getLoginData();
		assertEquals("hero", login.get("loginname"));
		assertEquals("secret", login.get("password"));
		byte[] data = { 1, 0, -1 };
		GTVM.saveRMSFile("SETTING_SWITCHSTATUS", data);
		assertArrayEquals(data, GTVM.loadRMSFile("SETTING_SWITCHSTATUS"));
		NotifyService.context = null;
	}
}
