/*
 * Gives the copy-compare dialogs static helpers over the DTP catalog model: sorting catalog
 * objects into ObjectType and ObjectAttributeType, finding an object's schema and connection
 * profile, checking for name clashes in a target schema, and formatting data types as DDL text.
 * runShowCommand fetches an object's DDL by running a Teradata SHOW statement on the object's own
 * connection. convertStringToArrayList splits such text into non-blank lines, and findLineNumber
 * searches those lines. getDependentObjectList asks a dependency browser for the objects a source
 * object references, sets the dialog's MDS flags from the browser kind and the source and target
 * names, and wraps each present dependency as a DependentObject with a quoted name and schema. The
 * class keeps no state beyond constants and a logger, and every member is static.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.SQLObjectWrapper.ObjectStatus;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogCheckConstraint;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;
import com.pribedex.datatools.dtp.copycompare.dependencies.CCDDependencyBrowser;
import com.pribedex.datatools.dtp.copycompare.dependencies.CCDDependencyBrowserFactory;
import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.sqldev.dialogs.ExceptionDialog;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/************************************************************************
 *
 * Utility methods for copy compare objects
 *
 ************************************************************************/
public final class CopyCompareObjectUtilities 
{
	/**
	 * Kinds of sub-objects and dependents, each holding the text that getName returns;
	 * getAttributeType picks one for a catalog object, and getDependentObjectList may replace it
	 * with VIEW_COLUMN.
	 */
	public enum ObjectAttributeType
	{
		TABLE_COLUMN ("TABLE COLUMN"), 
		VIEW_COLUMN("VIEW COLUMN"),
		FOREIGN_KEY_CONSTRAINT("FOREIGN KEY"),
		/**
		 * PRIMARY_KEY_CONSTRAINT holds the text "UNIQUE PRIMARY" and UNIQUE_PRIMARY_INDEX holds
		 * "PRIMARY INDEX", so code that matches on getName sees these texts, not the constant
		 * names.
		 */
		PRIMARY_KEY_CONSTRAINT("UNIQUE PRIMARY"),
		/**
		 * The texts of CHECK_CONSTRAINT and INDEX end in a space, and getName returns that space
		 * as part of the value.
		 */
		CHECK_CONSTRAINT("CHECK "),
		INDEX("INDEX "),
		UNIQUE_INDEX("UNIQUE INDEX"),
		UNIQUE_PRIMARY_INDEX("PRIMARY INDEX"),
		PARAMETER("PARAMETER"),
		METHOD("METHOD"),
		TABLE("TABLE"),
		VIEW("VIEW"),
		TRIGGER("TRIGGER"),
		ATTRIBUTE("ATTRIBUTE");
		
		/**
		 * Set once by the constructor and only read after that.
		 */
		private String name = null;

		ObjectAttributeType(String theName)
		{
			this.name = theName;
		}

		public String getName()
		{
			return name;
		}
	}
	
	//One newline character to use throughout the application
	protected static final String NEWLINE = System.getProperty("line.separator");
	protected static final String SPACE = " ";
	
	/**
	 * dataTypeAsString joins CHARACTER and SET with single spaces to build the character set
	 * clause.
	 */
	protected static final String CHARACTER = "CHARACTER";
	protected static final String SET = "SET";
	
	
	/**
	 * dataTypeAsString puts this prefix before every user-defined type name, whatever schema the
	 * type object itself reports.
	 */
	public static final String UDT_SCHEMA_NAME = "SYSUDTLIB";

	// logger
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.copycompare"); // $NON-NLS-1$

	/**
	 * Private so that the class, which has only static members, cannot be instantiated.
	 */
	private CopyCompareObjectUtilities()
	{
	}

