/*
 * Detects a shake from accelerometer readings and calls a single listener. The constructor
 * registers for the accelerometer right away, and readings are sampled at most once per 100 ms.
 * The change in the x, y and z values since the last sample is turned into a speed score; a score
 * of 3000 or more counts as a shake.
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * <传感器工具类>
 */
public class ShakeListener implements SensorEventListener {
	private SensorManager sensorManager;// 传感器管理类
	private Sensor sensor;// 传感器对象
	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	private Context context;
	private OnShakeListener shakeListener = null;
	
	public interface OnShakeListener {
		public void onShake();
	}
	
	public ShakeListener(Context context) {
		super();
		this.context = context;
		// Registration happens in the constructor, so events can arrive before setOnShakeListener
		// is called.
		registerSensor();
	}
	
	/***
	 * 注册监听器
	 */
	public void registerSensor() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			// Skipped when the device has no accelerometer, in which case no events are ever
			// delivered.
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	public void setOnShakeListener(OnShakeListener listener) {
		this.shakeListener = listener;
	}
	
	/***
	 * 注销传感器
	 */
	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}
	
	/**
	 * 精度改变
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		/*
		 * 进行判断精度是否改变，本程序无需改变，所以不写
		 */
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 获取当前时间
		long currentTime = System.currentTimeMillis();
		// lastTime starts at 0, so the first event always passes the 100 ms gate. Its deltas are
		// measured from zero and divided by a very large interval, which keeps the score low.
		long diffTime = currentTime - lastTime;
		// 获取时间差，单位为毫秒。只有时间差不小于100ms的时候再进行查询
		if (diffTime >= 100) {
			// 判断摇一摇完毕后将时间修改
			lastTime = currentTime;
			// 获取xyz轴的值
			float newX = event.values[0];
			float newY = event.values[1];
			float newZ = event.values[2];
			float deltaX = newX - lastX;
			float deltaY = newY - lastY;
			float deltaZ = newZ - lastZ;
			lastX = newX;
			lastY = newY;
			lastZ = newZ;
			// 获取速度
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY +
					deltaZ * deltaZ) / diffTime * 10000;
			// 判断速度，不小于3000的时候进行操作
			if (speed >= 3000) {
				// Score = change magnitude / elapsed ms × 10000; a change of 30 over 100 ms gives
				// exactly 3000. The listener is called without a null check, so one must be set
				// before any reading passes the threshold.
				shakeListener.onShake();
			}
		}
	}
}
