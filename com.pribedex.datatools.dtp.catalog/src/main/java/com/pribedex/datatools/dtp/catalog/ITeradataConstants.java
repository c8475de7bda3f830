package com.pribedex.datatools.dtp.catalog;

/**
 * Marks the Teradata-specific nodes of the Data Source Explorer (such as the Macros and Indexes
 * folders of a schema).
 */
public interface ITeradataConstants
{
}