	/**
	 * Check for duplicate name
	 * 
	 * @return true if no object of the same kind already uses the name
	 */
	public static boolean isNameUnique(String newname, SQLObject referenceObject, Schema destinationSchema, SQLObject destinationObject)
	{
		// Starts true and turns false only on a name match that ignores case. Reference kinds not
		// handled below, and a null destination schema (or, for schemas, no database), leave it
		// true. For example, a new table name "orders" clashes with an existing table "ORDERS".
		boolean unique = true;

		if (referenceObject instanceof Schema)
		{
	    	// A schema name must be unique within its database, which is taken from the
	    	// destination schema when one is given, otherwise from destinationObject when that is
	    	// itself a Database.
	    	Database database=null;
	    	if (destinationSchema!=null)
	    		database = destinationSchema.getDatabase();
	    	else if (destinationObject instanceof Database)
	    		database = (Database)destinationObject;
	    	if (database!=null)
	    	{
	    		EList<Schema> schemaList = database.getSchemas();

	    		for (Schema schemaItem : schemaList)
	    		{	    		    
	    		    if (schemaItem.getName().equalsIgnoreCase(newname))
	    		    {
	    		        unique = false;
	    		        break;
	    		    }
	    		}
	    	}
		}
		else if (referenceObject instanceof Table) 
		{
	    	if (destinationSchema!=null)
	    	{
	    		EList<Table> tableList = destinationSchema.getTables();

	    		for (Table tableItem : tableList)
	    		{
	    		    if (tableItem.getName().equalsIgnoreCase(newname)) 
	    		    {
	    		        unique = false;
	    		        break;
	    		    }
	    		}
	    	}
		} 
		else if (referenceObject instanceof Routine) 
		{
	    	if (destinationSchema!=null)
	    	{
	    		EList<Routine> routineList = destinationSchema.getRoutines();

	    		for (Routine routItem : routineList)
	    		{
	    		    if (routItem.getName().equalsIgnoreCase(newname)) 
	    		    {
	    		        unique = false;
	    		        break;
	    		    }
	    		}
	    	}			
		} 
		else if (referenceObject instanceof UserDefinedType) 
		{
	    	if (destinationSchema!=null)
	    	{
	    		EList<UserDefinedType> udtList = destinationSchema.getUserDefinedTypes();

	    		for (UserDefinedType udtItem : udtList)
	    		{
	    		    if (udtItem.getName().equalsIgnoreCase(newname)) 
	    		    {
	    		        unique = false;
	    		        break;
	    		    }
	    		}
	    	}	
		} 
		else if (referenceObject instanceof Trigger) 
		{
	    	if (destinationSchema!=null)
	    	{
	    		EList<Trigger> triggerList = destinationSchema.getTriggers();

	    		for (Trigger trigger : triggerList)
	    		{
	    		    if (trigger.getName().equalsIgnoreCase(newname)) 
	    		    {
	    		        unique = false;
	    		        break;
	    		    }
	    		}
	    	}
		} 
		else if (referenceObject instanceof TeradataCatalogJoinIndex || referenceObject instanceof TeradataCatalogHashIndex)
		{
			//$TODO Should this just check joinindicies?
	    	if (destinationSchema!=null)
	    	{
	    		// Join and hash indexes are checked against every index of the destination schema,
	    		// not only against indexes of the same kind.
	    		EList<Index> indexList = destinationSchema.getIndices();

	    		for (Index index : indexList)
	    		{
	    		    if (index.getName().equalsIgnoreCase(newname))
	    		    {
	    		        unique = false;
	    		        break;
	    		    }
	    		}
	    	}
		}

		return unique;
	}
	
