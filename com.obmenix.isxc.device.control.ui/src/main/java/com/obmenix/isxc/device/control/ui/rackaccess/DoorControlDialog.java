/*
 * Base dialog for locking and unlocking rack doors. Subclasses supply the tree content provider
 * and the input, and this class builds a checkable tree with name, door state, handle state and
 * lock state columns, next to Lock and Unlock buttons. The dialog registers with the model for
 * sensor updates when it is constructed, and on each update it refreshes the tree and clears the
 * checks. preSelect must run before the dialog area is built, because its result is applied only
 * in createDialogArea. open shows the dialog only when rackBotsFound is set, and close disposes
 * both icons and unloads the model.
 */
package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class DoorControlDialog extends TitleAreaDialog implements ISensorUpdatedListener{

    private Composite contents;
    /**
     * The field stays null until createDialogArea runs, and sensorUpdated checks for this before
     * it touches the tree.
     */
    private ContainerCheckedTreeViewer treeviewer;

    protected IERASControlModel erasModel;

    /**
     * This flag is not assigned in this class. open shows the dialog only when it is true, so a
     * subclass has to set it before open is called.
     */
    protected boolean rackBotsFound;

    private final Image unlock;
    private final Image lock;
    /**
     * These are the elements to check and select once the tree exists. The array starts empty and
     * is replaced by preSelect.
     */
    private Object[] checkedElements = new Object[]{};

    public DoorControlDialog(Shell parentShell, IERASControlModel model) {
        super(parentShell);
        setShellStyle(SWT.RESIZE | SWT.MAX | SWT.APPLICATION_MODAL);
        this.erasModel = model;
        // register for listening for sensor value updates
        this.erasModel.addSensorUpdatedListener(this);
        // Each dialog creates its own two icon images here, and close disposes them.
        unlock = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.control.ui","/resources/images/icon_unlock.png").createImage();
        lock = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.control.ui","/resources/images/icon_lock.png").createImage();
    }

    @Override
    public void sensorUpdated() {
        // syncExec runs the refresh on the UI thread, and the notifying thread waits until the
        // refresh has finished.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                // Updates that arrive before the tree is built, or after its control is disposed,
                // are ignored.
                if( treeviewer != null && !treeviewer.getControl().isDisposed()){
                    treeviewer.refresh();
                    // Every check mark is cleared after a refresh, so the user has to pick the
                    // doors again after any sensor change.
                    treeviewer.setCheckedElements(new Object[]{});
                }
            }
        });
    }

    protected abstract IContentProvider getContentProvider();

    protected abstract Object getInput();

    @Override
    protected Control createDialogArea(Composite parent) {
        setHelpAvailable(true);
        contents = new Composite(parent, SWT.NONE);
        // The layout has two columns, with the tree on the left and the button stack on the right.
        final GridLayout gridLayout = new GridLayout(2, false);
        contents.setLayout(gridLayout);

        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        treeviewer = new ContainerCheckedTreeViewer(contents, SWT.BORDER | SWT.FULL_SELECTION);
        treeviewer.setContentProvider(getContentProvider());
        treeviewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        treeviewer.getTree().setHeaderVisible(true);



        // The columns and their label providers are created before the input is set, so the first
        // rendering already uses them.
        setupColumns();



        treeviewer.setInput(getInput());
        treeviewer.expandAll();

        Composite buttonComposite = new Composite(contents, SWT.NONE);
        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.marginHeight = 0;
        buttonComposite.setLayout(gridLayout2);

        buttonComposite.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, true));

        Button lockButton = new Button(buttonComposite, SWT.PUSH);
        lockButton.setText(Messages.ERASControlLock);
        lockButton.setImage(lock);
        // Both buttons get the same model and viewer. The last argument is true for the lock
        // button and false for the unlock button.
        lockButton.addSelectionListener(new LockSelectionListener(erasModel, treeviewer, true));

        Button unlockButton = new Button(buttonComposite, SWT.PUSH);
        unlockButton.setText(Messages.ERASControlUnlock);
        unlockButton.setImage(unlock);
        unlockButton.addSelectionListener(new LockSelectionListener(erasModel, treeviewer, false));

        lockButton.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        unlockButton.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        // Applies the doors collected by preSelect. A later call to preSelect only stores new
        // elements and does not change this tree.
        treeviewer.setCheckedElements(checkedElements);
        treeviewer.setSelection(new StructuredSelection(checkedElements));
        setupContextMenu();

        return contents;
    }

    private void setupContextMenu() {
        MenuManager menuMgr = new MenuManager();
		// The menu is rebuilt each time it opens, so the enabled state of each action reflects the
		// current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
                    manager.add( new ExpandAllAction());
                    manager.add( new CollapseAllAction());
			}
		});
		final Menu createContextMenu = menuMgr.createContextMenu(treeviewer.getControl());
		treeviewer.getControl().setMenu(createContextMenu);
    }

    private class ExpandAllAction extends Action {
        public ExpandAllAction(){
            setText(Messages.ERASControlExpand);
        }

        @Override
        public void run() {
            StructuredSelection sel = (StructuredSelection) treeviewer.getSelection();
            // Expands the whole subtree under the first selected element.
            treeviewer.expandToLevel(sel.getFirstElement(), AbstractTreeViewer.ALL_LEVELS);
        }

        @Override
        public boolean isEnabled() {
            StructuredSelection sel = (StructuredSelection) treeviewer.getSelection();
            Object first = sel.getFirstElement();

            // The action is enabled for exactly one selected element that is not a Sensor. For
            // example, one enclosure enables it, while two elements or a single sensor disable it.
            return !(first instanceof Sensor) && sel.size() == 1;
        }
    }

    private class CollapseAllAction extends Action {
        public CollapseAllAction(){
            setText(Messages.ERASControlCollapse);
        }

        @Override
        public void run() {
            StructuredSelection sel = (StructuredSelection) treeviewer.getSelection();
            treeviewer.collapseToLevel(sel.getFirstElement(), AbstractTreeViewer.ALL_LEVELS);
        }

        @Override
        public boolean isEnabled() {
            // Uses the same enabling rule as ExpandAllAction: a single selected element that is
            // not a Sensor.
            StructuredSelection sel = (StructuredSelection) treeviewer.getSelection();
            Object first = sel.getFirstElement();
            return !(first instanceof Sensor) && sel.size() == 1;
        }
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Only an OK button is added, with no Cancel button.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    private void setupColumns() {

        // Tree column
        final TreeViewerColumn doorColumn = new TreeViewerColumn(treeviewer, SWT.LEFT);
        // The first column has an empty header and shows the row names and icons from
        // DoorLabelProvider, using the same model as the dialog.
        doorColumn.setLabelProvider(new DoorLabelProvider(erasModel));
        doorColumn.getColumn().setText("");
        doorColumn.getColumn().setMoveable(true);
        doorColumn.getColumn().setWidth(400);

        // Door state column
        final TreeViewerColumn doorstateColumn = new TreeViewerColumn(treeviewer, SWT.LEFT);
        doorstateColumn.setLabelProvider(new DoorStateLabelProvider());
        doorstateColumn.getColumn().setText(Messages.ERASControlColDoorState);
        doorstateColumn.getColumn().setMoveable(true);
        doorstateColumn.getColumn().setWidth(100);

        // Handle state column
        final TreeViewerColumn handlestateColumn = new TreeViewerColumn(treeviewer, SWT.LEFT);
        handlestateColumn.setLabelProvider(new HandleStateLabelProvider(erasModel));
        handlestateColumn.getColumn().setText(Messages.ERASControlColHandleState);
        handlestateColumn.getColumn().setMoveable(true);
        handlestateColumn.getColumn().setWidth(100);

        // Lock state column
        final TreeViewerColumn lockstateColumn = new TreeViewerColumn(treeviewer, SWT.LEFT);
        lockstateColumn.setLabelProvider(new LockStateLabelProvider(erasModel));
        lockstateColumn.getColumn().setText(Messages.ERASControlColLockState);
        lockstateColumn.getColumn().setMoveable(true);
        lockstateColumn.getColumn().setWidth(100);
    }

    /**
     * Exposes the flag that open relies on, so callers can check it before opening the dialog.
     */
    public boolean anyRackBotsFound(){
        return this.rackBotsFound;
    }

    @Override
    public int open() {
        // When no bots were found, an error message is shown and close runs, which disposes the
        // icons and unloads the model. ABORT_ID is then returned instead of a window return code.
        if( rackBotsFound){
            return super.open();
        }
        else {
            MessageDialog.openError(getParentShell(), Messages.ERASControlUnlikelyTitle, Messages.ERASControlUnlikelyMessage);
            close();
            return IDialogConstants.ABORT_ID;
        }

    }

    @Override
    public void create() {
        super.create();
        setTitle(Messages.ERASControlTitle);
        setMessage(Messages.ERASControlMessage);

		// Binds the shell to this dialog's help context id, which pairs with setHelpAvailable in
		// createDialogArea.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.obmenix.isxc.device.control.ui.DoorControlDialogContextId");
    }

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.ERASControlTitle);
    }

    @Override
    public boolean close() {
        // The icons and the model are released on every close, including the close that open makes
        // when no bots were found.
        unlock.dispose();
        lock.dispose();
        erasModel.unload();
        return super.close();
    }

    /**
     * Maps each given sensor to its door through the model and drops any sensor without a door.
     * For example, three sensors where one has no door give two checked elements. The result is
     * only stored, and it takes effect when createDialogArea runs.
     */
    public void preSelect( Collection<Sensor> sensors) {
        List<Object>selected = new ArrayList<>();
        for( Sensor sensor: sensors){
            Sensor s = erasModel.getDoorForLock(sensor);

            if( s != null){
                selected.add(s);
            }
        }
        checkedElements = selected.toArray();
    }

}
