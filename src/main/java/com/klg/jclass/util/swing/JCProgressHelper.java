package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCDebug;
import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.progress.JCProgressCancelledEvent;
import com.klg.jclass.util.progress.JCProgressCancelledListener;
import com.klg.jclass.util.progress.JCProgressEvent;
import com.klg.jclass.util.progress.JCProgressListener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * Implements the progress indicator gui "helper". This class may be
 * used by background processors that want to present the user with
 * a dialog that shows that number of total units processed, and
 * provide a "Cancel" button.
 * <p>
 * Use of this class requires interaction with the background process
 * that has do do the following:
 * <ul>
 * <li>Call {@link #startProgress  startProgress} to begin
 * <li>Call {@link #updateProgress  updateProgress} as each unit of work is processed
 * <li>Call {@link #completeProgress  completeProgress} to end
 * <li>Call {@link #isOkayToContinue  isOkayToContinue} to see if the use has pushed "Cancel"
 * </ul>
 * Also, setup an appropriate listener for
 * {@link JCProgressCancelledEvent  JCProgressCancelledEvent}s .
 * <p>
 * The "protocol" is straight-forward. Call startProgress before entering
 * a loop that will have various chunks of work done. After each unit or chunk
 * of work has been finished, call updateProgress, and then call
 * isOkayToContinue to determine if your loop should continue.
 * <p>The updateProgress and isOkayToContinue methods should be freely called
 * since they are <b>heavyweight</b> methods. However, skipping updateProgress
 * calls is acceptable (isOkayToContinue should always be called as it
 * is the only way to truly discover user interaction).
 * <p>
 * The completeProgress method must be called if startProgress was called,
 * even if the background task did not execute or existed due to an error
 * condition.
 */
public class JCProgressHelper {
	// Options
	protected Component parent;		// Parent component to offset dialog
	protected String staticMessage;	// Main message (set at the beginning)
	protected String dynamicMessage = " ";	// Secondary message (updated dynamically
												// with each new updateProgress)
	protected String dialogTitle = "Progress...";	// Title for dialog
	// Default: "Progress..." Required:no
	protected String cancelString = "Cancel";	// String to display in the Cancel button
	// Default: "Cancel" Required:no
	protected JProgressBar progressbar;		// the actual progress bar
	protected JDialog dialog;				// dialog that uses the JOptionPane
	protected String staticMessageLabel;	// static label
	protected JOptionPane optionPane;		// the actual JOptionPane
	protected JLabel dynamicMessageLabel;	// dynamic label

	protected boolean isModal;
	protected boolean isDismissable;
	protected boolean showDynamicMessage;
	protected int max, min, value;
	/**
	 * Defaults: at most one popup check before 500 ms, and a forced popup after 2000 ms.
	 */
	protected long decideTime = 500;	// millisec (no popup is considered before
											// this much time has elapsed)
	protected long popupTime = 2000;	// millisec (how long to wait until
											// establishing a popup)
	protected long startTime;
	protected boolean popupInitiated = false;	// used to stop multiple pop-ups
	protected boolean progressComplete = false;	// used to finish valid OK values if
												// a popup already exists
	protected boolean firstPass = true;	// prevent completeProgress from bombing the first time
	protected JCListenerList progressCancelledListeners = null;
	
	/**
	 * Create a progress dialog centered over the given component with
	 * default options.
	 */
	public JCProgressHelper(Component parent) {
		// A max of 0 with a min of 0 still creates a bar, since only -1 suppresses it.
		this(parent, null, 0, 0, true, false, false);
	}

	/**
	 * Create a progress dialog centered over the given component.
	 */
	public JCProgressHelper(Component parent, String static_message, int min, int max) {
		this(parent, static_message, min, max, true, false, false);
	}

	/**
	 * @param parent Parent component to offset the dialog
	 * @param static_message The first message to be displayed (non-changing)
	 * @param min Min value for JProgressBar
	 * @param max Max value for JProgressBar
	 * @param show_dynamic_message If true, the user is shown a second changing message
	 * @param is_modal If true, <i>all</i> input is blocked until quit (and process killed)
	 * @param is_dismissable If true, provides a "Cancel" button
	 */
	public JCProgressHelper(Component parent,
							String static_message,
							int min,
							int max,
							boolean show_dynamic_message,
							boolean is_modal,
							boolean is_dismissable) {
		this.parent = parent;
		staticMessage = static_message;
		this.max = max;
		this.min = min;
		// The value starts at min, so the first time estimate falls back to the MAX_VALUE default.
		value = min;
		showDynamicMessage = show_dynamic_message;
		isModal = is_modal;
		isDismissable = is_dismissable;
	}

	/**
	 * Called to start a new bit of process. Starts a thread that pops up
	 * the dialog after the popup time unless the progress has completed
	 * or a popup was already initiated.
	 */
	public void startProgress() {
		// A previous run that was started but never completed is closed first. firstPass is never
		// cleared in this class, so this branch does not run.
		if (!progressComplete && !firstPass) {
			completeProgress();
		}
		progressComplete = false;
		popupInitiated = false;
		optionPane = null;
		startTime = System.currentTimeMillis();

		Runnable tmp = new Runnable() {
			public void run() {
				boolean interrupted = false;
				if (popupTime > 0) {
					try {
						Thread.sleep(popupTime);
					}
					catch (InterruptedException e) {
						interrupted = true;
					}
				}
				// The delayed popup is skipped if the sleep was interrupted, if updateProgress
				// already opened the dialog, or if the work finished during the wait.
				if (!interrupted && !popupInitiated && !progressComplete) {
					popupDialog();
				}
			}
		};
		// A fresh thread is started on every call, so one sleeping thread may be left over from
		// each earlier run.
		Thread thread = new Thread(tmp);
		thread.start();
	}

	/**
	 * Adds a listener for JCProgressCancelledEvent. The only event that
	 * this API generates is when a progress meeter is presented
	 * and the user hits the "Cancel" button. In response,
	 * the original caller should set some flag that will be
	 * checked with isOkayToContinue.
	 *
	 * @param l The JCProgressCancelledListener to add
	 */
	public void addProgressCancelledListener(JCProgressCancelledListener l) {
		progressCancelledListeners = JCListenerList.add(progressCancelledListeners, l);
	}

	/**
	 * Removes a listener for JCProgressCancelledEvent. The only event that
	 * this API generates is when a progress meeter is presented
	 * and the user hits the "Cancel" button. In response,
	 * the original caller should set some flag that will be
	 * checked with isOkayToContinue.
	 *
	 * @param l The JCProgressCancelledListener to remove
	 */
	public void removeProgressCancelledListener(JCProgressCancelledListener l) {
		progressCancelledListeners = JCListenerList.remove(progressCancelledListeners, l);
	}

	protected void fireUserCancelledProgressEvent(JCProgressCancelledEvent event) {
		Enumeration e = JCListenerList.elements(progressCancelledListeners);
		while (e.hasMoreElements()) {
			JCProgressCancelledListener listener = (JCProgressCancelledListener) e.nextElement();
			listener.userCancelledProgress(event);
		}
	}

	/**
	 * Builds and shows the progress dialog on the event dispatch thread,
	 * unless the progress has already completed.
	 */
	protected void popupDialog() {
		// Set before the progressComplete check so that later updateProgress calls do not request
		// a second popup.
		popupInitiated = true;
		if (progressComplete) {
			return;
		}

		Runnable tmp = new Runnable() {
			public void run() {
				// The progressComplete flag is checked again on the event thread, because
				// completeProgress may have run after invokeLater queued this task.
				synchronized (JCProgressHelper.this) {
					if (progressComplete) {
						return;
					}

					int count = 1;
					// A max of -1 means no progress bar. count ends as 1 for the static message,
					// plus 1 for the bar and 1 for the dynamic label when present.
					if (max != -1) {
						progressbar = new JProgressBar();
						progressbar.setMaximum(max);
						progressbar.setMinimum(min);
						progressbar.setValue(min);
						count++;
					}
					if (showDynamicMessage) {
						dynamicMessageLabel = new JLabel(" ");
						count++;
					}


					Object list[] = new Object[count];
					count = 0;
					// Order in the option pane: static message, then dynamic label, then bar.
					list[count++] = staticMessage;
					if (dynamicMessageLabel != null) {
						list[count++] = dynamicMessageLabel;
					}
					if (progressbar != null) {
						list[count++] = progressbar;
					}

					optionPane = new ProgressPane(list, cancelString);

					dialog = optionPane.createDialog(parent, dialogTitle);
					dialog.setModal(isModal);

					optionPane.addPropertyChangeListener(new PropertyChangeListener() {
						// The cancelled event is fired only for the first change of the pane's value.
						// completeProgress setting the input value does not fire it.
						boolean once = true;

						public void propertyChange(PropertyChangeEvent e) {
							if (once && JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName())) {
								fireUserCancelledProgressEvent(new JCProgressCancelledEvent(e.getSource()));
								once = false;
							}
						}
					});

					//Display the dialog.
					dialog.show();
				}
			}
		};
		SwingUtilities.invokeLater(tmp);
	}

	/**
	 * In order to not pop up dialogs too often, no progress meter is
	 * considered until this much time has elapsed since startProgress.
	 * @param time time in milleseconds
	 */
	public void setTimeToDecideToPopup(long time) {
		decideTime = time;
	}

	/**
	 * Set the time it takes to decide to pop up a dialog.
	 * The larger the number, the slower the user will see the progress meters.
	 * @param time second/1000.0
	 */
	public void setTimeToPopup(long time) {
		popupTime = time;
	}

	public void setStaticMessage(String message) {
		staticMessage = message;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getCancelString() {
		return cancelString;
	}

	public void setCancelString(String cancelString) {
		this.cancelString = cancelString;
	}

	public void setMaximum(int max) {
		this.max = max;
		// The bar is changed on the event thread. It reads the field when the task runs, so a
		// later setMaximum can win.
		Runnable tmp = new Runnable() {
			public void run() {
				if (progressbar != null) {
					progressbar.setMaximum(JCProgressHelper.this.max);
				}
			}
		};
		SwingUtilities.invokeLater(tmp);
	}

	public void setMinimum(int min) {
		this.min = min;
		Runnable tmp = new Runnable() {
			public void run() {
				if (progressbar != null) {
					progressbar.setMinimum(JCProgressHelper.this.min);
				}
			}
		};
		SwingUtilities.invokeLater(tmp);
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		Runnable tmp = new Runnable() {
			public void run() {
				if (progressbar != null) {
					progressbar.setMinimum(JCProgressHelper.this.min);
					progressbar.setMaximum(JCProgressHelper.this.max);
				}
			}
		};
		SwingUtilities.invokeLater(tmp);
	}

	/**
	 * Called whenever more progress has been made (like a unit of
	 * work has been performed. Internally, this method calls setValue
	 * on the JProgressBar instance, if there is one.
	 */
	public void updateProgress(int new_value) {
		value = new_value;
		if (!popupInitiated) {
			long elapsed_time = System.currentTimeMillis() - startTime;
			// Before decideTime has elapsed, only the value is recorded; the bar is not touched.
			if (elapsed_time < decideTime) {
				return;
			}
			// Start at Integer.MAX_VALUE so that, with no measurable progress yet (value == min),
			// the popup check always passes and the dialog is shown.
			long expected_time = Integer.MAX_VALUE;
			if (value != min) {
				// Projects total run time from the rate so far. With elapsed 600 ms at value 3 of
				// min 0, max 10: 600 / 3 = 200 ms per unit, times 10 = 2000 ms. That does not
				// exceed the default popupTime, so no popup is shown. The division is on longs and
				// truncates, so fast units can round down to 0 ms each.
				expected_time = elapsed_time / (value - min);
				expected_time *= (max - min);
			}
			// Expected runs no longer than popupTime never get a dialog; the startProgress thread
			// may still pop one up once popupTime has passed.
			if (expected_time <= popupTime) {
				return;
			}
			popupDialog();
		}

		final int val = value;
		Runnable tmp = new Runnable() {
			public void run() {
				if (progressbar != null) {
					progressbar.setValue(val);
				}
			}
		};
		try {
			// invokeAndWait blocks the worker until the bar shows the value. Interruption and
			// exceptions from the update are dropped so the caller's loop keeps running.
			SwingUtilities.invokeAndWait(tmp);	// ensure that immediate updates occur
		}
		catch (InterruptedException e) {
		}
		catch (InvocationTargetException e) {
		}
	}

	/**
	 * Call to end the process.
	 * If there was a JOptionPane displayed, then the value will
	 * be set to Integer(0);
	 */
	public void completeProgress() {
		progressComplete = true;
		popupInitiated = false;

		Runnable tmp = new Runnable() {
			public void run() {
				if (dialog != null) {
					// The input value is set and the dialog is disposed. optionPane
					// itself is kept, so isOkayToContinue reads its final value afterwards.
					if (optionPane != null) {
						optionPane.setInputValue(new Integer(0));
					}
					dialog.dispose();
					dialog = null;
					progressbar = null;
					dynamicMessageLabel = null;
				}
			}
		};
		SwingUtilities.invokeLater(tmp);
	}

	/**
	 * Returns true if the process has a JProgressMeterDialog window
	 * that has NOT had the "OK" button pressed. In other workds,
	 * this routine returns true if the state of the helper/UI is
	 * okay to continue processing after the call to updateProgress.
	 */
	public boolean isOkayToContinue() {
		// Before any dialog was created, work may always continue.
		if (optionPane == null) {
			return true;
		}
		Object v = optionPane.getValue();
		// The value stays UNINITIALIZED_VALUE only while no button was pressed and the pane was
		// not closed. Once any value is set, false is returned for good, including after
		// completeProgress.
		return (v == JOptionPane.UNINITIALIZED_VALUE) ? true : false;
	}

	public void setDynamicMessage(String dynamic_message) {
		// Reference equality is used, not equals. A null argument is stored as "".
		if (dynamicMessage == dynamic_message) {
			return;
		}

		if (dynamic_message == null) {
			dynamicMessage = "";
		}
		else {
			dynamicMessage = dynamic_message;
		}

		// When no label is shown yet, only the text is kept. A label created later always starts
		// blank.
		if (dynamicMessageLabel == null) {
			return;
		}

		Runnable tmp = new Runnable() {
			public void run() {
				if (dynamicMessageLabel != null) {
					dynamicMessageLabel.setText(dynamicMessage);
				}
			}
		};
		SwingUtilities.invokeLater(tmp);
	}

	class ProgressPane extends JOptionPane {

		ProgressPane(Object messageList, String cancelString) {
			super(messageList,
				  JOptionPane.INFORMATION_MESSAGE,
				  JOptionPane.YES_NO_OPTION,
				  null,
				  new Object[] { cancelString },
				  null);
			// Installs a UI that hides the Cancel button when the helper is not dismissable.
			setUI(new JCProgressHelper.ProgressPaneUI(JCProgressHelper.this));
		}

		/**
		 * Messages longer than 60 characters are wrapped by the option pane.
		 */
		public int getMaxCharactersPerLineCount() {
			return 60;
		}
	}

	static class ProgressPaneUI extends BasicOptionPaneUI {
		private final JCProgressHelper progressHelper;

		ProgressPaneUI(JCProgressHelper progressHelper) {
			this.progressHelper = progressHelper;
		}

		protected Object[] getButtons() {
			// Returning null here leaves the pane with no buttons at all.
			if (progressHelper.isDismissable) {
				return super.getButtons();
			}
			return null;
		}
	}

	/**
	 * Returns a reusable progress listener that utilizes this progress helper.
	 * @return a progress listener driving this helper
	 */
	public JCProgressListener createProgressListener() {
		return new ProgressListener();
	}

	class ProgressListener
			implements JCProgressListener {

		ProgressListener() {
		}

		/**
		 * The range is set before startProgress, so the popup and the time estimate use this run's
		 * unit count.
		 */
		public void processingBegin(JCProgressEvent e) {
			setStaticMessage(e.getProcessName());
			setMinimum(0);
			setMaximum(e.getUnitCount());
			startProgress();
			JCDebug.println("JCProgressHelper", "BEGIN " + e.getProcessName());
		}

		public void processingUnit(JCProgressEvent e) {
			// Abort is only requested on the event; the unit is still reported and shown.
			if (!isOkayToContinue()) {
				e.setAbort(true);
			}
			setDynamicMessage(e.getUnitName());
			updateProgress(e.getCurrentUnit());
			JCDebug.println("JCProgressHelper", e.getCurrentUnit() + " of " + e.getUnitCount());
		}

		public void processingEnd(JCProgressEvent e) {
			JCDebug.println("JCProgressHelper", "Completed " + e.getProcessName());
			completeProgress();
		}

		/**
		 * Errors do not call completeProgress, so an open dialog stays until processingEnd is
		 * called.
		 */
		public void processingError(JCProgressEvent e) {
			JCDebug.println("JCProgressHelper", "Error in " + e.getProcessName());
		}
	};
}
