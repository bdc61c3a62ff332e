// Stand-in for the IX document server client: a store in a folder on this machine.
// The store holds one folder per document GUID. Its versions are the files v<id>.<ext>, the highest
// id being the current version; a signature attached to version <id> is v<id>.sig.<ext>; the file
// "lock" holds the ticket that locked the document. Uploads wait in the store's .upload folder.
package de.brivetor.ix.client;

import byps.RemoteException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IXConnection {

	private static final Pattern VERSION = Pattern.compile("v(\\d+)\\.([A-Za-z0-9]+)");

	private final File store;
	private final String ticket;

	IXConnection(File store, String ticket) {
		this.store = store;
		this.ticket = ticket;
	}

	/**
	 * The service calls are made on the connection itself.
	 */
	public IXConnection ix() {
		return this;
	}

	public IXServicePortC getCONST() {
		return new IXServicePortC();
	}

	public String getClientVersion() {
		// Returns a fixed text in this stub, whereas the real client reports its own library
		// version.
		return "IX stand-in";
	}

	public String getFileExt(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public void close() {
	}

	/**
	 * Returns the Sord and the document whose docs[0] is the current version.
	 */
	public EditInfo checkoutDoc(String objId, String docId, long editInfoZ, boolean lockZ) throws RemoteException {
		// Only objId and lockZ are used here; docId and editInfoZ are ignored, so the highest
		// stored version is always returned. The real client checks out the version that docId
		// names and the current one when docId is null.
		File folder = documentFolder(objId);
		File current = null;
		for (File file : listVersions(folder)) {
			if (current == null || versionId(file) > versionId(current)) {
				current = file;
			}
		}
		if (current == null) {
			throw new RemoteException("[ELOIX:5023] Document " + objId + " has no version.");
		}
		if (lockZ) {
			writeLock(folder);
		}
		DocVersion docVersion = new DocVersion();
		docVersion.setId(versionId(current));
		docVersion.setUrl(current.getAbsolutePath());
		docVersion.setExt(getFileExt(current.getName()));
		String contentType = URLConnection.guessContentTypeFromName(current.getName());
		docVersion.setContentType(contentType == null ? "application/octet-stream" : contentType);
		docVersion.setMd5(md5(current));
		Document document = new Document();
		document.setDocs(new DocVersion[] { docVersion });
		return new EditInfo(new Sord(objId), document);
	}

	/**
	 * Hands out upload URLs: for a new version (a docs[0] without id) or for the signature
	 * attached to docs[0].
	 */
	public Document checkinDocBegin(Document document) throws RemoteException {
		DocVersion docVersion = document.getDocs()[0];
		if (docVersion.getSig() != null) {
			docVersion.getSig().setUrl(newUploadUrl());
		} else {
			docVersion.setUrl(newUploadUrl());
		}
		return document;
	}

	public String upload(String url, InputStream stream, long length, String contentType) throws RemoteException {
		try {
			File file = new File(url);
			Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return file.getName();
		} catch (IOException ex) {
			throw new RemoteException("Upload failed: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Makes the uploaded file the current version, or attaches the uploaded signature to the
	 * version whose id docs[0] gives. LockC.YES releases the lock.
	 */
	public Document checkinDocEnd(Sord sord, Long sordZ, Document document, boolean unlockZ) throws RemoteException {
		File folder = documentFolder(sord.getGuid());
		assertNotLockedByOther(folder);
		DocVersion docVersion = document.getDocs()[0];
		File target;
		String uploadResult;
		if (docVersion.getSig() != null) {
			if (!new File(folder, "v" + docVersion.getId() + "." + docVersion.getExt()).isFile()) {
				throw new RemoteException("[ELOIX:5023] Version " + docVersion.getId() + " not found.");
			}
			uploadResult = docVersion.getSig().getUploadResult();
			target = new File(folder, "v" + docVersion.getId() + ".sig." + docVersion.getSig().getExt());
		} else {
			int next = 1;
			for (File file : listVersions(folder)) {
				next = Math.max(next, versionId(file) + 1);
			}
			uploadResult = docVersion.getUploadResult();
			target = new File(folder, "v" + next + "." + docVersion.getExt());
		}
		if (uploadResult == null) {
			throw new RemoteException("[ELOIX:2000] Nothing was uploaded.");
		}
		try {
			Files.move(new File(uploadFolder(), uploadResult).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (unlockZ) {
				Files.deleteIfExists(new File(folder, "lock").toPath());
			}
		} catch (IOException ex) {
			throw new RemoteException("Checkin failed: " + ex.getMessage(), ex);
		}
		return document;
	}

	public InputStream download(String url, long offset, long length) throws RemoteException {
		try {
			byte[] bytes = Files.readAllBytes(new File(url).toPath());
			int end = length < 0 ? bytes.length : (int) Math.min(bytes.length, offset + length);
			return new ByteArrayInputStream(bytes, (int) offset, end - (int) offset);
		} catch (IOException ex) {
			throw new RemoteException("Download failed: " + ex.getMessage(), ex);
		}
	}

	private File documentFolder(String guid) throws RemoteException {
		File folder = new File(store, guid == null ? "" : guid);
		if (guid == null || guid.isEmpty() || guid.contains("/") || guid.contains("\\") || guid.startsWith(".") || !folder.isDirectory()) {
			throw new RemoteException("[ELOIX:5023] Entry not found, objId=" + guid);
		}
		return folder;
	}

	private File[] listVersions(File folder) {
		return folder.listFiles((dir, name) -> VERSION.matcher(name).matches());
	}

	private static int versionId(File file) {
		Matcher matcher = VERSION.matcher(file.getName());
		matcher.matches();
		return Integer.parseInt(matcher.group(1));
	}

	private void writeLock(File folder) throws RemoteException {
		assertNotLockedByOther(folder);
		try {
			Files.write(new File(folder, "lock").toPath(), ticket.getBytes(StandardCharsets.UTF_8));
		} catch (IOException ex) {
			throw new RemoteException("Lock failed: " + ex.getMessage(), ex);
		}
	}

	private void assertNotLockedByOther(File folder) throws RemoteException {
		File lock = new File(folder, "lock");
		try {
			if (lock.isFile() && !new String(Files.readAllBytes(lock.toPath()), StandardCharsets.UTF_8).equals(ticket)) {
				throw new RemoteException("[ELOIX:5009] Document " + folder.getName() + " is locked by another user.");
			}
		} catch (IOException ex) {
			throw new RemoteException("Lock check failed: " + ex.getMessage(), ex);
		}
	}

	private File uploadFolder() {
		File folder = new File(store, ".upload");
		folder.mkdirs();
		return folder;
	}

	private String newUploadUrl() {
		return new File(uploadFolder(), UUID.randomUUID().toString()).getAbsolutePath();
	}

	private static String md5(File file) throws RemoteException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException ex) {
			throw new RemoteException("Read failed: " + ex.getMessage(), ex);
		}
	}
}
