package com.pribedex.datatools.modelbase.teradata.sql.constraints;

import com.pribedex.datatools.modelbase.teradata.sql.constraints.impl.TeradataConstraintsPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the Teradata constraints model.
 * <!-- end-user-doc -->
 * @model kind="package"
 * @generated
 */
public interface TeradataConstraintsPackage extends EPackage
{
	String eNAME = "constraints";

	String eNS_URI = "http:///com/ncr/teradata/datatools/modelbase/teradata/sql/constraints.ecore";

	String eNS_PREFIX = "com.pribedex.datatools.modelbase.teradata.sql.constraints";

	TeradataConstraintsPackage eINSTANCE = TeradataConstraintsPackageImpl.init();

	int PRIMARY_INDEX = 0;

	int PRIMARY_INDEX_FEATURE_COUNT = 0;

	int INDEX = 1;

	int INDEX_FEATURE_COUNT = 0;

	EClass getPrimaryIndex();

	EClass getIndex();

	interface Literals
	{
		EClass PRIMARY_INDEX = eINSTANCE.getPrimaryIndex();

		EClass INDEX = eINSTANCE.getIndex();
	}

} //TeradataConstraintsPackage
