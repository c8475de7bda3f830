package com.pribedex.datatools.modelbase.teradata.sql.routines.impl;

import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage;

import org.eclipse.datatools.modelbase.sql.routines.impl.ProcedureImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Macro</b></em>'.
 * <!-- end-user-doc -->
 * @generated
 */
public class MacroImpl extends ProcedureImpl implements Macro
{
	protected MacroImpl()
	{
		super();
	}

	@Override
	protected EClass eStaticClass()
	{
		return TeradataRoutinesPackage.Literals.MACRO;
	}

} //MacroImpl
