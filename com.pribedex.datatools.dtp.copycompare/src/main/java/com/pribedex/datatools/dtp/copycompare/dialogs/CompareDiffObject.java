package com.pribedex.datatools.dtp.copycompare.dialogs;

import java.util.ArrayList;

/**
 * A single difference found between a reference and a comparison attribute.
 */
public class CompareDiffObject {
	/**
	 * One CompareDiffObject can carry several of these kinds at once, held in diffTypes.
	 */
	public enum DiffType {
		FORMAT,
		COMMENT,
		DATATYPE,
		COLUMNS_PARAMETERS,
		CHARACTER_SET,
		CHARACTER_SIZE,
		NULLABLE;
	}
	
	private String name = null;
	private String attributeType = null;
	private String datatypeDefinition = null;  // The data type if the diff type is DATATYPE
	/**
	 * Starts empty and is non-null unless setDiffTypes is passed null.
	 */
	private ArrayList<DiffType> diffTypes = new ArrayList<DiffType>();
	private String referenceAttribute = null;
	private String comparisonAttribute = null;
	
	/**
	 * Creates an entry with no diff types and no data type definition.
	 */
	public CompareDiffObject(String thename, String thetype) {
		this.name = thename;
		this.attributeType = thetype;
	}
	
	/**
	 * Starts with exactly one diff type, difftype.
	 */
	public CompareDiffObject(String thename, String atype, String dtype,
			DiffType difftype) {
		this.name = thename;
		this.attributeType = atype;
		this.datatypeDefinition = dtype;
		this.diffTypes.add(difftype);
	}

	public void addDiffType(DiffType type) {
		this.diffTypes.add(type);
	}
	
	/**
	 * The list is stored as given, not copied, so the caller and this object share it.
	 */
	public void setDiffTypes(ArrayList<DiffType> list) {
		this.diffTypes = list;
	}

	public void setDataTypeDefinition(String dtype) {
		this.datatypeDefinition = dtype;
	}
	
	public void setReferenceAttribute(String attr) {
		this.referenceAttribute = attr;
	}

	public void setComparisonAttribute(String attr) {
		this.comparisonAttribute = attr;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getAttributeType() {
		return this.attributeType;
	}

	/**
	 * Returns the stored list itself; changes made through it alter this object.
	 */
	public ArrayList<DiffType> getDiffTypes() {
		return this.diffTypes;
	}
	
	public String getDatatypeDefinition() {
		return this.datatypeDefinition;
	}
	
	public String getReferenceAttribute() {
		return this.referenceAttribute;
	}

	public String getComparisonAttribute() {
		return this.comparisonAttribute;
	}
	
    /**
     * Determines if this CompareDiffObject has an object-equivalence with the one passed to this method.
     * <p>
     * 
     * @param obj Object The other object to conduct the test against.
     * @return boolean Returns true if the CompareDiffObject being passed in to this method 
     *                 equals this one, false otherwise.
     */

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        
        CompareDiffObject other = (CompareDiffObject) obj;

        // Names match ignoring case, so "Col1" equals "COL1".
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (! this.name.equalsIgnoreCase(other.getName()) ) {
            return false;
        }
        
        // Attribute types must match exactly, including case.
        if (this.attributeType == null) {
            if (other.getAttributeType() != null) {
                return false;
            }
        } else if (! this.attributeType.equals(other.getAttributeType() ) ) {
            return false;
        }
       
        if (this.diffTypes == null) {
            if (other.getDiffTypes() != null) {
                return false;
            }
        } else if (this.diffTypes.size() != other.getDiffTypes().size()
                || ! this.diffTypes.containsAll(other.getDiffTypes())) {
            return false;
		}
        
		return true;
	}

	public int hashCode() {
		assert(false):"hashCode not implemented";
		return 42; // any arbitrary constant will do 
	}
}
