/*
 * Acts as one shared hub that receives SQL execution results for Teradata operations and passes
 * them both to registered listeners and to a single chosen result consumer. On creation it loads
 * listeners and consumers from two extension points, picks a default and a current consumer, and
 * then tracks the current-consumer preference. Each fire and append method looks up the result
 * instance by its operation command and records summary information on it. It then hands the event
 * to listeners and to the current consumer through runResultsProcessor, which runs the work at
 * once and turns runtime failures into a logged error and a dialog. The append methods return true
 * only when the consumer call finished without a runtime exception.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.helper;

import com.pribedex.datatools.dtp.sqltools.result.core.ILobDisposition;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultConsumer;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultManagerListener;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetMetadata;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException;
import com.pribedex.datatools.dtp.sqltools.result.core.internal.LobDispositions;
import com.pribedex.datatools.dtp.sqltools.result.core.internal.MessageInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.internal.ParametersProvider;
import com.pribedex.datatools.dtp.sqltools.result.core.internal.ResultSetInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.internal.ResultsProvider;
import com.pribedex.datatools.dtp.sqltools.result.core.internal.UpdateCountInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.preferences.CoreResultsPreferenceStore;
import com.pribedex.datatools.dtp.sqltools.result.core.utils.ResultViewUtils;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;
import com.pribedex.eclipse.datatools.sqltools.result.core.IResultManagerListener;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Manages all result sets returned from SQL statements.
 */


public final class TeradataResultManager implements IResultManager
{
	/**
	 * Created eagerly when the class is initialized, so the extension-registry scan and the
	 * preference reads in the constructor happen the first time the class is used.
	 */
	private static TeradataResultManager theInstance = new TeradataResultManager();

	public static TeradataResultManager getInstance()
	{
		return theInstance;
	}

