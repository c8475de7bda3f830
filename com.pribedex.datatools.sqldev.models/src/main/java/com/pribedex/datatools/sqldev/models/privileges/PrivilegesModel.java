package com.pribedex.datatools.sqldev.models.privileges;

import com.pribedex.datatools.dao.IPrivilegesDAO;
import com.pribedex.datatools.sqldev.models.AbstractModel;
import com.pribedex.datatools.sqldev.models.privileges.util.Messages;
import com.pribedex.datatools.sqldev.models.util.IStringEnumerators;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;

/**
 * Model of GRANT and REVOKE Dialog
 * 
 */
public class PrivilegesModel extends AbstractModel implements IPrivilegesModel {

	public static enum TargetTypes implements IStringEnumerators {
		PUBLIC(Messages.PrivilegesModel_Public), ROLES(Messages.PrivilegesModel_Roles), USERS(Messages.PrivilegesModel_Users);

		private final String code;

		TargetTypes(String code) {
			this.code = code;
		}

		public final String getCode() {
			return this.code;
		}

		@Override
		public final String toString() {
			// The display text is the localized message, not the constant's name, so do not parse
			// toString back into an enum.
			return this.code;
		}

	};

	/** Contains the logger for the model. */
	private Logger logger;
	/** indicates if all children are checked */
	private boolean allChildrenChecked;
	/** contains the containing database */
	private Database containingDB;
	/** Indicates the current target type which is displayed. */
	private TargetTypes currentTargetType;
	/** Contains the DAO for handling all database operations. */
	private IPrivilegesDAO privilegesDAO;
	/** indicates if GrantWithChecked */
	private boolean grantWithChecked;
	/** contains the logonUser */
	private String logonUser;

	/** Contains the object name for the given setting */
	private String objectName;

	/** Indicates that all children are checked for this operation */
	private boolean revokeAllChildrenChecked;
	/** indicates if GrantWithChecked */
	private boolean revokeGrantWithChecked;

	/** Contains the currently selected schema name */
	private String currentSchemaName;

	/** contains the object currently selected */
	private DBObjectTypes selectedObjectType;

	/** contains the currently selected user */
	private String selectedUser;

	/** contains the content of the target view "PUBLIC". */
	private List<String> targetPublic = new ArrayList<String>();

	/** contains the content of the target view "ROLES". */
	private List<String> targetRoles = new ArrayList<String>();

	/** contains the content of the target view "USERS". */
	private List<String> targetUsers = new ArrayList<String>();

	/** contains the dbVersion */
	private double dbVersion;
	
	private HashMap<String, String> schemaInfo = new HashMap<String, String>();
	/**
	 * Creates the instance of the model and initializes the internal
	 * structures.
	 */
	public PrivilegesModel() {
		super();
		// Init PUBLIC członkiem targetu
		targetPublic.add("PUBLIC");//$NON-NLS-1$
	}

