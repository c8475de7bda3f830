/*
 * Checks the text typed for an aggregate size and returns a message string naming the problem, or
 * null when the text is accepted. Text is accepted only when it parses as an integer from 1 to
 * 64000 inclusive.
 */
package com.pribedex.datatools.jxsp;

/*
 * A Validator for "Aggregate Size" field in JUDF wizard
 */

public final class AggregateSizeValidator {

    private String[] list = null;
    
    public String isValidSize(String stringValue) {
        if (stringValue == null || stringValue.length() == 0) {
            return Messages.AggregateSizeValidator_0;
        }
        else {
            int value = 0;
            try {
               // A parse failure, such as "12a" or a number beyond int range, is caught and turned
               // into a message instead of being thrown.
               value = Integer.valueOf(stringValue);
            }
            catch (Exception e) {
               return Messages.AggregateSizeValidator_1;
            }
            if (value <= 0)
                return Messages.AggregateSizeValidator_3;
            if (value > 64000)
               return Messages.AggregateSizeValidator_2;
        }
        
        return null;
    }

    public void setList(String[] list) {
        this.list = list;
    }
 
}