	/**
	 * Returns the appropriate ObjectType for the supplied SQLObject.
	 * 
	 * @param sqlobject the SQLObject to evaluate
	 * @return the appropriate ObjectType
	 */
	public static ObjectType getObjectType(SQLObject sqlobject) 
			{
		// Tests run in order and the first match wins. A catalog schema becomes USER when isDbUser
		// is set and SCHEMA otherwise, and any type not listed returns null.
		ObjectType type = null;

		if (sqlobject instanceof TeradataCatalogSchema) 
		{
			TeradataCatalogSchema schema = (TeradataCatalogSchema)sqlobject;
			if (schema.isDbUser())
				type = ObjectType.USER;
            else 
            	type = ObjectType.SCHEMA;
		} 
		else if (sqlobject instanceof TeradataCatalogTable) 
		{
			type = ObjectType.TABLE;
		} 
		else if (sqlobject instanceof TeradataCatalogView) 
		{
			type = ObjectType.VIEW;
		} 
		else if (sqlobject instanceof Macro) 
		{
			type = ObjectType.MACRO;
		} 
		else if (sqlobject instanceof TeradataCatalogProcedure) 
		{
			type = ObjectType.STORED_PROCEDURE;
		} 
		else if (sqlobject instanceof TeradataCatalogUserDefinedFunction) 
		{
			type = ObjectType.USER_DEFINED_FUNCTION;
		} 
		else if (sqlobject instanceof TeradataCatalogTrigger) 
		{
			type = ObjectType.TRIGGER;
		} 
		else if (sqlobject instanceof UserDefinedType) 
		{
			type = ObjectType.USER_DEFINED_TYPE;
		}
		else if (sqlobject instanceof TeradataCatalogDatabase) 
		{
			type = ObjectType.DATABASE_SYSTEM;
		}
		else if (sqlobject instanceof TeradataCatalogJoinIndex)
		{
			type = ObjectType.JOIN_INDEX;
		}
		else if (sqlobject instanceof TeradataCatalogHashIndex)
		{
			type = ObjectType.HASH_INDEX;
		}
		
		return type;
	}
	
	/**
	 * Returns the appropriate ObjectAttributeType for the supplied SQLObject.
	 * 
	 * @param sqlobject the SQLObject to evaluate
	 * @return the appropriate ObjectAttributeType
	 */
	public static ObjectAttributeType getAttributeType(SQLObject sqlobject) 
	{
		// The first matching test wins, so the specific foreign key, primary key and check
		// constraint classes are tested before the general Index, Column and Table tests; types
		// not listed give null.
		ObjectAttributeType type = null;
		
		if (sqlobject instanceof TeradataCatalogForeignKey) 
		{
			type = ObjectAttributeType.FOREIGN_KEY_CONSTRAINT;
		} 
		else if (sqlobject instanceof TeradataCatalogPrimaryKey) 
		{
			type = ObjectAttributeType.PRIMARY_KEY_CONSTRAINT;
		} 
		else if (sqlobject instanceof TeradataCatalogCheckConstraint) 
		{
			type = ObjectAttributeType.CHECK_CONSTRAINT;
		} 
		else if (sqlobject instanceof Index) 
		{
			// A primary index maps to UNIQUE_PRIMARY_INDEX whatever its unique flag says; other
			// indexes are split by isUnique into UNIQUE_INDEX or INDEX.
			if (sqlobject instanceof TeradataCatalogPrimaryIndex)
				type = ObjectAttributeType.UNIQUE_PRIMARY_INDEX;
			else
			{
				if (((Index)sqlobject).isUnique())
					type = ObjectAttributeType.UNIQUE_INDEX;
				else
					type = ObjectAttributeType.INDEX;
			}
		} 
		else if (sqlobject instanceof Column) 
		{
			type = ObjectAttributeType.TABLE_COLUMN;
		} 
		else if (sqlobject instanceof Parameter) 
		{
			type = ObjectAttributeType.PARAMETER;
		} 
		else if (sqlobject instanceof Trigger) 
		{
			type = ObjectAttributeType.TRIGGER;
		} 
		else if (sqlobject instanceof ViewTable) 
		{
			// ViewTable is tested before Table because in the DTP model a view is also a Table and
			// would otherwise be classed as TABLE.
			type = ObjectAttributeType.VIEW;
		} 
		else if (sqlobject instanceof Table) 
		{
			type = ObjectAttributeType.TABLE;
		} 
		else if (sqlobject instanceof Method) 
		{
			type = ObjectAttributeType.METHOD;
		} 
		else if (sqlobject instanceof AttributeDefinition) 
		{
			type = ObjectAttributeType.ATTRIBUTE;
		}
		
		return type;
	}
	
