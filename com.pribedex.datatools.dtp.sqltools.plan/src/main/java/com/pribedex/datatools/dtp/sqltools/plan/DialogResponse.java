/*
 * Mutable yes/no holder; starts false until setResponseYes(true) is called.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

public final class DialogResponse {
    private boolean reponse_yes = false;

    public void setResponseYes(boolean response){
        reponse_yes=response;
    }

    public boolean isResponseYes(){
        return reponse_yes;
    }
}
