/*
 * Measures how hard the phone is shaken with the accelerometer and reports that strength to the
 * server. register clears the samples, starts listening and plays media 5. Each sensor event then
 * stores the sum of the absolute axis values and vibrates the phone when that sum is above 30.
 * unRegister stops listening, averages the middle of the sorted samples, sends it with the global
 * "moneytreeCiShu" count in a segment of type 48/35, and reports the VIP cost. GotMoneyQuick and
 * quicklyGotMoney send fixed strengths of 15 and 30 instead; of the two, only quicklyGotMoney
 * reports the cost.
 */
package com.garvitix.android.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.microedition.media.MediaManager;

public class SensorTalritia implements SensorEventListener {
	/**
	 * register and unRegister pass this field to the sensor manager, so the object must come from
	 * getInstance.
	 */
	private static SensorTalritia instance;

	private static SensorManager sensorManager = null;
	
	/**
	 * Holds one Integer per accelerometer event, from register until unRegister.
	 */
	private Vector vValues = new Vector();
	
	SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * These hold the previous reading and the time it was taken in milliseconds, and each event
	 * overwrites them.
	 */
	float bx = 0;
	float by = 0;
	float bz = 0;
	long btime = 0;

	/**
	 * Every construction overwrites the shared static sensorManager, and needs
	 * LoongActivity.instance to exist already.
	 */
	public SensorTalritia() {
		// 从系统服务中获得传感器管理器
		sensorManager = (SensorManager) LoongActivity.instance
				.getSystemService(Context.SENSOR_SERVICE);

	}

	public static SensorTalritia getInstance() {
		if (SensorTalritia.instance == null) {
			SensorTalritia.instance = new SensorTalritia();
		}
		return SensorTalritia.instance;
	}

	public void register() {
		
		vValues.clear();
		
		sensorManager.registerListener(SensorTalritia.instance, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		
		MediaManager.getInstance().playMedia(5, false);
		
	}

	public void GotMoneyQuick() {
		UWAPSegment v = new UWAPSegment((byte) 48, (byte) 35);
		try {
			
			int ciShu = GlobalVar.getGlobalInt("moneytreeCiShu");
			System.out.println("inputCiShu : java :" + ciShu);
			
			v.writeInt(15);// 当前的摇晃力度
			v.writeInt(ciShu);
			
			Utilities.sendRequest(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void unRegister() {
		
		sensorManager.unregisterListener(SensorTalritia.instance);
		
		
		Vector sortList = new Vector();
		
		// Sorting in reverse order puts the largest samples first.
		Comparator comp = Collections.reverseOrder();
		Collections.sort(vValues, comp);
		
		// 去掉最大和最小的各五分之一，取中间部分的平均值
		for (int i = vValues.size()/5; i < (vValues.size()/5)*4; i++) {
			int m = (Integer)vValues.get(i);
			sortList.add(m);
		}
		
		int vigor = 0;
		for (int i = 0; i < sortList.size(); i++) {
			vigor += (Integer)sortList.get(i);
		}
		
		// An empty sample set reports a strength of 0.
		int result = 0;
		if (sortList.size()>0) {
			result = vigor / sortList.size();
		}
		
		UWAPSegment v = new UWAPSegment((byte) 48, (byte) 35);
		try {
			
			int ciShu = GlobalVar.getGlobalInt("moneytreeCiShu");
			System.out.println("inputCiShu : java :" + ciShu);
			
			v.writeInt(result);// 当前的摇晃力度
			v.writeInt(ciShu);
			
			Utilities.sendRequest(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// The cost of the money tree VIP entry is reported only after the request has gone out.
		VIPInfo v2 = CommonData.findVipInfoById(CommonData.VIP_ID_MONEYTREE);
		
		int cost = v2.getPayCost();
		
		TalkingDataHelper.getHelper().consume_moneytree(cost);
		
		
		String dateTime = dateFm.format(new Date());
		
		Log.d("sensor ", dateTime + "Result = " + result);
		
	}
	
	/**
	 * Unlike GotMoneyQuick, this reports the VIP cost before sending a fixed strength of 30.
	 */
	public void quicklyGotMoney() {
		
		VIPInfo v2 = CommonData.findVipInfoById(CommonData.VIP_ID_MONEYTREE);
		int cost = v2.getPayCost();
		TalkingDataHelper.getHelper().consume_moneytree(cost);
		
		UWAPSegment v = new UWAPSegment((byte) 48, (byte) 35);
		try {
			
			int ciShu = GlobalVar.getGlobalInt("moneytreeCiShu");
			System.out.println("inputCiShu : java :" + ciShu);
			
			v.writeInt(30);// 当前的摇晃力度
			v.writeInt(ciShu);
			
			Utilities.sendRequest(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			float fax = (x - bx) / (System.currentTimeMillis() - btime);
			float fay = (y - by) / (System.currentTimeMillis() - btime);
			float faz = (z - bz) / (System.currentTimeMillis() - btime);

			// The current reading becomes the baseline for the next event.
			bx = x;
			by = y;
			bz = z;
			btime = System.currentTimeMillis();

			// For example, readings 12, -15 and 8 give 35, which is stored as a sample and, being
			// above 30, vibrates the phone for 500 ms.
			int result = (int) (Math.abs(bx) + Math.abs(by) + Math.abs(bz));
			
			vValues.addElement(result);
			
			Log.d("sensor", "speed=" + result);
			if ((int) (Math.abs(bx) + Math.abs(by) + Math.abs(bz)) > 30) {

				 Utilities.vibratorPhone(new long[] { 0, 500 });
			}
		}
	}

}
