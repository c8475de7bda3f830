/*
 * Adds as-you-type checking with an IValidator to SWT text fields. A verify listener rejects, with
 * a beep, any edit the validator calls neither valid nor work in progress. A modify listener then
 * paints the text black when it is fully valid and red otherwise. An optional second field's text
 * is mirrored into an AssociatedValueProvider and passed to the validator, so that changes to that
 * field also recolour this one.
 */
package com.pribedex.datatools.util.ui;

import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IValidator.ValidationStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class ValidatedText
{
  @SuppressWarnings("unused")
  private ValidatedText()
  {
    // no need for an instance; all the functionality is static
  }

  public static Text createValidatedText(Composite parent,
                                        int style,
                                        IValidator validator)
  {
    return createValidatedText(parent, style, validator, null);
  }

  public static Text createValidatedText(Composite parent,
                                        int style,
                                        IValidator validator,
                                        Text associatedValue)
  {
    Text theText = new Text(parent, style);

    attachValidator(theText, validator, associatedValue);

    return theText;
  }

  public static void attachValidator(final Text theText,
                                     final IValidator validator)
  {
    attachValidator(theText, validator, null);
  }

  public static void attachValidator(final Text theText,
                                     final IValidator validator,
                                     final Text associatedValue)
  {
    final AssociatedValueProvider associatedValueProvider;

    // Without an associated field the validator always receives null as its second argument.
    if (associatedValue == null)
    {
      associatedValueProvider = null;
    }
    else
    {
      // The provider starts out with the associated field's current text and is refilled whenever
      // that field is modified.
      associatedValueProvider = new AssociatedValueProvider();
      // This first fill happens before any listener is registered, so it recolours nothing.
      associatedValueProvider.setObject(associatedValue.getText());

      associatedValue.addModifyListener(new ModifyListener()
      {
        public void modifyText(ModifyEvent e)
        {
          associatedValueProvider.setObject(associatedValue.getText());
        }
      });
    }

    // Runs before the edit is applied, so doVerifyText can still cancel it.
    theText.addVerifyListener(new VerifyListener()
    {
      public void verifyText(VerifyEvent e)
      {
        doVerifyText(e, theText, validator, associatedValueProvider);
      }
    });

    theText.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent event)
      {
        handleChangedValue(theText, validator, associatedValueProvider);
      }
    });

    if (associatedValueProvider != null)
    {
      // Rechecks this field when the other field changes, since a value that was valid against the
      // old associated text may not be valid against the new one.
      final AssociatedValueProviderListener listener = new AssociatedValueProviderListener()
      {
        public void valueChanged(AssociatedValueProvider source, Object newValue)
        {
          handleChangedValue(theText, validator, associatedValueProvider);
        }
      };
      
      associatedValueProvider.addAssociatedValueProviderListener(listener);
      
      // The associated field's modify listener keeps the provider alive, so without this cleanup
      // it would keep calling setForeground on this widget after it is disposed.
      theText.addDisposeListener(new DisposeListener()
      {
        public void widgetDisposed(DisposeEvent e)
        {
          theText.removeDisposeListener(this);
          associatedValueProvider.removeAssociatedValueProviderListener(listener);
        }
      });
    }
  }

  private static void doVerifyText(VerifyEvent e,
                                   Text theText,
                                   IValidator validator,
                                   AssociatedValueProvider associatedValueProvider)
  {
    String originalValue = theText.getText();

    if (originalValue == null)
    {
      originalValue = "";
    }

    // Splices the pending edit into the current text: "12" with "3" typed at the end (start = end
    // = 2) gives "123", and deleting the middle of "123" (start 1, end 2, empty text) gives "13".
    String possibleValue = originalValue.substring(0, e.start) + e.text
        + originalValue.substring(e.end);

    if (!isWorkInProgress(possibleValue, validator, associatedValueProvider))
    {
      // Clearing doit makes SWT discard the edit, so the text stays unchanged and no modify event
      // follows.
      e.doit = false;

      theText.getDisplay().beep();
    }
  }

  /**
   * Colour never blocks input: work-in-progress text stays in the field but shows red. The colour
   * is only set on a modification, so the field keeps its default colour until the first change.
   */
  private static void handleChangedValue(Text theText,
                                         IValidator validator,
                                         AssociatedValueProvider associatedValueProvider)
  {
    if (isValid(theText.getText(), validator, associatedValueProvider))
    {
      theText.setForeground(theText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
    }
    else
    {
      theText.setForeground(theText.getDisplay().getSystemColor(SWT.COLOR_RED));
    }
  }

  /**
   * The looser check used while typing lets partial input through; any status other than these two
   * rejects the edit.
   */
  private static boolean isWorkInProgress(String value,
                                          IValidator validator,
                                          AssociatedValueProvider associatedValueProvider)
  {
    Object associatedValue = null;

    if (associatedValueProvider != null)
    {
      associatedValue = associatedValueProvider.getObject();
    }

    ValidationStatus validity = validator.checkValidity(value, associatedValue);

    if ((validity == ValidationStatus.IS_VALID)
        || (validity == ValidationStatus.IS_WORK_IN_PROGRESS))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * The strict check used for colouring; only IS_VALID counts.
   */
  private static boolean isValid(String value,
                                 IValidator validator,
                                 AssociatedValueProvider associatedValueProvider)
  {
    Object associatedValue = null;

    if (associatedValueProvider != null)
    {
      associatedValue = associatedValueProvider.getObject();
    }

    ValidationStatus validity = validator.checkValidity(value, associatedValue);

    if (validity == ValidationStatus.IS_VALID)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
}
