package com.pribedex.datatools.modelbase.teradata.sql.constraints.util;

import com.pribedex.datatools.modelbase.teradata.sql.constraints.PrimaryIndex;
import com.pribedex.datatools.modelbase.teradata.sql.constraints.TeradataConstraintsPackage;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.pribedex.datatools.modelbase.teradata.sql.constraints.TeradataConstraintsPackage
 * @generated
 */
public class TeradataConstraintsAdapterFactory extends AdapterFactoryImpl 
{
  /**
   * The cached model package.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  protected static TeradataConstraintsPackage modelPackage;

  /**
   * Creates an instance of the adapter factory.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public TeradataConstraintsAdapterFactory()
  {
    if (modelPackage == null)
    {
      modelPackage = TeradataConstraintsPackage.eINSTANCE;
    }
  }

  /**
   * Returns whether this factory is applicable for the type of the object.
   * <!-- begin-user-doc -->
   * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
   * <!-- end-user-doc -->
   * @return whether this factory is applicable for the type of the object.
   * @generated
   */
  @Override
  public boolean isFactoryForType(Object object)
  {
    if (object == modelPackage)
    {
      return true;
    }
    if (object instanceof EObject)
    {
      if (((EObject)object).eClass().getEPackage() == modelPackage)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    return false;
  }

  /**
   * The switch that delegates to the <code>createXXX</code> methods.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  protected TeradataConstraintsSwitch modelSwitch =
    new TeradataConstraintsSwitch()
  {
      @Override
      public Object casePrimaryIndex(PrimaryIndex object)
      {
          return createPrimaryIndexAdapter();
      }

      @Override
      public Object caseIndex(Index object)
      {
          return createIndexAdapter();
      }

      @Override
      public Object defaultCase(EObject object)
      {
        return createEObjectAdapter();
      }
  };

  /**
   * Creates an adapter for the <code>target</code>.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param target the object to adapt.
   * @return the adapter for the <code>target</code>.
   * @generated
   */
  @Override
  public Adapter createAdapter(Notifier target)
  {
    return (Adapter)modelSwitch.doSwitch((EObject)target);
  }


  /**
   * Creates a new adapter for an object of class '{@link com.pribedex.datatools.modelbase.teradata.sql.constraints.PrimaryIndex <em>Primary Index</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.pribedex.datatools.modelbase.teradata.sql.constraints.PrimaryIndex
   * @generated
   */
  public Adapter createPrimaryIndexAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link org.eclipse.datatools.modelbase.sql.constraints.Index <em>Index</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see org.eclipse.datatools.modelbase.sql.constraints.Index
   * @generated
   */
  public Adapter createIndexAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for the default case.
   * <!-- begin-user-doc -->
   * This default implementation returns null.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @generated
   */
  public Adapter createEObjectAdapter()
  {
    return null;
  }

} //TeradataConstraintsAdapterFactory
