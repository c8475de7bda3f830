package com.pribedex.datatools.modelbase.teradata.sql.routines.util;

import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage;

import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the routines model: calls the <code>caseXXX</code> method for the class
 * of the object and then for each of its supertypes until one returns a non-null result.
 * <!-- end-user-doc -->
 * @generated
 */
public class TeradataRoutinesSwitch extends Switch<Object>
{
	protected static TeradataRoutinesPackage modelPackage;

	public TeradataRoutinesSwitch()
	{
		if (modelPackage == null)
		{
			modelPackage = TeradataRoutinesPackage.eINSTANCE;
		}
	}

	@Override
	protected boolean isSwitchFor(EPackage ePackage)
	{
		return ePackage == modelPackage;
	}

	@Override
	protected Object doSwitch(int classifierID, EObject theEObject)
	{
		switch (classifierID)
		{
			case TeradataRoutinesPackage.MACRO:
			{
				Macro macro = (Macro)theEObject;
				Object result = caseMacro(macro);
				if (result == null) result = caseProcedure(macro);
				if (result == null) result = caseRoutine(macro);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	public Object caseMacro(Macro object)
	{
		return null;
	}

	public Object caseRoutine(Routine object)
	{
		return null;
	}

	public Object caseProcedure(Procedure object)
	{
		return null;
	}

} //TeradataRoutinesSwitch
