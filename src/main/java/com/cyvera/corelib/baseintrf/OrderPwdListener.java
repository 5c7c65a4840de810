/*
 * Callback receiving an account number and password, with show, background-colour and usage hooks.
 */
package com.cyvera.corelib.baseintrf;

public interface OrderPwdListener {
		void notify(String accNo, String password);
		void setBackColor(int nBKColor);

		void showOrderPwd(boolean bShow);
		boolean getUseOrderPassword();
}
