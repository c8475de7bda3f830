/*
 * Callback a wizard page implements to react when its input changes.
 */
package com.pribedex.datatools.teradataproject.wizards;

/**
 * IJavaBeanPage
 */
public interface IJavaBeanPage {
    void dialogChanged();
}
