package com.pribedex.datatools.modelbase.teradata.sql.routines;

import com.pribedex.datatools.modelbase.teradata.sql.routines.impl.TeradataRoutinesPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * <!-- begin-model-doc -->
 * 
 * 							The Teradata Routines package contains the Call Level Interface (CLI) object definitions
 * 							for Teradata specific modeling requirements related to those aspects of a
 * 							model represented by classes in the ISO Routines package.
 * 						
 * <!-- end-model-doc -->
 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesFactory
 * @model kind="package"
 * @generated
 */
public interface TeradataRoutinesPackage extends EPackage
{
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "routines";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http:///com/ncr/teradata/datatools/modelbase/teradata/sql/routines.ecore";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "com.pribedex.datatools.modelbase.teradata.sql.routines";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	TeradataRoutinesPackage eINSTANCE = TeradataRoutinesPackageImpl.init();

	/**
	 * The meta object id for the '{@link com.pribedex.datatools.modelbase.teradata.sql.routines.impl.MacroImpl <em>Macro</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.impl.MacroImpl
	 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.impl.TeradataRoutinesPackageImpl#getMacro()
	 * @generated
	 */
	int MACRO = 0;

	/**
	 * The number of structural features of the '<em>Macro</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MACRO_FEATURE_COUNT = 0;


	/**
	 * The meta object id for the '{@link org.eclipse.datatools.modelbase.sql.routines.impl.RoutineImpl <em>Routine</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.datatools.modelbase.sql.routines.impl.RoutineImpl
	 * @see org.eclipse.datatools.modelbase.sql.routines.impl.RoutinesPackageImpl#getRoutine()
	 * @generated
	 */
	int ROUTINE = 1;

	/**
	 * The number of structural features of the '<em>Routine</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ROUTINE_FEATURE_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.pribedex.datatools.modelbase.teradata.sql.routines.impl.NewMacroImpl <em>New Macro</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.impl.NewMacroImpl
	 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.impl.TeradataRoutinesPackageImpl#getNewMacro()
	 * @generated
	 */
	int NEW_MACRO = 2;

	/**
	 * The number of structural features of the '<em>New Macro</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NEW_MACRO_FEATURE_COUNT = 0;


	/**
	 * The meta object id for the '{@link org.eclipse.datatools.modelbase.sql.routines.impl.ProcedureImpl <em>Procedure</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.datatools.modelbase.sql.routines.impl.ProcedureImpl
	 * @see org.eclipse.datatools.modelbase.sql.routines.impl.RoutinesPackageImpl#getProcedure()
	 * @generated
	 */
	int PROCEDURE = 3;

	/**
	 * The number of structural features of the '<em>Procedure</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROCEDURE_FEATURE_COUNT = 0;


	/**
	 * The feature id for the '<em><b>Schema</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MACRO__SCHEMA = 20;


	/**
	 * Returns the meta object for class '{@link com.pribedex.datatools.modelbase.teradata.sql.routines.Macro <em>Macro</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Macro</em>'.
	 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.Macro
	 * @generated
	 */
	EClass getMacro();

	/**
	 * Returns the meta object for class '{@link org.eclipse.datatools.modelbase.sql.routines.Routine <em>Routine</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Routine</em>'.
	 * @see org.eclipse.datatools.modelbase.sql.routines.Routine
	 * @generated
	 */
	EClass getRoutine();

	/**
	 * Returns the meta object for class '{@link com.pribedex.datatools.modelbase.teradata.sql.routines.NewMacro <em>New Macro</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>New Macro</em>'.
	 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.NewMacro
	 * @generated
	 */
	EClass getNewMacro();

	/**
	 * Returns the meta object for class '{@link org.eclipse.datatools.modelbase.sql.routines.Procedure <em>Procedure</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Procedure</em>'.
	 * @see org.eclipse.datatools.modelbase.sql.routines.Procedure
	 * @generated
	 */
	EClass getProcedure();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	TeradataRoutinesFactory getTeradataRoutinesFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals
	{
		/**
		 * The meta object literal for the '{@link com.pribedex.datatools.modelbase.teradata.sql.routines.impl.MacroImpl <em>Macro</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.impl.MacroImpl
		 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.impl.TeradataRoutinesPackageImpl#getMacro()
		 * @generated
		 */
		EClass MACRO = eINSTANCE.getMacro();

		/**
		 * The meta object literal for the '{@link org.eclipse.datatools.modelbase.sql.routines.impl.RoutineImpl <em>Routine</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see org.eclipse.datatools.modelbase.sql.routines.impl.RoutineImpl
		 * @see org.eclipse.datatools.modelbase.sql.routines.impl.RoutinesPackageImpl#getRoutine()
		 * @generated
		 */
		EClass ROUTINE = eINSTANCE.getRoutine();

		/**
		 * The meta object literal for the '{@link com.pribedex.datatools.modelbase.teradata.sql.routines.impl.NewMacroImpl <em>New Macro</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.impl.NewMacroImpl
		 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.impl.TeradataRoutinesPackageImpl#getNewMacro()
		 * @generated
		 */
		EClass NEW_MACRO = eINSTANCE.getNewMacro();

		/**
		 * The meta object literal for the '{@link org.eclipse.datatools.modelbase.sql.routines.impl.ProcedureImpl <em>Procedure</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see org.eclipse.datatools.modelbase.sql.routines.impl.ProcedureImpl
		 * @see org.eclipse.datatools.modelbase.sql.routines.impl.RoutinesPackageImpl#getProcedure()
		 * @generated
		 */
		EClass PROCEDURE = eINSTANCE.getProcedure();

	}

} //TeradataRoutinesPackage
