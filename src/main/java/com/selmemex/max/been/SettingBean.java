package com.selmemex.max.been;

/**
 * Per-profile settings: call and SMS reminders (0 = on, 1 = off) and the daily step goal.
 */
public class SettingBean {

	private int callRemind = 1;
	private int smsRemind = 1;
	private int goal = 10000;

	public int getCallRemind() {
		return callRemind;
	}

	public void setCallRemind(int callRemind) {
		this.callRemind = callRemind;
	}

	public int getSmsRemind() {
		return smsRemind;
	}

	public void setSmsRemind(int smsRemind) {
		this.smsRemind = smsRemind;
	}

	public int getGoal() {
		return goal;
	}

	public void setGoal(int goal) {
		this.goal = goal;
	}
}