	/**
	 * Returns the appropriate Schema name for the supplied SQLObject.
	 * 
	 * @param sqlobject the SQLObject get the schema name
	 * @return the Schema name or "" if the SQLObject is a Database
	 */
	public static String getSchemaName(SQLObject sqlobject) 
	{
		// A Database has no schema and yields the empty string. Any other object must be a type
		// that getSchema maps, because its result is dereferenced directly.
		if (!(sqlobject instanceof Database))
		{
			Schema schema = getSchema(sqlobject);
			return schema.getName();
		}

		return "";
	}
	
	/**
	 * Returns the appropriate Schema for the supplied SQLObject.
	 * 
	 * @param sqlobject the SQLObject get the schema
	 * @return the Schema or null (Database)
	 */
	public static Schema getSchema(SQLObject sqlobject) 
	{
		// Only schemas, TableImpl tables, routines, triggers, user-defined types and indexes map
		// to a schema. A schema maps to itself, and anything else, a Database included, gives
		// null.
		Schema schema = null;
		
		if (sqlobject instanceof Schema) 
			schema  = (Schema)sqlobject;
		else if (sqlobject instanceof TableImpl)
			schema = ((Table)sqlobject).getSchema();
		else if (sqlobject instanceof Routine) 
			schema = ((Routine)sqlobject).getSchema();
		else if (sqlobject instanceof Trigger) 
			schema = ((Trigger)sqlobject).getSchema();
		else if (sqlobject instanceof UserDefinedType) 
			schema = ((UserDefinedType)sqlobject).getSchema();
		else if (sqlobject instanceof Index) 
			schema = ((Index)sqlobject).getSchema();
		
		return schema;
	}
	
	/**
	 * Returns the Profile name for the supplied SQLObject.
	 * 
	 * @param sqlobject the SQLObject get the profile name
	 * @return the Profile name
	 */
	@SuppressWarnings("restriction")
	public static String getProfileName(SQLObject sqlobject) 
	{
	    // Both casts require the object to be an ICatalogObject whose catalog database is a
	    // TeradataCatalogDatabase. The method returns null when getProfile finds no matching
	    // profile.
	    Database database = ((ICatalogObject)sqlobject).getCatalogDatabase();
		IConnectionProfile profile = CopyCompareObjectUtilities.getProfile((TeradataCatalogDatabase) database);

		return profile == null ? null : profile.getName();
	}
	
	/**
	 * Returns the Profile for the supplied Database.
	 * 
	 * @param database the Database to get the profile
	 * @return the IConnectionProfile
	 */
	@SuppressWarnings("restriction")
	public static IConnectionProfile getProfile(TeradataCatalogDatabase database) 
	{
		IConnectionProfile profile = null ;
		
	    // Scans all profiles and returns the first that meets three tests: its provider name
	    // starts with Teradata, it is connected, and its shared JDBC connection is the very same
	    // object the registry holds for the database.
	    IConnectionProfile [] profiles = ProfileManager.getInstance().getProfiles();
	    for (int i = 0; i < profiles.length; i++) 
	    {
	    	profile = profiles[i];
	    	if (profile.getProviderName().startsWith("Teradata") && //$NON-NLS-1$
	    			profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE) 
	    	{
	    		// A profile with no managed ConnectionInfo connection, or with no open connection,
	    		// is skipped and the scan goes on.
	    		IManagedConnection managedConnection = profile.getManagedConnection(ConnectionInfo.class.getName());
	    		if (managedConnection != null) 
	    		{
	    			IConnection iconn = managedConnection.getConnection();
	    			if (iconn != null) 
	    			{
	    				ConnectionInfo connInfo = (ConnectionInfo) iconn.getRawConnection();
	    				Connection profileConnection = connInfo.getSharedConnection();

	    	        	ConnectionInfo dbConnInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
	    				Connection dbConnection = dbConnInfo.getSharedConnection();

	    				// This compares references, not equality: two profiles that point at the
	    				// same server still differ unless they share one Connection instance.
	    				if (profileConnection == dbConnection) 
	    				{
	    					return profile;
	    				}
	    			}
	    		}
	    	}
	    }		

		// Reached when no connected Teradata profile shares the database's connection.
		return null;
	}
	
