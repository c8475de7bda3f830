/*
 * Extends a privilege record with the name of the user it belongs to.
 */
package com.pribedex.datatools.sqldev.models.privileges;

public class UserPrivilege extends Privilege{
    private String userName;
    
    /**
     * This package-private constructor fills all the fields at once. The public no-argument
     * constructor leaves userName null until setUserName is called.
     */
    UserPrivilege(String privilege, String grantor, String grantable, String publicContribution, String userName) {
        super(privilege, grantor, grantable, publicContribution);
        this.setUserName(userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public UserPrivilege() {
        super();
    }
    
}
