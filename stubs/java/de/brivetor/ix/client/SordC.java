// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class SordC {

	public Long getMbAll() {
		return -1L;
	}
}
