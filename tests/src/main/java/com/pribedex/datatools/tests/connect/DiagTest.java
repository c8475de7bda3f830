package com.pribedex.datatools.tests.connect;
import org.junit.Test;
public class DiagTest {
	@Test public void diag() throws Exception {
		org.osgi.framework.Bundle b = org.eclipse.core.runtime.Platform.getBundle("com.pribedex.datatools.terajdbc");
		System.out.println("DIAG bundle=" + b + (b == null ? "" : " state=" + b.getState() + " entry=" + b.getEntry("terajdbc4.jar")));
		for (org.osgi.framework.Bundle x : org.eclipse.core.runtime.Platform.getBundle("org.eclipse.core.runtime").getBundleContext().getBundles())
			if (x.getSymbolicName().contains("terajdbc") || x.getSymbolicName().contains("h2")) System.out.println("DIAG " + x + " " + x.getState() + " " + x.getLocation());
		for (org.eclipse.datatools.connectivity.drivers.DriverInstance d : org.eclipse.datatools.connectivity.drivers.DriverManager.getInstance().getAllDriverInstances()) System.out.println("DIAG driver " + d.getId() + " jars=" + d.getJarList());
	}
}