	/**
	 * Renders a data type as DDL text in one of four ways. Predefined types use the database
	 * definition's formatted name after Teradata post-processing, and character types also get a
	 * CHARACTER SET clause. User-defined types become SYSUDTLIB.name, and a null type becomes an
	 * inline SQL comment. Any other type gives the empty string.
	 */
	public static String dataTypeAsString(DataType dataType, DatabaseDefinition databaseDefinition)
	{
		String parameterType = ""; //$NON-NLS-1$

		if (dataType instanceof PredefinedDataType)
		{
			PredefinedDataType predefinedType = (PredefinedDataType)dataType;

			parameterType = databaseDefinition.getPredefinedDataTypeFormattedName(predefinedType);
			parameterType = TeradataDdlBuilder.postprocessPredefinedDataTypeString(predefinedType, parameterType);

			// CharacterSet for the following Primitive Types only
			PrimitiveType primitiveType = predefinedType.getPrimitiveType();
			// Only CHARACTER, CHARACTER VARYING and CHARACTER LARGE OBJECT carry a character set,
			// and only for these is the type cast to CharacterStringDataType.
			switch (primitiveType.getValue())
			{
				// character string primitive types
				case PrimitiveType.CHARACTER:
				case PrimitiveType.CHARACTER_VARYING:
				case PrimitiveType.CHARACTER_LARGE_OBJECT:
					CharacterStringDataType charDataType = (CharacterStringDataType)dataType;
					CharacterSet charset = charDataType.getCharacterSet();
					if (charset != null)
					{
						// If the processed name is VARCHAR(30) and the encoding is LATIN, the
						// result is "VARCHAR(30) CHARACTER SET LATIN". With no character set,
						// nothing is appended.
						parameterType += " " + CHARACTER + " " + SET + " " + charset.getEncoding();
					}
					break;
				default:
					break;
			}
		}
		else if (dataType instanceof UserDefinedType)
		{ 
			UserDefinedType udt = (UserDefinedType) dataType;
			// A user-defined type named point becomes SYSUDTLIB.point.
			parameterType = UDT_SCHEMA_NAME + '.' + udt.getName();
		}
		else if (dataType == null)
		{
			// A missing type yields a SQL block comment, so the output marks the gap instead of
			// being blank.
			parameterType = "/*Data Type Not Available*/"; //$NON-NLS-1$
		}
		
		return parameterType;
	}
	
	
	/**
	 * Splits DDL text into its non-empty lines, keeping their order; an empty string gives an
	 * empty list.
	 */
	public static ArrayList<String> convertStringToArrayList(String ddl)
	{
		ArrayList<String> lines = new ArrayList<String>();
		
		// StringTokenizer treats CR and LF each as its own delimiter and merges runs of them, so
		// SHOW text (CR line ends) splits as generated text does: the text "A\r\n\r\nB" yields
		// [A, B], and blank lines never appear in the list.
		StringTokenizer tokenizer = new StringTokenizer(ddl, "\r\n"); //$NON-NLS-1$
		
		while (tokenizer.hasMoreTokens()) 
		{
			String token = tokenizer.nextToken();
			if (token.length()>0)
			{
				lines.add(token);
			}
		}
				
		return lines;
	}	
	
	/**
	 * Returns the index of the first line that contains both texts, compared without case, or -1
	 * if no line does; both arguments must be non-null. For example, with lines ["CREATE TABLE t
	 * (", "a INTEGER)"] and the texts "table" and "t", the method returns 0, because matching is
	 * by substring.
	 */
	public static int findLineNumber(List<String> ddlList, String attributeName, String valueName)
	{
		attributeName = attributeName.toUpperCase();
		valueName = valueName.toUpperCase();
		
		int linenumber = -1;
		for (String line : ddlList)
		{
			String allupperLine = line.toUpperCase();
			if (allupperLine.contains(attributeName) && allupperLine.contains(valueName))
			{
				// indexOf finds the first equal string, which is this line, because any earlier
				// equal line would already have matched.
				linenumber = ddlList.indexOf(line);
				break;
			}
		}
		
		return linenumber;
	}	
	
