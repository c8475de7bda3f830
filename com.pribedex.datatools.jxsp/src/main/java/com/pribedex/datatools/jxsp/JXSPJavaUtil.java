package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.jarpackager.IJarExportRunnable;
import org.eclipse.jdt.ui.jarpackager.JarPackageData;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Java util
 */
public class JXSPJavaUtil {
    private static Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$
    /**
     * Names are matched exactly and case-sensitively by isPrimitiveNumeric, so only these six
     * spellings count as numeric.
     */
    private static String[] primitiveNumeric = { "int", "float", "short",
                                                "long", "double", "byte" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    /**
     * Format package name.
     *
     * @param packageName
     *            Name of package
     *
     * @return Formatted package name
     */
    public static String formatPackageName(String packageName) {
        // Null or empty package gives "/" so callers can always join output location, this result
        // and the class name. For example "a.b" gives "/a/b/".
        if ((packageName == null) || (packageName.length() == 0)) {
            return "/"; //$NON-NLS-1$
        }

        return "/" + packageName.replace('.', '/') + "/"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Create Jar.
     *
     * @param jarFile
     *            Jar file
     * @param mainType
     *            Main type
     * @param filestoExport
     *            Files to export
     * @param parentShell
     *            Parent shell
     *
     * @return Canceled or not
     */
    public static boolean createJar(String jarFile, IType mainType,
            Object[] filestoExport, Shell parentShell) {
        // Returns true when the export threw or was interrupted and false when the jar was
        // written; callers cannot tell an error from an interruption.
        boolean canceled = false;
        IPath location = new Path(jarFile);
        JarPackageData description = new JarPackageData();
        description.setJarLocation(location);
        // The jar is written without saving a manifest, and an existing file at the same location
        // is replaced.
        description.setSaveManifest(false);
        description.setExportClassFiles(true);
        description.setElements(filestoExport);
        description.setBuildIfNeeded(true);
        description.setOverwrite(true);
        // Only the elements in filestoExport plus their class files are exported, built first if
        // needed; output folders are not added.
        description.setExportStructuralOnly(true);

        IJarExportRunnable runnable = description.createJarExportRunnable(null);

        try {
            // Runs on the calling thread with no progress reporting.
            runnable.run(new NullProgressMonitor());
        } catch (InvocationTargetException e) {
            logger.error("InvocationTargetException", e);
            // An export failure is shown to the user and then reported to the caller as canceled.
            MessageDialog.openError(parentShell, Messages.JXSPJavaUtil_2,
                    e.getMessage());
            canceled = true;
        } catch (InterruptedException e) {
            // Interruption is reported as canceled without a dialog or log entry.
            canceled = true;
        }

        return canceled;
    }

    /**
     * Create Jar.
     *
     * @param jarFile
     *            Jar file
     * @param filestoExport
     *            Files to export
     * @param parentShell
     *            Parent shell
     *
     * @return Canceled or not
     */
    public static boolean createJar(String jarFile, Object[] filestoExport,
            Shell parentShell) {
        boolean canceled = false;
        IPath location = new Path(jarFile);
        JarPackageData description = new JarPackageData();
        description.setJarLocation(location);
        description.setSaveManifest(false);
        description.setBuildIfNeeded(true);
        description.setOverwrite(true);

        description.setElements(filestoExport);
        // Unlike the overload that takes a main type, this one also exports the project's output
        // folders.
        description.setExportOutputFolders(true);
        description.setExportClassFiles(true);

        IJarExportRunnable runnable = description.createJarExportRunnable(null);

        try {
            runnable.run(new NullProgressMonitor());
        } catch (InvocationTargetException e) {
            logger.error("InvocationTargetException", e);
            MessageDialog.openError(parentShell, Messages.JXSPJavaUtil_2,
                    e.getMessage());
            canceled = true;
        } catch (InterruptedException e) {
            canceled = true;
        }

        return canceled;
    }

    /**
     * Create Jar.
     *
     * @param attrib
     *            attributes
     * @param parentShell
     *            Parent shell
     *
     * @return Canceled or not
     *
     * @throws Exception
     */
    public static boolean createJar(JXSPAttributes attrib, Shell parentShell)
            throws Exception {
        // The jar goes under the parent directory of the project's file-system location. For
        // example, project "P" at "/ws/P" with container "P/lib" and file "x.jar" gives
        // "/ws/P/lib/x.jar".
        String root = JXSPJavaUtil.getRootFromContainerName(attrib
                .getJarContainerName());
        String jarFile = root + "/" + attrib.getJarContainerName() + "/" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                attrib.getJarFileName();

        // With all classes selected, only the main source unit is passed and the output folders
        // supply the rest of the classes.
        if (attrib.useAllClassesInProject()) {
            Object[] filestoExport = new Object[1];
            filestoExport[0] = JXSPJavaReflectionUtil
                    .getCompilationUnit(attrib.getSourceLocation());

            return createJar(jarFile, filestoExport, parentShell);
        }

        // Workspace path of the main class file. For example "/P/bin" + "/a/b/" + "C" + ".class"
        // gives "/P/bin/a/b/C.class".
        String classFileString = attrib.getOutputLocation()
                + formatPackageName(attrib.getPackageName())
                + attrib.getClassName() + ".class"; //$NON-NLS-1$

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IPath path = new Path(classFileString);
        IFile file = workspaceRoot.getFile(path);
        IClassFile classFile = JavaCore.createClassFileFrom(file);

        int additionalCount = attrib.getAdditionalClassCount();
        // Slot 0 holds the main source unit; slots 1..n hold the additional classes in attribute
        // order.
        Object[] filestoExport = new Object[1 + attrib.getAdditionalClassCount()];
        ICompilationUnit unit = JXSPJavaReflectionUtil
                .getCompilationUnit(attrib.getSourceLocation());

        // An unopened source unit stops the export before any jar is written, with a message for
        // the user.
        if (!unit.isOpen()) {
            logger
                    .info("DTS0608: The java file " + attrib.getSourceLocation() //$NON-NLS-1$
                            + " cannot be opened."); //$NON-NLS-1$

            throw new Exception(Messages.JXSPJavaUtil_14
                    + attrib.getSourceLocation() + Messages.JXSPJavaUtil_15);
        }

        filestoExport[0] = unit;

        // Additional classes are given as class-file paths in the output folder and mapped back to
        // their .java units under the source base directory.
        for (int i = 0; i < additionalCount; i++) {
            IPath apath = new Path(attrib.getAdditionalClass(i));
            IFile afile = workspaceRoot.getFile(apath);
            filestoExport[i + 1] = JXSPJavaReflectionUtil
                    .getCompilationUnit(getJavaSrc(JavaCore.create(afile),
                            attrib.getAdditionalClass(i), getSrcBaseDir(attrib)));
        }

        return JXSPJavaUtil.createJar(jarFile, classFile.getType(),
                filestoExport, parentShell);
    }

    /**
     * Uses the output location of the Java project that owns the element.
     */
    static String getJavaSrc(IJavaElement classfile, String filePath,
            String newRoot) throws Exception {
        IJavaProject javap = classfile.getJavaProject();

        return getJavaSrc(javap, filePath, newRoot);
    }

    // Maps a class file path in the output folder to its java source path
    static String getJavaSrc(IJavaProject javap, String filePath, String newRoot)
            throws Exception {
        // Example: output "/P/bin", filePath "/P/bin/a/b/C.class", newRoot "/P/src" gives
        // "/P/src/a/b/C.java". Every literal occurrence of the output location is replaced.
        String outputLoc = javap.getOutputLocation().toString();

        int index = filePath.indexOf("/"); //$NON-NLS-1$
        String newFilePath = filePath.replace(outputLoc, newRoot);

        // The path must contain a dot after the replacement, otherwise substring is called with -1
        // and throws.
        index = newFilePath.lastIndexOf("."); //$NON-NLS-1$
        newFilePath = newFilePath.substring(0, index) + ".java"; //$NON-NLS-1$
        return newFilePath;
    }

    /**
     * Check if given filePath is a valid class file
     *
     * @param filePath
     *            file Path of class file.
     *
     * @return true if file exists else false
     */
    public static boolean validClassFile(String filePath, JXSPAttributes attrib) {
        // This checks that the mapped .java source exists in the workspace, not the class file.
        // Any exception is logged and gives false.
        try {
            IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace()
                    .getRoot();

            String newRoot = getSrcBaseDir(attrib);

            ICompilationUnit unit = JXSPJavaReflectionUtil
                    .getCompilationUnit(attrib.getSourceLocation());

            IJavaProject javap = unit.getJavaProject();

            IPath apath = new Path(getJavaSrc(javap, filePath, newRoot));
            IFile afile = workspaceRoot.getFile(apath);
            return afile.exists();
        } catch (Exception e) {
            logger.error("DTS0600: Unable able to access class file ", e); //$NON-NLS-1$

            return false;
        }
    }

    /**
     * Returns the value of the source directory.
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Source directory of given attributes
     */
    public static String getSourceLocationDir(JXSPAttributes attrib) {
        // The source location must contain "<ClassName>.java". For example "/P/src/a/b/C.java"
        // gives "/P/src/a/b". If it is not found, index is -1 and substring throws.
        int index = attrib.getSourceLocation().indexOf(
                attrib.getClassName() + ".java"); //$NON-NLS-1$
        return attrib.getSourceLocation().substring(0, index - 1);
    }

    /**
     * Returns the base directory of the source and classes.
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Returns the base directory of the source and classes
     */
    public static String getSrcBaseDir(JXSPAttributes attrib) {
        // An empty package returns the source directory with no trailing "/".
        if ((attrib.getPackageName() == null)
                || (attrib.getPackageName().length() == 0)) {
            return getSourceLocationDir(attrib);
        } else {
            // This works because the dotted package name has the same length as its slashed path.
            // For example "/P/src/a/b" (10) minus "a.b" (3) gives "/P/src/", which keeps the
            // trailing "/".
            int length = getSourceLocationDir(attrib).length()
                    - attrib.getPackageName().length();
            return getSourceLocationDir(attrib).substring(0, length);
        }
    }

    /**
     * Returns the path of the jar container.
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Path of the jar container
     * @throws Exception
     */
    public static String getResource(JXSPAttributes attrib) throws Exception {
        // Same as the jar path in createJar, without the file name.
        String root = JXSPJavaUtil.getRootFromContainerName(attrib
                .getJarContainerName());
        String jarFilePath = root + "/" + attrib.getJarContainerName(); //$NON-NLS-1$
        return jarFilePath;
    }

    /**
     * Get a fullQualifiedName for the class
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return A fullQualifiedName for the class
     */
    public static String getFillQualifiedClass(JXSPAttributes attrib) {
        String classFileString = null;

        // For example package "a.b" and class "C" give "a.b.C"; an empty package gives "C".
        if ((attrib.getPackageName() != null)
                && (attrib.getPackageName().length() > 0)) {
            classFileString = attrib.getPackageName() + "."; //$NON-NLS-1$
            classFileString += attrib.getClassName();
        } else {
            classFileString = attrib.getClassName();
        }

        return classFileString;
    }

    /**
     * Get class path
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Class path
     */
    public static String getClassPath(JXSPAttributes attrib) {
        // The output location is workspace-relative and starts with "/". For example "/ws" +
        // "/P/bin" gives "/ws/P/bin". The workspace root location is used, not the project's own
        // location.
        String root = ResourcesPlugin.getWorkspace().getRoot().getLocation()
                .toString();
        return root + attrib.getOutputLocation();
    }

    /**
     * Get class file path within project
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Class file path within project
     */
    public static String getProjectClassFile(JXSPAttributes attrib) {
        // Same path as built in createJar and classCheck.
        String classFileString = attrib.getOutputLocation()
                + formatPackageName(attrib.getPackageName())
                + attrib.getClassName() + ".class"; //$NON-NLS-1$
        return classFileString;
    }

    /**
     * Additional Class Check
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Additional Class string
     */
    public static String additionalClassCheck(JXSPAttributes attrib) {
        // Returns the comma-separated paths that are missing or inaccessible, or null when all
        // exist or there are none.
        StringBuffer buffer = new StringBuffer();
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

        int additionalCount = attrib.getAdditionalClassCount();

        for (int i = 0; i < additionalCount; i++) {
            IPath apath = new Path(attrib.getAdditionalClass(i));
            IFile afile = workspaceRoot.getFile(apath);

            if (!afile.exists() || !afile.isAccessible()) {
                if (buffer.toString().length() != 0) {
                    buffer.append(", "); //$NON-NLS-1$
                }

                buffer.append(attrib.getAdditionalClass(i));
            }
        }

        if (buffer.toString().length() != 0) {
            return buffer.toString();
        }

        return null;
    }

    /**
     * Class Check
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Class string
     */
    public static String classCheck(JXSPAttributes attrib) {
        // Returns the missing class file's description, or null when it exists and is accessible.
        StringBuffer buffer = new StringBuffer();
        String classFileString = attrib.getOutputLocation()
                + formatPackageName(attrib.getPackageName())
                + attrib.getClassName() + ".class"; //$NON-NLS-1$

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IPath path = new Path(classFileString);
        IFile file = workspaceRoot.getFile(path);

        if (!file.exists() || !file.isAccessible()) {
            buffer.append(file.toString());
        }

        if (buffer.toString().length() != 0) {
            return buffer.toString();
        }

        return null;
    }

    /**
     * Class Check
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Class does exists
     */
    public static boolean classExists(JXSPAttributes attrib, String classNam,
            IJavaProject jp) throws JavaModelException {
        StringBuffer buffer = new StringBuffer();

        // Uses the given class name, not the class name in attrib, with the project's output
        // location and attrib's package.
        String classFileString = jp.getOutputLocation().toString()
                + formatPackageName(attrib.getPackageName()) + classNam
                + ".class"; //$NON-NLS-1$

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IPath path = new Path(classFileString);
        IFile file = workspaceRoot.getFile(path);

        if (file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Additional Jar Check.
     *
     * @return Invalid Jar
     */
    public static String additionalJarCheck(JXSPAttributes attrib) {
        // Jars are file-system paths, not workspace paths. Returns the comma-separated unreadable
        // ones, or null.
        int count = attrib.getAdditionalJarCount();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < count; i++) {
            File file = new File(attrib.getAdditionalJar(i));

            if (!file.exists() || !file.canRead()) {
                if (buffer.toString().length() != 0) {
                    buffer.append(", "); //$NON-NLS-1$
                }

                buffer.append(file.toString());
            }
        }

        if (buffer.toString().length() != 0) {
            return buffer.toString();
        }

        return null;
    }

    /**
     * Checks if the file name provided has an extension provided else appends
     * the extension to this name
     *
     * @param String
     *            , filename
     *
     */
    public static String getValidFileName(String fileName,
            String procedureType) {

        // The extension is compared case-insensitively and appended in lower case. For type "Ab":
        // "f.ab" is kept, "f.txt" becomes "f.txt.ab", and "f" becomes "f.ab".
        int dotLoc = fileName.lastIndexOf('.');
        String ext;

        if (dotLoc != -1) {
            ext = fileName.substring(dotLoc + 1);
            if (!ext.equalsIgnoreCase(procedureType))
                fileName += "." + procedureType.toLowerCase();
        } else
            fileName += "." + procedureType.toLowerCase();
        return fileName;
    }

    /**
     * returns the class file name without the extension
     *
     * @param String
     *            , filename
     *
     */
    public static String getClassNameOnly(String fileName) {

        // Only the last extension is removed. For example "C.class" gives "C" and "a.b.C" gives
        // "a.b".
        int dotLoc = fileName.lastIndexOf('.');

        if (dotLoc != -1)
            fileName = fileName.substring(0, dotLoc);

        return (fileName);
    }

    /**
     * Checks if the jar file exists
     *
     * @param attrib
     *            JXSPAttributes
     * @return Jar Exists
     */
    public static boolean jarExists(JXSPAttributes attrib) {
        // The jar path here is built from the workspace root location, while createJar builds it
        // from the project's parent directory.
        String root = ResourcesPlugin.getWorkspace().getRoot().getLocation()
                .toString();
        String jarFile = root + "/" + attrib.getJarContainerName() + "/" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                attrib.getJarFileName();

        File file = new File(jarFile);

        return file.exists();
    }

    /**
     * A jar that does not exist yet counts as writable, so it can be created.
     */
    public static boolean jarWritable(JXSPAttributes attrib) {
        String root = ResourcesPlugin.getWorkspace().getRoot().getLocation()
                .toString();
        String jarFile = root + "/" + attrib.getJarContainerName() + "/" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                attrib.getJarFileName();

        File file = new File(jarFile);

        if (!file.exists()) {
            return true;
        } else {
            return file.canWrite();
        }
    }

    /**
     * Check if the JXSP file exists.
     *
     * @return JXSP file exists
     */
    public static boolean validJXSP(JXSPAttributes attrib) {
        // The container must exist and be a folder or project; otherwise the cast or the getFile
        // call throws.
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IResource resource = root.findMember(new Path(attrib
                .getMultiEditorContainerName()));

        IContainer container = (IContainer) resource;

        // The file name gets the procedure type's extension first, so "f" and "f.<type>" find the
        // same file.
        IFile file = container.getFile(new Path(getValidFileName(
                                attrib.getMultiEditorFileName(),attrib.getProcedureType())));
        return file.exists();
    }

    /**
     * Return true if a valid java src file
     *
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Returns true if a valid java src file exists
     */
    public static boolean validJavaSrc(JXSPAttributes attrib) {
        try {
            // Any failure to resolve or read the unit gives false.
            ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(attrib);

            return !cu.getPath().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Return the project path
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Project Path
     */
    public static IPath getProjectPath(JXSPAttributes attrib) {
        // Any failure gives null instead of an exception.
        try {
            ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(attrib);

            return cu.getJavaProject().getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Return the Java project
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Java project
     */
    public static IJavaProject getJavaProject(JXSPAttributes attrib) {
        try {
            ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(attrib);
            return cu.getJavaProject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the project name from the attributes
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Project name
     */
    public static String getProjectName(JXSPAttributes attrib) {
        try {
            ICompilationUnit cu = JXSPJavaReflectionUtil
                    .getCompilationUnit(attrib);

            return cu.getJavaProject().getProject().getName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Can the Java source be opened.
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Can the Java source be opened
     */
    public static boolean canJavaSrcBeOpened(JXSPAttributes attrib) {
        try {
            ICompilationUnit cu = JXSPJavaReflectionUtil
                    .getCompilationUnit(attrib);

            return cu.isOpen();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get Jar file path
     *
     * @param attrib
     *            JXSPAttributes
     *
     * @return Jar file path
     */
    public static String getJarFilePath(JXSPAttributes attrib) {
        String root = ResourcesPlugin.getWorkspace().getRoot().getLocation()
                .toString();
        // There is no separator between root and container, so the container must start with "/".
        // For example "C:/ws" + "/P/lib" + "\\" + "x.jar" gives "C:\ws\P\lib\x.jar".
        String jarFile = root + attrib.getJarContainerName() + "\\" + //$NON-NLS-1$
                 attrib.getJarFileName();
        // The replacement "\\\\" is a single escaped backslash in regex replacement syntax; every
        // "/" becomes "\".
        jarFile = jarFile.replaceAll("/", "\\\\");  //$NON-NLS-1$ //$NON-NLS-2$
        return jarFile;
    }

    /**
     * Assigns Context Id for Pop Up Help.
     *
     * @param control Control on which the help is to be given
     *
     * @param contextIdSuffix Suffix of the context id for pop up help
     *
     */
    public static void assignHelpContext(Control control,
            String contextIdSuffix) {
        try {

            // The full help context id is "com.pribedex.datatools.jxsp." plus the suffix. A
            // failure is logged with the suffix and not thrown.
            PlatformUI
                    .getWorkbench()
                    .getHelpSystem()
                    .setHelp(
                            control,
                            "com.pribedex.datatools.jxsp." + contextIdSuffix); //$NON-NLS-1$

        } catch (Exception e) {
            Object[] args = new Object[1];
            args[0] = contextIdSuffix;

            logger.error(Messages.JXSPJavaUtil_11, args, e);
        }
    }


    /**
     * The first path segment is taken as the project name. For example "/P/lib" gives "P".
     * containerName must be non-empty or substring(0, 1) throws.
     */
    public static String getRootFromContainerName(String containerName) {
        IProject[] projs = ResourcesPlugin.getWorkspace()
                .getRoot().getProjects();
        String projectName = null;

//      Remove the '/' before the folder name
        if (containerName.substring(0, 1).equals("/")) { //$NON-NLS-1$
            projectName = containerName.substring(1);
        } else {
            projectName = containerName;
        }

        // if the container name started with a folder, need to remove
        int index = projectName.indexOf("/");  //$NON-NLS-1$
        if(index != -1) {
            projectName = projectName.substring(0, index);
        }

        // Returns the parent directory of the matching project's location, such as "/ws" for
        // "/ws/P", or null when no project has that name.
        for(int i=0; i<projs.length; i++) {
            if(projectName.equals(projs[i].getName())) {
                String root = projs[i].getLocation().toFile().toString();
                index = root.lastIndexOf(projs[i].getName());
                // index - 1 also drops the separator in front of the project name.
                root = root.substring(0, index-1);
                return root;
            }
        }
        return null;
    }



    /**
     * Return if the type is primitive and numeric
     *
     * @param type
     *            int, float, short, long, byte, double
     *
     * @return Type is primitive and numeric
     */
    public static boolean isPrimitiveNumeric(String type) {
        // type must not be null.
        int i = 0;
        boolean returnValue = false;

        for (i = 0; i < primitiveNumeric.length; i++) {
            if (type.equals(primitiveNumeric[i])) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Initialize the primitive or object to a null or number
     *
     *
     * @param type
     *            Primitive or object
     *
     * @return Initalized value as number or null
     */
    public static String initValue(String type) {
        // The result is a declaration suffix for generated code, as in "int x" + " = 0;".
        if (isPrimitiveNumeric(type))
            return " = 0;"; //$NON-NLS-1$
        else
            return " = null;"; //$NON-NLS-1$
    }

    /**
     * Return the no more data to be return
     *
     *
     * @param type
     *            Primitive or object
     *
     * @return No more data as number or null
     */
    public static String returnNoData(String type) {
        // Numeric types signal no more data with -1; all other types return null.
        if (isPrimitiveNumeric(type))
            return " -1;"; //$NON-NLS-1$
        else
            return " null;"; //$NON-NLS-1$
    }

    /**
     * Return a project name based on resource
     *
     * @param containerName
     *            folder or file name as String
     *
     * @return Project name
     */
    public static String getProjectName(String containerName) {
        // Same first-segment rule as getRootFromContainerName. For example "/P/lib" and "P/lib"
        // both give "P".
        String projectName = null;

        // Remove the '/' before the folder name
        if (containerName.substring(0, 1).equals("/")) { //$NON-NLS-1$
            projectName = containerName.substring(1);
        } else {
            projectName = containerName;
        }

        // if the container name started with a folder, need to remove
        int index = projectName.indexOf("/"); //$NON-NLS-1$

        if (index != -1) {
            projectName = projectName.substring(0, index);
        }

        return projectName;
    }

    /**
     * Return the Java project based on resource
     *
     * @param containerName
     *            folder or file name
     *
     * @return Java project
     *
     * @throws Exception
     */
    public static IJavaProject getJavaProject(String containerName)
            throws Exception {
        // A null name gives null, but a name not found in the workspace throws.
        if (containerName == null) {
            return null;
        }
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IResource resource = root.findMember(new Path(containerName));

        if (resource == null) {
            throw new Exception(Messages.JXSPJavaUtil_10);
        }

        return JavaCore.create(resource.getProject());
    }
}
