/*
 * Opens connections to an ELO IX server from a client ticket. It checks out a document's first
 * version as bytes and checks signed results back in, either as a replacement version or as a P7S
 * signature attached to the existing version. Each check-out and check-in method first calls
 * Reconnect, which closes the current connection, opens a new one from the ticket and the
 * configured IX URL, and refreshes the constant holders. Any code that reads CONS, EDIT_INFO, SORD
 * or LOCK relies on a Reconnect having run earlier in the same call.
 */
package cz.brarivo.signforelo.service;

import byps.RemoteException;

import cz.brarivo.signmodule.config.xml.Elo;

import de.brivetor.ix.client.ClientInfo;
import de.brivetor.ix.client.DocVersion;
import de.brivetor.ix.client.Document;
import de.brivetor.ix.client.EditInfo;
import de.brivetor.ix.client.EditInfoC;
import de.brivetor.ix.client.IXConnFactory;
import de.brivetor.ix.client.IXConnection;
import de.brivetor.ix.client.IXServicePortC;
import de.brivetor.ix.client.LockC;
import de.brivetor.ix.client.Sord;
import de.brivetor.ix.client.SordC;

import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.MimeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Talks to the ELO IX server. Every public call opens a new connection from the given ticket and
 * keeps it in the ix field, closing the previous one. The calls are synchronized, so one request
 * never runs on or closes the connection of another.
 */
@Component
public class EloIxService {

	private static final Logger logger = LoggerFactory.getLogger(EloIxService.class);

	/**
	 * Holds the current connection, which each reconnect replaces.
	 */
	private IXConnection ix;

	/**
	 * These constant holders come from the current connection and are null until Reconnect first
	 * runs.
	 */
	private IXServicePortC CONS;

	private EditInfoC EDIT_INFO;

	private SordC SORD;

	private LockC LOCK;

	private final String eloAppName = "Sign for ELO";

	private final String eloAppVersion = "5.0";

	@Autowired
	private Elo elo;

	/**
	 * Returns "Filled" followed by the client version, or "Empty" when opening the connection from
	 * the ticket fails with a RemoteException.
	 */
	public synchronized String GetInfo(String ticket) {
		IXConnFactory connFactory = new IXConnFactory(elo.getIxurl(), eloAppName, eloAppVersion);

		ClientInfo ci = new ClientInfo();
		ci.setTicket(ticket);
		ci.setLanguage("en");
		try {
			ix = connFactory.createFromTicket(ci);

			return "Filled " + ix.getClientVersion();
		} catch (RemoteException ex) {
			logger.error("GetInfo - RemoteException", ex);
			return "Empty";
		}

	}

	public synchronized InMemoryDocument CheckOutDoc(String eloToken, String documentGuid) throws Exception {
		try {
			Reconnect(eloToken);

			// Checks out the sord, document and attachment data and locks the entry. The first
			// element of the version array is the one downloaded; an empty array throws
			// ArrayIndexOutOfBoundsException, which passes through unwrapped.
			EditInfo editInfo = ix.ix().checkoutDoc(documentGuid, null, EditInfoC.mbSordDocAtt, LockC.YES);
			Sord sord = editInfo.getSord();
			DocVersion docVersion = editInfo.getDocument().getDocs()[0];

			InputStream is = ix.download(docVersion.getUrl(), 0, -1L);
			MimeType mimeType = MimeType.fromMimeTypeString(docVersion.getContentType());

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buf[] = new byte[8192];
			int nread = 0;

			try {
				// Copies the stream in 8192-byte chunks until read returns zero or less. The
				// finally block closes the input stream even when copying fails.
				while ((nread = is.read(buf, 0, buf.length)) > 0) {
					baos.write(buf, 0, nread);
				}
			} finally {
				is.close();
			}
			baos.close();
			byte[] bytes = baos.toByteArray();
			logger.info("IX download: " + bytes.length + " Bytes.");
			// The name is built from the version's MD5 string, a dot and its extension, so "pdf"
			// becomes the file suffix.
			return new InMemoryDocument(bytes, docVersion.getMd5() + "." + docVersion.getExt(), mimeType);
		} catch (RemoteException ex) {
			logger.error("CheckOutDoc - RemoteException", ex);
			throw new Exception("CheckOutDoc: " + ex.getMessage());
		} catch (IOException ex) {
			logger.error("CheckOutDoc - IOException", ex);
			throw new Exception("CheckOutDoc: " + ex.getMessage());
		}
	}

