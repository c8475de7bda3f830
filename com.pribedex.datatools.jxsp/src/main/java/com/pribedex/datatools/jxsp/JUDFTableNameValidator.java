/*
 * Wraps another name validator so that a name is also refused when it equals the name of any
 * routine parameter held in the shared attributes, ignoring case. Both isValid methods run that
 * clash check first and consult the wrapped validator only when there is no clash. The pattern
 * getters pass straight through. The attributes are read on every call, so editing the parameters
 * changes later results.
 */
package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;

import java.util.regex.Pattern;

/*
 * A Validator for Table types in JUDF code
 */

public final class JUDFTableNameValidator implements ITeradataNameValidator {

    private ITeradataNameValidator nameValidator = null;
    private JXSPAttributes attrib = null;
    
    /**
     * Neither argument is checked here; the attributes are read by every isValid call, and the
     * wrapped validator by every pattern call and every isValid call that passes the clash check.
     */
    public JUDFTableNameValidator (ITeradataNameValidator newNameValidator, JXSPAttributes newattrib) {
        nameValidator = newNameValidator;
        attrib = newattrib;
    }
    
    @Override
    public boolean isValidQuotedName(String name) {
        boolean result = validColumnName (name);
        
        if (!result)
            return false;
        
        return nameValidator.isValidQuotedName(name);
    }

    @Override
    public boolean isValidUnquotedName(String name) {
        boolean result = validColumnName (name);
        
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
     * Scans parameters 0 to count-1 and returns false at the first match. With no parameters it
     * returns true. Example: if getParamNameType(0) is null and getJavaParamName(0) is "amount",
     * the name "Amount" is refused; if getParamNameType(0) is "Orders", only that name is compared
     * and "amount" passes.
     */
    private boolean validColumnName (String name) {
        
        int count = attrib.getParamCount();
        for (int i=0; i<count; i++) {
            
            String javaName = attrib.getJavaParamName(i);
            
            /* Here we compare the table type to the old name of the
             * table type; without one, the java name is used.
             */
            String paramName = attrib.getParamNameType(i);
            if (paramName == null && javaName.toLowerCase().equals(name.toLowerCase()))
                return false;
            
            if (paramName != null && paramName.toLowerCase().equals(name.toLowerCase()))
                return false;
        }
        
        return true;
    }
}
