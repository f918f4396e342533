package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.garvitix.android.sensor.SensorTalritia;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.VIPInfo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The money tree from the top menu: "shake" starts listening to the accelerometer, the phone is shaken, "stop" sends
 * the strength; the server gives money for it and uses up one of the day's shakes (the free one first).
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyTreeJobTest {

	@Before
	public void start() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void shakingThePhoneGivesMoneyForOneShake() throws Exception {
		GamePlay.enterHome("yaoqian");
		SensorManager sensors = (SensorManager) LoongActivity.instance.getSystemService(Context.SENSOR_SERVICE);
		final ShadowSensorManager shadow = shadowOf(sensors);
		shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		final long money = CommonData.player.money;

		GamePlay.tapMenu("topmenu_moneytree");
		UIContainer tree = GamePlay.waitForUI("frmMoneyTreeUI");
		assertEquals("今日还可摇6次", tree.findWidget("lblTimes").getTitle());
		GamePlay.tapWidget(tree, "btnShake");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadow.hasListener(SensorTalritia.getInstance());
			}
		});
		assertEquals("停止", tree.findWidget("btnShake").getTitle());

		// ten samples of a shake of strength |15| + |10| + |10| = 35
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 10; i++) {
			shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 15, i % 2 == 0 ? 10 : -10, 10 }).setTimestamp(i + 1).build());
			Thread.sleep(5);
		}
		GamePlay.tapWidget(tree, "btnShake");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money != money;
			}
		});

		// one shake at level 1: 1 × 100 + 35 × 10
		assertEquals(money + 450, CommonData.player.money);
		assertEquals(false, shadow.hasListener(SensorTalritia.getInstance()));
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.findVipInfoById(CommonData.VIP_ID_MONEYTREE).getFreeCount() == 0;
			}
		});
		VIPInfo times = CommonData.findVipInfoById(CommonData.VIP_ID_MONEYTREE);
		assertEquals(5, times.getPayCount());
		assertEquals("摇一摇", tree.findWidget("btnShake").getTitle());
	}
}
