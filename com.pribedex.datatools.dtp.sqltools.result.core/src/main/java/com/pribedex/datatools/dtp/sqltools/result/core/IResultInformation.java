package com.pribedex.datatools.dtp.sqltools.result.core;

/**
 * This interface defines one piece of Result Information.  It is the base interface of update count, result set,
 * and message.
 */
public interface IResultInformation {

}
