package com.pribedex.datatools.dtp.util;

public enum SQLConstants {

  SELECT("SELECT"), //$NON-NLS-1$
  FROM("FROM"), //$NON-NLS-1$
  QUOTE("\""), //$NON-NLS-1$
  /**
   * Concatenation uses QUOTE's toString, giving two double quotes, so QUOTE must be declared
   * before this constant.
   */
  TWO_QUOTES("" + QUOTE + QUOTE), //$NON-NLS-1$
  DATABASE("DATABASE"), //$NON-NLS-1$
  TABLE("TABLE"), //$NON-NLS-1$
  VIEW("VIEW"), //$NON-NLS-1$
  SPACE(" "), //$NON-NLS-1$
  DOT("."), //$NON-NLS-1$
  OPEN_PAREN("("), //$NON-NLS-1$
  CLOSE_PAREN(")"); //$NON-NLS-1$

  private String sql;

  SQLConstants(String sql)
  {
    this.sql = sql;
  }

  @Override
  public String toString()
  {
    return sql;
  }

}
