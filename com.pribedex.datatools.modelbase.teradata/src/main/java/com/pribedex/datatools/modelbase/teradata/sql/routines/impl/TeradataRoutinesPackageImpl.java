package com.pribedex.datatools.modelbase.teradata.sql.routines.impl;

import com.pribedex.datatools.modelbase.teradata.sql.constraints.TeradataConstraintsPackage;
import com.pribedex.datatools.modelbase.teradata.sql.constraints.impl.TeradataConstraintsPackageImpl;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesFactory;
import com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage;

import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class TeradataRoutinesPackageImpl extends EPackageImpl implements TeradataRoutinesPackage
{
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass macroEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass routineEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass newMacroEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass procedureEClass = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private TeradataRoutinesPackageImpl()
	{
		super(eNS_URI, TeradataRoutinesFactory.eINSTANCE);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static boolean isInited = false;

	/**
	 * Returns the package meta-model instance.
	 * <!-- begin-user-doc -->
	 * This method is used to initialize
	 * {@link com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage#eINSTANCE eINSTANCE}
	 * when that field is accessed.
	 * Clients should not invoke it directly. Instead, they should simply
	 * access that field to obtain the package.
	 * <!-- end-user-doc -->
	 * @see #eNS_URI
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static TeradataRoutinesPackage init()
	{
		if (isInited) return (TeradataRoutinesPackage)EPackage.Registry.INSTANCE.getEPackage(TeradataRoutinesPackage.eNS_URI);

		// Obtain or create and register package
		TeradataRoutinesPackageImpl theTeradataRoutinesPackage = (TeradataRoutinesPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(TeradataRoutinesPackage.eNS_URI) instanceof TeradataRoutinesPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(TeradataRoutinesPackage.eNS_URI) : new TeradataRoutinesPackageImpl());

		isInited = true;

		// Initialize simple dependencies
		TeradataConstraintsPackageImpl theTeradataConstraintsPackage = (TeradataConstraintsPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(TeradataConstraintsPackage.eNS_URI) instanceof TeradataConstraintsPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(TeradataConstraintsPackage.eNS_URI) : TeradataConstraintsPackage.eINSTANCE);

		// Create package meta-data objects
		theTeradataRoutinesPackage.createPackageContents();
		theTeradataConstraintsPackage.createPackageContents();

		// Initialize created meta-data
		theTeradataRoutinesPackage.initializePackageContents();
		theTeradataConstraintsPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theTeradataRoutinesPackage.freeze();

		return theTeradataRoutinesPackage;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getMacro()
	{
		return macroEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getRoutine()
	{
		return routineEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getNewMacro()
	{
		return newMacroEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getProcedure()
	{
		return procedureEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public TeradataRoutinesFactory getTeradataRoutinesFactory()
	{
		return (TeradataRoutinesFactory)getEFactoryInstance();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents()
	{
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		macroEClass = createEClass(MACRO);

		routineEClass = createEClass(ROUTINE);

		newMacroEClass = createEClass(NEW_MACRO);

		procedureEClass = createEClass(PROCEDURE);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents()
	{
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Add supertypes to classes
		macroEClass.getESuperTypes().add(this.getRoutine());
		newMacroEClass.getESuperTypes().add(this.getProcedure());

		// Initialize classes and features; add operations and parameters
		initEClass(macroEClass, Macro.class, "Macro", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(routineEClass, Routine.class, "Routine", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

		initEClass(newMacroEClass, null, "NewMacro", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(procedureEClass, Procedure.class, "Procedure", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource(eNS_URI);
	}

} //TeradataRoutinesPackageImpl
