package com.pribedex.datatools.dtp.find.dialogs;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Wrapper for Schema, allowing the schema names to be displayed.
 */
public final class SchemaWrapper
{
    private Schema schema = null;

    /**
     * Constructor.
     * 
     * @param theSchema
     *            The Schema to wrap
     */
    public SchemaWrapper(final Schema theSchema)
    {
        this.schema = theSchema;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // toString supplies the label shown for the schema; a null name is shown as an empty
        // string rather than "null".
        String name = schema.getName();
        
        if (name == null)
        {
        	name = "";
        }
        
        return name;
    }

    /**
     * Returns the wrapped Schema
     * 
     * @return The wrapped Schema
     */
    public Schema getSchema()
    {
        return schema;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Delegates to the wrapped schema; like toString, this throws NullPointerException if the
        // wrapper was built with null.
        return schema.hashCode();
    }
}
