/*
 * Builds an SWT panel for defining a jar: a workspace container path, a jar file name, a jar ID, a
 * list of additional jar files and a list of additional class files, plus a checkbox that switches
 * off the class list. Each text edit, the checkbox, the build-path import and the remove-all
 * action run panelChanged. panelChanged checks the container and file name in a fixed order,
 * colors the first bad field red and reports the result to the owning IJXSPPage through
 * updateStatus. The add and remove handlers mark the page changed through setChanged. The browse,
 * add-class, add-jar and build-path actions all read the JXSPAttributes set by setAttributes, so
 * that call must come before the user can press those buttons.
 */
package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPConstants;
import com.pribedex.datatools.jxsp.JXSPFileNameValidator;
import com.pribedex.datatools.jxsp.JXSPJavaReflectionUtil;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.sqldev.dialogs.MessageDialog;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.core.internal.resources.Container;
import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.views.navigator.ResourceComparator;

public final class JXSPJarPanel extends Composite {
  /**
   * Shared by all panel instances. It is used only to log the failure to read the build path.
   */
  private static Logger         logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");

  /**
   * Foreground color of jarID, captured right after the widgets are built. It is reused as the
   * default color for all three text fields when their red error color is cleared.
   */
  private Color                 originalForegoundColor;
  private Canvas                canvas = null;
  private Label                 containerPathNameLabel = null;
  private Text                  jarContainerPath = null;
  private Button                browseButton = null;
  private Canvas                additionalJarsCanvas = null;
  private Canvas                additionalClassCanvas = null;
  private List                  additionalJarList = null;
  private List                  additionalClassList = null;
  private Canvas                additonaljarsButtons = null;
  private Canvas                additonalClassButtons = null;
  private Button                addJar = null;
  private Button                addBuildPath = null;
  private Button                removeJarButton = null;
  private Button                removeAllJarsButton = null;
  private Button                addClass = null;
  private Button                useAllClasses = null;
  private Button                removeClassButton = null;
  private Canvas                jarFileNameCanvas = null;
  private Label                 jarFileNameLabel = null;
  private Text                  jarFile = null;
  /**
   * Page that receives status messages and change notifications. It stays null when the
   * two-argument constructor is used; setChanged checks for that, but panelChanged calls it
   * directly.
   */
  private IJXSPPage                 dialog = null;
  private Group                 jarSpecGroup = null;
  private Group                 additinalJarGroup = null;
  private Group                 additinalClassGroup = null;
  private Canvas                jarIDCanvas = null;
  private Label                 jarIDLabel = null;
  private Text                  jarID = null;
  /**
   * Result of the last class selection dialog. It is kept so that the next dialog opens with the
   * same resource preselected, and it is updated even when that choice is later rejected.
   */
  private Object[]              classElements = null;
  /**
   * Created lazily on the first add-jar press and reused afterwards, so the filter and the
   * starting directory are set only once.
   */
  private FileDialog            fileDialog = null;
  /**
   * Source of the project name, the primary jar path and the primary class file used by the
   * dialogs and duplicate checks. It is null until setAttributes is called.
   */
  private JXSPAttributes            attribute = null;

  /**
   * Builds the widgets without an owning page, so dialog stays null. The foreground color can only
   * be read after initialize has created jarID.
   */
  public JXSPJarPanel(Composite parent, int style) {
    super(parent, style);
    this.initialize();
    originalForegoundColor = this.jarID.getForeground();
  }
  
  /**
   * Stores the page before initialize so that the listeners added there report to it. The default
   * color is taken from jarID once it exists.
   */
  public JXSPJarPanel(Composite parent, int style, IJXSPPage dlg) {
    super(parent, style);
    this.dialog = dlg;
    this.initialize();
    originalForegoundColor = this.jarID.getForeground();
  }

  /**
   * Order matters here. jarSpecGroup must exist before the canvases and groups parented to it, and
   * each group must be built before the canvas that lives inside it. Because the layouts have one
   * column, the class group appears above the jar group. The checkbox is a child of this composite
   * and is created last, so it sits below jarSpecGroup. The initial size is 450 by 550.
   */
  private void initialize() {
    GridLayout gridLayout12 = new GridLayout();
    gridLayout12.verticalSpacing = 0;
    GridData gd = new GridData(GridData.FILL_BOTH);
    this.setLayoutData(gd);
    this.createjarSpecGroup();
    this.setLayout(gridLayout12);
    this.createCanvas();
    this.setSize(new Point(450, 550));
    this.createJarFileNameCanvas();
    this.createJarIDCanvas();
    this.createAdditinalClassGroup();
    this.createadditionalClassCanvas();
    this.createAdditinalJarGroup();
    this.createadditionalJarsCanvas();
    this.useAllClasses();

  }

