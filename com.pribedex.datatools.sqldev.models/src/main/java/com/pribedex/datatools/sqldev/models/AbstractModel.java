package com.pribedex.datatools.sqldev.models;

/**
 * Common base of the dialog models: the privileges model and the list bindings of its views.
 */
public abstract class AbstractModel {
}
