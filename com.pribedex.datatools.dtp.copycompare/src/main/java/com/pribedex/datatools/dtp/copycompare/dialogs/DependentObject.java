package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.ReferenceConstraint;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;

/**
 * Objects of this class represent an object that either needs to be copied or referenced.
 * For example, if a table X is copied and is dependent upon table Y, which is not copied, then an
 * object for table Y will be created.  This object can be provided for user action as to how
 * table Y will be handled.  
 * The user selects a table to be substituted for table Y in this instance.
 */

public final class DependentObject
{
	/**
	 * Name used for objects that have no name.
	 */
	public static final String ANONYMOUS = "<anonymous>";
    /**
     * Name of the dependent SQL object.
     */
    private String name = null;

    /**
     * Used as the prefix in getDependentName.
     */
    private String dependentSchemaName = null;

	/**
	 * For a dependent table, the new schema name designated by the user.
	 */
    private String newSchemaName = null;

	/**
	 * For a dependent table, the new table (or other object) name designated by the user.
	 */
    private String newObjectName = null;
    
    // Used to determine which listings to compare on equals
    private CopyCompareObjectUtilities.ObjectAttributeType attributeType = null;

    /**
     * Reference to the corresponding SQL object in the catalog for the substitute schema and table name.
     */
    private SQLObject sqlObject = null;

    /**
     * If true, then the dependent object is fine and does not need to be disabled.
     */
    private boolean available = true;

    /**
     * If true, then the dependent object was reported based on scanning the
     * contents of a view.
     */
    private boolean fromEmbeddedSQL = false;

    /**
     * DependentObject constructor.
     */
    public DependentObject()
    {
    }

	public DependentObject(SQLObject theObject)
    {
        sqlObject = theObject;
        initializeName();
    }
    
    public DependentObject(SQLObject theObject, CopyCompareObjectUtilities.ObjectAttributeType theType)
    {
        sqlObject = theObject;
        attributeType = theType;
        initializeName();
    }
    
    /**
     * sqlObject must be set first. An empty name becomes ANONYMOUS, and then any double quotes are
     * doubled, so a"b is stored as a""b.
     */
    private void initializeName() {
        String theName = sqlObject.getName();
        if (theName.length() == 0) {
        	theName = ANONYMOUS;
        }
        theName = theName.replaceAll("\"", "\"\"");  // double any existing double-quotes
        name = theName;
    }

    /**
     * Gets the name of the object.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the object.
     *  
     * @param theName name of the object
     */
    public void setName(String theName)
    {
        // Stored exactly as given, without the quote doubling that initializeName applies.
        name = theName;
    }

    /**
     * Gets the SQL object from the database catalog.
     */
    public SQLObject getSqlObject()
    {
        return sqlObject;
    }

    // Tells whether or not this object is available in terms of being a valid
    // dependency for which we can allow the user to choose.
    public void setAvailableFlag( boolean flag )
    {
        available = flag;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setDependentSchemaName(String name) {
        dependentSchemaName = name;
    	
    }
    
    public String getDependentName() {
        // With schema S and name T this returns S.T. If no schema name was set, it returns null.T.
        return dependentSchemaName + "." + name;
    }
    
    public String getDependentSchemaName() {
        return dependentSchemaName;
    }

    public void setFromEmbeddedSQL( boolean flag )
    {
        fromEmbeddedSQL = flag;
    }

    public boolean isFromEmbeddedSQL()
    {
        return fromEmbeddedSQL;
    }

    public CopyCompareObjectUtilities.ObjectAttributeType getAttributeType()
    {
        return attributeType;
    }
    
    public void setAttributeType(CopyCompareObjectUtilities.ObjectAttributeType type)
    {
        attributeType = type;
    }

    /**
     * Designate a substitute schema name for the dependent object in the target.
     * 
     * @param name - schema name
     */
	@SuppressWarnings("static-access")
	public void setNewSchemaName(String name)
    {
        newSchemaName = name;
    }
    
	@SuppressWarnings("static-access")
	public String getNewSchemaName()
    {
        return newSchemaName;
    }
    
	@SuppressWarnings("static-access")
	public String getNewObjectName()
    {
        return newObjectName;
    }
    
	@SuppressWarnings("static-access")
	public void setNewObjectName(String name)
    {
        newObjectName = name;
    }
    
	/**
	 * Special equals variant that is identity-only, ignoring the new schema
	 * and object names.
	 */
	@Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DependentObject other = (DependentObject) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else {
        	if( !name.equalsIgnoreCase(other.getName()) ) {
        		return false;
        	} else {
        		// This test on ANONYMOUS is case-sensitive, even though the name match above is
        		// not.
        		if (name.equals(ANONYMOUS)) { // both are anonymous, so compare referent objects
        			SQLObject otherObj = other.getSqlObject();
        			CopyCompareObjectUtilities.ObjectAttributeType type = CopyCompareObjectUtilities.getAttributeType(sqlObject);
        			CopyCompareObjectUtilities.ObjectAttributeType otherType = CopyCompareObjectUtilities.getAttributeType(otherObj);
        			if (type != otherType) {
        				return false;
        			}
        			// Within type, anonymous PK/FK instances are compared on their member
        			// columns, and indexes on their first member column.
        			String name = "";
        			String otherName = "";
        			if (sqlObject instanceof TeradataCatalogPrimaryKey 
        					|| sqlObject instanceof TeradataCatalogForeignKey) {
        				// Compared as sets, so order and duplicates are ignored. For example,
        				// members (A, B) match (B, A).
        				ArrayList<String> memNameList = getNameList(((ReferenceConstraint)sqlObject).getMembers());
        				ArrayList<String> otherNameList = getNameList(((ReferenceConstraint)otherObj).getMembers());
        				if (memNameList.containsAll(otherNameList) && otherNameList.containsAll(memNameList)) {
        					;  // same members
        				} else {
        					return false;
        				}
        			} else if (sqlObject instanceof Index) {
        				EList<IndexMember> memberList = ((Index)sqlObject).getMembers();
        				// An index with no members keeps the name "". Two member-less indexes
        				// therefore match, while a member-less index never matches one that has
        				// members.
        				if (memberList.size() > 0) {
	    					name = memberList.get(0).getColumn().getName();
        				}
        				EList<IndexMember> otherList = ((Index)otherObj).getMembers();
        				if (otherList.size() > 0) {
        					otherName = otherList.get(0).getColumn().getName();
        				}
        				if (!name.equalsIgnoreCase(otherName)) {
        					return false;
        				}
        			}
	       		}
        	}
        }
        if (sqlObject == null) {
            if (other.getSqlObject() != null)
                return false;
        } else if (other.getSqlObject() == null
                || ! sqlObject.getName().equalsIgnoreCase(other.getSqlObject().getName()))
            return false;
        if (attributeType == null) {
            if (other.getAttributeType() != null)
                return false;
        } else if (! attributeType.equals(other.getAttributeType()))
            return false;
        return true;
    }

    /**
     * Collects the member column names in list order.
     */
    private ArrayList<String> getNameList( List<Column> list )
	{
    	ArrayList<String> nameList = new ArrayList<String>();
    	for (Column col : list) {
    		nameList.add(col.getName());
    	}
		return nameList;
	}

	@Override
    public int hashCode()
    {
		assert false : "hashCode not implemented";
		return 42;
    }
}
