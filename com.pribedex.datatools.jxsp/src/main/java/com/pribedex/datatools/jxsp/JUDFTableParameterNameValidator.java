/*
 * Wraps another name validator so that a parameter name is also refused when it equals the name of
 * any table column held in the shared attributes, ignoring case. Each isValid method runs that
 * clash check before delegating. The pattern getters pass straight through. This is the
 * counterpart of the table-name check, which refuses column names that clash with parameters.
 */
package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;

import java.util.regex.Pattern;

/*
 * A Validator for parameter names in JUDF code
 */

public final class JUDFTableParameterNameValidator implements ITeradataNameValidator {

    private ITeradataNameValidator nameValidator = null;
    private JXSPAttributes attrib = null;
    
    public JUDFTableParameterNameValidator (ITeradataNameValidator newNameValidator, JXSPAttributes newattrib) {
        nameValidator = newNameValidator;
        attrib = newattrib;
    }
    
    @Override
    public boolean isValidQuotedName(String name) {
        boolean result = validParameterName (name);
        
        if (!result)
            return false;
        
        return nameValidator.isValidQuotedName(name);
    }

    @Override
    public boolean isValidUnquotedName(String name) {
        boolean result = validParameterName (name);
        
        if (!result)
            return false;
        
        return nameValidator.isValidUnquotedName(name);
    }

    @Override
    public Pattern getCapturingQuotedNamePattern() {
        return nameValidator.getCapturingQuotedNamePattern();
    }

    @Override
    public Pattern getCapturingUnquotedNamePattern() {
        return nameValidator.getCapturingUnquotedNamePattern();
    }

     /**
      * Compares the name against getColumnName for columns 0 to count-1 and returns false at the
      * first match. For example, a column "Total" refuses the parameter name "TOTAL". With no
      * columns every name passes on to the wrapped validator.
      */
     private boolean validParameterName (String name) {
        
        int count = attrib.getColumnCount();
        for (int i=0; i<count; i++) {
            
            /* Here we compare the table parameter to the java name of the
             * table column.
             */
            String javaName = attrib.getColumnName(i);
            if (javaName.toLowerCase().equals(name.toLowerCase()))
                return false;
        }
        
        return true;
    }
}