	/**
	 * 
	 * @param control to assign context help to
	 * @param contextIdSuffix suffix appended to "com.pribedex.datatools.dtp.copycompare."
	 */
	public static void assignHelpContext(Control control, String contextIdSuffix)
	{
        // Failure to register help is logged, not thrown, so the dialog still opens. The id is the
        // fixed prefix plus the suffix, e.g. suffix "copy" gives
        // "com.pribedex.datatools.dtp.copycompare.copy".
        try {
        	PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.pribedex.datatools.dtp.copycompare." + contextIdSuffix); //$NON-NLS-1$
        } catch (Exception e) {
            Object[] args = { contextIdSuffix };
            logger.error(Messages.CopyCompareObjectUtilities_DTS0309, args, e);
        }
	}
	
	/**
	 * Collects the present objects that sqlobject references, each wrapped with its quoted name,
	 * its quoted schema and its attribute type.
	 */
	public static ArrayList<DependentObject> getDependentObjectList(CCDTabbedAbstractDialog dialog, SQLObject sqlobject, boolean dontGetForSchemas)
	{
		ArrayList<DependentObject> depObjectList = new ArrayList<DependentObject>();
		
		CCDDependencyBrowserFactory factory = new CCDDependencyBrowserFactory();
		ITeradataInterdependencies dependencyBrowser = factory.getDependencyBrowser(sqlobject);
		// The MDS flags are set before the schema shortcut below, so they change even when no
		// dependencies are returned.
		setDialogMDSFlags(dialog, dependencyBrowser, sqlobject);
		
		List<SQLObjectWrapper> referencedObjects = null;
		
		//Schemas get no dependencies when requested, return the empty list
		if (dontGetForSchemas && sqlobject instanceof Schema)
		{
			return depObjectList;
		}
		
		try 
		{
			// A failure here is logged and leaves referencedObjects null, so the returned list
			// stays empty.
			referencedObjects = dependencyBrowser.getReferencedObjects(sqlobject);
		} 
		catch (TeradataInterdependenciesException ie) 
		{
			logger.error(ie.getMessage(), ie);
		}
		
		if (referencedObjects != null) 
		{
			for (SQLObjectWrapper objectWrapper : referencedObjects) 
			{
				//Only include dependencies on objects that are present
				if (objectWrapper.getObjectStatus() == ObjectStatus.ObjectPresent)
				{
					SQLObject listObject = objectWrapper.getSqlObject();
					
					// The source object is passed as the parent, so its name becomes the schema
					// name unless the dependency is a TableImpl with its own schema.
					DependentObject depObject = createDependentObject(listObject, sqlobject, dialog);
					
					// Entries the browser marks as VIEW_COLUMN override the type getAttributeType
					// chose, such as TABLE_COLUMN for a Column.
					if (objectWrapper.getObjectType() == ObjectType.VIEW_COLUMN)
						depObject.setAttributeType(ObjectAttributeType.VIEW_COLUMN);
					
					depObjectList.add(depObject);
					
					//If it is a foreign key, get the referenced table 
					if (listObject instanceof TeradataCatalogForeignKey) 
					{
						// A referenced foreign key also brings in the table it points to, with the
						// key as parent. That entry is added only when the list does not already
						// contain an equal one.
						TeradataCatalogForeignKey fk = (TeradataCatalogForeignKey)listObject;
						
						BaseTable fkTable = fk.getReferencedTable();
												
						DependentObject depObject2 = createDependentObject(fkTable, fk, dialog);
						if (!depObjectList.contains(depObject2))
							depObjectList.add(depObject2);
					}
				}
			}
		}
		
		return depObjectList;		
	}
	
