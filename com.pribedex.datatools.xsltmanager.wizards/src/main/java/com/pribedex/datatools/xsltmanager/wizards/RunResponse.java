/*
 * Holds a single run success flag, false until setRunOK sets it.
 */
package com.pribedex.datatools.xsltmanager.wizards;

public final class RunResponse {
	private boolean runOK = false;

	public RunResponse() {
		super();
	}

	public void setRunOK(final boolean response) {
		this.runOK = response;
	}

	public boolean isRunOK() {
		return this.runOK;
	}
}
