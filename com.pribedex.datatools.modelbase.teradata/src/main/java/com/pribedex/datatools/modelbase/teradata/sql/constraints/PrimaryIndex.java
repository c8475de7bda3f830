package com.pribedex.datatools.modelbase.teradata.sql.constraints;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A represention of the model object '<em><b>Primary Index</b></em>': the index that distributes
 * the rows of a Teradata table.
 * <!-- end-user-doc -->
 *
 * @see com.pribedex.datatools.modelbase.teradata.sql.constraints.TeradataConstraintsPackage#getPrimaryIndex()
 * @model
 * @generated
 */
public interface PrimaryIndex extends EObject, Index
{
} // PrimaryIndex
