// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class Document {

	private DocVersion[] docs;

	public DocVersion[] getDocs() {
		return docs;
	}

	public void setDocs(DocVersion[] docs) {
		this.docs = docs;
	}
}
