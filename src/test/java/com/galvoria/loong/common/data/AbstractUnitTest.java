package com.galvoria.loong.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;
import com.talritia.loong.R;
import com.talritia.loong.ui.ShowObjectTip;
import com.talritia.loong.ui.widget.UnitProDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(com.galvoria.loong.GameTestRunner.class)
public class AbstractUnitTest {

	/** The attribute codes of UnitProDetail's table, in the order of its PRO_SHOW_TEXT; from the 7th on in percent. */
	private static final byte[] PRO_SHOW = { 4, 32, 5, 8, 7, 10, 11, 15, 12, 16, 13, 17, 14, 18 };

	@Test
	public void attributeCodesMapToTheirNames() throws Exception {
		LoongActivity activity = Robolectric.buildActivity(LoongActivity.class).get();
		ResolutionHelper.sharedResolutionHelper().init(new Point(480, 320));
		Utilities.initFonts();

		for (int i = 0; i < PRO_SHOW.length; i++) {
			assertEquals(UnitProDetail.PRO_SHOW_TEXT[i], AbstractUnit.ATTR_NAME_MAP.get(PRO_SHOW[i]));
			assertEquals(i < 6 ? null : "%", AbstractUnit.ATTR_SUFFIX.get(PRO_SHOW[i]));
		}
		assertEquals(activity.getString(R.string.RecruitFunction_wuli), AbstractUnit.ATTR_NAME_MAP.get((byte) 1));
		assertEquals(activity.getString(R.string.RecruitFunction_fashu), AbstractUnit.ATTR_NAME_MAP.get((byte) 3));
		assertEquals(activity.getString(R.string.GemstoneData_hpGem), AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte) 1));
		assertEquals(activity.getString(R.string.GemstoneData_xiangongGem),
				AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte) 6));
		assertNull(AbstractUnit.ATTR_NAME_MAP.get((byte) 97));

		// a fate's tip names its bonus through the table
		Fate fate = new Fate();
		fate.load(PlayerTest.fateRecord(1, "甲", 3));
		ShowObjectTip tip = fate.toTip(new Player());
		assertEquals(activity.getString(R.string.RecruitFunction_wuli) + " + 12", tip.items.get(2).text);
	}
}
