package com.obmenix.isxc.device.control.ui.outletcontrol;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.varlib.model.devices.Device;

import java.text.Collator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.util.Util;
import org.eclipse.ui.PlatformUI;

public class OutletNameComparator extends InvertableComparator<Object>
{
  private final IDeviceHelperService deviceHelperservice = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
  private final IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
  private final ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);

  @Override
  protected int compareObjs(Object o1, Object o2)
  {
    if (o1 instanceof Map.Entry && o2 instanceof Map.Entry)
    {
      Device d1 = deviceService.getDevice((String) ((Map.Entry<?, ?>) o1).getKey());
      Device d2 = deviceService.getDevice((String) ((Map.Entry<?, ?>) o2).getKey());
      return compareIpAddress(deviceHelperservice.getHostname(d1), deviceHelperservice.getHostname(d2));
    }
    else if (o1 instanceof String && o2 instanceof String)
    {
      String label1 = sensorService.getSensorLabel((String) o1);
      String label2 = sensorService.getSensorLabel((String) o2);
      return collator.compare(label1, label2);
    }
    return 0;
  }

  private int compareIpAddress(String ipAddress1, String ipAddress2)
  {
    int compare = 0;
    String[] split1 = ipAddress1.split("\\.");
    String[] split2 = ipAddress2.split("\\.");
    // Names that do not split into exactly four parts on both sides, such as "server-a", are
    // collated in lowercase.
    if (split1.length == 4 && split2.length == 4)
    {
      for (int i = 0; i < 4; i++)
      {
        long value1 = -1;
        long value2 = -1;
        try
        {
          value1 = Long.parseLong(split1[i]);
        }
        catch (NumberFormatException e)
        {
          value1 = -1;
        }
        try
        {
          value2 = Long.parseLong(split2[i]);
        }
        catch (NumberFormatException e)
        {
          value2 = -1;
        }
        if ((value1 != -1) && (value2 != -1))
        {
          compare = Util.compare(value1, value2);
          if (compare != 0)
          {
            return compare;
          }
        }
        else if ((value1 == -1) && (value2 != -1))
        {
          return 1;
        }
        else if ((value1 != -1) && (value2 == -1))
        {
          return -1;
        }
        else
        {
          return Collator.getInstance().compare(ipAddress1, ipAddress2);
        }
      }
    }
    else
    {
      compare = Collator.getInstance().compare(ipAddress1.toLowerCase(Locale.getDefault()), ipAddress2.toLowerCase(Locale.getDefault()));
    }
    return compare;
  }
}
