package com.pribedex.datatools.dtp.catalog;

/**
 * A catalog object that can be broken: its definition refers to objects the database no longer
 * resolves.
 */
public interface IBreakableObject
{
	boolean isBroken();
}
