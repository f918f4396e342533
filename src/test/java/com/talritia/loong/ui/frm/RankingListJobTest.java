package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentItem;
import com.talritia.loong.ui.widget.ListPanel;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ranking lists: the ranking button of the main menu opens the level ranking of the server's players, the
 * second tab fetches the wealth ranking, where the player stands with his own copper.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingListJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	private static String row(UIContainer con, int i) {
		return ((ContentItem) ((ListPanel) con.findWidget("rankingList")).items.get(i)).getTitle();
	}

	@Test
	public void playerSeesLevelAndWealthRankings() throws Exception {
		GamePlay.enterHome("paihang");
		GamePlay.tapMenu("topmenu_ranking");
		final UIContainer ranking = GamePlay.waitForUI("frmRankingList");
		FriendJobTest.waitForLoaded();
		final ListPanel list = (ListPanel) ranking.findWidget("rankingList");
		assertTrue(list.items.size() >= 4);
		assertTrue(row(ranking, 0), row(ranking, 0).contains("赵公明"));
		assertTrue(row(ranking, 0), row(ranking, 0).contains(">40<"));
		assertEquals(row(ranking, 0), row(ranking, 0).indexOf(">40<"), row(ranking, 0).lastIndexOf(">40<"));
		assertTrue(row(ranking, 1).contains("云中子"));
		assertTrue(row(ranking, 2).contains("碧霄"));

		// 财富榜：玩家的铜钱
		FriendJobTest.tapTab(ranking, "yeQian", 1);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(ranking, 0).contains("赵公明") && row(ranking, 0).contains(">88000<");
			}
		});
		String mine = null;
		for (int i = 0; i < list.items.size(); i++) {
			if (row(ranking, i).contains(CommonData.player.name)) {
				mine = row(ranking, i);
			}
		}
		assertTrue(mine, mine.contains(">" + CommonData.player.money + "<"));

		GamePlay.tapWidget(ranking, "btnClose");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmRankingList"));
	}
}
