package com.pribedex.datatools.dtp.find.tdview;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Wrapper for a SQLObject.  Maintains selection state.
 *
 */
public final class FindTreeItemWrapper
{
    /**
     * A new wrapper starts unselected but selectable.
     */
    private boolean selected = false;
    private SQLObject sqlobject = null;
    private boolean selectable = true;

    /**
     * Constructor.  Initialize the wrapped SQLObject.
     *
     * @param theObject The object to wrap
     */
    public FindTreeItemWrapper(final SQLObject theObject)
    {
        // The object is stored as given; null is accepted.
        this.sqlobject = theObject;
    }

    /**
     * Set the selected on or off for this wrapper.
     *
     * @param flag sets the wrapper selected state
     */
    public void setSelected(final boolean flag)
    {
        // Does not check isSelectable; callers must consult it before selecting, or an
        // unselectable item can still be marked selected.
        this.selected = flag;
    }


    /**
     * Returns the selection state
     *
     * @return the selection state
     */
    public boolean isSelected()
    {
        return this.selected;
    }


    /**
     * Retrieve the wrapped SQLObject.
     *
     * @return the wrapped SQLObject
     */
    public SQLObject getSqlobject()
    {
        return this.sqlobject;
    }

    /**
     * Whether the SQLObject associated to the Wrapper is selectable.
     */
    public boolean isSelectable()
    {
    	return selectable;
    }

    /**
     * Set to true if the SQLObject is selectable.
     * @param selectable whether the SQLObject can be selected
     */
    public void setSelectable(final boolean selectable)
    {
    	this.selectable = selectable;
    }
}
