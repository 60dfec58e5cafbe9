/*
 * Callbacks that UserService runs on its pool after saving fetched users.
 */
package renlania.data.service;

import renlania.model.User;

public interface UserInfoUpdateListener {
	void onUpdate(User user);

	void onUpdateGreet(User user);
}