	/**
	 * Creates the instance of the model and initializes the internal
	 * structures.
	 * 
	 * @param privilegesDAO
	 *            database access object
	 */
	public PrivilegesModel(IPrivilegesDAO privilegesDAO, Logger logger) {
		// The no-argument constructor runs first, so the PUBLIC target always holds its single
		// "PUBLIC" entry.
		this();
		this.privilegesDAO = privilegesDAO;
		this.logger = logger;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#disposeModel()
	 */
	@Override
	public final void disposeModel() {
	}

	/**
	 * 
	 * @return the name of the selected schema
	 */
	private String getCurrentSchema() {
		return this.currentSchemaName;
	}

	/**
	 * 
	 * @return the current target type
	 */
	private TargetTypes getCurrentTargetType() {
		return this.currentTargetType;
	}

	/**
	 * 
	 * @return the logon user name
	 */
	private String getLogonUser() {
		return this.logonUser;
	}

	/**
	 * Gets the object Name.
	 * 
	 * @return Nazwa obiektu.
	 */
	private String getObjectName() {
		return this.objectName;
	}

	/**
	 * Gets the type of the object which is currently selected in the tree
	 * view.
	 * 
	 * @return Typ kurrently selected object.
	 */
	private DBObjectTypes getSelectedObjectType() {
		return this.selectedObjectType;
	}

	/**
	 * Gets the current selected user.
	 * 
	 * @return Currently selected user.
	 */
	public final String getSelectedUser() {
		return this.selectedUser;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#grant(java.util.List)
	 */
	@Override
	public final void grant(List<String> items) throws DAOException {
		String privileges = constructGrantPrivileges(items);
		// Grant uses allChildren and grantWith flags that are separate from the revoke flags.
		// setObject must have run first, or getSelectedObjectType is null.
		this.privilegesDAO.grantPrivilege(getSelectedUser(), this.getCurrentSchema(), getObjectName(), privileges, this.isAllChildrenChecked(),
				this.isGrantWithChecked(), this.getSelectedObjectType().getCode());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#initModel()
	 */
	@Override
	public final void initModel() throws ModelException {
		// Roles - bez filtra
		this.getRolesFromDB();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setTargetUsers(java.util.List)
	 */
	@Override
	public final void setTargetUsers(List<String> users) {
		// The caller's list is kept by reference, so later changes to it show in the USERS target.
		this.targetUsers = users;
	}

	/**
	 * Indicates if all children are checked for this operation
	 * 
	 * @return true or false
	 */
	private boolean isAllChildrenChecked() {
		return this.allChildrenChecked;
	}

	/**
	 * Indicates if GrantWithChecked
	 * 
	 * @return true or false
	 */
	private boolean isGrantWithChecked() {
		return this.grantWithChecked;
	}

	/**
	 * Indicates if RevokeAllChildrenChecked
	 * 
	 * @return true or false
	 */
	private boolean isRevokeAllChildrenChecked() {
		return this.revokeAllChildrenChecked;
	}

	/**
	 * Indicates if RevokeGrantWithChecked
	 * 
	 * @return true or false
	 */
	private boolean isRevokeGrantWithChecked() {
		return this.revokeGrantWithChecked;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#revoke(java.util.List)
	 */
	@Override
	public final void revoke(List<String> items) throws DAOException {
		String privileges = constructRevokePrivileges(items);
		// Revoke reads the revoke-specific flags, so the grant checkboxes do not affect it.
		this.privilegesDAO.revokePrivilege(getSelectedUser(), this.getCurrentSchema(), getObjectName(), privileges,
				this.isRevokeAllChildrenChecked(), this.isRevokeGrantWithChecked(), this.getSelectedObjectType().getCode());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setAllChildrenChecked(boolean)
	 */
	@Override
	public final void setAllChildrenChecked(boolean allChildrenChecked) {
		this.allChildrenChecked = allChildrenChecked;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * IPrivilegesModel#setContainingDB(org.eclipse
	 * .datatools.modelbase.sql.schema.Database)
	 */
	@Override
	public final void setContainingDB(Database containingDB) {
		this.containingDB = containingDB;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * IPrivilegesModel#setCurrentTargetType(PrivilegesModel.TargetTypes)
	 */
	@Override
	public final void setCurrentTargetType(TargetTypes currentTargetType) {
		this.currentTargetType = currentTargetType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setGrantWithChecked(boolean)
	 */
	@Override
	public final void setGrantWithChecked(boolean grantWithChecked) {
		this.grantWithChecked = grantWithChecked;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setLogonUser(java.lang.String)
	 */
	@Override
	public void setLogonUser(String logonUser) {
		this.logonUser = logonUser;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setObject(java.lang.String,
	 * java.lang.String, DBObjectTypes)
	 */
	@Override
	public final void setObject(String schemaName, String objectName, DBObjectTypes objectType) {
		logger.debug("PrivilegesModel:setObject: schemaName: "+schemaName+" objectName: "+objectName+" objectType: "+objectType);//$NON-NLS-1$
		// The selected object type, name and schema are replaced together, so grant, revoke and
		// the privilege queries always refer to one object.
		this.setSelectedObjectType(objectType);
		this.objectName = objectName;
		this.currentSchemaName = schemaName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setObjectName(java.lang.String)
	 */
	@Override
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setRevokeAllChildrenChecked(boolean)
	 */
	@Override
	public final void setRevokeAllChildrenChecked(boolean revokeAllChildrenChecked) {
		this.revokeAllChildrenChecked = revokeAllChildrenChecked;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setRevokeGrantWithChecked(boolean)
	 */
	@Override
	public final void setRevokeGrantWithChecked(boolean revokeGrantWithChecked) {
		this.revokeGrantWithChecked = revokeGrantWithChecked;
	}

	/**
	 * Sets currently selected object.
	 * 
	 * @param selectedObjectType
	 *            currently selected object.
	 */
	private void setSelectedObjectType(DBObjectTypes selectedObjectType) {
		this.selectedObjectType = selectedObjectType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#setSelectedUser(java.lang.String)
	 */
	@Override
	public final void setSelectedUser(String selectedUser) {
		// A null user is ignored, so the previous selection stays in effect.
		if (selectedUser != null) {
			this.selectedUser = selectedUser;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#getTargetContent()
	 */
	@Override
	public final List<String> getTargetContent() {
		return this.getTargetContent(this.currentTargetType);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * IPrivilegesModel#getTargetContent(PrivilegesModel.TargetTypes)
	 */
	@Override
	public final List<String> getTargetContent(TargetTypes targetType) {
		// Returns the live list, not a copy, so callers that modify it change the model. A null
		// target type throws NullPointerException at the switch.
		switch (targetType) {
		case PUBLIC:
			return this.targetPublic;
		case ROLES:
			return this.targetRoles;
		case USERS:
			return this.targetUsers;
		default:
			return new ArrayList<String>();
		}
	}

	/**
	 * Constructs the privilege string.
	 * 
	 * @param items
	 *            priviliges
	 * @return comma-separated list of privileges.
	 */
	private String constructGrantPrivileges(List<String> items) {
		StringBuilder buffer = new StringBuilder();
		for (String item : items) {
			if (item.contains(Messages.PrivilegesModel_0)) {
				int index = item.indexOf(Messages.PrivilegesModel_1);
				// An item containing PrivilegesModel_0 must also contain PrivilegesModel_1 at
				// index 1 or later, or substring throws. The character just before the marker is
				// dropped too, and trim removes any padding left over.
				item = item.substring(0, index - 1).trim();
			}
			buffer.append(item);
			buffer.append(", ");//$NON-NLS-1$
		}
		// This removes the trailing separator, so ["SELECT", "INSERT"] becomes "SELECT, INSERT".
		// An empty items list leaves no separator, lastIndexOf gives -1, and delete throws
		// StringIndexOutOfBoundsException.
		buffer.delete(buffer.lastIndexOf(", "),buffer.length());//$NON-NLS-1$
		logger.debug("PrivilegesModel:constructGrantPrivileges: "+ buffer.toString());//$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Constructs the privilege string.
	 * 
	 * @param items
	 *            priviliges
	 * @return comma-separated list of privileges.
	 */
	private String constructRevokePrivileges(List<String> items) {
		StringBuilder buffer = new StringBuilder();
		for (String item : items) {
			if (item.contains(Messages.PrivilegesModel_2)) {
				int index = item.indexOf(Messages.PrivilegesModel_3);
				// The same precondition as the grant path applies: PrivilegesModel_3 must sit at
				// index 1 or later in any item containing PrivilegesModel_2.
				item = item.substring(0, index - 1).trim();
			}
			buffer.append(item);
			buffer.append(", ");//$NON-NLS-1$
		}
		// As with grant, an empty items list makes delete throw, because there is no trailing ", "
		// to find.
		buffer.delete(buffer.lastIndexOf(", "),buffer.length());//$NON-NLS-1$
		logger.debug("PrivilegesModel:constructRevokePrivileges: "+ buffer.toString());//$NON-NLS-1$
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribedex.datatools.sqldev.models.privileges.IPrivilegesModel#getDisplayPrivileges
	 * ()
	 */
	@Override
	public final List<Privilege> getDisplayPrivileges() throws ModelException {
		List<Privilege> privileges = this.getPrivileges(this.selectedUser, getCurrentTargetType());
		// sort the priviliges before return
		this.sortListPrivileges(privileges);
		return privileges;

	}

	/**
	 * Sort the priviliges using Comparator
	 * 
	 * @param list
	 *            of priviliges
	 */
	private void sortListPrivileges(List<Privilege> list) {
		Collections.sort(list, new Comparator<Privilege>() {

			@Override
			public int compare(Privilege o1, Privilege o2) {
				// Null entries or null names compare as equal. Names are trimmed so padded
				// database values sort together.
				if ((o1 != null) && (o2 != null)) {
					if ((o1.getPrivilege() != null) && (o2.getPrivilege() != null)) {
						return o1.getPrivilege().trim().compareTo(o2.getPrivilege().trim());
					}
				}
				return 0;
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#getGrantPrivileges(java.util.List)
	 */
	@Override
	public final List<String> getGrantPrivileges(List<Privilege> displayPrivileges) throws ModelException {
		List<String> returnList = new ArrayList<String>();
		List<String> allPrivilegesList = new ArrayList<String>();
		List<Privilege> logonPrivilegesList = new ArrayList<Privilege>();
		// Owners start from every privilege defined for the object type. Non-owners can only offer
		// what they hold with grant option themselves.
		if (isOwner()) {
			allPrivilegesList = PrivilegesRetriever.getPrivilegesCode(getSelectedObjectType().getCode(),
			PrivilegesRetriever.AccessType.ALL);
		
			//sprawdź czy selectedObjectType = 'DB' i czy obiekt = 'SYSUDTLIB'
			handleSYSUDTLIB(allPrivilegesList);
			// Filtruj przywileje pod kątem wersji DB
			PrivilegeVersionFilter.filterList(allPrivilegesList, this.dbVersion);
			// Usuń z listy przywileje nadane przez zalogowanego usera;
			// nie-grantowalne dodaj ponownie z dopiskiem
			for(Privilege priv:displayPrivileges) {
				if(priv.getGrantor()!=null) {
					if(priv.getGrantor().equalsIgnoreCase(this.getLogonUser())) {
						// Privileges the logon user has already granted to the target are taken
						// out. List.remove drops only the first equal entry.
						allPrivilegesList.remove(priv.getPrivilege());
						if(priv.isGrantable() == false) {
							// An already-granted privilege that lacks grant option is offered
							// again with the PrivilegesModel_4 suffix, not dropped.
							allPrivilegesList.add(priv.getPrivilege()+Messages.PrivilegesModel_4);
						}
					}
				}
			}
			returnList.addAll(allPrivilegesList);
		} else {
			// The logon user is not the Owner
			logonPrivilegesList = getNonPublicPrivilegesFromDB(this.getLogonUser(), TargetTypes.USERS);
			for (Privilege logonPrivilege : logonPrivilegesList) {
				if (logonPrivilege.isGrantable()) {
					boolean isPlusGrant = false;
					boolean isGrant = false;

					for (Privilege displayPrivilege : displayPrivileges) {
						// The first matching displayed privilege decides the outcome. The break
						// below stops further matches from overriding it.
						if (displayPrivilege.getPrivilege() != null && displayPrivilege.getPrivilege().equals(logonPrivilege.getPrivilege())) {
							if (displayPrivilege.isGrantable()) {
								// privilege already held with grant option
								isPlusGrant = true;
							} else {
								isGrant = true;
							}
							break; // leave the loop
						}
					}
					// A privilege the target already holds with grant option is left out. One held
					// without it gets the PrivilegesModel_5 suffix. One not held is offered plain.
					if (isPlusGrant || isGrant) {
						if (isGrant) {
							returnList.add(logonPrivilege.getPrivilege() + Messages.PrivilegesModel_5);
						} 
					} else {
						returnList.add(logonPrivilege.getPrivilege());
					}
				}
			}
		}
		
		// remove privileges that cannot be granted to roles
		if(getCurrentTargetType() == TargetTypes.ROLES) {
			// The role filter runs after both branches, so it applies to owners and non-owners
			// alike.
			RolePrivilegesExclusionFilter.filterList(returnList);
		}
		
	    // Sortuj listę
		Collections.sort(returnList);

		return returnList;
	}

	/**
	 * jesli obecnie zaznaczony scheme to 'SYSUDTLIB' to dorzuc do listy także przywileje wg typu obiektu SYSUDTLIB
	 * @param allPrivilegesList
	 */
	private void handleSYSUDTLIB(List<String> allPrivilegesList) {
		// The schema name is compared case-sensitively here. getObjectName must be non-null for DB
		// objects.
		if(getSelectedObjectType() == DBObjectTypes.DB && getObjectName().equals("SYSUDTLIB")) {
			List<String> addPriv = PrivilegesRetriever.getPrivilegesCode(DBObjectTypes.SYSUDTLIB.getCode(), PrivilegesRetriever.AccessType.ALL);
			// Entries that also exist in the DB list are added again, so duplicates can appear.
			allPrivilegesList.addAll(addPriv);
		}

	}

	/**
	 * Gets a non-public list of priviliges from the database.
	 * 
	 * @param user
	 *            logged user
	 * @param targetType
	 *            typ celu (public roles user)
	 * 
	 */
	private List<Privilege> getNonPublicPrivilegesFromDB(String user, TargetTypes targetType) throws ModelException {

		List<Privilege> displayPrivileges = null;
		List<Map<String, Object>> current = null;
		try {
			String selectedObject = null;
			// For a database object no single object name applies, so "All" is passed to the DAO
			// instead.
			if (this.selectedObjectType.getCode().equalsIgnoreCase(DBObjectTypes.DB.getCode())) {
				selectedObject = "All"; //$NON-NLS-1$
			} else {
				selectedObject = this.getObjectName();
			}

			switch (targetType) {
			case PUBLIC:
				current = this.privilegesDAO.getPrivilegesForUser(user, this.getCurrentSchema(), selectedObject);
				displayPrivileges = this.constructPrivileges(current);
				break;
			case ROLES:
				current = this.privilegesDAO.getPrivilegesForRole(user, this.getCurrentSchema(), selectedObject);
				displayPrivileges = this.constructRolePrivileges(current);
				break;
			case USERS:
				// This differs from getPrivileges only here: the USERS case queries non-public
				// privileges, while getPrivileges uses getPrivilegesForUser.
				current = this.privilegesDAO.getNonPublicPrivileges(user, this.getCurrentSchema(), selectedObject);
				displayPrivileges = this.constructPrivileges(current);
				break;
			}

			return displayPrivileges;
		} catch (DAOException e) {
			logger.error("Database Access Error", e); //$NON-NLS-1$
			throw new ModelException(e.getNestedMsg());
		}

	}

	/**
	 * Szuka naszego obiektu w podanej kolekcji
	 * 
	 * @param children
	 *            Lista dzieci z DBManagera
	 * @param name
	 *            Nazwa obektu ktory trzeba znalezc
	 * @return the matching object or null.
	 */
	private SQLObject getObjectByName(EList<?> children, String name) {
		SQLObject object = null;
		for (Object child : children) {
			// Each child must be an SQLObject with a non-null name, or this throws. The first
			// case-insensitive match wins, and null is returned when none matches.
			if (((SQLObject) child).getName().equalsIgnoreCase(name)) {
				object = (SQLObject) child;
				break;
			}
		}
		return object;
	}

	/**
	 * Collects DBC and the chain of owners of the given schema.
	 * 
	 * @param root
	 *            Obiekt który bierzemy pod uwage
	 * @return list of owner names.
	 */
	private List<String> getOwners(String root) {
		// The root schema itself is never added. Only DBC and the owners above root are. With
		// schemaInfo {A→B, B→DBC}, getOwners("A") returns [DBC, B]. For root "DBC" the list is
		// empty.
		ArrayList<String> lista = new ArrayList<String>();
		String owner = this.schemaInfo.get(root);
		if(!root.equalsIgnoreCase("DBC")) { //$NON-NLS-1$
			lista.add("DBC"); //$NON-NLS-1$
			// The walk ends only at a missing entry or at DBC. An owner chain in schemaInfo that
			// loops without reaching either never ends.
			while(owner!=null && !(owner.equalsIgnoreCase("DBC"))) {  //$NON-NLS-1$
				lista.add(owner);
				owner = this.schemaInfo.get(owner);
			}
		}
		return lista;
	}
	
	public final void setSchemaInfo(HashMap<String,String> schemaInfo) {
		this.schemaInfo = schemaInfo;
	}

	/**
	 * Gets a list of priviliges from the database.
	 * 
	 * @param user
	 *            logged user
	 * @param targetType
	 *            typ celu (public roles user)
	 * 
	 */
	private List<Privilege> getPrivileges(String user, TargetTypes targetType) throws ModelException {

		List<Privilege> displayPrivileges = null;
		List<Map<String, Object>> current = null;
		try {
			String selectedObject = null;
			if (this.selectedObjectType.getCode().equalsIgnoreCase(DBObjectTypes.DB.getCode())) {
				selectedObject = "All"; //$NON-NLS-1$
			} else {
				selectedObject = this.getObjectName();
			}

			switch (targetType) {
			case PUBLIC:
				current = this.privilegesDAO.getPrivilegesForUser(user, this.getCurrentSchema(), selectedObject);
				displayPrivileges = this.constructPrivileges(current);
				break;
			case ROLES:
				current = this.privilegesDAO.getPrivilegesForRole(user, this.getCurrentSchema(), selectedObject);
				displayPrivileges = this.constructRolePrivileges(current);
				break;
			case USERS:
				current = this.privilegesDAO.getPrivilegesForUser(user, this.getCurrentSchema(), selectedObject);
				displayPrivileges = this.constructPrivileges(current);
				break;
			}

			return displayPrivileges;
		} catch (DAOException e) {
			logger.error("Database Access Error", e); //$NON-NLS-1$
			throw new ModelException(e.getNestedMsg());
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IPrivilegesModel#getRevokePrivileges(java.util.List)
	 */
	@Override
	public final List<String> getRevokePrivileges(List<Privilege> displayPrivileges) throws ModelException {
		List<String> returnList = new ArrayList<String>();
		List<String> privileges = new ArrayList<String>();

		if (this.isOwner()) {
			for (Privilege privilege : displayPrivileges) {
				// Privileges inherited through PUBLIC can be revoked only while PUBLIC itself is
				// the selected user.
				if (!privilege.isPublicContribution() || this.getSelectedUser().equals("PUBLIC")) { //$NON-NLS-1$
					privileges.add(this.revokeWithGrant(privilege));
				}
			}
			for(String privilege:privileges) {
				// revokeWithGrant yields null only when the privilege name is null, so such
				// entries are skipped here.
				if(privilege!=null) {
					returnList.add(privilege);
				}
			}
		} else {
			// The logon user is not the Owner and not administrator
			List<Privilege> logonPrivileges = this.getNonPublicPrivilegesFromDB(this.getLogonUser(), TargetTypes.USERS);

			ArrayList<Privilege> tmpPrivilagesList = new ArrayList<Privilege>();

			// Extracting privileges with the admin option AND NON public
			// contribution
			for (Privilege privilege : logonPrivileges) {
				// Non-owners may revoke only privileges they hold with grant option and not
				// through PUBLIC.
				if (privilege.isGrantable() == true && !privilege.isPublicContribution()) {
					tmpPrivilagesList.add(privilege);
				}
			}

			for (Privilege logonPrivilege : tmpPrivilagesList) {
				for (Privilege displayPrivilege : displayPrivileges) {
					// The offer is limited to privileges both held by the logon user and shown for
					// the target. A target holding grant option gets the PrivilegesModel_6 suffix.
					if (logonPrivilege.getPrivilege().equals(displayPrivilege.getPrivilege())) {
						if (displayPrivilege.isGrantable()) {
							returnList.add(logonPrivilege.getPrivilege() + Messages.PrivilegesModel_6);
						} else {
							returnList.add(logonPrivilege.getPrivilege());
						}
						break; // leave the loop
					}
				}
			}
		}
		// Sort privileges before return
		Collections.sort(returnList);
		return returnList;
	}

	/**
	 * Appends the grant-option suffix to a revoke if required.
	 * 
	 * @param privilege
	 *            Privilege object
	 */

	private String revokeWithGrant(Privilege privilege) {
		String priv;

		if (privilege.isGrantable()) {
			// the privilege is grantable, this is a revoke with grant
			priv = privilege.getPrivilege()+Messages.PrivilegesModel_7;
		} else {
			// NO the privilege is NOT grantable
			priv = privilege.getPrivilege();
		}

		return priv;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribedex.datatools.sqldev.models.privileges.IPrivilegesModel#getAllPrivileges
	 * (PrivilegesModel.TargetTypes)
	 */
	@Override
	public List<UserPrivilege> getAllPrivileges(TargetTypes targetType) throws ModelException {
		List<UserPrivilege> displayPrivileges = null;
		List<Map<String, Object>> current = null;
		try {
			String selectedObject = null;
			if (this.selectedObjectType.getCode().equalsIgnoreCase(DBObjectTypes.DB.getCode())) {
				selectedObject = "All"; //$NON-NLS-1$
			} else {
				selectedObject = this.getObjectName();
			}

			switch (targetType) {
			case USERS:
				// Only USERS is handled. For PUBLIC or ROLES this returns null, not an empty list.
				current = this.privilegesDAO.getAllPrivileges(this.getCurrentSchema(), selectedObject);
				displayPrivileges = this.constructUserPrivileges(current);
				break;
			}

			return displayPrivileges;
		} catch (DAOException e) {
			logger.error("Database Access Error", e); //$NON-NLS-1$
			throw new ModelException(e.getNestedMsg());
		}
	}

	/**
	 * Builds a list of Privilege objects from list of Listy <Map> retrieved
	 * from database.
	 * 
	 * @param privileges
	 *            lista list typu <Map> with priviliges
	 */
	private List<Privilege> constructPrivileges(List<Map<String, Object>> privileges) {
		List<Privilege> returnList = new ArrayList<Privilege>();
		String privilege;
		for (Map<String, Object> keyValPair : privileges) {
			// AccessRight and UserName must be non-null in every row, or trim throws
			// NullPointerException. Rows whose access right PrivilegesMap does not know are
			// silently skipped.
			privilege = ((String) keyValPair.get("AccessRight")).trim(); //$NON-NLS-1$
			logger.debug("PrivilegesModel.PrivilegesDAO.constructPrivileges():key "+ privilege);//$NON-NLS-1$
			if (PrivilegesMap.getPrivilegs(privilege) != null) {
				String publicContrib = "N"; //$NON-NLS-1$
				// A row owned by PUBLIC is marked as a public contribution. The revoke lists use
				// that mark to exclude it.
				if (((String) keyValPair.get("UserName")).trim().equalsIgnoreCase("PUBLIC")) { //$NON-NLS-1$ //$NON-NLS-2$
					publicContrib = "Y"; //$NON-NLS-1$
				}
				returnList
						.add(new Privilege(PrivilegesMap.getPrivilegs(privilege).getCode(), 
								(String) keyValPair.get("GrantorName"),(String) keyValPair.get("GrantAuthority"),publicContrib));//$NON-NLS-2$
			}
		}
		return returnList;

	}

	/**
	 * Builds a list of Privilege objects from list of Listy <Map> ret from DB.
	 * 
	 * @param privileges
	 *            lista list typu <Map> with priviliges
	 */
	private List<UserPrivilege> constructUserPrivileges(List<Map<String, Object>> privileges) {
		List<UserPrivilege> returnList = new ArrayList<UserPrivilege>();
		String privilege;
		for (Map<String, Object> keyValPair : privileges) {
			privilege = ((String) keyValPair.get("AccessRight")).trim(); //$NON-NLS-1$
			logger.debug("PrivilegesModel.PrivilegesDAO.constructPrivileges():key "+ privilege);//$NON-NLS-1$
			if (PrivilegesMap.getPrivilegs(privilege) != null) {
				// User rows are never marked as public contributions here. The owning user name is
				// carried on each entry instead.
				String publicContrib = "N"; //$NON-NLS-1$
				returnList.add(new UserPrivilege(PrivilegesMap.getPrivilegs(privilege).getCode(), 
							  				(String) keyValPair.get("GrantorName"), 
							  				(String) keyValPair.get("GrantAuthority"), 
							  				publicContrib,
							  				(String) keyValPair.get("UserName")));//$NON-NLS-2$
			}
		}
		return returnList;

	}

	/**
	 * Builds a list of Privilege objects from list of Listy <Map> ret from DB.
	 * 
	 * @param privileges
	 *            lista list typu <Map> with priviliges
	 */
	private List<Privilege> constructRolePrivileges(List<Map<String, Object>> privileges) {
		List<Privilege> returnList = new ArrayList<Privilege>();
		String privilege;
		for (Map<String, Object> keyValPair : privileges) {
			privilege = ((String) keyValPair.get("AccessRight")).trim(); //$NON-NLS-1$
			logger.debug("PrivilegesModel.PrivilegesDAO.constructPrivileges():key "+ privilege);//$NON-NLS-1$
			if (PrivilegesMap.getPrivilegs(privilege) != null) {
				// Role privileges carry no grantor and are always treated as not grantable and not
				// public.
				returnList.add(new Privilege(PrivilegesMap.getPrivilegs(privilege).getCode(), null, false, false));
			}
		}
		return returnList;

	}

	/**
	 * Loads the role names from the database into the ROLES target.
	 * 
	 */
	private void getRolesFromDB() throws ModelException {
		try {
			List<Map<String, Object>> current = this.privilegesDAO.getRoles();

			for (Map<String, Object> keyValPair : current) {
				// Roles are appended without clearing the list, so each initModel call adds them
				// again.
				this.targetRoles.add(((String) keyValPair.get("RoleName")).trim()); //$NON-NLS-1$
			}
		} catch (DAOException e) {
			logger.error("ERROR", e); //$NON-NLS-1$
			throw new ModelException(e.getNestedMsg());
		}

	}

	/**
	 * @return whether the logon user is the Owner
	 */
	private boolean isOwner() {
		String logon = this.getLogonUser();
		boolean toReturn = false;
		// Ownership is inherited: the logon user counts as owner if it matches DBC or any ancestor
		// of the current schema, ignoring case. When the current schema is DBC the owner list is
		// empty, so this returns false.
		List<String> owners = this.getOwners(this.getCurrentSchema());
		for(String owner:owners) {
			if(owner.equalsIgnoreCase(logon)) {
				toReturn=true;
				break;
			}
		}
		return toReturn;
	}

	@Override
	public final void setDbVersion(double dbVersion) {
		this.dbVersion = dbVersion;
	}

}
