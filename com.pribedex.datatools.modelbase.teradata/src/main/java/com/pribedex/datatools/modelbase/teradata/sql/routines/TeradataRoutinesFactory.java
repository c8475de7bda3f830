package com.pribedex.datatools.modelbase.teradata.sql.routines;

import com.pribedex.datatools.modelbase.teradata.sql.routines.impl.TeradataRoutinesFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage
 * @generated
 */
public interface TeradataRoutinesFactory extends EFactory
{
  /**
   * The singleton instance of the factory.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  TeradataRoutinesFactory eINSTANCE = TeradataRoutinesFactoryImpl.init();

  /**
   * Returns a new object of class '<em>Macro</em>'.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return a new object of class '<em>Macro</em>'.
   * @generated
   */
  Macro createMacro();

  /**
   * Returns the package supported by this factory.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the package supported by this factory.
   * @generated
   */
  TeradataRoutinesPackage getTeradataRoutinesPackage();

} //TeradataRoutinesFactory
