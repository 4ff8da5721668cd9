/*
 * Checked exception that carries only a message, which is passed on to Exception.
 */
package com.dormelor.dg.android.utils;

public class CustomException extends Exception {

    private static final long serialVersionUID = 1L;
    public CustomException(String msg)
    {
        super(msg);
    }

}
