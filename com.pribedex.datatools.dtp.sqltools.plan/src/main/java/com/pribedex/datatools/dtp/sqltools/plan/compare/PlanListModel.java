package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.QCDPlan;
import com.pribedex.datatools.dtp.teradataview.util.ImageColumn;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent.Event;
import com.pribedex.datatools.dtp.teradataview.util.SelectedColumn;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The Plan Selection List spreadsheet model.
 */
public final class PlanListModel extends SimpleTableModel {
	/**
	 * The value stays null until the first column click. Together with ascendingSort, it decides
	 * the direction of the next sort.
	 */
	private SimpleTableColumn sortedColumn = null;
	private boolean ascendingSort = true;
	/**
	 * Starts empty, so there are zero rows when no QCD access is given.
	 */
	private ArrayList<QCDPlan> executionPlans = new ArrayList<QCDPlan>();
	private QCDAccess qcdaccess;
	private Object parentObject;
	private ArrayList<SimpleTableColumn> columns;
	private QCDPlan selectedPlan;
	/**
	 * Checked plans are tracked by query id, not by row index, so the checks survive re-sorting.
	 */
	private ArrayList<Integer> plansSelected;
    private boolean showQueryText = true;
    private static Collator defaultCollator = Collator.getInstance(Locale
    		.getDefault());
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");
	static protected final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.sqltools.plan/icons/";//$NON-NLS-1$

	/**
     * Plan Selection List spreadsheet model constructor
     * 
     * @param parentObject the parent object of this plan list
     * @param theQCDAccess object for accessing the plans in the QCD database
     */
    public PlanListModel(final Object parentObject, QCDAccess theQCDAccess) {

		this.parentObject = parentObject;
		qcdaccess = theQCDAccess;
		if (qcdaccess == null) {
			logger.error(Messages.PlanListModel_DTS0080);
		} else {
			executionPlans = theQCDAccess.getPlanList();
		}
		plansSelected = new ArrayList<Integer>();
		columns = new ArrayList<SimpleTableColumn>();
		// Column 0 is only a checkbox, so it has no text data.
		columns.add(new SelectedColumn(
				Messages.PlanListModel_1,
                Messages.PlanListModel_2) {
			public String getData(int row) {
				return null;
			}

			public boolean getSelected(int row) {
				boolean selected = false;	// default: checkbox unselected
				Integer queryIdForRow = executionPlans.get(row).getQueryId();
				if (plansSelected.contains(queryIdForRow)) {
					selected = true;		// set checked
				}
				return selected;
			}
		});
		// Column 1 holds the query id. Its comparator sets the default order used in the
		// constructor and in reset().
		columns.add(new ImageColumn(
				Messages.PlanListModel_3,
                Messages.PlanListModel_4) {
			private Comparator comparator;

			public String getData(int row) {
				return Integer.toString(executionPlans.get(row).getQueryId());
			}

			public Comparator getComparator() {
				if (comparator == null) {
					comparator = new Comparator<QCDPlan>() {
						// Orders plans by ascending numeric query id.
						public int compare(QCDPlan plan1, QCDPlan plan2) {
							int rval;
							if (plan1.getQueryId() == plan2.getQueryId()) {
								rval = 0;
							} else if (plan1.getQueryId() < plan2.getQueryId()) {
								rval = -1;
							} else {
								rval = 1;
							}
							return rval;
						}
					};
				}
				return comparator;
			}

            private Image image;
            private Image emptyImage;

            // The images are created on the first call and reused. Plans without statistics get a
            // blank image of the same size, so all rows stay aligned.
            public Image getImage(int row) {
            	if (image == null) {
            	URL statsImageURL = null;
        		try {
        			statsImageURL = new URL(ICON_FOLDER + "stats.gif");//$NON-NLS-1$
        		} catch (MalformedURLException e) {
                    Object args[] = new Object[1];
                    args[0] = "stats.gif";
                    logger.error("Error loading image file", args, e);
        		}
                ImageDescriptor desc = ImageDescriptor.createFromURL(statsImageURL);
                if (desc != null)
                	image = desc.createImage();
                
            	emptyImage = new Image(image.getDevice(), image.getBounds().width,
            			image.getBounds().height);
            	}

                if (executionPlans.get(row).containsStats()) {
                	return image;
                }
                else {
                	return emptyImage;
                }
            }
		});

		columns.add(new SimpleTableColumn(
				Messages.PlanListModel_5,
                Messages.PlanListModel_6) {
			@Override
			public String getData(int row) {
				return executionPlans.get(row).getQueryName();
			}

			@Override
			public Comparator getComparator() {
				// Names are compared with the default locale's collator, so the order follows the
				// user's language.
				return (new Comparator<QCDPlan>() {
					public int compare(QCDPlan plan1, QCDPlan plan2) {
						return defaultCollator.compare(plan1.getQueryName(),
								plan2.getQueryName());
					}
				});
			}
			});
		columns.add(new SimpleTableColumn(
				Messages.PlanListModel_7,
                Messages.PlanListModel_8) {
			private Comparator comparator;

			@Override
			public String getData(int row) {
				// When query text is hidden, the cell is an empty string.
				if (showQueryText) {
					return executionPlans.get(row).getQueryText();
				}
				return "";//$NON-NLS-1$
			}

			@Override
			public Comparator getComparator() {
				if (comparator == null) {
					// Every pair compares as equal. Because Collections.sort is stable, sorting on
					// this column keeps the previous order.
					comparator = new Comparator<QCDPlan>() {
						public int compare(QCDPlan arg0, QCDPlan arg1) {
							return 0;
						}
					};
				}
				return comparator;
			}
		});
		
        // The initial order is ascending by query id.
        Collections.sort(executionPlans, columns.get(1).getComparator());
	}