	/**
	 * Turns MDS support on or off on the dialog: with a CCDDependencyBrowser the flags are set
	 * false, and with any other browser true. When the source and target profile and schema match,
	 * both flags change. Otherwise only the target flag changes if sqlobject lives in the target
	 * profile and schema, and only the source flag changes if it does not.
	 */
	private static void setDialogMDSFlags(CCDTabbedAbstractDialog dialog, ITeradataInterdependencies dependencyBrowser, SQLObject sqlobject)
	{
		// dialog.fromProfileName, dialog.fromSchemaName, the target profile's name and
		// dialog.toSchemaName are dereferenced with equals, so all must be non-null.
		String currentProfileName = CopyCompareObjectUtilities.getProfileName(sqlobject);
		String currentSchemaName = CopyCompareObjectUtilities.getSchemaName(sqlobject);		
		
		String toProfileName = dialog.getCopyToProfile().getName();
		String toSchemaName = dialog.toSchemaName;
		
		//Ascertain whether the source and target support MDS
		if (dependencyBrowser instanceof CCDDependencyBrowser)
		{
			if (dialog.fromProfileName.equals(toProfileName) && dialog.fromSchemaName.equals(toSchemaName))
			{
				dialog.setToSupportsMDS(false);
				dialog.setFromSupportsMDS(false);
			}
			else
			{
				if (toProfileName.equals(currentProfileName) && toSchemaName.equals(currentSchemaName))
					dialog.setToSupportsMDS(false);
				else
					dialog.setFromSupportsMDS(false); 
			}
		}
		else
		{
			if (dialog.fromProfileName.equals(toProfileName) && dialog.fromSchemaName.equals(toSchemaName))
			{
				dialog.setToSupportsMDS(true);
				dialog.setFromSupportsMDS(true);
			}
			else
			{
				if (toProfileName.equals(currentProfileName) && toSchemaName.equals(currentSchemaName))
					dialog.setToSupportsMDS(true);
				else
					dialog.setFromSupportsMDS(true); 
			}
		}
	}
	
	/**
	 * Wraps childObject for display. Embedded double quotes in its name and schema are doubled,
	 * and each is then passed to the dialog's quoteName with assumeQuoted false.
	 */
	private static DependentObject createDependentObject(SQLObject childObject, SQLObject parentObject, CCDTabbedAbstractDialog dialog)
	{
		boolean assumeQuoted = false;
		
		DependentObject depObject = new DependentObject(childObject);

		String childName = childObject.getName();
		String schemaName = parentObject.getName();
		if (childObject instanceof TableImpl)
		{
			// A TableImpl child gives its schema name from the table itself; for any other child
			// the name of parentObject is used as the schema name.
			schemaName = ((TableImpl)childObject).getSchema().getName();
		}
		// A name such as a"b becomes a""b before quoting, which is the form a quoted Teradata
		// identifier needs.
		schemaName = schemaName.replaceAll("\"", "\"\""); //$NON-NLS-1$
		schemaName = dialog.quoteName(schemaName, assumeQuoted);
		// An empty child name is not quoted and not set on the wrapper.
		if (childName.length() > 0)
		{
			childName = childName.replaceAll("\"", "\"\""); //$NON-NLS-1$
			childName = dialog.quoteName(childName, assumeQuoted);
			depObject.setName(childName);
		}
		depObject.setDependentSchemaName(schemaName);
		
		ObjectAttributeType attrType = CopyCompareObjectUtilities.getAttributeType(childObject);
		depObject.setAttributeType(attrType);
		
		return depObject;
	}
	
