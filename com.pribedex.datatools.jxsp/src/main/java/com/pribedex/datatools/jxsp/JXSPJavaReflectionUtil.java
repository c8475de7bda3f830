package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Utilities to retrieve information about java stored procedures.
 */
public final class JXSPJavaReflectionUtil {

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp" );
    /**
     * JDT type signature for void, compared with IMethod.getReturnType().
     */
    private static String VOID_TYPE = "V"; //$NON-NLS-1$
    /**
     * Source forms of the two leading parameter types required of an Aggregate JUDF, in order.
     */
    private static String[] aggregateDataTypes = {"Phase", "Context[]"}; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * This call loads the created class into a UrlClass loader. This uses
     * reflection to return the class. The class that this requires must be
     * compiled prior to executing this statement.
     * 
     * @param cp
     *            The current project under eclipse
     * @param fullyQualifiedClass
     *            The fully qualified class that includes the package name.
     * @return the loaded class
     * @throws Exception
     */
    public static Class loadClass(ICompilationUnit cp, String fullyQualifiedClass) throws Exception {
        // The output location is workspace-relative, for example "/Proj/bin". Removing the project
        // path "/Proj" leaves "/bin", which is appended to the project's file-system folder.
        String outputLocation = cp.getJavaProject().getOutputLocation().toString();
        String projectPath = cp.getJavaProject().getPath().toString();
        String outbin = ""; //$NON-NLS-1$

        if (outputLocation.length() > 0) {
            outbin = outputLocation.substring(projectPath.length());
        }

        // Example: folder "C:\ws\Proj" plus "/bin" gives the folder that holds the compiled
        // classes.
        String classPath = cp.getJavaProject().getCorrespondingResource().getLocation().toFile().toString() + outbin;
        URL url = new File(classPath).toURL();

        IClasspathEntry[] classpaths = cp.getJavaProject().getRawClasspath();
        ArrayList<URL> urls = new ArrayList<URL>();
        // The output folder is added before any library. URLClassLoader searches URLs in this
        // order, so the project's own classes win over a same-named class in a jar.
        urls.add(url);
        for (int i = 0; i < classpaths.length; i++) {
            if (classpaths[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
                // The library path may be a file-system path or a workspace-relative one. A path
                // that does not exist on disk is resolved through the workspace root. Entries
                // still missing after that are skipped silently.
                File path = classpaths[i].getPath().toFile();

                if (!path.exists()) {
                    IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                    IFile file = workspaceRoot.getFile(classpaths[i].getPath());
                    path = file.getRawLocation().toFile();
                }
                if (path.exists()) {
                    urls.add(path.toURL());
                }

            }
            else if (classpaths[i].getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
                IClasspathContainer container = JavaCore.getClasspathContainer(classpaths[i].getPath(), cp
                        .getJavaProject());
                IClasspathEntry[] containerClasspaths = container.getClasspathEntries();
                for (int c = 0; c < containerClasspaths.length; c++) {
                    if (containerClasspaths[c].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
                        File path = containerClasspaths[c].getPath().toFile();

                        if (!path.exists()) {
                            IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                            IFile file = workspaceRoot.getFile(containerClasspaths[c].getPath());
                            path = file.getRawLocation().toFile();
                        }
                        if (path.exists()) {
                            urls.add(path.toURL());
                        }
                    }
                }
            }
        }
        URL[] urlList = new URL[urls.size()];
        URLClassLoader loader = URLClassLoader.newInstance(urls.toArray(urlList));
        // The second argument is true, so the class's static initializers run here.
        return Class.forName(fullyQualifiedClass, true, loader);
    }

    /**
     * Gets all the jars that are specified in the build path that are associated with a project.
     * @param jp The associated project
     * @return Returns all the jars that are specified in the build path that are associated with a project.
     * @throws Exception
     */
    public static String[] getBuildPathJars(IJavaProject jp) throws Exception {
        IClasspathEntry[] classpaths = jp.getRawClasspath();
        ArrayList<String> jarList = new ArrayList<String>();
        for (int i = 0; i < classpaths.length; i++) {
            if (classpaths[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
                File path = classpaths[i].getPath().toFile();

                if (!path.exists()) {
                    IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                    IFile file = workspaceRoot.getFile(classpaths[i].getPath());
                    path = file.getRawLocation().toFile();
                }
                if (path.exists()) {
                    jarList.add(path.toString());
                }

            }
            else if (classpaths[i].getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
                IClasspathContainer container = JavaCore.getClasspathContainer(classpaths[i].getPath(), jp);
                // The JRE container is recognised by implementation class name and left out, so
                // only user and library jars are listed.
                if (!container.getClass().getName().equals("org.eclipse.jdt.internal.launching.JREContainer")) {  //$NON-NLS-1$
                    IClasspathEntry[] containerClasspaths = container.getClasspathEntries();
                    for (int c = 0; c < containerClasspaths.length; c++) {
                        if (containerClasspaths[c].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
                            File path = containerClasspaths[c].getPath().toFile();

                            if (!path.exists()) {
                                IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                                IFile file = workspaceRoot.getFile(containerClasspaths[c].getPath());
                                path = file.getRawLocation().toFile();
                            }
                            if (path.exists()) {
                                jarList.add(path.toString());
                            }
                        }
                    }
                }
            }
        }
        String[] jars = new String[jarList.size()];
        return jarList.toArray(jars);
    }

    /**
     * Returns the class path for the compilation unit.
     * 
     * @param cp
     *            The compilation unit
     * @param fullyQualifiedClass
     *            The fully qualified class name
     * @return Returns the class path for the compilation unit.
     * @throws Exception
     */
    public static String getClassPath(ICompilationUnit cp, String fullyQualifiedClass) throws Exception {

        String outputLocation = cp.getJavaProject().getOutputLocation().toString();

        // Example: output "/Proj/bin" and "a.b.Foo" give "/Proj/bin/a/b/Foo". The path is
        // workspace-relative and has no ".class" suffix.
        return outputLocation + "/" + fullyQualifiedClass.replace('.', '/');

    }

    /**
     * Returns the package declaration for the class
     * 
     * @param cu
     *            Compilation unit that contains the package declaration
     * @return Returns the package declaration for the class
     * @throws JavaModelException
     */
    public static String getPackage(ICompilationUnit cu) throws JavaModelException {
        // for some reason even though the documentation does not say it does
        // this can return a null object.
        if( cu.getPackageDeclarations() == null)
            return null;
        
        // A class in the default package has no declaration, so null is returned. Only the first
        // declaration's name is used.
        if (cu.getPackageDeclarations().length == 0)
            return null;
        
        return cu.getPackageDeclarations()[0].getElementName();
    }

    /**
     * 
     * Return the project route that is referenced in attrib.
     * 
     * @param attrib A valid JXSPAttributes 
     * @return Return the project route that is referenced in attrib.
     * @throws Exception
     */
    public static String getProjectRoot(JXSPAttributes attrib) throws Exception {
        ICompilationUnit cu = getCompilationUnit(attrib);
        
        // The leading "/" is dropped: "/Proj" becomes "Proj". The returned root is the folder
        // that holds the project's file-system location. Example: "C:\ws\Proj" gives
        // "C:\ws\".
        String projectPath = cu.getJavaProject().getPath().toString().substring(1);
        String classPath = cu.getJavaProject().getCorrespondingResource().getLocation().toFile()
                .toString();
        return new Path(classPath).removeLastSegments(1).addTrailingSeparator().toOSString();
    }

    /**
     * Uses the method name as well as the various parms and return type to store in the JXSPAttributes.  
     * @param jconnect If the jconnect is not null then it will be used to check the validity of the return type.
     * @param attrib The JXSPAttributes to store the results.  
     * @param overLoadIndex If this has a value of -1 then it will in the order of preference, if there is only one valid method, that
     * method will be used, if there is one that matched the attrib signature, then that method is used, otherwise there the first
     * valid method is used.<br>
     */
    public static boolean updateAttributesFromJavaSource(IJXSPConnect jconnect, JXSPAttributes attrib, int overLoadIndex)
            throws Exception {
        boolean sourceChanged = false;

        // Compiles first so that loadClass below reads current class files.
        build(null, attrib);
        String oldMethod = attrib.getStoredProcedureMethod();
        String returnType = "void"; //$NON-NLS-1$
        if (attrib.getReturnJavaType() != null) {
            returnType = attrib.getReturnJavaType();
        }
        Object[] methodNames = getMethodNames(attrib, returnType);
        MethodProps mprops = getMethodProperties(attrib, methodNames, overLoadIndex);
        String[] paramNames = mprops.getMethodParameterNames();
        String[] paramTypes = mprops.getMethodParameterTypes();
        // getMethodProperties may have renamed the stored method, so it is compared with the name
        // read before the call.
        if (oldMethod == null || !oldMethod.equals(attrib.getStoredProcedureMethod())) {
                sourceChanged = true;
                if( mprops.getMethodChangeReason() == 2 ) {
                    MessageDialog dialog = new MessageDialog(null, Messages.JXSPJavaReflectionUtil_0, null,
                    Messages.JXSPJavaReflectionUtil_3 + oldMethod + Messages.JXSPJavaReflectionUtil_4+ProcedureTypeManager.getProcedureTypeTitle(attrib.getProcedureType()),
                    MessageDialog.WARNING, new String[] { Messages.JXSPJavaReflectionUtil_5 }, 0);
                    dialog.open();
                }
        }
        // No parameter names means no method was selected. All parameters are cleared, and the
        // change flag is set only if some existed before.
        if (paramNames == null) {
            if (attrib.getParamCount() != 0) {
                sourceChanged = true;
            }

            attrib.clearParmeters(0);
            return sourceChanged;
        }

        // JXSP | JUDF Scalar & Aggerate returns one column
        // JDUF table returns multiple columns, each columns name and data type

        attrib.clearAllResultSetParmeter();
        int count = 0;
        if (attrib.getProcedureType().equals("JUDF") && attrib.getJUDFType().equals("Table")) { //$NON-NLS-1$ //$NON-NLS-2$
            // Array parameters are the output columns. Once a column has been counted, any later
            // non-array parameter throws. Columns must therefore be trailing, and the first
            // paramTypes.length - count entries are the ordinary parameters used below.
            for (int i = 0; i < paramTypes.length; i++) {
                if (paramTypes[i].trim().endsWith("[]")) { //$NON-NLS-1$
                    if (attrib.updateColumnSQLType(count, paramTypes[i].trim())) {
                        attrib.setDefaultColSQLType(paramTypes[i].trim(), count);
                    }
                    attrib.setColumnJavaType(count, paramTypes[i].trim());
                    attrib.setColumnParamName(count, paramNames[i]);
                    count++;
                }
                else if (count != 0) {
                    logger.debug("DTS607: Invalid return column for Java User Defined Function "); //$NON-NLS-1$
                    throw new Exception(Messages.JXSPJavaReflectionUtil_13);
                }
            }
            attrib.setColumnCount(count);
        }
        else {
            // ResultSet[] parameters are counted as result sets. validTypes already requires them
            // to be trailing, so the parameter loop further down sees only the leading ordinary parameters.
            for (int i = 0; i < paramTypes.length; i++) {
                if (paramTypes[i].trim().equals("java.sql.ResultSet[]")) { //$NON-NLS-1$
                    attrib.setResultSetParameter(count, paramNames[i]);
                    count++;
                }
            }
        }

        // Check that the return type has not been modified.
        if (attrib.getProcedureType().equals("JUDF") //$NON-NLS-1$
            && (attrib.getJUDFType().equals("Scalar") || attrib.getJUDFType().equals( "Aggregate"))) { //$NON-NLS-1$  //$NON-NLS-2$
            boolean update = true;
            String sqlType = attrib.getReturnParamSQLType();

            // Update return sql type
            if( jconnect != null && sqlType != null && jconnect.getJavaName(sqlType).equals(mprops.getReturnType())) {
                update = false;
                if( attrib.getReturnJavaType() == null || !mprops.getReturnType().equals(attrib.getReturnJavaType())) {
                    attrib.setReturnJavaType(mprops.getReturnType());
                }
            }

            if (update) {
                attrib.setReturnSQLType(mprops.getReturnType());
            }
        }

        attrib.setResultSetParameterCount(count);
        attrib.clearParmeters(paramTypes.length - count);
        for (int i = 0; i < paramTypes.length - count; i++) {
            String oldJavaType = attrib.getParamJavaType(i);
            String oldMode;
            // OUT and INOUT parameters are arrays in Java. The stored type is re-suffixed by mode
            // before comparing. Example: stored "int" with mode OUT compares as "int[]".
            if (oldJavaType != null && formatTypeNameFromMode(oldJavaType, attrib.getParamMode(i)).equals(paramTypes[i])) {
                oldMode = attrib.getParamMode(i);
                // The Java type is unchanged, so the SQL type is kept and only the mode is
                // re-derived. A changed mode counts as a source change.
                attrib.setModeOnly(attrib.getParamSQLType(i), paramTypes[i], i);
                if (!oldMode.equals(attrib.getParamMode(i))) {
                    sourceChanged = true;
                }
            }
            else {
                // The type is new or changed, so the SQL type is reset to its default.
                attrib.setDefaultSQLType(paramTypes[i], i);
                sourceChanged = true;
            }

            // When user modifies the order of the parameters:
            if ((attrib.getJavaParamName(i) != null && !attrib.getJavaParamName(i).equals(paramNames[i]))) {
                attrib.clearNameParmeter(i);
            }

            // User does exactly the same thing with the parameter name but the
            // source changed
            if (attrib.getParamNameType(i) == null) {
                sourceChanged = true;
                attrib.setParamName(i, paramNames[i]);
            }
            attrib.setJavaParamName(i, paramNames[i]); // Save for the future
        }

        return sourceChanged;
    }

    /**
     * 
     * @param type
     *            - the type to format
     * @param mode
     *            - the mode of the parameter
     * @return formated name of parameter
     */
    public static String formatTypeNameFromMode(String type, String mode) {
        // Any mode other than IN, null included, gets "[]". Example: ("int", "INOUT") gives
        // "int[]", and ("int", "IN") gives "int".
        if (!ParameterMode.IN_LITERAL.toString().equals(mode)) {
            return type + "[]"; //$NON-NLS-1$
        }
        return type;
    }

    /**
     * Gets the compilation unit associated with the stored procedure .
     * 
     * @param attrib The JXSPAttributes to retrieve the compilation unit from.  
     * @return Returns the compilation unit.
     * @throws Exception - re-thrown exception
     */
    public static ICompilationUnit getCompilationUnit(JXSPAttributes attrib) throws Exception {
        return getCompilationUnit(attrib.getSourceLocation());
    }

    /**
     * Gets the compilation unit associated with the fileName .
     * 
     * @param fileName The name of the compilation unit.  
     * @return Returns the compilation unit.
     * @throws Exception - re-thrown exception
     */
    public static ICompilationUnit getCompilationUnit(String fileName) throws Exception {
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        // fileName is a workspace-relative path to the source file, as stored in attrib.
        IPath path = new Path(fileName);

        IFile file = workspaceRoot.getFile(path);
        return JavaCore.createCompilationUnitFrom(file);
    }

    /**
     * Incrementally builds (compiles) the project of the compilation unit.
     * @param monitor - progress monitor
     * @param attrib - JXSPAttributes
     * @throws Exception - re-thrown exception
     */
    public static void build(IProgressMonitor monitor, JXSPAttributes attrib) throws Exception {
        ICompilationUnit cu = getCompilationUnit(attrib);
        // An incremental build recompiles only what changed since the last build.
        cu.getJavaProject().getProject().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
    }

    /**
     * Refreshes the project of the compilation unit. Assumes that the source has been modified.
     * @param attrib - JXSPAttributes
     * @throws Exception - re-thrown exception
     */
    public static void refresh(JXSPAttributes attrib) throws Exception {
        ICompilationUnit cu = getCompilationUnit(attrib);
        // DEPTH_INFINITE picks up files changed on disk anywhere under the project.
        cu.getJavaProject().getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
    }

    /**
     * Build (compiles) all the classes associated with the compilation unit.
     * @param monitor - progress monitor
     * @param attrib - JXSPAttributes
     * @throws Exception - re-thrown exception
     */
    public static void buildAll(IProgressMonitor monitor, JXSPAttributes attrib) throws Exception {
        ICompilationUnit cu = getCompilationUnit(attrib);
        // A full build recompiles every class in the project.
        cu.getJavaProject().getProject().build(IncrementalProjectBuilder.FULL_BUILD, monitor);
    }

    /**
     * Returns true if auto-building is turned on.
     * @return true if auto-building is turned on.
     */
    public static boolean isAutoBuilding() {
        return ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding();
    }
  
    /**
     * Returns the fully qualified parameter types of the method. For an Aggregate JUDF the first
     * two parameter types (Phase, Context[]) are checked and dropped; an invalid signature throws.
     */
    static String[] convertTypes(JXSPAttributes attrib, String methodName, String[] parameterTypes, Class cls)
            throws Exception {
        int offset = 0;
        // An Aggregate JUDF must start with Phase and Context[]. Signature.toString turns each
        // type signature into its source form before comparison with aggregateDataTypes. These two
        // parameters are then hidden from callers.
        if (attrib.getProcedureType().equals("JUDF") && attrib.getJUDFType().equals("Aggregate")) { //$NON-NLS-1$ //$NON-NLS-2$
            if (parameterTypes.length < 2) {
                logger.error("DTS0610: Invalid Signature for an Aggregate JUDF"); //$NON-NLS-1$
                throw new Exception(Messages.JXSPJavaReflectionUtil_12);

            }
            for (int i = 0; i < 2; i++) {
                if (!Signature.toString(parameterTypes[i]).equals(aggregateDataTypes[i])) {
                    logger.error("DTS0610: Invalid Signature for an Aggregate JUDF"); //$NON-NLS-1$
                    throw new Exception(Messages.JXSPJavaReflectionUtil_15);
                }
            }
            offset = 2;
        }
        // Example: aggregate types (Phase, Context[], int) give ["int"] before qualification. The
        // result can be null when no declared method matches by name and simple types.
        String[] returnTypes = new String[parameterTypes.length - offset];
        for (int i = offset; i < parameterTypes.length; i++) {
            returnTypes[i - offset] = Signature.toString(parameterTypes[i]);
        }
        return getMethodParameterTypes(attrib, methodName, returnTypes, cls);
    }

    /**
     * remove first two parameter names if it is for an Aggregate JUDF method
     */
    static String[] convertParamNames(JXSPAttributes attrib, String[] parameterNames) throws Exception {
        // Drops the same two leading names that convertTypes drops, so names and types stay
        // aligned by index.
        int offset = 0;
        if (attrib.getProcedureType().equals("JUDF") && attrib.getJUDFType().equals("Aggregate")) { //$NON-NLS-1$ //$NON-NLS-2$
            offset = 2;
            String[] returnTypes = new String[parameterNames.length - offset];
            for (int i = offset; i < parameterNames.length; i++) {
                returnTypes[i - offset] = parameterNames[i];
            }
            return returnTypes;
        }
        return parameterNames;
    }

    /**
     * Returns the parameters and parameter types of the method selected by the overload index.
     * 
     * 
     * @param attrib
     * @param methodNames
     * @param overLoadIndex
     * @return MethodProps
     * @throws Exception
     */

    public static MethodProps getMethodProps(JXSPAttributes attrib, Object[] methodNames, int overLoadIndex)
            throws Exception {
        MethodProps mprops = new MethodProps();

        String[] parametersNames = null;
        String[] firstParameters = null;
        String[] firstParametersTypes = null;
        String firstMethod = null;
        String firstReturnType = null;
        String lastMethod = null;
        int methodCount = 0;
        boolean methodFound = false;
        ICompilationUnit compileUnit = getCompilationUnit(attrib);
        String fullyQualifiedClass = JXSPJavaUtil.getFillQualifiedClass(attrib);
        Class loadedClass = loadClass(compileUnit, fullyQualifiedClass);

        // getElementAt is asked at every character offset, so each method is returned once per
        // character it spans. The lastMethod comparison on method.toString() is what keeps one
        // method from being counted more than once.
        for (int count = compileUnit.getSourceRange().getOffset(); count < compileUnit.getSourceRange().getLength(); count++) {
            IJavaElement javaElement = compileUnit.getElementAt(count);
            if (javaElement != null && javaElement instanceof IMethod) {
                IMethod method = (IMethod) javaElement;
                if (!containsPublicStatic(method)) {
                    continue;
                }
                String outputLocation = compileUnit.getJavaProject().getOutputLocation().toString();
                attrib.setOutputLocation(outputLocation.toString());

                if (!validTypes(attrib, method.getElementName(), method.getParameterTypes(), loadedClass)) {
                    // Reason 2 means the method named in attrib exists but its parameter types
                    // fail validTypes. updateAttributesFromJavaSource warns the user only for this
                    // reason.
                    if( method.getElementName().equals(attrib.getStoredProcedureMethod()))
                        mprops.setMethodChangeReason(2);
                    continue;
                }

                // methodCount is an index into methodNames, which holds one entry per valid
                // overload in source order. It advances only when a new method is the next
                // expected name. A method that is not the next expected name is skipped. The first
                // method found has index 0.
                if (lastMethod == null || lastMethod.equals(method.toString())) {
                    // This is suppose to check for the method name instead
                } 
                else if ((methodCount + 1 < methodNames.length && !methodNames[methodCount + 1].equals(method.getElementName())) ) {
                    continue;
                }
                else {
                    methodCount++;
                }

                // If the index position is not specified and no method has been
                // selected do one of the following:
                // 1. Retrieve the first valid method match the parameter
                // counts and type count
                // 2. Both match pick the one that matches
                // If the overload index is specified then accept the signature
                // only if its in the right place.
                if (parametersNames == null && methodCount == overLoadIndex) {
                    methodFound = true;
                    parametersNames = method.getParameterNames();
                    method.getParameterTypes();
                    mprops.setMethodParameterNames(convertParamNames(attrib, method.getParameterNames()));
                    mprops.setMethodParameterTypes(convertTypes(attrib, method.getElementName(), method
                            .getParameterTypes(), loadedClass));
                    mprops.setMethodChangeReason(3);

                    // Handle return types
                    if (attrib.getProcedureType().equals("JUDF")) { //$NON-NLS-1$
                        mprops.setReturnType(getReturnType(attrib, method.getElementName(),
                                Signature.toString(method.getReturnType()), loadedClass));
                    }
                }
                else if (overLoadIndex == -1 && parametersNames == null
                        && method.getElementName().equals(attrib.getStoredProcedureMethod())) {
                    methodFound = true;
                    parametersNames = method.getParameterNames();
                    method.getParameterTypes();
                    mprops.setMethodParameterNames(convertParamNames(attrib, method.getParameterNames()));
                    mprops.setMethodParameterTypes(convertTypes(attrib,  method.getElementName(),method.getParameterTypes(),loadedClass));
                    
                    // If the procedure is a JUDF get the return type of the method as well.
                    if (attrib.getProcedureType().equals("JUDF")) { //$NON-NLS-1$
                        mprops.setReturnType(getReturnType(attrib, method.getElementName(), Signature.toString(method.getReturnType()), 
                                loadedClass));
                    }
                }

                if (firstParameters == null) {
                    firstParameters = method.getParameterNames();
                    firstParametersTypes = method.getParameterTypes();
                    firstMethod = method.getElementName();
                    if (attrib.getProcedureType().equals("JUDF")) { //$NON-NLS-1$
                        firstReturnType = getReturnType(attrib, firstMethod, Signature.toString(method.getReturnType()), loadedClass);
                    }
                }
                lastMethod = method.toString();
            }
        }
        // Fallback to the first valid method. It renames attrib's stored method, which is how the
        // caller's oldMethod comparison detects the switch. Reason 1 marks this case.
        if (!methodFound && firstParameters != null) {
            methodFound = true;
            String outputLocation = compileUnit.getJavaProject().getOutputLocation().toString();
            attrib.setOutputLocation(outputLocation.toString());

            mprops.setMethodParameterNames(convertParamNames(attrib, firstParameters));
            mprops.setMethodParameterTypes(convertTypes(attrib, firstMethod, firstParametersTypes, loadedClass));
            attrib.setStoredProcedureMethod(firstMethod);
            mprops.setMethodChangeReason(1);
            if (attrib.getProcedureType().equals("JUDF")) { //$NON-NLS-1$
                mprops.setReturnType(firstReturnType);
            }
        }

        // Reached only when the class has no method that passed validTypes.
        if (!methodFound) {
            logger.error("DTS0606: No valid method found"); //$NON-NLS-1$
            throw new JXSPException(Messages.JXSPJavaReflectionUtil_2
                    + ProcedureTypeManager.getProcedureTypeTitle(attrib.getProcedureType()));
        }
        return mprops;

    }

    /**
     * Returns all the names of the methods associated with the class JXSPAttribs.javaClass. 
     * 
     * @param attrib 
     * @return Object[] of the valid methods
     * @throws Exception - re-thrown exceptions
     */
    public static Object[] getMethodNames(JXSPAttributes attrib) throws Exception {
        return getMethodNames(attrib, "void"); //$NON-NLS-1$
    }

    /**
     *  Returns all the names of the methods associated with the class JXSPAttribs.javaClass, 
     * return type was used for JUDF procedures.
     * 
     * @param attrib
     * @param returnType
     * @return Object[] of the valid methods
     * @throws Exception
     */
    public static Object[] getMethodNames(JXSPAttributes attrib, String returnType) throws Exception {
        String lastMethod = null;
        IJavaElement lastJavaElement = null;
        boolean firstTime = true;
        ICompilationUnit compileUnit = getCompilationUnit(attrib);
        String fullyQualifiedClass = JXSPJavaUtil.getFillQualifiedClass(attrib);
        Class loadedClass = loadClass(compileUnit, fullyQualifiedClass);
        ArrayList list = new ArrayList();
        for (int count = compileUnit.getSourceRange().getOffset(); count < compileUnit.getSourceRange().getLength(); count++) {
            IJavaElement javaElement = compileUnit.getElementAt(count);
            // Identity check that skips consecutive offsets returning the same element. This
            // avoids repeating the work below for every character of one member.
            if (lastJavaElement == javaElement) {
                continue;
            }
            lastJavaElement = javaElement;
            if (javaElement != null && javaElement instanceof IMethod) {
                IMethod method = (IMethod) javaElement;
                if( lastMethod != null && lastMethod.equals(method.toString()))
                    continue;
                // The output location is recorded once, on the first method seen, whether or not
                // that method later proves valid.
                if (firstTime) {
                    String outputLocation = compileUnit.getJavaProject().getOutputLocation().toString();
                    attrib.setOutputLocation(outputLocation.toString());
                    firstTime = false;
                }
                boolean validStatic = containsPublicStatic(method);
                if (!validStatic) {
                    continue;
                }
                boolean validType = validTypes(attrib, method.getElementName(), method.getParameterTypes(), loadedClass);
                boolean validReturnType = true;

                // Additional check for scalar JUDF only, return type check
                if (attrib.getProcedureType().equals("JUDF") && attrib.getJUDFType().equals("Scalar")) { //$NON-NLS-1$ //$NON-NLS-2$
                    validReturnType = JXSPAttributes.validJavaType(getReturnType(attrib, method.getElementName(),
                            Signature.toString(method.getReturnType()), loadedClass), attrib.getProcedureType(),
                            attrib.getJUDFType());
                }
                else if (attrib.getProcedureType().equals("JXSP") || attrib.getProcedureType().equals("JUDF") //$NON-NLS-1$ //$NON-NLS-2$
                        && attrib.getJUDFType().equals("Table")) { //$NON-NLS-1$
                    // the only valid return type for Table JUDF and JXSP is void
                    validReturnType = VOID_TYPE.equals(method.getReturnType());
                }

                if (validType && validReturnType) {

                    // Overloads add the same name once each. The position in this list is the
                    // overload index used by getMethodProps.
                    list.add(method.getElementName());
                    lastMethod = method.toString();
                }
            }
        }   
        return list.toArray();
    }

    /**
     * Returns the fully qualified parameter types of the declared method named methodName whose
     * simple parameter type names match parameterTypes.
     * 
     * @param attrib
     * @param methodName
     * @param parameterTypes
     * @param cls
     * @return String[] of parameter types
     * @throws Exception
     */
    public static String[] getMethodParameterTypes(JXSPAttributes attrib, String methodName, String[] parameterTypes,
            Class cls) throws Exception {
        // The reflected method still has the two aggregate parameters, while parameterTypes has
        // already had them removed. The offset realigns the two arrays.
        int offset = 0;
        if (attrib.getProcedureType().equals("JUDF") && attrib.getJUDFType().equals("Aggregate")) //$NON-NLS-1$ //$NON-NLS-2$
            offset = 2;

        JXSPJavaUtil.getFillQualifiedClass(attrib);
        getCompilationUnit(attrib);
        Method[] methlist = cls.getDeclaredMethods();
        for (int i = 0; i < methlist.length; i++) {
            Method m = methlist[i];
            if (m.getName().equals(methodName)) {
                Class[] pvec = m.getParameterTypes();
                if (parameterTypes.length == pvec.length - offset) {
                    String[] returnValues = new String[pvec.length - offset];
                    for (int j = offset; j < pvec.length; j++) {
                        // Only simple names are compared. Example: "ResultSet[]" matches
                        // java.sql.ResultSet[]. The first declared method that matches returns
                        // fully qualified names. getDeclaredMethods has no defined order, so
                        // overloads that differ only by package pick whichever comes first.
                        if (Signature.getSimpleName(pvec[j].getCanonicalName()).equals(
                                Signature.getSimpleName(parameterTypes[j - offset]))) {
                            returnValues[j - offset] = pvec[j].getCanonicalName();
                        } else {
                            returnValues = null;
                            break;
                        }
                    }
                    if (returnValues != null) {
                        return returnValues;
                    }
                }

            }

        }
        // null means no declared method with this name, arity and simple types.
        return null;
    }

    /**
     * Returns return type based on the parameter names of the methodName.
     * 
     * @param attrib
     * @param methodName
     * @param returnType
     * @param cls
     * @return String return type
     * @throws Exception
     */
    public static String getReturnType(JXSPAttributes attrib, String methodName, String returnType, Class cls)
            throws Exception {
        JXSPJavaUtil.getFillQualifiedClass(attrib);
        getCompilationUnit(attrib);
        Method[] methlist = cls.getDeclaredMethods();
        for (int i = 0; i < methlist.length; i++) {
            Method m = methlist[i];
            if (m.getName().equals(methodName)) {
                // The first pass matches the simple name of the source return type, for example
                // "String". The second pass accepts an already qualified name. Both return the
                // canonical name, for example "java.lang.String", or "int" for primitives.
                if (returnType.equals(Signature.getSimpleName(m.getReturnType().getCanonicalName()))) {
                    return m.getReturnType().getCanonicalName();
                }
            }
        }

        // Fallback: compare against the fully qualified return type name
        for (int i = 0; i < methlist.length; i++) {
            Method m = methlist[i];
            if (m.getName().equals(methodName)) {
                if (returnType.equals(m.getReturnType().getCanonicalName())) {
                    return m.getReturnType().getCanonicalName();
                }
            }
        }
        // null when no method with that name has this return type. validJavaType then judges the
        // null.
        return null;
    }

    

    /**
     * Returns the method properties for the method named attrib.getStoredProcedureMethod(). 
     * @param attrib A JXSPAttributes object
     * @param selectedTypes 
     * @param methodNames
     * @return Returns the method properties for the method named attrib.getStoredProcedureMethod(). 
     * @throws Exception
     */
    public static MethodProps getMethodProps(JXSPAttributes attrib, String[] selectedTypes, Object[] methodNames)
            throws Exception {
        String returnType = null;
        if( attrib.getReturnJavaType() != null)
            returnType = attrib.getReturnJavaType();

        MethodProps mprops = new MethodProps();

        String[] parametersNames = null;
        String[] firstParameters = null;
        String[] firstParametersTypes = null;
        String firstReturnType = null;
        String firstMethod = null;
        String lastMethod = null;
        int methodIndex = 0;
        int methodCount = 0;
        boolean methodFound = false;
        ICompilationUnit compileUnit = getCompilationUnit(attrib);
        String fullyQualifiedClass = JXSPJavaUtil.getFillQualifiedClass(attrib);
        Class loadedClass = loadClass(compileUnit, fullyQualifiedClass);

        // Same per-character scan as the overload variant. Each method is seen many times, and
        // lastMethod identifies the repeats.
        for (int count = compileUnit.getSourceRange().getOffset(); count < compileUnit.getSourceRange().getLength(); count++) {
            IJavaElement javaElement = compileUnit.getElementAt(count);
            if (javaElement != null && javaElement instanceof IMethod) {
                IMethod method = (IMethod) javaElement;
                
                boolean validStatic = containsPublicStatic(method);
                if (!validStatic) {
                    continue;
                }
                
                // Check for scalar return types.
                if( attrib.getProcedureType().equals("JUDF") && (attrib.getJUDFType().equals("Scalar") || attrib.getJUDFType().equals("Aggregate"))) { //$NON-NLS-1$ //$NON-NLS-2$
                    String rType = getReturnType(attrib, method.getElementName(), Signature.toString(method.getReturnType()), loadedClass);
                    if( !JXSPAttributes.validJavaType(rType,attrib.getProcedureType(), attrib.getJUDFType()))
                        continue;
                } 

                // Return type check for Table JUDFs.
                if (attrib.getProcedureType().equals("JXSP") || attrib.getProcedureType().equals("JUDF") && attrib.getJUDFType().equals("Table")) { //$NON-NLS-1$ //$NON-NLS-2$
                    if( !VOID_TYPE.equals( method.getReturnType()))
                        continue;
                }
                
                // Table functions must have array parameters for the returned columns.
                if (attrib.getProcedureType().equals("JUDF") && attrib.getJUDFType().equals("Table")) { //$NON-NLS-1$ //$NON-NLS-2$
                    if (!containsArray(method))
                        continue;
                }


                String outputLocation = compileUnit.getJavaProject().getOutputLocation().toString();
                attrib.setOutputLocation(outputLocation.toString());

                if (!validTypes(attrib, method.getElementName(), method.getParameterTypes(), loadedClass)) {
                    if( method.getElementName().equals(attrib.getStoredProcedureMethod()))
                        mprops.setMethodChangeReason(2);
                    continue;
                }

                if (lastMethod == null || lastMethod.equals(method.toString())) {
                    // This is suppose to check for the method name instead
                } else if ((methodCount + 1 < methodNames.length && !methodNames[methodCount + 1].equals(method
                        .getElementName()))) {
                    continue;
                } else {
                    methodCount++;
                }

                // If the index position is not specified and no method has been
                // selected do one of the following:
                // 1. Retrieve the first valid method match the parameter
                // counts and type count
                // 2. Both match pick the one that matches
                // If the overload index is specified then accept the signature
                // only if its in the right place.
               
                // No method selected then the first one must be selected, 
                // 
                
                if (parametersNames == null
                        && method.getElementName().equals(attrib.getStoredProcedureMethod())) {
                    methodFound = true;
                    parametersNames = method.getParameterNames();
                    method.getParameterTypes();
                    mprops.setMethodParameterNames(convertParamNames(attrib,method.getParameterNames()));
                    mprops.setMethodParameterTypes(convertTypes(attrib,method.getElementName(), method.getParameterTypes(),loadedClass));
                    methodIndex = methodCount;
                    mprops.setMethodIndex(methodIndex);
                    if( attrib.getProcedureType().equals("JUDF") && (attrib.getJUDFType().equals("Scalar") || attrib.getJUDFType().equals("Aggregate")) )  //$NON-NLS-1$ //$NON-NLS-2$
                        mprops.setReturnType(getReturnType(attrib, method.getElementName(), Signature.toString(method.getReturnType()), loadedClass));
                } else if (parametersNames != null && !lastMethod.toString().equals(method.toString()) && 
                        method.getElementName().equals(attrib.getStoredProcedureMethod())) {
                    String[] ctypes  = convertTypes(attrib,method.getElementName(),method.getParameterTypes(),loadedClass);
                    if( compareTypes(selectedTypes, ctypes)) {
                        methodFound = true;
                        parametersNames = method.getParameterNames();
                        method.getParameterTypes();
                        mprops.setMethodParameterNames(convertParamNames(attrib, method.getParameterNames()));
                        mprops.setMethodParameterTypes(ctypes);
                        methodIndex = methodCount;
                        mprops.setMethodIndex(methodIndex);
                        if( attrib.getProcedureType().equals("JUDF") ) //$NON-NLS-1$   
                            mprops.setReturnType(getReturnType(attrib, method.getElementName(), Signature.toString(method.getReturnType()), loadedClass));
                    }
                }

                if (firstParameters == null) {
                    firstParameters = method.getParameterNames();
                    firstParametersTypes = method.getParameterTypes();
                    firstMethod = method.getElementName();
                    // Only the first candidate sets this. A name match in one of the two checks above
                    // overwrites it. The fallback reports this index.
                    methodIndex = methodCount;
                    if( attrib.getProcedureType().equals("JUDF") && (attrib.getJUDFType().equals("Scalar") || attrib.getJUDFType().equals("Aggregate"))) //$NON-NLS-1$ //$NON-NLS-2$
                            firstReturnType = getReturnType(attrib, method.getElementName(), Signature.toString(method.getReturnType()), loadedClass);
                }
                lastMethod = method.toString();
            }
        }
        // No method matched the stored name, so the first public static method with a valid return
        // and parameter types is used, and attrib's method name is changed to it.
        if (!methodFound && firstParameters != null) {
            String outputLocation = compileUnit.getJavaProject().getOutputLocation().toString();
            attrib.setOutputLocation(outputLocation.toString());
            
            methodFound = true;
            mprops.setMethodParameterNames(convertParamNames(attrib ,firstParameters));
            mprops.setMethodParameterTypes(convertTypes(attrib ,firstMethod, firstParametersTypes, loadedClass));
            mprops.setMethodIndex(methodIndex);
            attrib.setStoredProcedureMethod(firstMethod);
            mprops.setMethodChangeReason(1);
            if( attrib.getProcedureType().equals("JUDF")) //$NON-NLS-1$
                mprops.setReturnType( firstReturnType);
        }

        if (!methodFound) {
            logger.error("DTS0606: No valid method found"); //$NON-NLS-1$
            throw new JXSPException(Messages.JXSPJavaReflectionUtil_2
                    + getErrorType(attrib));
        }
        return mprops;
    }

    /**
     * Two types are equal if each type has the same meaning.
     * 
     * @param types1 First set of types
     * @param types2 Second set of types 
     * @return true if all the types have the same meaning.
     */
    protected static boolean compareTypes(String[] types1, String[] types2) {
        // Order-sensitive exact string match on fully qualified names.
        if( types1.length != types2.length)
            return false;
        for (int j = 0; j < types1.length; j++) {
            if (!types1[j].equals(types2[j]))
                return false;
        }
        return true;
    }

    /**
     * Returns an MethodProps object for the class associated with attrib
     * 
     * @param attrib A JXSPAttributes obeject
     * @param methodNames Array of Strings to use
     * @param overLoadIndex
     * @return MethodProps for the class associated with attrib
     * @throws Exception
     */

    public static MethodProps getMethodProperties(JXSPAttributes attrib, Object[] methodNames, int overLoadIndex)
            throws Exception {
        // -1 selects by the stored method name and its last known Java types. Any other value
        // selects by position among the valid overloads.
        if( overLoadIndex != -1 )
            return getMethodProps(attrib, methodNames, overLoadIndex);
        
        // If the user type is not known the fall back is to use the last used types.
        return getMethodProps(attrib, attrib.getAllJavaTypes(), methodNames);
    }

    /**
     * Return true if all the types Java types in types array are correct.
     * @param attrib The JXSPAttributes object
     * @param methodName The name of the method to check.
     * @param types The Java types paramerters types.
     * @param cls The loaded class being tested.
     * @return Return true if all the types Java types in types array are correct.
     * @throws Exception
     */
    public static boolean validTypes(JXSPAttributes attrib, String methodName, String[] types, Class cls) throws Exception {
        boolean validTypes = true;
        boolean resultType = false;
        String[] pvec = null;
        try {
            pvec = convertTypes(attrib, methodName, types, cls);
        } catch (Exception e) {
            // An invalid Aggregate signature in convertTypes throws. That is reported here as an
            // invalid method, not propagated.
            logger.error("Not a valid method", e);
            return false;
        }
        // null means reflection found no match. The method is rejected.
        if (pvec == null) {
            return false;
        }
        for (int j = 0; j < pvec.length; j++) {
            validTypes = JXSPAttributes.validJavaType(pvec[j], attrib.getProcedureType(), attrib.getJUDFType());
            
            // Once a ResultSet[] is seen, every later parameter must also be ResultSet[]. Example:
            // (int, ResultSet[], int) fails, and (int, ResultSet[], ResultSet[]) passes.
            if( pvec[j].equals("java.sql.ResultSet[]")) {
                resultType = true;
            }
            else {
                if( resultType) {
                    validTypes = false;
                }
            }
            if (!validTypes)
                break;
        }
        return validTypes;
    }

    /**
     * Returns true if the method has a public static modifier.
     * @param method
     * @return Returns true if the method has a public static modifier.
     * @throws JavaModelException
     */
    public static boolean containsPublicStatic(IMethod method) throws JavaModelException {
        // Both public and static are required.
        if( !Flags.isStatic(method.getFlags()))
            return false;
        return Flags.isPublic(method.getFlags());
    }

    /**
     * Returns true if the method contains an array as one of its parameters.
     * @param method
     * @return Returns true if the method contains an array as one of its parameters.
     * @throws JavaModelException
     */
    public static boolean containsArray(IMethod method) throws JavaModelException {
        // The method signature's source form includes the parameter list and the return type. Any
        // "[]" in either counts.
        String test = Signature.toString(method.getSignature());
        return test.contains("[]"); //$NON-NLS-1$
    }

    private JXSPJavaReflectionUtil() {
        // Do not allow any more instances
    }
    
    /**
     * Returns the error type.
     * @param attrib
     * @return
     */
    public static String getErrorType(JXSPAttributes attrib) {
        // Example: a Table JUDF gives "Table JUDF", and JXSP gives "JXSP".
        if( attrib.getProcedureType().equals("JUDF"))
            return attrib.getJUDFType()+" "+attrib.getProcedureType(); //$NON-NLS-1$
        return attrib.getProcedureType();
    }

       
    /**
     * This call loads the created class into a UrlClass loader. This uses
     * reflection to return the class. The class that this requires must be
     * compiled prior to executing this statement.
     * 
     * @param jp
     *            The current project under eclipse
     * @param classFile
     *            The name of the fully qualified class to load that will
     *            include the package as well as the actual class.
     * @return the loaded class
     * @throws Exception
     */
    public static Class loadClass(IJavaProject jp, String classFile) throws Exception {
        // Unlike the other loadClass, no output folder is added. Only library jars from the build
        // path are searched.
        IClasspathEntry[] classpaths = jp.getRawClasspath();
        ArrayList<URL> urls = new ArrayList<URL>();
        for (int i = 0; i < classpaths.length; i++) {
            if (classpaths[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
                File path = classpaths[i].getPath().toFile();

                if (!path.exists()) {
                    IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                    IFile file = workspaceRoot.getFile(classpaths[i].getPath());
                    path = file.getRawLocation().toFile();
                }
                if (path.exists()) {
                    urls.add(path.toURL());
                }

            }
            else if (classpaths[i].getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
                IClasspathContainer container = JavaCore.getClasspathContainer(classpaths[i].getPath(), jp);
                IClasspathEntry[] containerClasspaths = container.getClasspathEntries();
                for (int c = 0; c < containerClasspaths.length; c++) {
                    if (containerClasspaths[c].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
                        File path = containerClasspaths[c].getPath().toFile();

                        if (!path.exists()) {
                            IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                            IFile file = workspaceRoot.getFile(containerClasspaths[c].getPath());
                            path = file.getRawLocation().toFile();
                        }
                        if (path.exists()) {
                            urls.add(path.toURL());
                        }
                    }
                }
            }
        }
        URL[] urlList = new URL[urls.size()];
        URLClassLoader loader = URLClassLoader.newInstance(urls.toArray(urlList));
        // ClassLoader.loadClass does not run static initializers, unlike Class.forName with
        // initialize set to true.
        return loader.loadClass(classFile);
    }

}