	/**
     * Provide feedback about actions taken on columns
     * 
     * The sorting direction is determined by the current state of the column
	 * and what its new state will be.  When the column is clicked again, the
	 * direction should reverse.
	 * 
     * @param column  the column that was acted on
	 */
    public void columnActedOn(final SimpleTableColumn column) {
		Event direction;

		// Clicking the same column again flips the direction. Clicking a different column starts
		// ascending.
		if (column == sortedColumn) {
            ascendingSort = !ascendingSort;
		} else {
			ascendingSort = true;
		}
		direction = (ascendingSort ? Event.SortedAscending : Event.SortedDescending);

		sortedColumn = column;

		Collections.sort(executionPlans, reversableComparator(sortedColumn.getComparator(), ascendingSort));

		// Send message to refresh data rows.
		fireModelChangeEvent(new ModelChangeEvent(this, Event.DataChanged));

		// Send message to change sorting column.
        fireModelChangeEvent(new ModelChangeEvent(this, direction, 0, columns.indexOf(sortedColumn)));

		// Send selection event as list position may have changed
		if (selectedPlan != null) {
			int selectedRow;
			// The row is looked up again because sorting moves rows. indexOf gives -1 when the
			// plan is not in the current list.
			selectedRow = executionPlans.indexOf(selectedPlan);
			fireModelChangeEvent(new ModelChangeEvent(this,
					Event.RowSelected, selectedRow));
		}
	}

	/**
     * Given row and column indexes and an action to take place, take the appropriate action.
     * 
     * @param row  the row index of the cell that was acted on
     * @param col  the column index of the cell that was acted on
     * @param action  the action that was taken, e.g. selected or unselected
	 */
    public void cellActedOn(int row, int col, Action action) {
		if (executionPlans != null) {
			// The row must be a valid index into executionPlans. Selecting an id already checked,
			// or unchecking one that is absent, changes nothing, so there are no duplicates.
			Integer queryId = executionPlans.get(row).getQueryId();
			if (action == Action.UNSELECTED) {
				// queryId is an Integer, so remove(Object) removes by value, not by index.
				if (plansSelected.contains(queryId))
					plansSelected.remove(queryId);
			} else if (action == Action.SELECTED) {
				if (!plansSelected.contains(queryId))
					plansSelected.add(queryId);
			}
		} else {
			logger.error(Messages.PlanListModel_DTS0081);
		}

	}

	/**
     * Override superclass in order to save the actual plan (as opposed to solely the
     * plan's index as is handled by the superclass) when a row (plan) is selected
     * 
	 * @param row the selected row
	 */
    @Override
    public void setSelection(final int row) {
		// The plan object is kept, not just its row, so it can be found again after sorting.
		selectedPlan = executionPlans.get(row);
		super.setSelection(row);
	}

	/**
     * Provide information about rows in the table to object calling
     * 
     * @return the number of rows of data provided
	 */
    public int getRowCount() {
		return executionPlans.size();
	}

	/**
	 * Noop
	 */
    public void rowActedOn(int row) {
	}

	/**
     * Provide information about the columns managed in this model.
     * 
     * @return a list of column information
	 */
    public List<SimpleTableColumn> getColumns() {
		return columns;
	}

	/**
     * Reload the plan list, clear the selected plans and sort the list again.
	 */
    public void reset() {
        // Reloads the list and clears the checks. selectedPlan is left as it was.
        if (qcdaccess != null)
            executionPlans = qcdaccess.getPlanList();
        plansSelected.clear();
        
        Collections.sort(executionPlans, columns.get(1).getComparator());

		fireModelChangeEvent(new ModelChangeEvent(this, Event.DataChanged));
	}

	/**
	 * Get the currently selected plan in the GUI
	 * 
     * @return the currently selected plan
	 */
    public QCDPlan getSelectedPlan() {
		return selectedPlan;
	}

    /**
     * Returns the live list, so callers see later changes to it.
     */
    public ArrayList getPlansSelected() {
        return plansSelected;
    }

	/** 
	 * Finds and returns the Plan Name for a specified Query Id
	 * 
     * @param queryId
     * @return the plan's name, blank if no name is found
	 */
	public String getPlanName(final int queryId) {
		// Returns the name of the first matching plan, or "" when no plan matches.
		String name = "";//$NON-NLS-1$
        for (QCDPlan plan : executionPlans) {
            if (plan.getQueryId() == queryId) {
                name = plan.getQueryName();
                break;
            }
        }
        return name;
    }

    /**
     * Set the flag to show/hide query text
     * 
     * @param flag
     */
    public void setShowQueryText(boolean flag) {
        this.showQueryText = flag;
    }
    
	/**
	 * Returns whether Statistics are attached to this plan
	 * @param queryId - the ID of the plan we're querying about
     * @return true if stats are attached, false otherwise
	 */
	public boolean containsStatistics(int queryId) {
		// Also false when no plan has this query id.
		boolean statsflag = false;
        for (QCDPlan plan : executionPlans) {
            if (plan.getQueryId() == queryId) {
                statsflag = plan.containsStats();
                break;
            }
        }
        return statsflag;
    }		
}
