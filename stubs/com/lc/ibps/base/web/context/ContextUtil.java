/*
 * Stand-in for the platform's sign-in context (ContextUtil): the caller sets the signed-in
 * account for the current thread.
 */
package com.lc.ibps.base.web.context;

public class ContextUtil {

	private static final ThreadLocal<String> CURRENT_ACCOUNT = new ThreadLocal<>();

	public static void setCurrentUserAccount(String account) {
		CURRENT_ACCOUNT.set(account);
	}

	public static String getCurrentUserAccount() {
		return CURRENT_ACCOUNT.get();
	}
}
