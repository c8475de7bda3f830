package com.pribedex.datatools.sqldev.models.util;

/**
 * Gives implementing elements a common string code that callers can read without knowing their
 * concrete type.
 */
public interface IStringEnumerators {

  /**
   * Gets the code of the element
   * 
   * @return the code
   */
  String getCode();

}
