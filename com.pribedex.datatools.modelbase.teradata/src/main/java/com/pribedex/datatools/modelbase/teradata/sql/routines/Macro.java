package com.pribedex.datatools.modelbase.teradata.sql.routines;

import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A represention of the model object '<em><b>Macro</b></em>'.
 * <!-- end-user-doc -->
 *
 *
 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage#getMacro()
 * @model
 * @generated
 */
public interface Macro extends EObject, Procedure
{
} // Macro
