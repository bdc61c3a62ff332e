// Stand-in for the IX client's remote exception, thrown by the IX stand-in in de.brivetor.ix.client.
package byps;

public class RemoteException extends Exception {

	public RemoteException(String message) {
		super(message);
	}

	public RemoteException(String message, Throwable cause) {
		super(message, cause);
	}
}
