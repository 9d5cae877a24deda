package com.rentenia.baomihuawang.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 播放器的横竖屏切换：跟随手机转动，也可以用全屏按钮切换
 */
public class RotateManager {
	private final Activity activity;
	private OnChangeListener listener;
	/** 手动切换后，等手机转到同一方向再恢复自动旋转 */
	private boolean locked;

	public RotateManager(Activity activity) {
		this.activity = activity;
		new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int degrees) {
				if (RotateManager.this.activity.isFinishing()) {
					disable();
				} else if (degrees != ORIENTATION_UNKNOWN) {
					onSensor(degrees);
				}
			}
		}.enable();
	}

	void onSensor(int degrees) {
		int orientation;
		if (degrees > 45 && degrees < 135) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (degrees > 225 && degrees < 315) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (degrees < 30 || degrees > 330) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			return;
		}
		int current = activity.getRequestedOrientation();
		boolean landscape = orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		boolean currentLandscape = current != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (landscape == currentLandscape) {
			locked = false;
		}
		if (locked || orientation == current) {
			return;
		}
		activity.setRequestedOrientation(orientation);
		if (listener != null) {
			listener.onChange(orientation);
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void landscape() {
		locked = true;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void portrait() {
		locked = true;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public interface OnChangeListener {
		void onChange(int orientation);
	}
}
