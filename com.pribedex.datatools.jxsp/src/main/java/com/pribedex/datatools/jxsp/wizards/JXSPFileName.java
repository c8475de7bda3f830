package com.pribedex.datatools.jxsp.wizards;

/**
 * The name of the JXSP file; the connection page keeps a field of this type.
 */
public final class JXSPFileName
{
}
