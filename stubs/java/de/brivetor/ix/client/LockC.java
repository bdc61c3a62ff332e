// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class LockC {

	/** Lock on checkout, release on checkin. */
	public static final boolean YES = true;

	public boolean getYES() {
		return YES;
	}
}
