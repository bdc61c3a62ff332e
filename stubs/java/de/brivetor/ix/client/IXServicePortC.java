// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class IXServicePortC {

	public EditInfoC getEDIT_INFO() {
		return new EditInfoC();
	}

	public SordC getSORD() {
		return new SordC();
	}

	public LockC getLOCK() {
		return new LockC();
	}
}
