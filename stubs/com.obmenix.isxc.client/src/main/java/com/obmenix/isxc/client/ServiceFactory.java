package com.obmenix.isxc.client;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Stand-in plumbing: hands the stand-in site's services to
 * PlatformUI.getWorkbench().getService(...).
 */
public class ServiceFactory extends AbstractServiceFactory {

	@Override
	public Object create(@SuppressWarnings("rawtypes") Class serviceInterface, IServiceLocator parentLocator,
			IServiceLocator locator) {
		Site site = Site.get();
		return serviceInterface.isInstance(site) ? site : null;
	}
}
