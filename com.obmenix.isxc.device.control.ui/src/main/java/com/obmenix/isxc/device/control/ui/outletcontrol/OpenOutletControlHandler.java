/*
 * Runs a workbench command that switches to the monitoring perspective, reads the single selected
 * element from the now-active view and resolves it to a Device. It then shows an offline error or
 * opens an OutletControlDialog for that device. A selected Sensor is mapped to its owning device
 * through the two services held in fields. A WorkbenchException from the perspective switch is
 * printed, and the command always returns null.
 */
package com.obmenix.isxc.device.control.ui.outletcontrol;

import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class OpenOutletControlHandler extends AbstractHandler
{
  /**
   * Both services are looked up once, when the handler is constructed, so the workbench must
   * already be running at that point.
   */
  private final ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
  private final IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    IWorkbench workbench = PlatformUI.getWorkbench();
    try
    {
      workbench.showPerspective("com.obmenix.isxc.monitoring.monitoringperspective", workbench.getActiveWorkbenchWindow());

      // The perspective is shown first so that the active part read here belongs to the page after
      // the switch; its id then finds the view whose selection drives the command.
      String id = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePartReference().getId();
      IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(id);
      StructuredSelection sel = (StructuredSelection) view.getViewSite().getSelectionProvider().getSelection();
      // Only exactly one selected element goes on; empty or multiple selections do nothing.
      if (sel.size() == 1)
      {
        Device device = null;
        if (sel.getFirstElement() instanceof Device)
        {
          device = (Device) sel.getFirstElement();
        }
        else if (sel.getFirstElement() instanceof Sensor)
        {
          Sensor sensor = (Sensor) sel.getFirstElement();
          // A sensor is resolved in two steps: its owning device id, then the device for that id.
          String deviceId = sensorService.getDeviceId(sensor.getId());
          device = deviceService.getDevice(deviceId);
        }
        if (device.getStatus().isOffline())
        {
          MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
              Messages.deviceOfflineTitle, Messages.deviceOfflineMessage);
        }
        else
        {
          OutletControlDialog cod = new OutletControlDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), device);
          cod.open();
        }
      }
    }
    catch (WorkbenchException e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