	/**
	 * Run a SHOW command to retrieve the DDL.
	 * @param sqlobject Object to retrieve the DDL from
	 * @param dialog Parent Dialog
	 * @return DDL string
	 */
	public static String runShowCommand(SQLObject sqlobject, CCDTabbedAbstractDialog dialog)
	{		
		StringBuffer ddlText = new StringBuffer();
		
        //Get the connection for the object
        Connection connection = ((ICatalogObject)sqlobject).getConnection();
        
        // sqlobject must be an ICatalogObject to supply the connection and must be a type
        // getSchema maps, because the schema is dereferenced here.
        String schemaName = CopyCompareObjectUtilities.getSchema(sqlobject).getName();
        String objName = sqlobject.getName();
        
        // This uses the CatalogUtils classification. Its enum text becomes the SHOW keyword,
        // except for the five types renamed below.
        ObjectType objectType = CatalogUtils.getObjectType(sqlobject);
        String showType = objectType.toString();
        if (objectType == ObjectType.USER_DEFINED_TYPE)
        	showType = "TYPE"; //$NON-NLS-1$
        else if (objectType == ObjectType.USER_DEFINED_FUNCTION)
        	showType = "FUNCTION"; //$NON-NLS-1$
        else if (objectType == ObjectType.STORED_PROCEDURE)
        	showType = "PROCEDURE"; //$NON-NLS-1$
        else if (objectType == ObjectType.JOIN_INDEX)
        	showType = "JOIN INDEX"; //$NON-NLS-1$
        else if (objectType == ObjectType.HASH_INDEX)
        	showType = "HASH INDEX"; //$NON-NLS-1$
        
        if (connection != null)
        {
        	// Quotes are doubled and each part is wrapped in double quotes, so a table t in schema
        	// s"x gives SHOW TABLE "s""x"."t".
        	String schemaPattern = schemaName.replaceAll("\"", "\"\""); //$NON-NLS-1$
        	String namePattern = objName.replaceAll("\"", "\"\""); //$NON-NLS-1$
        	
        	String query = "SHOW " + showType; //$NON-NLS-1$ 
        	query += " \"" + schemaPattern + "\""; //$NON-NLS-1$  //$NON-NLS-2$
        	query += "." + "\"" + namePattern + "\"";  //$NON-NLS-1$

            logger.debug("runShow query = " + query); //$NON-NLS-1$ 

            //Run the query
            Statement stmt = null;
            ResultSet result = null;
            ResultSet resultmore = null;
            try 
            {
                stmt = connection.createStatement();
                
                // execute is used rather than executeQuery because the statement may return
                // several result sets, which getMoreResults reads below.
                boolean haveResultSet = stmt.execute(query);
                
                if (haveResultSet) 
                {
                    result = stmt.getResultSet();
                    
                    while (result.next()) 
    				{
    					// Rows of the first column are appended with nothing between them, so any
    					// line breaks come from the returned text itself.
    					ddlText.append(result.getString(1));//get data from first column
               	    }
                    result.close();
                    
                    // append any further result sets, each on a new line
                    while (stmt.getMoreResults()) 
                    {
                    	resultmore = stmt.getResultSet();
                    	// Each further result set starts on a new line, using the platform
                    	// separator.
                    	ddlText.append(NEWLINE);
                    	while (resultmore.next()) 
        				{
        					ddlText.append(resultmore.getString(1));
                   	    }
                    	resultmore.close();
                    }
                }
                
            } catch (SQLException sqle) 
            {
            	logger.error(sqle.getMessage(), sqle);
            	// The error is shown to the user and also appended to the returned text, so the
            	// caller's text ends with a formatted message naming the object.
            	ExceptionDialog exptDialog = new ExceptionDialog(dialog.getShell(), sqle.getMessage(), sqle);
            	exptDialog.open();
            	
            	ddlText.append(MessageFormat.format(Messages.CopyDDLScriptPanel_25, objName, sqle.getLocalizedMessage()));
            } finally {
            	//close the result sets and the statement
            	finalClose(result,resultmore,stmt);
            }

        } else {
            // Without a connection no query runs, and the empty string is returned after the error
            // is logged.
            String errorMessage = Messages.CopyDDLScriptPanel_DTS0307;
            logger.error(errorMessage);
        }
        
		return ddlText.toString();
	}
	
	/**
	 * finalClose
	 * 
	 * @param result
	 * @param resultmore
	 * @param stmt
	 */
	private static void finalClose(ResultSet result,ResultSet resultmore,Statement stmt){
		// Closes result, then resultmore, then stmt inside one try block; any SQLException is
		// logged with its message only and is not rethrown.
		try{
			if (result !=null)result.close();
			if (resultmore != null)	resultmore.close();
			if (stmt != null) stmt.close();
			
		}catch(SQLException se){
			logger.error(se.getMessage());
		}
	}
}
