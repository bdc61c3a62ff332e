// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class EditInfo {

	private final Sord sord;
	private final Document document;

	public EditInfo(Sord sord, Document document) {
		this.sord = sord;
		this.document = document;
	}

	public Sord getSord() {
		return sord;
	}

	public Document getDocument() {
		return document;
	}
}
