/*
 * Holds an account number, a password and a company name as string fields of a Bean_C_Base
 * subclass, each null until its setter runs.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

public class Cmd_SchCustomerOpen extends Bean_C_Base {
	private String str_account_number;
	private String str_password;
    private String str_company_name;

	public String getAccountNumber() {
		return str_account_number;
	}

	public void setAccountNumber(String account_number) {
		str_account_number = account_number;
	}

	public String getPassword() {
		return str_password;
	}

	public void setPassword(String password) {
		str_password = password;
	}

    /**
     * Unlike the other two pairs, these accessors keep the str_ prefix in their names.
     */
    public String getStr_company_name() {
        return str_company_name;
    }

    public void setStr_company_name(String str_company_name) {
        this.str_company_name = str_company_name;
    }
}
