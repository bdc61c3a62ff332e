// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class Sord {

	private final String guid;

	public Sord(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}

	/**
	 * The store has one storage path.
	 */
	public int getPath() {
		return 1;
	}
}
