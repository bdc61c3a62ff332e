// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class EditInfoC {

	/** Checkout returns the Sord and the document with its versions. */
	public static final long mbSordDocAtt = 7L;

	public long getMbSordDocAtt() {
		return mbSordDocAtt;
	}
}