  /**
   * Lays out one row of three columns: label, path text, browse button. Only the text grabs extra
   * width, so it stretches when the panel is resized while the label stays right-aligned.
   */
  private void createCanvas() {
    GridData gridData22 = new GridData();
    gridData22.horizontalAlignment = GridData.FILL;
    gridData22.grabExcessHorizontalSpace = true;
    gridData22.verticalAlignment = GridData.CENTER;
    GridData gridData2 = new GridData();
    gridData2.horizontalAlignment = GridData.END;
    gridData2.verticalAlignment = GridData.CENTER;
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.verticalAlignment = GridData.CENTER;
    GridLayout gridLayout1 = new GridLayout();
    gridLayout1.numColumns = 3;
    canvas = new Canvas(jarSpecGroup, SWT.NONE);
    canvas.setLayout(gridLayout1);
    canvas.setLayoutData(gridData22);
    containerPathNameLabel = new Label(canvas, SWT.NONE);
    containerPathNameLabel.setText(Messages.JXSPJarPanel_0);
    containerPathNameLabel.setLayoutData(gridData2);
    jarContainerPath = new Text(canvas, SWT.BORDER);
    jarContainerPath.setToolTipText(Messages.JXSPJarPanel_1);
    jarContainerPath.setLayoutData(gridData);
    // Every keystroke in the container path re-runs the full validation in panelChanged.
    jarContainerPath.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        JXSPJarPanel.this.panelChanged();
      }
    });
    browseButton = new Button(canvas, SWT.NONE);
    browseButton.setText(Messages.JXSPJarPanel_2);
    browseButton.setToolTipText(Messages.JXSPJarPanel_3);
    browseButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.handleBrowse();
      }
    });
  }

  /**
   * Returns the raw text, with no trimming. panelChanged resolves it against the workspace root.
   */
  public String getJarContainerName() {
    return jarContainerPath.getText();
  }

  /**
   * setText fires the modify listener, so setting the name also runs panelChanged.
   */
  public void setJarContainerName(String containerName) {
    jarContainerPath.setText(containerName);
  }

  /**
   * Builds the list of additional jars inside its group, with its button row underneath. SWT.MULTI
   * lets the user select several rows, and removeJarFile removes every selected index at once. The
   * list gets a height hint of 80 pixels.
   */
  private void createadditionalJarsCanvas() {
    GridData gridData9 = new GridData();
    gridData9.horizontalAlignment = GridData.FILL;
    gridData9.grabExcessHorizontalSpace = true;
    gridData9.grabExcessVerticalSpace = true;
    gridData9.verticalAlignment = GridData.FILL;
    GridData gridData7 = new GridData();
    gridData7.horizontalAlignment = GridData.FILL;
    gridData7.grabExcessHorizontalSpace = true;
    gridData7.grabExcessVerticalSpace = true;
    gridData7.heightHint = 80;
    gridData7.verticalAlignment = GridData.CENTER;
    additionalJarsCanvas = new Canvas(additinalJarGroup, SWT.NONE);
    additionalJarsCanvas.setLayout(new GridLayout());
    additionalJarsCanvas.setLayoutData(gridData9);
    additionalJarList = new List(additionalJarsCanvas, SWT.BORDER | SWT.MULTI
        | SWT.V_SCROLL);
    additionalJarList.setLayoutData(gridData7);
    additionalJarList.setToolTipText(Messages.JXSPJarPanel_4);
    // Any selection enables the remove button. removeJarFile disables it again after removing.
    additionalJarList.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.selectedAdditionalJarList();
      }
    });
    this.createAdditonaljarsButtons();

  }

  /**
   * Same structure as the jar list, but without SWT.MULTI, so only one class row can be selected
   * at a time.
   */
  private void createadditionalClassCanvas() {
    GridData gridData9 = new GridData();
    gridData9.horizontalAlignment = GridData.FILL;
    gridData9.grabExcessHorizontalSpace = true;
    gridData9.grabExcessVerticalSpace = true;
    gridData9.verticalAlignment = GridData.FILL;
    GridData gridData7 = new GridData();
    gridData7.horizontalAlignment = GridData.FILL;
    gridData7.grabExcessHorizontalSpace = true;
    gridData7.grabExcessVerticalSpace = true;
    gridData7.widthHint = -1;
    gridData7.heightHint = 80;
    gridData7.verticalAlignment = GridData.CENTER;
    additionalClassCanvas = new Canvas(additinalClassGroup, SWT.NONE);
    additionalClassCanvas.setLayout(new GridLayout());
    additionalClassCanvas.setLayoutData(gridData9);
    additionalClassList = new List(additionalClassCanvas, SWT.BORDER
        | SWT.V_SCROLL);
    additionalClassList.setLayoutData(gridData7);
    additionalClassList.setToolTipText(Messages.JXSPJarPanel_5);
    additionalClassList.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.selectedAdditionalClassList();
      }
    });
    this.createAdditonalClassButtons();

  }

  /**
   * Places four buttons in a single row: add jar, add from build path, remove all, remove. Both
   * remove buttons start disabled. The list handlers or a non-empty list enable them later.
   */
  private void createAdditonaljarsButtons() {
    GridData gridData8 = new GridData();
    gridData8.horizontalAlignment = GridData.CENTER;
    gridData8.grabExcessHorizontalSpace = true;
    gridData8.verticalAlignment = GridData.CENTER;
    GridData gridData6 = new GridData();
    gridData6.horizontalAlignment = GridData.END;
    gridData6.verticalAlignment = GridData.CENTER;
    GridData gridData4 = new GridData();
    gridData4.horizontalAlignment = GridData.CENTER;
    gridData4.verticalAlignment = GridData.CENTER;
    GridData gridData5 = new GridData();
    gridData5.horizontalAlignment = GridData.CENTER;
    gridData5.verticalAlignment = GridData.CENTER;
    GridData gridData7 = new GridData();
    gridData7.horizontalAlignment = GridData.CENTER;
    gridData7.verticalAlignment = GridData.CENTER;
    GridLayout gridLayout2 = new GridLayout();
    gridLayout2.numColumns = 4;
    gridLayout2.verticalSpacing = 1;
    gridLayout2.marginHeight = 1;
    additonaljarsButtons = new Canvas(additionalJarsCanvas, SWT.NONE);
    additonaljarsButtons.setLayout(gridLayout2);
    additonaljarsButtons.setLayoutData(gridData8);
    addJar = new Button(additonaljarsButtons, SWT.NONE);
    addJar.setText(Messages.JXSPJarPanel_6);
    addJar.setToolTipText(Messages.JXSPJarPanel_7);
    addJar.setLayoutData(gridData5);
    addJar.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.chooseJarFile();
      }
    });
    addBuildPath = new Button(additonaljarsButtons, SWT.NONE);
    addBuildPath.setText(Messages.JXSPJarPanel_49);
    addBuildPath.setToolTipText(Messages.JXSPJarPanel_50);
    addBuildPath.setLayoutData(gridData4);
    addBuildPath.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.addBuildJars();
      }
    });
    removeAllJarsButton = new Button(additonaljarsButtons, SWT.NONE);
    removeAllJarsButton.setEnabled(false);
    removeAllJarsButton.setText(Messages.JXSPJarPanel_51);
    removeAllJarsButton.setToolTipText(Messages.JXSPJarPanel_52);
    removeAllJarsButton.setLayoutData(gridData7);
    removeAllJarsButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.removeAllJars();
      }
    });
    removeJarButton = new Button(additonaljarsButtons, SWT.NONE);
    removeJarButton.setText(Messages.JXSPJarPanel_8);
    removeJarButton.setToolTipText(Messages.JXSPJarPanel_9);
    removeJarButton.setLayoutData(gridData6);
    removeJarButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.removeJarFile();
      }
    });
    removeJarButton.setEnabled(false);
  }

  /**
   * Places two buttons in one row: add class and remove class. Remove starts disabled until a list
   * row is selected.
   */
  private void createAdditonalClassButtons() {
    GridData gridData8 = new GridData();
    gridData8.horizontalAlignment = GridData.CENTER;
    gridData8.verticalAlignment = GridData.CENTER;
    GridData gridData6 = new GridData();
    gridData6.horizontalAlignment = GridData.END;
    gridData6.verticalAlignment = GridData.CENTER;
    GridData gridData4 = new GridData();
    gridData4.horizontalAlignment = GridData.CENTER;
    gridData4.verticalAlignment = GridData.CENTER;
    GridLayout gridLayout2 = new GridLayout();
    gridLayout2.numColumns = 2;
    gridLayout2.horizontalSpacing = 5;
    gridLayout2.marginHeight = 1;
    gridLayout2.verticalSpacing = 1;
    additonalClassButtons = new Canvas(additionalClassCanvas, SWT.NONE);
    additonalClassButtons.setLayout(gridLayout2);
    additonalClassButtons.setLayoutData(gridData8);
    addClass = new Button(additonalClassButtons, SWT.NONE);
    addClass.setText(Messages.JXSPJarPanel_10);
    addClass.setToolTipText(Messages.JXSPJarPanel_11);
    addClass.setLayoutData(gridData4);
    addClass.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.chooseClassFile();
      }
    });
    removeClassButton = new Button(additonalClassButtons, SWT.NONE);
    removeClassButton.setText(Messages.JXSPJarPanel_12);
    removeClassButton.setToolTipText(Messages.JXSPJarPanel_13);
    removeClassButton.setLayoutData(gridData6);
    removeClassButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.removeClassFile();
      }
    });
    removeClassButton.setEnabled(false);
  }

  /**
   * Uses a tree selection dialog to choose the new value for the
   * container field.
   */

  private void handleBrowse() {
    // The tree is rooted at the project whose name JXSPJavaUtil derives from attribute's source
    // location, so only that project's folders can be picked. The ContainerResourcePatternFilter
    // hides all non-container resources.
    ILabelProvider lp = new WorkbenchLabelProvider(); 
    ITreeContentProvider cp = new WorkbenchContentProvider();
    ElementTreeSelectionDialog containerDialog = new ElementTreeSelectionDialog(
        this.getShell(), lp, cp);
    containerDialog.setValidator(null);
    containerDialog.setAllowMultiple(false);
    containerDialog.setTitle(Messages.JXSPJarPanel_15);
    containerDialog.setMessage(Messages.JXSPJarPanel_16);
    ContainerResourcePatternFilter pf = new ContainerResourcePatternFilter();
    containerDialog.addFilter(pf);
    containerDialog.setInput(ResourcesPlugin.getWorkspace().getRoot()
        .getProject(
            JXSPJavaUtil.getProjectName(attribute.getSourceLocation())));
    if (containerDialog.open() == Window.OK) {
      Object[] containerElements = containerDialog.getResult();
      // Single selection is enforced, so exactly one element is expected. The resource's full
      // workspace path, for example "/proj/lib", is written into the text. That setText runs
      // panelChanged before setChanged marks the page.
      if (containerElements.length == 1) {
        jarContainerPath
            .setText(((IResource) containerElements[0]).getFullPath()
                .toString());
        this.setChanged();
      }
    }
  }

  /**
   * Adds a jar chosen from the file system after four checks, each of which shows an error dialog
   * and returns. The checks reject, in order: three reserved jar names, a full path already in the
   * list, and the primary jar path from JXSPJavaUtil. The check uses JXSPSQLUtil's name for the
   * jar but compares the full path for duplicates, so the same jar name in two folders can be
   * added twice.
   */
  private void chooseJarFile() {
    if (fileDialog == null) {
      fileDialog = new FileDialog(this.getShell(), SWT.OPEN);
      // Only files ending in .jar are offered. The first dialog opens at the workspace root's file
      // system location.
      fileDialog.setFilterExtensions(new String[]{"*.jar"});
      fileDialog.setFilterPath(ResourcesPlugin.getWorkspace().getRoot()
          .getLocation().toString());
    }

    String file = fileDialog.open();
    // A cancelled dialog returns null, and nothing changes.
    if (file == null) {
      return;
    }
    // do not allow reserved jar files or ones that have been added previously
    final String jarName = JXSPSQLUtil.getJarName(file);

    if (jarName.equals("javFnc.jar")) { 
      MessageDialog msgDialog = new MessageDialog(this.getShell(),
          Messages.JXSPJarPanel_65, Messages.JXSPJarPanel_66,
          MessageDialog.Severity.ERROR);
      msgDialog.open();
      return;
    }
    if (jarName.equals("terajdbc4.jar")) { 
      MessageDialog msgDialog = new MessageDialog(this.getShell(),
          Messages.JXSPJarPanel_67, Messages.JXSPJarPanel_68,
          MessageDialog.Severity.ERROR);
      msgDialog.open();
      return;
    }
    if (jarName.equals("tdgssconfig.jar")) { 
      MessageDialog msgDialog = new MessageDialog(this.getShell(),
          Messages.JXSPJarPanel_69, Messages.JXSPJarPanel_70,
          MessageDialog.Severity.ERROR);
      msgDialog.open();
      return;
    }

    String[] items = additionalJarList.getItems();
    for (int i = 0; i < items.length; i++) {
      if (items[i].equals(file)) {
        MessageDialog msgDialog = new MessageDialog(this.getShell(),
            Messages.JXSPJarPanel_27, Messages.JXSPJarPanel_28 + file + Messages.JXSPJarPanel_29, MessageDialog.Severity.ERROR);
        msgDialog.open();
        return;
      }
    }
    // cannot be primary jar file
    if ((JXSPJavaUtil.getJarFilePath(attribute)).equals(file)) {
      MessageDialog msgDialog = new MessageDialog(this.getShell(),
          Messages.JXSPJarPanel_35, Messages.JXSPJarPanel_36 + 
          file + Messages.JXSPJarPanel_37, MessageDialog.Severity.ERROR);
      msgDialog.open();
      return;
    }
    // A successful add makes the list non-empty, so remove-all becomes usable.
    additionalJarList.add(file);
    removeAllJarsButton.setEnabled(true);
    this.setChanged();

  }

  /**
   * Removes every selected row. The selection is gone afterwards, so the remove button is disabled
   * until the next list selection. Remove-all is disabled only once the list is empty.
   */
  private void removeJarFile() {
    additionalJarList.remove(additionalJarList.getSelectionIndices());
    this.setChanged();
    removeJarButton.setEnabled(false);
    if (additionalJarList.getItemCount() == 0) {
      removeAllJarsButton.setEnabled(false);
    }
    
  }

  /**
   * This method chooses a class file to add to the class list. The class source
   * file must be in the jar project.
   */
  private void chooseClassFile() {
    // Uses the same project-rooted tree as handleBrowse. The class filter shows only .class files
    // and any non-file resources, and entries are sorted by name.
    ILabelProvider lp = new WorkbenchLabelProvider(); 
    ITreeContentProvider cp = new WorkbenchContentProvider();
    ElementTreeSelectionDialog classDialog = new ElementTreeSelectionDialog(
        this.getShell(), lp, cp);
    classDialog.setValidator(null);
    classDialog.setAllowMultiple(false);
    classDialog.setTitle(Messages.JXSPJarPanel_53);
    classDialog.setMessage(Messages.JXSPJarPanel_54);
    ClassResourcePatternFilter pf = new ClassResourcePatternFilter();
    classDialog.addFilter(pf);
    classDialog.setInput(ResourcesPlugin.getWorkspace().getRoot()
        .getProject(
            JXSPJavaUtil.getProjectName(attribute.getSourceLocation())));
    classDialog.setComparator(new ResourceComparator(ResourceComparator.NAME));

    if (classElements != null)  {
      classDialog.setInitialSelections(classElements);
    }
    if (classDialog.open() == Window.OK) {
      classElements = classDialog.getResult();
      // Only a single selected element is handled. The stored value is the resource's workspace
      // full path, which is compared as an exact string against the list, the primary class file
      // and validClassFile.
      if (classElements.length == 1) {

        String file = ((IResource) classElements[0]).getFullPath().toString();
        String[] items = additionalClassList.getItems();
        for (int i = 0; i < items.length; i++) {
          if (items[i].equals(file)) {
            MessageDialog msgDialog = new MessageDialog(this.getShell(),
                Messages.JXSPJarPanel_30, Messages.JXSPJarPanel_31+ file + Messages.JXSPJarPanel_32, 
                MessageDialog.Severity.ERROR);
            msgDialog.open();
            return;
          }
        }
        // cannot be primary class file
        if ((JXSPJavaUtil.getProjectClassFile(attribute)).equals(file)) {
          MessageDialog msgDialog = new MessageDialog(this.getShell(),
              Messages.JXSPJarPanel_38, Messages.JXSPJarPanel_39 + 
              file + Messages.JXSPJarPanel_40, MessageDialog.Severity.ERROR);
          msgDialog.open();
          return;
        }  
        

        // validClassFile decides using both the path and attribute. The error text includes the
        // source base directory from JXSPJavaUtil.
        if (!JXSPJavaUtil.validClassFile(file, attribute)) {
          MessageDialog msgDialog = new MessageDialog(this.getShell(),
              Messages.JXSPJarPanel_42, 
              Messages.JXSPJarPanel_45 +  JXSPJavaUtil.getSrcBaseDir(attribute) + Messages.JXSPJarPanel_46, 
              MessageDialog.Severity.ERROR);
          msgDialog.open();
          return;
        }

        additionalClassList.add(file);
      }
      
    }
    
    
 
    // This line is reached when the dialog is cancelled, and when an accepted class is added. The
    // error branches above return before it.
    this.setChanged();
  }

  /**
   * Removes the selected class row and disables the remove button, because the single-selection
   * list now has nothing selected.
   */
  private void removeClassFile() {
    additionalClassList.remove(additionalClassList.getSelectionIndices());
    this.setChanged();
    removeClassButton.setEnabled(false);
  }

  /**
   * Two columns: right-aligned label and stretching text. The indent of 3 and the 19 used for the
   * jar ID row change how far each label sits from the left edge.
   */
  private void createJarFileNameCanvas() {
    GridData gridData3 = new GridData();
    gridData3.horizontalAlignment = GridData.FILL;
    gridData3.grabExcessHorizontalSpace = true;
    gridData3.verticalAlignment = GridData.CENTER;
    GridData gridData1 = new GridData();
    gridData1.horizontalAlignment = GridData.FILL;
    gridData1.grabExcessHorizontalSpace = true;
    gridData1.verticalAlignment = GridData.CENTER;
    GridData gridData21 = new GridData();
    gridData21.horizontalAlignment = GridData.END;
    gridData21.horizontalIndent = 3;
    gridData21.verticalAlignment = GridData.CENTER;
    GridLayout gridLayout11 = new GridLayout();
    gridLayout11.numColumns = 2;
    jarFileNameCanvas = new Canvas(jarSpecGroup, SWT.NONE);
    jarFileNameCanvas.setLayout(gridLayout11);
    jarFileNameCanvas.setLayoutData(gridData3);
    jarFileNameLabel = new Label(jarFileNameCanvas, SWT.NONE);
    jarFileNameLabel.setText(Messages.JXSPJarPanel_17);
    jarFileNameLabel.setLayoutData(gridData21);
    jarFile = new Text(jarFileNameCanvas, SWT.BORDER);
    jarFile.setLayoutData(gridData1);
    // File name edits run the same panelChanged validation as the container path.
    jarFile.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        JXSPJarPanel.this.panelChanged();
      }
    });
  }

  /**
   * Same two-column row as the file name. jarID edits also run panelChanged, but its text is not
   * among the checks there; the public red and default color setters are left to callers.
   */
  private void createJarIDCanvas() {
    GridData gridData3 = new GridData();
    gridData3.horizontalAlignment = GridData.FILL;
    gridData3.grabExcessHorizontalSpace = true;
    gridData3.verticalAlignment = GridData.CENTER;
    GridData gridData1 = new GridData();
    gridData1.horizontalAlignment = GridData.FILL;
    gridData1.grabExcessHorizontalSpace = true;
    gridData1.verticalAlignment = GridData.CENTER;
    GridData gridData21 = new GridData();
    gridData21.horizontalAlignment = GridData.END;
    gridData21.horizontalIndent = 19; 
    gridData21.verticalAlignment = GridData.CENTER;
    GridLayout gridLayout11 = new GridLayout();
    gridLayout11.numColumns = 2;
    jarIDCanvas = new Canvas(jarSpecGroup, SWT.NONE);
    jarIDCanvas.setLayout(gridLayout11);
    jarIDCanvas.setLayoutData(gridData3);
    jarIDLabel = new Label(jarIDCanvas, SWT.NONE);
    jarIDLabel.setText(Messages.JXSPJarPanel_18);
    jarIDLabel.setLayoutData(gridData21);
    jarID = new Text(jarIDCanvas, SWT.BORDER);
    jarID.setLayoutData(gridData1);
    jarID.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        JXSPJarPanel.this.panelChanged();
      }
    });
  }

  public String getJarFileName() {
    return jarFile.getText();
  }

  public void setJarFileName(String fileName) {
    jarFile.setText(fileName);
  }

  /**
   * Validates in a fixed order and stops at the first failure, showing one message per call. The
   * checks are: empty container name, a container that does not resolve to a project or folder, an
   * inaccessible container, an empty file name, a file name with a path separator, a file name
   * JXSPFileNameValidator rejects, and a file name containing a space. Only when all of them pass
   * does it sync the class controls with the checkbox, mark the page changed, restore both default
   * colors and report valid.
   */
  public void panelChanged() {
    // The lookup runs before the empty check. With an empty name its result is never used, because
    // the next branch returns first.
    IResource container = ResourcesPlugin.getWorkspace().getRoot()
        .findMember(new Path(this.getJarContainerName()));
    String fileName = this.getJarFileName();

    if (this.getJarContainerName().length() == 0) {
      this.setJarContainerPathRed();
      dialog.updateStatus(Messages.JXSPJarPanel_19);
      return;
    }
    
    // The type is a bit flag, so the mask accepts only PROJECT or FOLDER. A file path or the
    // workspace root "/" gives 0 and is rejected, as is a path with no member at all (null).
    if (container == null
        || (container.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) {
      this.setJarContainerPathRed();
      dialog.updateStatus(Messages.JXSPJarPanel_20);
      return;
    }
    if (!container.isAccessible()) {
      this.setJarContainerPathRed();
      dialog.updateStatus(Messages.JXSPJarPanel_21);
      return;
    }
    // The container is already valid here, but the failure paths in this method never reset its
    // color. A red container path stays red until a full pass reaches the end.
    if ((fileName.length() == 0)) {
      this.setJarFileRed();
      dialog.updateStatus(Messages.JXSPJarPanel_22);
      return;
    }
    // Backslashes are treated as slashes, and any separator after the first character rejects the
    // name. "lib/a.jar" finds '/' at index 3 and fails. "/a.jar" has a slash only at index 0, so
    // indexOf from index 1 gives -1 and the name passes this check.
    if ((fileName.replace('\\', '/').indexOf('/', 1) > 0)) {
      this.setJarFileRed();
      dialog.updateStatus(Messages.JXSPJarPanel_23);
      return;
    }
    
    if (!JXSPFileNameValidator.isValidFileName(fileName)) {
      this.setJarFileRed();
      dialog.updateStatus(Messages.JXSPJarPanel_41);
      return;
    }

    if (fileName.indexOf(" ") != -1) {
      this.setJarFileRed();
      dialog.updateStatus(Messages.JXSPJarPanel_43);
      return;
    }

    // The class list is usable only while the "use all classes" checkbox is clear.
    if (this.useAll()) {
      this.enableAdditonClasses(false);  
    } else {
      this.enableAdditonClasses(true);
    }
      
    this.setChanged();

    this.setJarContainerPathDefaultColor();
    this.setJarFileDefaultColor();
    dialog.updateStatus(JXSPConstants.STATUS_IS_VALID);
    
  }

  /**
   * Outer group that holds every other row except the checkbox. It fills both directions so the
   * lists can grow.
   */
  private void createjarSpecGroup() {
    GridData gridData5 = new GridData();
    gridData5.horizontalAlignment = GridData.FILL;
    gridData5.grabExcessHorizontalSpace = true;
    gridData5.grabExcessVerticalSpace = true;
    gridData5.verticalAlignment = GridData.FILL;
    jarSpecGroup = new Group(this, SWT.NONE);
    jarSpecGroup.setLayout(new GridLayout());
    jarSpecGroup.setLayoutData(gridData5);
    jarSpecGroup.setText(Messages.JXSPJarPanel_24);
  }
  
  /**
   * Creates the "use all classes" checkbox. Selecting it runs panelChanged, which enables or
   * disables the class controls accordingly.
   */
  private void useAllClasses() {
    GridData gridData5 = new GridData();
    gridData5.horizontalAlignment = GridData.FILL;
    gridData5.grabExcessHorizontalSpace = true;
    gridData5.grabExcessVerticalSpace = true;
    gridData5.verticalAlignment = GridData.FILL;
    useAllClasses = new Button(this, SWT.CHECK);
    useAllClasses.setText(Messages.JXSPJarPanel_47);
    useAllClasses.setToolTipText(Messages.JXSPJarPanel_48);
    useAllClasses.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        JXSPJarPanel.this.panelChanged();
      }
    });
  }
  
  /**
   * Group framing the additional jar list and its buttons. It is created after the class group, so
   * it sits below it.
   */
  private void createAdditinalJarGroup() {
    GridData gridData10 = new GridData();
    gridData10.horizontalAlignment = GridData.FILL;
    gridData10.grabExcessHorizontalSpace = true;
    gridData10.grabExcessVerticalSpace = true;
    gridData10.verticalAlignment = GridData.FILL;
    additinalJarGroup = new Group(jarSpecGroup, SWT.NONE);
    additinalJarGroup.setLayout(new GridLayout());
    additinalJarGroup.setText(Messages.JXSPJarPanel_25);
    additinalJarGroup.setLayoutData(gridData10);
  }

  /**
   * Group framing the additional class list. It fills and grabs space in both directions like the
   * jar group, so the two share the extra height.
   */
  private void createAdditinalClassGroup() {
    GridData gridData10 = new GridData();
    gridData10.horizontalAlignment = GridData.FILL;
    gridData10.grabExcessHorizontalSpace = true;
    gridData10.grabExcessVerticalSpace = true;
    gridData10.verticalAlignment = GridData.FILL;
    additinalClassGroup = new Group(jarSpecGroup, SWT.NONE);
    additinalClassGroup.setLayout(new GridLayout());
    additinalClassGroup.setText(Messages.JXSPJarPanel_26);
    additinalClassGroup.setLayoutData(gridData10);
  }

  // Get Methods to obtain the different panel values
  public String[] getAdditionalClassList() {
    // Returns the list items in display order, which is the order they were added.
    return additionalClassList.getItems();
  }

  public String[] getAdditionalJarList() {
    return additionalJarList.getItems();
  }
  // Set methods for all the panel values
  
  public void addJar(String addedJar) {
    // Unlike the button path, this does no reserved-name, duplicate or primary-jar check. It also
    // neither marks the page changed nor runs validation; it only keeps remove-all in step with
    // the list.
    additionalJarList.add(addedJar);
    removeAllJarsButton.setEnabled(true);
  }
  
  /**
   * Empties the list and disables remove-all. The single remove button is left unchanged.
   */
  public void resetJarList() {
    additionalJarList.removeAll();
    removeAllJarsButton.setEnabled(false);
  }
  
  /**
   * Adds without the duplicate, primary-class or validity checks that chooseClassFile applies, and
   * does not mark the page changed.
   */
  public void addClass(String addedClass) {
    additionalClassList.add(addedClass);
  }
  
  /**
   * Clears the class rows. The remove button's enabled state is left as it was.
   */
  public void resetClassList() {
    additionalClassList.removeAll();
  }
  

  /**
   * Forwards to the page only when one was passed in, so a panel built without a page still works
   * for add and remove actions.
   */
  private void setChanged() {
    if (dialog != null) {
      dialog.setChanged();
    }
  }

  private void selectedAdditionalClassList() {
    removeClassButton.setEnabled(true); 
  }

  private void selectedAdditionalJarList() {
    removeJarButton.setEnabled(true);
  }

  public void setJarID (String jarString) {
    jarID.setText(jarString);
    
  }

  public String getJarID() {
    return jarID.getText(); 
  }

  /**
   * Uses the display's system red; setJarIDDefaultColor restores the color saved at construction.
   */
  public void setJarIDRed() {
    jarID.setForeground(jarID.getDisplay().getSystemColor(SWT.COLOR_RED));
  }

  public void setJarIDDefaultColor() {
    jarID.setForeground(originalForegoundColor);
  }

  /**
   * Acts on the same jarFile text as setJarFileRed, with the same result.
   */
  public void setJarFileNameRed() {
    jarFile.setForeground(jarFile.getDisplay().getSystemColor(SWT.COLOR_RED));
  }

  public void setJarFileNameDefaultColor() {
     jarFile.setForeground(originalForegoundColor);
  }

  public void setJarContainerPathRed() {
    jarContainerPath.setForeground(jarContainerPath.getDisplay().getSystemColor(SWT.COLOR_RED));
  }
  
  public void setJarContainerPathDefaultColor() {
     jarContainerPath.setForeground(originalForegoundColor);
  }

  public void setJarFileRed() {
    jarFile.setForeground(jarFile.getDisplay().getSystemColor(SWT.COLOR_RED));
  }
  
  public void setJarFileDefaultColor() {
     jarFile.setForeground(originalForegoundColor);
  }  

  /**
   * Keeps folders, projects and other non-file elements so the tree can be expanded. A file
   * resource is shown only when its string form ends in ".class".
   */
  public final class ClassResourcePatternFilter extends ViewerFilter {

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
      if (element instanceof File) {
        if (element.toString().endsWith(".class"))
            return true;        
        else    
          return false;
      }
      return true;
    }
    
  }
  
  /**
   * Shows only container resources such as projects and folders and hides every file, so the
   * browse dialog can return only a container.
   */
  public final class ContainerResourcePatternFilter extends ViewerFilter {

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
      if (element instanceof Container) {
        return true;
      } 
      return false;
    }
    
  }
  
  /**
   * Must be called before any dialog action, because handleBrowse, chooseJarFile, chooseClassFile
   * and addBuildJars all read attribute.
   */
  public void setAttributes(JXSPAttributes attrib) {
    attribute = attrib;
  }

  public boolean useAll() {
    return useAllClasses.getSelection();
  }

  /**
   * setSelection on an SWT button does not fire its selection listener, so panelChanged is not
   * run. The class controls are therefore synced here directly.
   */
  public void setUseAllClasses(boolean use) {
    useAllClasses.setSelection(use);
    if (this.useAll()) {
      this.enableAdditonClasses(false);  
    } else
      this.enableAdditonClasses(true);
  }

  /**
   * The remove button is switched only when a row is selected. With no selection it stays disabled
   * even when enabled is true, which keeps it in step with the selection listener.
   */
  private void enableAdditonClasses(boolean enabled) {
    additionalClassList.setEnabled(enabled);
    if (additionalClassList.getSelectionIndex() != -1) {
      removeClassButton.setEnabled(enabled);
    }
    addClass.setEnabled(enabled);    
  }

  /**
   * Imports every jar on the build path of the Java project that owns attribute's compilation
   * unit. It skips the three reserved names and any path already listed. For example, a build path
   * holding one new jar, one already-listed jar and one reserved jar adds only one, and count is
   * 1. If every entry is skipped, a warning is shown.
   */
  private void addBuildJars() {
    String[] jarList; 
    try {
      // Any exception from resolving the compilation unit, the project or the build path is caught
      // below. It is logged, an error is shown, and the method returns before panelChanged.
      jarList = JXSPJavaReflectionUtil.getBuildPathJars(JXSPJavaReflectionUtil.getCompilationUnit(attribute).getJavaProject());
      // Check for no jars on the build path
      if (jarList.length == 0) {
        MessageDialog msgDialog = new MessageDialog(this.getShell(),
            Messages.JXSPJarPanel_61, Messages.JXSPJarPanel_62, MessageDialog.Severity.WARNING);
        msgDialog.open();
        return;
      }  

      int count = 0; 
      for (int i = 0; i < jarList.length; i++) {
        final String jarName = JXSPSQLUtil.getJarName(jarList[i]);

        // skip reserved jar files
        if (jarName.equals("javFnc.jar")) { 
          continue;
        }
        if (jarName.equals("terajdbc4.jar")) { 
          continue;
        }
        if (jarName.equals("tdgssconfig.jar")) { 
          continue;
        }    

        if (addJarItem(jarList[i]))
          count++;
      }
      // Reached only when the build path was non-empty but every entry was reserved or already
      // present.
      if (count == 0) {
        MessageDialog msgDialog = new MessageDialog(this.getShell(),
            Messages.JXSPJarPanel_63, Messages.JXSPJarPanel_64, MessageDialog.Severity.WARNING);
        msgDialog.open();
      }
    } catch (Exception e) {
      logger.error("DTS0601: Unable to access build path ", e);
      MessageDialog msgDialog = new MessageDialog(this.getShell(),
          Messages.JXSPJarPanel_55, Messages.JXSPJarPanel_56, MessageDialog.Severity.ERROR);
      msgDialog.open();
      return;
    }
    // Runs validation only on the non-exception paths, including the warnings for an empty build
    // path and for nothing added.
    this.panelChanged();
  }

  /**
   * Adds jarFile when it is not already in the list as an exact string. It returns true only when
   * the list grew, and addBuildJars counts those returns.
   */
  private boolean addJarItem(String jarFile) {
    
    String[] items = additionalJarList.getItems();
    for (int i = 0; i < items.length; i++) {
      if (items[i].equals(jarFile)) {
        return false;
      }
    }
    additionalJarList.add(jarFile);
    removeAllJarsButton.setEnabled(true);
    return true;
  }

  /**
   * Asks for confirmation first. The Yes label is button index 0 and is also the default button.
   */
  private void removeAllJars() {
    // Button 0 is the default.
    org.eclipse.jface.dialogs.MessageDialog dialog =  
      new org.eclipse.jface.dialogs.MessageDialog(null, 
          Messages.JXSPJarPanel_57, null,Messages.JXSPJarPanel_58,org.eclipse.jface.dialogs.MessageDialog.QUESTION, new String[] {Messages.JXSPJarPanel_59, Messages.JXSPJarPanel_60}, 0);

      int result = dialog.open();
      // Any other result, such as the second button or closing the dialog, leaves the list
      // unchanged.
      if (result == 0) { // Yes
        this.resetJarList();
        this.panelChanged();
      }  
  }

}
