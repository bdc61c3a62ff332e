// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

import byps.RemoteException;

import java.io.File;

public class IXConnFactory {

	private final File store;

	/**
	 * url names the store folder, as a path or a file: URL; a relative one is resolved against the
	 * working directory.
	 */
	public IXConnFactory(String url, String appName, String appVersion) {
		this.store = new File(url.startsWith("file:") ? url.substring("file:".length()) : url);
	}

	/**
	 * Any ticket but an empty one is accepted: sign-in is not rebuilt.
	 */
	public IXConnection createFromTicket(ClientInfo clientInfo) throws RemoteException {
		if (clientInfo.getTicket() == null || clientInfo.getTicket().isEmpty()) {
			throw new RemoteException("[ELOIX:2001] Invalid ticket.");
		}
		if (!store.isDirectory()) {
			throw new RemoteException("[ELOIX:5023] Document store not found: " + store);
		}
		return new IXConnection(store, clientInfo.getTicket());
	}
}
