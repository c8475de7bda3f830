package com.pribedex.datatools.modelbase.teradata.sql.routines.impl;

import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesFactory;
import com.pribedex.datatools.modelbase.teradata.sql.routines.TeradataRoutinesPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class TeradataRoutinesFactoryImpl extends EFactoryImpl implements TeradataRoutinesFactory
{
  /**
   * Creates the default factory implementation.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public static TeradataRoutinesFactory init()
  {
    try
    {
      TeradataRoutinesFactory theTeradataRoutinesFactory = (TeradataRoutinesFactory)EPackage.Registry.INSTANCE.getEFactory("http:///com/ncr/teradata/datatools/modelbase/teradata/sql/routines.ecore");
      if (theTeradataRoutinesFactory != null)
      {
        return theTeradataRoutinesFactory;
      }
    }
    catch (Exception exception)
    {
      EcorePlugin.INSTANCE.log(exception);
    }
    return new TeradataRoutinesFactoryImpl();
  }

  /**
   * Creates an instance of the factory.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public TeradataRoutinesFactoryImpl()
  {
    super();
  }

  /**
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public EObject create(EClass eClass)
  {
    switch (eClass.getClassifierID())
    {
      case TeradataRoutinesPackage.MACRO: return createMacro();
      default:
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
    }
  }

  /**
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public Macro createMacro()
  {
    MacroImpl macro = new MacroImpl();
    return macro;
  }

  /**
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public TeradataRoutinesPackage getTeradataRoutinesPackage()
  {
    return (TeradataRoutinesPackage)getEPackage();
  }

  /**
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public static TeradataRoutinesPackage getPackage()
  {
    return TeradataRoutinesPackage.eINSTANCE;
  }

} //TeradataRoutinesFactoryImpl