	/**
	 * defaultConsumerId has to be read before addTeradataResultListeners runs, because that scan
	 * compares each consumer ID with it to choose the current consumer.
	 */
	private TeradataResultManager()
	{
		defaultConsumerId = CoreResultsPreferenceStore.getCurrentConsumerID();

		this.addTeradataResultListeners();

		// Keeps currentResultConsumer in step with later changes to the preference. A new ID that
		// names no registered consumer is ignored, and the previous consumer stays current.
		CoreResultsPreferenceStore.getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent event)
			{
				if (event.getProperty().equals("CURRENT_CONSUMER_ID"))
				{
					ResultConsumer newValue = TeradataResultManager.this.resultConsumers.get(event.getNewValue());
					if (newValue != null)
					{
						TeradataResultManager.this.currentResultConsumer = newValue;
					}
				}
			}
		});
	}
		
	/**
	 * Reads two extension points under this plug-in's ID: "resultListener" elements become
	 * listeners and "resultConsumer" elements become ResultConsumer entries keyed by consumerID. A
	 * contribution that cannot be created, or that has the wrong type, is logged and skipped so
	 * the remaining contributions still load.
	 */
	private void addTeradataResultListeners()
	{
		String ID = "com.pribedex.datatools.dtp.sqltools.result.core";

		IExtensionRegistry registry = Platform.getExtensionRegistry();

		IExtensionPoint point = registry.getExtensionPoint(ID, "resultListener");
		if (point != null)
		{

			IExtension[] extensions = point.getExtensions();

			if (extensions != null)
			{

				for (int i = 0; i < extensions.length; i++) 
				{
					IConfigurationElement[] elements = extensions[i].getConfigurationElements();

					for (int j = 0; j < elements.length; j++) 
					{
						Object ext = null;

						try 
						{
							// Instantiates the class named in the element's "listener" attribute;
							// the result may be of any type, hence the instanceof check below.
							ext = elements[j].createExecutableExtension("listener");

							if (ext instanceof ITeradataResultManagerListener ) 
							{
								ITeradataResultManagerListener rl = (ITeradataResultManagerListener )ext;
								this._listeners.add(rl);
							}
							else
							{
								Object[] args = {ext};
								this.logger.error(Messages.TeradataResultManager_DTS0852, args);

							}
						} catch (CoreException e) 
						{
							this.logger.error(Messages.TeradataResultManager_DTS0853, e);
						}
					}
				}
			}
		}
		
		/**
		 * Instantiate the list of available Result Consumers that are registered with the CoreResultsPlugin.
		 * Determine the current consumer -- this is the consumer that is currently associated with the
		 * CURRENT_CONSUMER_ID preference.
		 * Determine the default consumer -- this is the consumer that has been marked as the default.
		 * If it is determined that the current consumer has not yet been set, set it to be the default.
		 */
		point = registry.getExtensionPoint(ID, "resultConsumer");
		if (point != null)
		{
			IExtension[] extensions = point.getExtensions();
			if (extensions != null)
			{
				for (int i = 0; i < extensions.length; i++) {

					IConfigurationElement[] elements = extensions[i].getConfigurationElements();

					String contributor = extensions[i].getContributor().getName();
					
					for (int j = 0; j < elements.length; j++) {

						ITeradataResultConsumer consumer = null;
						String consumerID = null;
						String consumerName = null;
						String iconName = null;

						try 
						{
							Object ext = elements[j].createExecutableExtension("consumerClassName");

							if (ext instanceof ITeradataResultConsumer) 
							{
								consumer = (ITeradataResultConsumer)ext;
							}

							consumerID = elements[j].getAttribute("consumerID");
							consumerName = elements[j].getAttribute("consumerName");
							iconName = elements[j].getAttribute("iconName");				
							String uad = elements[j].getAttribute("useAsDefault");

							// A consumer is registered only if its class implements
							// ITeradataResultConsumer and consumerID, consumerName and iconName
							// are all present. A later element with the same consumerID replaces
							// the map value, but the LinkedHashMap keeps the key's first insertion
							// position.
							if (consumer != null && consumerID != null && consumerName != null && iconName != null)
							{
								ResultConsumer rc = new ResultConsumer(consumerID, consumerName, iconName, contributor, consumer);
								this.resultConsumers.put(consumerID, rc);

								// Default consumer is the consumer which specifies that it should be default.
								if ("true".equalsIgnoreCase(uad) && this.defaultConsumer == null)
								{
									this.defaultConsumer = rc;
									if (this.currentResultConsumer == null)
									{
										this.currentResultConsumer = rc;
									}
								}

								// Current consumer is the consumer which was defined by the user as being curent.
								if (consumerID.equals(this.defaultConsumerId))
								{
									this.currentResultConsumer = rc;
								}
							}
							else
							{
								Object[] args = {consumer, consumerName, iconName};
								this.logger.error(Messages.TeradataResultManager_DTS0854, args);

								
							}
						}
						catch (CoreException e)
						{
							this.logger.error(Messages.TeradataResultManager_DTS0855, e);
						}
					}
				}
				// Default consumer is the consumer which specified that it should be default.
				// If none specified that it should be default (didn't have the flag set,
				// default consumer is the first consumer instantiated
				if (this.defaultConsumer == null && this.resultConsumers.size() > 0) 
				{
					// Relies on LinkedHashMap iterating in insertion order, so "first" means the
					// first consumer registered.
					Iterator<String> it = this.resultConsumers.keySet().iterator();
					this.defaultConsumer = this.resultConsumers.get(it.next());
				}
				
				// Current consumer is the consumer which we have defined as being current.
				// If no preference has been set indicating the current Consumer, Current consumer is the default consumer.
				if (this.currentResultConsumer == null)
				{
					this.currentResultConsumer = this.defaultConsumer;
				}
				
				// If the preference indicating the curent consumer has not yet been set to the default,
				//    set the current consumer preference to the default.
				if ((this.defaultConsumerId == null || this.defaultConsumerId.equals("")) && this.defaultConsumer != null)
				{
					CoreResultsPreferenceStore.setCurrentConsumerID(this.defaultConsumer.getId());
				}
			}
		}
	}
	
	/**
	 * Holds listeners from both the extension point and addResultManagerListener; each fire method
	 * works on the array returned by getListeners and casts every entry.
	 */
	private transient ListenerList _listeners = new ListenerList();
	/**
	 * Indexes every instance by its command, nested ones included; all the append methods and
	 * getInstance find their target through it.
	 */
	private Map<OperationCommand, IResultInstance> _operationInstanceMap = new Hashtable<OperationCommand, IResultInstance>();
	/**
	 * Holds only top-level instances, those without a parent; it is a Vector, and getAllResults
	 * also locks on it while copying.
	 */
	private List<IResultInstance> _results = new Vector<IResultInstance>();
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.result.core");
	/**
	 * Keyed by consumerID in registration order; both the default-consumer fallback and
	 * getResultConsumers depend on that order.
	 */
	private LinkedHashMap<String, ResultConsumer> resultConsumers = new LinkedHashMap<String, ResultConsumer>();

	/**
	 * Stays null when no consumer is registered, which is why every method that forwards to a
	 * consumer checks it first.
	 */
	private ResultConsumer currentResultConsumer;
	/**
	 * The preference value read at construction; the property listener updates the current
	 * consumer but not this field.
	 */
	private String defaultConsumerId;
	private ResultConsumer defaultConsumer; 
	private static final long serialVersionUID = -344302636933874156L;

	public void addResultManagerListener(
			ITeradataResultManagerListener listener) 
	{
		this._listeners.add(listener);
	}

	/**
	 * Every instance is indexed by its command so later appends can find it. Only top-level
	 * instances are added to the results list and announced to listeners and the current consumer.
	 */
	@Override
	public void fireAdded(final IResultInstance instance) 
	{
		this._operationInstanceMap.put(instance.getOperationCommand(), instance);
		boolean isSubInstance = instance.getParentResult() != null;
		if (!isSubInstance)
		{
			this._results.add(instance);
			Object[] listeners = this._listeners.getListeners();
			
			for (int i=0; i < listeners.length; i++) 
			{
				final ITeradataResultManagerListener l = (ITeradataResultManagerListener)listeners[i];
				this.runResultsProcessor(new Runnable() 
				{
					@Override
					public void run() 
					{
						// The instance must be a TeradataResultInstance; any other type makes this
						// cast throw, and runResultsProcessor reports that as an error.
						l.resultInstanceCreated((TeradataResultInstance) instance);
					}
				});
			}
			if (this.currentResultConsumer != null)
			{
				this.runResultsProcessor(new Runnable()
				{
					@Override
					public void run()
					{
						TeradataResultManager.this.currentResultConsumer.getConsumer().newResultInstance(instance);
					}
				});

			}
		}
	}

	/**
	 * Only listeners are told here; the current consumer is not called.
	 */
	public void fireAppended(final IResultInstance instance, final ResultItem item,
			final int index)
	{
		Object[] listeners = this._listeners.getListeners();

		for (int i=0; i < listeners.length; i++) 
		{
			final ITeradataResultManagerListener l = (ITeradataResultManagerListener)listeners[i];
			this.runResultsProcessor(new Runnable() 
			{
				@Override
				public void run() 
				{
					l.resultInstanceAppended((TeradataResultInstance) instance, item, index);
				}
			});
		}

	}

	public void fireInstanceReset(IResultInstance instance) {
	}

	/**
	 * Returns early if the list holds a null or non-Parameter element. Otherwise listeners are
	 * notified, but the consumer gets a ParametersProvider only when at least one parameter is
	 * OUTPUT or IN/OUT. Example: types [IN, OUTPUT] reach both listeners and consumer, while [IN,
	 * IN] reaches listeners only.
	 */
	public void fireParametersShow(final IResultInstance instance, final List params)
			{
		
		boolean containsOutParameter = false; // Do not show Parameters View if there are only input parameters
		if (params != null)
		{
			for (Object obj : params)
			{
				if (obj != null && obj instanceof Parameter)
				{
					String paramType = ((Parameter) obj).getParamType();
					if ("OUTPUT".equals(paramType) || "IN/OUT".equals(paramType))
					{
						containsOutParameter = true;
					}
				}
				else
				{
					// A single unexpected element ends the whole call, so no listener is notified
					// either.
					return;
				}
			}
		}
		
		Object[] listeners = this._listeners.getListeners();
		for (int i=0; i < listeners.length; i++) 
		{
			final ITeradataResultManagerListener l = (ITeradataResultManagerListener)listeners[i];
			this.runResultsProcessor(new Runnable() 
			{
				@Override
				public void run() 
				{
					l.parametersShow((TeradataResultInstance) instance, params);
				}
			});
		}
		
		if (this.currentResultConsumer != null && containsOutParameter)
		{
			final ParametersProvider resultsProvider = new ParametersProvider(instance.getOperationCommand(), params);
			
			this.runResultsProcessor(new Runnable()
			{
				@Override
				public void run()
				{
					TeradataResultManager.this.currentResultConsumer.getConsumer().addResultSet(instance, resultsProvider);
					
					// Record where the consumer sent the parameters.
					TeradataResultInstance tdInstance = (TeradataResultInstance)instance;
					tdInstance.setResultDestination(TeradataResultManager.this.currentResultConsumer.getConsumer().getOutputDestination());
				}
			});

		}
	}

	public void fireStatusUpdated(final IResultInstance instance) 
	{
		Object[] listeners = this._listeners.getListeners();
		for (int i=0; i < listeners.length; i++) 
		{
			final ITeradataResultManagerListener l = (ITeradataResultManagerListener)listeners[i];
			this.runResultsProcessor(new Runnable() 
			{
				@Override
				public void run() 
				{
					l.resultInstanceStatusUpdated((TeradataResultInstance) instance);
				}
			});
		}
					

		// Tell the consumer once the instance has reached a finished status.
		int status = instance.calculateStatus();
		// Only these four statuses count as finished. For any other status only listeners are
		// notified, and the consumer's finishedWithResultInstance is not called.
		if ((status == OperationCommand.STATUS_FAILED) || (status == OperationCommand.STATUS_SUCCEEDED) || (status == OperationCommand.STATUS_TERMINATED) || (status == OperationCommand.STATUS_WARNING))
		{
			if (this.currentResultConsumer != null)
			{
				this.runResultsProcessor(new Runnable()
				{
					@Override
					public void run()
					{
						TeradataResultManager.this.currentResultConsumer.getConsumer().finishedWithResultInstance(instance);
					}
				});

			}
		}
	}

	/**
	 * Copies the list while holding the Vector's own lock, so the returned array is a stable
	 * snapshot even if fireAdded adds an instance at the same moment.
	 */
	public IResultInstance[] getAllResults() 
	{
		IResultInstance[] instances=null;
		synchronized(this._results)
		{
			instances=this._results.toArray(new IResultInstance[this._results.size()]);
		}
		return instances;
	}

	@Override
	public IResultInstance getInstance(OperationCommand cmd) 
	{
		
		return this._operationInstanceMap.get(cmd);
	}

	public void removeAllFinished() {
	}

	public void removeResultInstance(IResultInstance instance) {
	}

	public void removeResultInstances(IResultInstance[] instances) {
	}

	public void removeResultManagerListener(
			ITeradataResultManagerListener listener) 
	{
		this._listeners.remove(listener);
	}

	public void start() {
	}

	public void stop() {
	}


	/**
	 * Returns false when no instance is registered for the command, or when building the provider
	 * throws ResultsException, which is logged. The row count is recorded before any consumer
	 * work, so it is kept even when there is no consumer, and the method then returns false. With
	 * a consumer, the method works out LOB handling, hands over the result set and records
	 * destinations; it returns true only if all of that ran without a runtime exception.
	 */
	public boolean appendResultSet(final OperationCommand cmd, final ResultSet rs) 
	{
		IResultInstance instance = this.getInstance(cmd);
		if (instance != null)
		{
			final IResultInstance instance2 = instance;
			final TeradataResultInstance tdInstance = (TeradataResultInstance)instance;
			try
			{
				final ResultsProvider resultsProvider =new ResultsProvider(cmd,rs);
				
				// Record this result set's row count
				tdInstance.addResultInformation(new ResultSetInformation(resultsProvider.getRowCount()));
				
				// The one-element array lets the anonymous Runnable pass back a result. This works
				// because runResultsProcessor runs it on the current thread before returning.
				final boolean[] worked = new boolean[1];
				if (this.currentResultConsumer != null)
				{
					final ITeradataResultConsumer theConsumer = this.currentResultConsumer.getConsumer();
					this.runResultsProcessor(new Runnable()
					{
						@Override
						public void run()
						{
							// Work out how the result set's LOB columns are handled
							resultsProvider.setLobDispositions(TeradataResultManager.this.getLobDispositions(theConsumer, resultsProvider.getMetadata()));

							theConsumer.addResultSet(instance2, resultsProvider);
							
							/* Record the consumer's output destination on this instance.
							 * For nested result sets, add it to the parent's comma separated
							 * destinations unless it is already there.
							 */
							String dest = TeradataResultManager.this.currentResultConsumer.getConsumer().getOutputDestination();
							tdInstance.setResultDestination(dest);
							
							// Example of merging destinations: a parent with an empty destination
							// and dest "X" ends with "X"; parent "X" with dest "Y" becomes "X,Y";
							// parent "X,Y" with dest "Y" is left unchanged.
							TeradataResultInstance parent = (TeradataResultInstance)tdInstance.getParentResult();
							if (parent != null)
							{
								String parentDest = parent.getResultDestination();
								if (parentDest == null || parentDest.equals(""))
								{     
									parent.setResultDestination(dest);
								}
								else
								{

									if(parentDest.contains(dest)==false)
									{
										parentDest += "," + dest;
										parent.setResultDestination(parentDest);
									}
								}
							}
							if (!worked[0])
							{
								worked[0]=true;
							}

						}
					});
					// Disposed right after the consumer returns, and only on the path where a
					// consumer exists; anything the consumer needs from the provider must be read
					// during addResultSet.
					resultsProvider.dispose();
				}
				
				return worked[0];
			}
			catch (ResultsException ex)
			{
				this.logger.error(Messages.TeradataResultManager_DTS0851, ex);				
			}
	}
	
		return false;
	}

	
	/**
	 * Metadata columns are 1-based, hence col+1. The tests run in a fixed order, so each column is
	 * counted at most once: native BLOB, then native CLOB, then ResultViewUtils'
	 * type-and-display-size tests for character-as-CLOB and binary-as-BLOB. The consumer is called
	 * only when at least one LOB is found, and the same dispositions object is returned either
	 * way.
	 */
	protected LobDispositions getLobDispositions(ITeradataResultConsumer consumer, ITeradataResultSetMetadata metadata)
	{
		LobDispositions dispositions = new LobDispositions();
		for (int col=0; col < metadata.getColumnCount(); col++)
		{
			int colType = metadata.getColumnSQLType(col+1);
			int colSize = metadata.getColumnDisplaySize(col+1);
			String colName = metadata.getColumnName(col +1);

			if (colType == java.sql.Types.BLOB)
			{
				dispositions.addLob(ILobSpecification.LobType.BLOB, colName);
			}
			else if (colType == java.sql.Types.CLOB )
			{
				dispositions.addLob(ILobSpecification.LobType.CLOB, colName);
			}
			else if (ResultViewUtils.treatAsCLOB(colType, colSize))
			{
				dispositions.addLob(ILobSpecification.LobType.CHAR_AS_CLOB, colName);
			}
			else if (ResultViewUtils.treatAsBLOB(colType, colSize))
			{
				dispositions.addLob(ILobSpecification.LobType.BINARY_AS_BLOB, colName);
			}
		}
		
		if (dispositions.getLobCount() > 0)
		{
			ArrayList<ILobDisposition> lobDispositions = new ArrayList<ILobDisposition>();
			for (int i = 0; i < dispositions.getLobCount(); i++)
			{
				lobDispositions.add(dispositions.getLob(i));
			}
			consumer.getLobDispositions(lobDispositions);
			return dispositions;
		}
		
		return dispositions;
	}
	
	/**
	 * Unlike the other append methods, this records nothing on the instance. It returns false when
	 * there is no consumer or no instance for the command.
	 */
	public boolean appendStatusMessage(OperationCommand cmd, final String message)
	{
		if (this.currentResultConsumer != null)
		{
			final IResultInstance instance = this.getInstance(cmd);
			final boolean[] worked = new boolean[1];
			if (instance != null)
			{
				this.runResultsProcessor(new Runnable()
				{
					@Override
					public void run()
					{
						TeradataResultManager.this.currentResultConsumer.getConsumer().addStatusMessage(instance, message);
						worked[0] = true;
					}
				});
				return worked[0];
			}
		}
			return false;
	}

	/**
	 * The update count is recorded on the instance even when there is no consumer, and a missing
	 * instance is skipped. The method returns true only after the consumer's addUpdateCount
	 * completed.
	 */
	public boolean appendUpdateCountMessage(OperationCommand cmd,
			final int count) 
	{
		IResultInstance instance = this.getInstance(cmd);
		// Record this statement's update count
		TeradataResultInstance tdInstance = (TeradataResultInstance)instance;
		if (tdInstance != null)
		{
			tdInstance.addResultInformation(new UpdateCountInformation(count));
		}
		
		final boolean[] worked = new boolean[1];
		if (this.currentResultConsumer != null && instance != null)
		{
			final IResultInstance instance2 = instance;
			this.runResultsProcessor(new Runnable()
			{
				@Override
				public void run()
				{
					TeradataResultManager.this.currentResultConsumer.getConsumer().addUpdateCount(instance2, count);
					worked[0] = true;
				}
			});
		}
		return worked[0];
	}

	/**
	 * The throwable is stored on the instance through moreThrowable before the consumer is told,
	 * so the instance keeps it even when there is no consumer.
	 */
	public boolean appendThrowable(OperationCommand cmd, final Throwable th)
	{
		IResultInstance instance = this.getInstance(cmd);
		final boolean[] worked = new boolean[1];
		if (instance != null)
		{
			instance.moreThrowable(th);

			final IResultInstance instance2 = instance;
			if (this.currentResultConsumer != null)
			{
				this.runResultsProcessor(new Runnable()
				{
					@Override
					public void run()
					{
						TeradataResultManager.this.currentResultConsumer.getConsumer().addThrowable(instance2, th);
						worked[0] = true;
					}
				});
			}
		}
		return worked[0];
	}

	/**
	 * The message is kept on the instance as MessageInformation whether or not there is a
	 * consumer; the return value reflects only delivery to the consumer.
	 */
	public boolean appendMessage(OperationCommand cmd, final String message)
	{
		final IResultInstance instance = this.getInstance(cmd);
		final boolean[] worked = new boolean[1];
		if (instance != null)
		{
			TeradataResultInstance tdInstance = (TeradataResultInstance)instance;
			tdInstance.addResultInformation(new MessageInformation(message));

			if (this.currentResultConsumer != null)
			{
				this.runResultsProcessor(new Runnable()
				{
					@Override
					public void run()
					{
						TeradataResultManager.this.currentResultConsumer.getConsumer().addMessage(instance, message);
						worked[0] = true;
					}
				});
			}
		}
		return worked[0];
	}

	/**
	 * Returns 0 when no consumer is set, and also when the consumer's call throws, because
	 * rowcount[0] then keeps its default value.
	 */
	public int getMaxRowCount()
	{
		if (this.currentResultConsumer != null)
		{
			final int[] rowcount = new int[1];
			this.runResultsProcessor(new Runnable()
			{
				@Override
				public void run()
				{
					rowcount[0] = TeradataResultManager.this.currentResultConsumer.getConsumer().getMaxRowCount();
				}
			});
			return rowcount[0];
		}
		return 0;
	}

	/**
	 * Unlike the other fire methods, this checks each listener's type before the cast and skips
	 * entries of any other type.
	 */
	public void fireInstanceUpdated(final TeradataResultInstance instance,
			final ITeradataResultInstance.InstanceAttributes attribute)
	{
		Object[] listeners = this._listeners.getListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			if (listeners[i] instanceof ITeradataResultManagerListener)
			{
				final ITeradataResultManagerListener l = (ITeradataResultManagerListener) listeners[i];
				this.runResultsProcessor(new Runnable()
				{
					@Override
					public void run()
					{
						l.resultInstanceAttributeUpdated(instance, attribute);
					}
				});
			}
		}
	}
	
	public void addResultManagerListener(IResultManagerListener listener)
	{
	}


	public void removeResultManagerListener(IResultManagerListener listener)
	{
	}
	
	/**
	 * Example: with consumers registered as A, B, C and B as default, the result is B, A, C. When
	 * the default does not match any entry, the registration order is returned unchanged.
	 */
	public List<ResultConsumer> getResultConsumers()
	{
		// Return a list of ResultConsumers.  The default consumer is returned as the first element of the list.
		
		List<ResultConsumer> rval = new ArrayList<ResultConsumer>(this.resultConsumers.size());
		
		Iterator<String> it = this.resultConsumers.keySet().iterator();
		boolean determinedDefault = false;
		while(it.hasNext())
		{
			ResultConsumer rc = this.resultConsumers.get(it.next());
			if (!determinedDefault && rc == this.defaultConsumer)
			{
				rval.add(0, rc);
				determinedDefault = true;
			}
			else
			{
				rval.add(rc);
			}
		}
		
		return rval;
		
	}
	
	/**
	 * Runs the work on the caller's thread. A RuntimeException is not rethrown; it is logged and
	 * shown in an error dialog through Display.syncExec, which blocks the caller until that
	 * runnable finishes. Errors that are not RuntimeExceptions still propagate to the caller.
	 */
	private void runResultsProcessor(final Runnable runnable) 
	{
		try {
			runnable.run();
		} catch (final RuntimeException rte) {
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					Object[] args = { rte.toString() };
					String errorMessage = MessageFormat.format(Messages.TeradataResultManager_DTS0905, args);
					TeradataResultManager.this.logger.error(errorMessage, rte);

					Status status = new Status(IStatus.ERROR, "com.pribedex.datatools.dtp.sqltools.result.core", 0, errorMessage, rte);
					Shell shell = null;
					IWorkbench wb = PlatformUI.getWorkbench();
					if (wb != null && wb.getActiveWorkbenchWindow() != null) {
						shell = wb.getActiveWorkbenchWindow().getShell();
					} else {
						shell = new Shell();
					}
					ErrorDialog.openError(shell, Messages.TeradataResultManager_4, Messages.TeradataResultManager_5, status);
				}
			});
		}
	}
}
