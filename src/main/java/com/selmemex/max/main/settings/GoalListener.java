/*
 * SettingsGoalFragment calls onGoalUpdate on its host activity after it saves a new goal.
 */
package com.selmemex.max.main.settings;

public interface GoalListener {

	void onGoalUpdate();
}
