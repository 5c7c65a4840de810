/*
 * Checked exception that carries an integer code and a message, given directly or copied from a
 * ProtocolError.
 */
package com.sysavex.motplib.exception;

import app.protocol.ProtocolError;

public class KeyExchangeException
  extends Exception
{
  private int code;
  private String message;

  public KeyExchangeException(int code, String message)
  {
    this.code = code;
    this.message = message;
  }

  public KeyExchangeException(ProtocolError protocolError)
  {
    this.code = protocolError.getCode();
    this.message = protocolError.getMessage();
  }

  public int getCode() {
    return this.code;
  }

  /**
   * Overridden because no message is ever passed to the superclass constructor, so only the stored
   * field holds it.
   */
  @Override
  public String getMessage()
  {
    return this.message;
  }
}
