package com.pribedex.datatools.modelbase.teradata.sql.constraints.util;

import com.pribedex.datatools.modelbase.teradata.sql.constraints.PrimaryIndex;
import com.pribedex.datatools.modelbase.teradata.sql.constraints.TeradataConstraintsPackage;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the constraints model: calls the <code>caseXXX</code> method for the class
 * of the object and then for each of its supertypes until one returns a non-null result.
 * <!-- end-user-doc -->
 * @generated
 */
public class TeradataConstraintsSwitch extends Switch<Object>
{
	protected static TeradataConstraintsPackage modelPackage;

	public TeradataConstraintsSwitch()
	{
		if (modelPackage == null)
		{
			modelPackage = TeradataConstraintsPackage.eINSTANCE;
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
			case TeradataConstraintsPackage.PRIMARY_INDEX:
			{
				PrimaryIndex primaryIndex = (PrimaryIndex)theEObject;
				Object result = casePrimaryIndex(primaryIndex);
				if (result == null) result = caseIndex(primaryIndex);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	public Object casePrimaryIndex(PrimaryIndex object)
	{
		return null;
	}

	public Object caseIndex(Index object)
	{
		return null;
	}

} //TeradataConstraintsSwitch
