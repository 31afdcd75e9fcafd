/*
 * Carries three strings for a Bean_C_Base request: an account number, a password and a file name.
 * Each stays null until its setter runs.
 */
package com.lc.xzbbusinesshelper.bean.cmd_c;

import com.lc.xzbbusinesshelper.base.Bean_C_Base;

//需要上传的数据

public class Cmd_C_UpdateUserHead extends Bean_C_Base
{
    private String str_account_number;
    private String str_password;
    private String str_file_name;

    /**
     * Accessor names drop the str_ prefix and mix cases (getFile_name, setAccount_Number), so
     * callers must use these exact spellings.
     */
    public String getFile_name() {
        return str_file_name;
    }

    public void setFile_name(String str_file_name) {
        this.str_file_name = str_file_name;
    }
    public void setAccount_Number(String account_number)
    {
        str_account_number = account_number;
    }

    public void setPassword(String str_password) {
        this.str_password = str_password;
    }

    public String getAccount_Number()
    {
        return str_account_number;
    }

    public String getPassword()
    {
        return str_password;
    }
}
