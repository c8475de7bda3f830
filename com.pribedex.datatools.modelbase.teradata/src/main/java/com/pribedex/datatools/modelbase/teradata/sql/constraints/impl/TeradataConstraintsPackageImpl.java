package com.pribedex.datatools.modelbase.teradata.sql.constraints.impl;

import com.pribedex.datatools.modelbase.teradata.sql.constraints.PrimaryIndex;
import com.pribedex.datatools.modelbase.teradata.sql.constraints.TeradataConstraintsPackage;
import com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage;
import com.pribedex.datatools.modelbase.teradata.sql.routines.impl.TeradataRoutinesPackageImpl;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the constraints model <b>Package</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class TeradataConstraintsPackageImpl extends EPackageImpl implements TeradataConstraintsPackage
{
	private EClass primaryIndexEClass = null;

	private EClass indexEClass = null;

	private TeradataConstraintsPackageImpl()
	{
		super(eNS_URI, EcoreFactory.eINSTANCE.createEFactory());
	}

	private static boolean isInited = false;

	/**
	 * Creates, registers and initializes the package and the routines package it is built with,
	 * or returns the registered one.
	 */
	public static TeradataConstraintsPackage init()
	{
		if (isInited) return (TeradataConstraintsPackage)EPackage.Registry.INSTANCE.getEPackage(TeradataConstraintsPackage.eNS_URI);

		TeradataConstraintsPackageImpl theTeradataConstraintsPackage = (TeradataConstraintsPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(eNS_URI) instanceof TeradataConstraintsPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(eNS_URI) : new TeradataConstraintsPackageImpl());

		isInited = true;

		TeradataRoutinesPackageImpl theTeradataRoutinesPackage = (TeradataRoutinesPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(TeradataRoutinesPackage.eNS_URI) instanceof TeradataRoutinesPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(TeradataRoutinesPackage.eNS_URI) : TeradataRoutinesPackage.eINSTANCE);

		theTeradataConstraintsPackage.createPackageContents();
		theTeradataRoutinesPackage.createPackageContents();

		theTeradataConstraintsPackage.initializePackageContents();
		theTeradataRoutinesPackage.initializePackageContents();

		theTeradataConstraintsPackage.freeze();

		return theTeradataConstraintsPackage;
	}

	public EClass getPrimaryIndex()
	{
		return primaryIndexEClass;
	}

	public EClass getIndex()
	{
		return indexEClass;
	}

	private boolean isCreated = false;

	public void createPackageContents()
	{
		if (isCreated) return;
		isCreated = true;

		primaryIndexEClass = createEClass(PRIMARY_INDEX);

		indexEClass = createEClass(INDEX);
	}

	private boolean isInitialized = false;

	public void initializePackageContents()
	{
		if (isInitialized) return;
		isInitialized = true;

		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		primaryIndexEClass.getESuperTypes().add(this.getIndex());

		initEClass(primaryIndexEClass, PrimaryIndex.class, "PrimaryIndex", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(indexEClass, Index.class, "Index", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

		createResource(eNS_URI);
	}

} //TeradataConstraintsPackageImpl