	public synchronized void CheckInDoc(String eloToken, String documentGuid, InMemoryDocument signedDocument) throws Exception {
		try {
			Reconnect(eloToken);

			// Checks the document out again on the new connection to get fresh edit data and the
			// lock needed for the check-in.
			EditInfo editInfo = ix.ix().checkoutDoc(documentGuid, null, EditInfoC.mbSordDocAtt, LockC.YES);
			Document checkingDocument = editInfo.getDocument();

			DocVersion dv = new DocVersion();
			dv.setExt(ix.getFileExt(signedDocument.getName()));
			// The version list is replaced by one new version whose extension is taken from the
			// signed file's name.
			checkingDocument.setDocs(new DocVersion[] { dv });
			checkingDocument = ix.ix().checkinDocBegin(checkingDocument);
			// The server's copy of the version carries the upload URL, so the local dv is replaced
			// by it.
			dv = checkingDocument.getDocs()[0];

			String uploadUrl = dv.getUrl();
			long contentLenght = signedDocument.getBytes().length;
			String contentType = signedDocument.getMimeType().getMimeTypeString();

			InputStream is = new ByteArrayInputStream(signedDocument.getBytes());
			String result = ix.upload(uploadUrl, is, contentLenght, contentType);
			// The upload result must be stored on the version before checkinDocEnd, which commits
			// the new version.
			dv.setUploadResult(result);

			ix.ix().checkinDocEnd(editInfo.getSord(), null, checkingDocument, LockC.YES);

		} catch (RemoteException ex) {
			logger.error("CheckInDoc - RemoteException", ex);
			throw new Exception("CheckInDoc: " + ex.getMessage());
		}
	}

	public synchronized void CheckInDocEsig(String eloToken, String documentGuid, InMemoryDocument signedDocument) throws Exception {
		try {
			Reconnect(eloToken);
			EditInfo editInfo = ix.ix().checkoutDoc(documentGuid, null, EDIT_INFO.getMbSordDocAtt(), LOCK.getYES());
			Sord sord = editInfo.getSord();
			Document checkingDocument = editInfo.getDocument();

			DocVersion dvSig = new DocVersion();
			// Builds a signature entry in the same path as the sord, with a P7S extension, and
			// attaches it to the first version.
			dvSig.setPathId(sord.getPath());
			dvSig.setExt("P7S");
			checkingDocument.getDocs()[0].setSig(dvSig);
			// The version id is saved before checkinDocBegin and set again on the returned
			// document, so the later steps refer to the original version.
			int docId = checkingDocument.getDocs()[0].getId();
			checkingDocument = ix.ix().checkinDocBegin(checkingDocument);
			checkingDocument.getDocs()[0].setId(docId);

			// The signed data is uploaded to the signature slot's URL rather than to a new
			// document version.
			String uploadUrl = checkingDocument.getDocs()[0].getSig().getUrl();
			long contentLenght = signedDocument.getBytes().length;
			String contentType = signedDocument.getMimeType().getMimeTypeString();

			InputStream is = new ByteArrayInputStream(signedDocument.getBytes());
			String result = ix.upload(uploadUrl, is, contentLenght, contentType);

			checkingDocument.getDocs()[0].getSig().setUploadResult(result);
			// Commits the signature with all sord members and keeps the lock flag set.
			checkingDocument = ix.ix().checkinDocEnd(sord, SORD.getMbAll(), checkingDocument, LOCK.getYES());

		} catch (RemoteException ex) {
			logger.error("CheckInDocEsig - RemoteException", ex);
			throw new Exception("CheckInDocEsig:" + ex.getMessage());
		}
	}

	/**
	 * Errors while closing the old connection are only logged, so a stale connection does not
	 * block a new one. A failure to create the new connection propagates to the caller.
	 */
	private void Reconnect(String eloToken) throws RemoteException {
		try {
			if (ix != null)
				ix.close();
		} catch (Exception ex) {
			logger.error("Reconnect - Exception", ex);
		}

		IXConnFactory connFactory = new IXConnFactory(elo.getIxurl(), eloAppName, eloAppVersion);

		ClientInfo ci = new ClientInfo();
		ci.setTicket(eloToken);
		ci.setLanguage("en");

		ix = connFactory.createFromTicket(ci);

		// Refreshes the constant holders from the new connection; CheckInDocEsig reads EDIT_INFO,
		// SORD and LOCK right after this.
		this.CONS = ix.getCONST();
		EDIT_INFO = CONS.getEDIT_INFO();
		SORD = CONS.getSORD();
		LOCK = CONS.getLOCK();
	}
}
