/*
 * Application subclass that serves as a process-wide singleton for login, user and sharing-choice
 * state. onCreate initializes the Easemob chat SDK in every process, then returns early unless the
 * current process is the main app process. Only in that process does it restore saved state, read
 * the version name, configure Umeng analytics and JPush, and record the screen size. Setters write
 * each flag to SaveSerializable storage before updating the in-memory field, and loadUserState
 * reads back the login and VIP keys and the saved user at startup.
 */
package com.tormetix.app.schoolbeautycome;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.github.obsessive.library.base.BaseAppManager;
import com.github.obsessive.library.utils.DensityUtils;
import com.github.obsessive.library.utils.TLog;
import com.umeng.analytics.MobclickAgent;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;

import java.util.Iterator;
import java.util.List;

public class AppApplication extends Application{

	/**
	 * Loaded from storage under the key user; is_login and isFriendSelectEnabled report false
	 * while it is null.
	 */
	private UserEntity userEntity;

	/**
	 * 跳转到 选择页
	 */
	public boolean selectFriend = true;
	/**
	 * 跳转到微信
	 */
	public boolean selectWeixin;
	/**
	 * 用户登录状态
	 */
	public  boolean is_login;
	/**
	 * 是否是vip活动 升级
	 */
	public  static boolean activity_on;
	public  boolean vip_promote;
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static AppApplication instance;

	private String versionName;//版本

	/**
	 * 显示部分
	 */
	public static int displayWidth;
	public static int displayHeight;

	/**
	 * Scans the running processes for pid and returns its name, or null when none matches. If the
	 * application-info lookup throws for the matching entry, the entry is skipped and the method
	 * also ends with null.
	 */
	private String getProcessName(int pid) {

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();

		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();

		PackageManager pm = this.getPackageManager();

		while (i.hasNext()) {

			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());

			try {

				if (info.pid == pid) {

					pm.getApplicationLabel(pm.getApplicationInfo(info.processName,

							PackageManager.GET_META_DATA));

					return info.processName;

				}

			} catch (Exception e) {

			}

		}

		return null;

	}
	@Override
	public void onCreate() {
		super.onCreate();
		TLog.i("Application","App onCreate");
		instance = this;
		// Runs before the process check, so the chat SDK is set up in every process that creates
		// this Application.
		EMChat.getInstance().init(this);
		EMChat.getInstance().setDebugMode(true);
		String processAppName = getProcessName(android.os.Process.myPid());
		// 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
		if (processAppName == null || !processAppName.equalsIgnoreCase("com.tormetix.app.schoolbeautycome"))
		{
			// 则此application::onCreate 是被service 调用的，直接返回
			TLog.e("zl", "enter the service process!");
			// Secondary processes stop here, so saved state, version name and display size stay
			// unset in them.
			return;
		}

		loadUserState();
		versionName = readVersionName(this);
		  // 设置为true启用调试模式
	    MobclickAgent.setDebugMode(true );
	    MobclickAgent.updateOnlineConfig( this ) ;                                  //在线参数配置
	    MobclickAgent.openActivityDurationTrack( false );                            //禁止默认的页面(统计方案)
		JPushInterface.setDebugMode(TLog.isLogEnable); 	// JPush调试模式
		JPushInterface.init(this);     		// 初始化JPush
		//根据保存的信息判断是否启用推送
		Boolean isPush= (Boolean)SaveSerializable.getInstance(AppApplication.this).get("push", true);
		if (!isPush) {
			JPushInterface.stopPush(AppApplication.this);
		}
		displayWidth = DensityUtils.getDisplayWidth(this);
		displayHeight = DensityUtils.getDisplayHeight(this);
	}

	/**
	 * True only when the flag is set and a user object is loaded.
	 */
	public boolean is_login() {
		return is_login&&userEntity!=null;
	}

	public  void setIs_login(boolean is_login) {
		// Persists first, then sets the field on the singleton returned by getInstance.
		SaveSerializable.getInstance(instance).put("is_login", is_login);
		 AppApplication.getInstance().is_login=is_login;
	}

	public  void setSelectFriend(boolean selectFriend) {
		SaveSerializable.getInstance(instance).put("is_select_friend", selectFriend);
		 AppApplication.getInstance().selectFriend=selectFriend;

	}

	public  boolean isFriendSelectEnabled() {
		return selectFriend&&userEntity!=null;
	}

	public  void setSelectWeixin(boolean selectWeixin) {
		SaveSerializable.getInstance(instance).put("is_select_weixin", selectWeixin);
		 AppApplication.getInstance().selectWeixin=selectWeixin;
	}

	public boolean isSelectWeixin() {
		return selectWeixin;
	}

	public boolean isVip_promote() {
		return vip_promote;
	}
	public void setVip_promote(boolean vip_promote) {
		SaveSerializable.getInstance(instance).put("vip_promote", vip_promote);
		this.vip_promote = vip_promote;
	}

	/**
	 * A failure, such as a stored value of another type, is logged and leaves the fields after it
	 * unassigned.
	 */
	private void loadUserState(){
		try {
			is_login=	(Boolean) SaveSerializable.getInstance(AppApplication.this).get("is_login", false);
			vip_promote =	(Boolean) SaveSerializable.getInstance(AppApplication.this).get("vip_promote", false);
			userEntity = SaveSerializable.getInstance(AppApplication.this).getObject("user", UserEntity.class);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 获取当前程序的版本名
	 */
	private String readVersionName(AppApplication context) {
		String versionName = null;
		if (context != null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}
	@Override
	public void onLowMemory() {
		// Ends the whole process when the system reports low memory.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onLowMemory();
	}

	public static AppApplication getInstance() {
		return instance;
	}

	/**
	 * Clears BaseAppManager's state and requests a garbage collection.
	 */
	public void clearAppState() {
		BaseAppManager.getInstance().clear();
		System.gc();
	}

	public UserEntity getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public String getVersionName() {
		return versionName;
	}

}
