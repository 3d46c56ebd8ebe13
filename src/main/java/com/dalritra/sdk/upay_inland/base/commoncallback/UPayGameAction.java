/*
 * Passed by UPayGame.setAction to the channel, which reports account actions through it.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 账号操作回调：渠道通过 AddextraInterface.setAction(int, String) 通知游戏登录、登出、退出、切换账号或扩展操作。
 */
public interface UPayGameAction {

	void setLogIn();

	void setLogOut();

	void setExit();

	void setSwitch();

	void setExtend(int action, String extend);
}
