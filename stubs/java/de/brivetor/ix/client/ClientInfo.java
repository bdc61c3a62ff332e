// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class ClientInfo {

	private String ticket;
	private String language;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
