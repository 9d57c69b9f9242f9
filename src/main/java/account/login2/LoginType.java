/*
 * Describes one login way: a lookup name, display resources and a factory for its auth handler.
 */
package account.login2;

import account.ui.AuthHandler;

/**
 * 登录方式对象
 **/
public interface LoginType {
	String getName();

	int getIconRes();

	int getLabelRes();

	AuthHandler getViewFactory();

    int getTitleRes();

    int getSummaryRes();
}
