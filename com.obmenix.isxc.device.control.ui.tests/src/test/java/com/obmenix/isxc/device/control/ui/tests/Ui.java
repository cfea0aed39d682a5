/*
 * Helpers shared by the tests: look up Site devices and sensors, run work on the SWT display
 * thread, poll for conditions, and find windows, buttons and tree rows by their text. Widget reads
 * go through sync, while runOn and press use asyncExec, because what they start may open a modal
 * window that holds the UI thread until it is dismissed. The usual order is runOn, then shell to
 * wait for the window, then check and press, then waitUntil on a cell.
 */
package com.obmenix.isxc.device.control.ui.tests;

import static org.junit.jupiter.api.Assertions.fail;

import com.obmenix.isxc.client.Site;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Test helpers: the stand-in site's objects, and driving the workbench from
 * the test thread as a user would.
 */
final class Ui {

	private Ui() {
	}

	static Device device(String id) {
		return Site.get().getDevice(id);
	}

	/**
	 * Asks the site which device owns the sensor id, then searches only that device's sensors. It
	 * throws NoSuchElementException if none matches.
	 */
	static Sensor sensor(String id) {
		Site site = Site.get();
		return site.getSensors(List.of(site.getDeviceId(id))).stream().filter(s -> s.getId().equals(id)).findFirst()
				.orElseThrow();
	}

	/**
	 * Runs the task on the display thread and waits for it. The result comes back through the
	 * AtomicReference, since the Runnable cannot return it. Checked exceptions are wrapped in
	 * IllegalStateException.
	 */
	static <T> T sync(Callable<T> task) {
		AtomicReference<T> result = new AtomicReference<T>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get();
	}

	/**
	 * Polls up to 100 times, 100 ms apart, so about ten seconds, before failing with the
	 * description. The condition runs on the test thread, so any widget access inside it must go
	 * through sync.
	 */
	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	/** Selects the objects in the Devices view, then runs the command as its context menu would. */
	static void runOn(String command, Object... selected) {
		// asyncExec leaves the test thread free. The command may open a modal dialog, which a
		// syncExec caller would be stuck behind until it closes.
		Display.getDefault().asyncExec(() -> {
			try {
				IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.showView("com.obmenix.isxc.device.ui.views.DevicesView");
				TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
				// Expands every level first, so nested sensors already have tree items when the
				// selection is set.
				viewer.expandAll();
				viewer.setSelection(new StructuredSelection(selected));
				IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
				// The snapshot gets the viewer's selection as the active menu selection, which
				// handlers and their enablement read as the menu's selection.
				IEvaluationContext context = handlers.createContextSnapshot(true);
				context.addVariable(ISources.ACTIVE_MENU_SELECTION_NAME, viewer.getSelection());
				handlers.executeCommandInContext(new ParameterizedCommand(PlatformUI.getWorkbench()
						.getService(ICommandService.class).getCommand("com.obmenix.isxc.device.control.ui." + command),
						null), null, context);
			} catch (Exception e) {
				// This is thrown on the UI thread, so the test never receives it directly. A
				// failed command shows up only as a later wait that times out.
				throw new IllegalStateException(e);
			}
		});
	}

	static Shell shell(String title) throws InterruptedException {
		// Looks the window up again after waiting, because the condition's result is not kept.
		waitUntil("window " + title, () -> find(title) != null);
		return find(title);
	}

	/**
	 * Returns the first visible shell whose title matches exactly, or null. Hidden shells are
	 * skipped.
	 */
	static Shell find(String title) {
		return sync(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					return shell;
				}
			}
			return null;
		});
	}

	/**
	 * Collects every descendant depth first, each parent before its children. It reads widgets, so
	 * callers run it inside sync.
	 */
	static List<Control> controls(Composite parent) {
		List<Control> all = new ArrayList<Control>();
		for (Control child : parent.getChildren()) {
			all.add(child);
			if (child instanceof Composite) {
				all.addAll(controls((Composite) child));
			}
		}
		return all;
	}

	static Button button(Shell shell, String text) {
		// Mnemonic ampersands are removed before comparing, so "&OK" matches "OK". The first match
		// wins, and an absent button throws.
		return sync(() -> (Button) controls(shell).stream()
				.filter(c -> c instanceof Button && text.equals(((Button) c).getText().replace("&", ""))).findFirst().orElseThrow());
	}

	/** Presses a button; what it opens may block, so the press does not wait. */
	static void press(Shell shell, String text) {
		Button button = button(shell, text);
		Display.getDefault().asyncExec(() -> {
			// For a radio button, every sibling's selection is set by hand so that only this one
			// is selected, which notifying Selection alone would not do. The cast requires every
			// sibling to be a Button.
			if ((button.getStyle() & SWT.RADIO) != 0) {
				for (Control sibling : button.getParent().getChildren()) {
					((Button) sibling).setSelection(sibling == button);
				}
			}
			// Selection listeners are called directly with an empty event. No mouse input is
			// simulated.
			button.notifyListeners(SWT.Selection, null);
		});
	}

	/**
	 * Uses the first Tree found in the shell and returns all its items, nested ones included, in
	 * tree order.
	 */
	static List<TreeItem> rows(Shell shell) {
		return sync(() -> {
			List<TreeItem> rows = new ArrayList<TreeItem>();
			Tree tree = (Tree) controls(shell).stream().filter(c -> c instanceof Tree).findFirst().orElseThrow();
			addRows(tree.getItems(), rows);
			return rows;
		});
	}

	/**
	 * Depth first: an item comes before its children. For example, items A (with child A1) and B
	 * give A, A1, B.
	 */
	private static void addRows(TreeItem[] items, List<TreeItem> rows) {
		for (TreeItem item : items) {
			rows.add(item);
			addRows(item.getItems(), rows);
		}
	}

	/** @return the text in the column of the row whose first column is the given text */
	static String cell(Shell shell, String row, int column) {
		// Matches column 0 only and uses the first matching row. An unknown row throws
		// NoSuchElementException.
		return sync(() -> rows(shell).stream().filter(i -> i.getText(0).equals(row)).findFirst().orElseThrow()
				.getText(column));
	}

	static void check(Shell shell, String row) {
		sync(() -> {
			// setChecked changes the box without sending any event, so the dialog sees the check
			// only when it reads the items.
			rows(shell).stream().filter(i -> i.getText(0).equals(row)).findFirst().orElseThrow().setChecked(true);
			return null;
		});
	}

	static boolean isChecked(Shell shell, String row) {
		return sync(() -> rows(shell).stream().filter(i -> i.getText(0).equals(row)).findFirst().orElseThrow()
				.getChecked());
	}

	static boolean isOpen(Shell shell) {
		// A shell counts as open until it is disposed; a hidden but undisposed shell still counts
		// as open.
		return sync(() -> !shell.isDisposed());
	}
}
