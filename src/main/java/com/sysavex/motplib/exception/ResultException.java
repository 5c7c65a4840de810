/*
 * Checked exception whose code and message are both copied from an ErrorCode, which is the only
 * way to build it.
 */
package com.sysavex.motplib.exception;

import app.otp.core.local.ErrorCode;

public class ResultException
  extends Exception
{
  private int code;
  private String message;

  public ResultException(ErrorCode errorCode)
  {
    this.code = errorCode.getCode();
    this.message = errorCode.getMessage();
  }

  public int getCode() {
    return this.code;
  }

  @Override
  public String getMessage()
  {
    return this.message;
  }
}
