package cn.lorreren.android.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import cn.lorreren.android.util2.Logger;
import cn.lorreren.android.util2.PrefsHelper;

/**
 * 电池状态广播接收器类
 * 
 */
public final class BatteryReceiver extends BroadcastReceiver {

	Context context;
	SharedPreferences.Editor editor;
	private boolean taskStarted = false;

	public BatteryReceiver(Context context) {
		this.context = context;
		editor = PrefsHelper.getEditor(context);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

		String strstatus = "unknown";
		switch (status) {
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			strstatus = "unknown";
			break;
		case BatteryManager.BATTERY_STATUS_CHARGING:
			strstatus = "charging";
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			strstatus = "discharging";
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			strstatus = "not charging";
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			strstatus = "full";
			break;
		}
		editor.putString("BatteyStatus", strstatus);
		editor.putInt("BatteyLevel", level);
		editor.commit();
		Logger.debug("BatteryReceiver", "电量数据保存成功！");

		if (!taskStarted) {
			Thread task = new Thread(new BatteryTask(this));
			task.start();
			taskStarted = true;
		}
	}
}
