package com.pribedex.eclipse.datatools.sqltools.result.core;

/**
 * Type of the listeners a result manager accepts.
 */
public interface IResultManagerListener {
}
