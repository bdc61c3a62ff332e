/*
 * Integration tests for the two-step /signing flow, which signs documents kept in a file store
 * with one folder per guid under target/ix-store. storeDocument creates a guid folder holding the
 * first version. toSign posts the first step and gets back dataToSign in base64, which the client
 * signs with ItSupport.sign. signInStore then posts that value with the same token and guid.
 * Afterwards the tests inspect the store: PAdES adds a new version file, while CAdES and JAdES
 * write a signature file beside the current version.
 */
package cz.brarivo.signforelo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.brarivo.signmodule.ItSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;

/**
 * /signing two-step flow against the IX stand-in store that conf/SignForEloSite.xml names.
 */
public class EloSigningIT {

	/**
	 * Each document gets its own guid folder here, so tests never see each other's files.
	 */
	private static final File STORE = new File("target/ix-store");

	private static String storeDocument(String fileName, byte[] content) throws Exception {
		// The guid is wrapped in parentheses, the same form that the unknown-guid test uses with
		// (no-such-guid).
		String guid = "(" + UUID.randomUUID() + ")";
		File folder = new File(STORE, guid);
		folder.mkdirs();
		Files.write(new File(folder, fileName).toPath(), content);
		return guid;
	}

	/**
	 * An empty certificateChain sends only the signing certificate. The answer map carries status
	 * and, on success, dataToSign in base64.
	 */
	private static Map<String, Object> toSign(String token, String guid, String signatureType) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("guid", guid);
		params.put("signingCertificate", ItSupport.certBase64());
		params.put("certificateChain", Collections.emptyList());
		params.put("encryptionAlgorithm", "RSA");
		params.put("signatureType", signatureType);
		params.put("reason", "Approved");
		params.put("location", "Praha");
		return ItSupport.postJson("/signing/elo-to-sign", params);
	}

	private static void signInStore(String guid, String signatureType) throws Exception {
		// The second step sends only the token, the guid and the signature value, so it depends on
		// the first step made with the same pair.
		Map<String, Object> toSign = toSign("ticket-1", guid, signatureType);
		// The whole response is used as the failure message, so any server error text shows up in
		// the test output.
		assertEquals(toSign.toString(), "OK", toSign.get("status"));
		byte[] signature = ItSupport.sign(Base64.getDecoder().decode((String) toSign.get("dataToSign")));
		Map<String, Object> signed = new HashMap<>();
		signed.put("token", "ticket-1");
		signed.put("guid", guid);
		signed.put("signatureValue", Base64.getEncoder().encodeToString(signature));
		Map<String, Object> result = ItSupport.postJson("/signing/elo-sign", signed);
		assertEquals(result.toString(), "OK", result.get("status"));
	}

	@Test
	public void padesSignatureIsCheckedInAsNewVersion() throws Exception {
		byte[] original = ItSupport.pdf(1);
		String guid = storeDocument("v1.pdf", original);
		signInStore(guid, "PAdES_BASELINE_B");

		File folder = new File(STORE, guid);
		// The first version must stay byte-identical; the signed PDF is a new file v2.pdf holding
		// exactly one signature.
		assertArrayEquals(original, Files.readAllBytes(new File(folder, "v1.pdf").toPath()));
		try (PDDocument signed = PDDocument.load(new File(folder, "v2.pdf"))) {
			assertEquals(1, signed.getSignatureDictionaries().size());
		}
		assertFalse("checkin releases the lock", new File(folder, "lock").exists());
	}

	@Test
	public void cadesSignatureIsAttachedToCurrentVersion() throws Exception {
		byte[] content = "Contract text".getBytes("UTF-8");
		String guid = storeDocument("v1.txt", content);
		signInStore(guid, "CAdES_BASELINE_B");

		File signatureFile = new File(new File(STORE, guid), "v1.sig.P7S");
		assertTrue(signatureFile.isFile());
		// The .P7S file is a detached CMS signature, so it is verified against the original
		// content supplied separately.
		CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(content), Files.readAllBytes(signatureFile.toPath()));
		SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(ItSupport.CERT)));
	}

	@Test
	public void jadesSignatureIsDetachedAndAttachedToCurrentVersion() throws Exception {
		String guid = storeDocument("v1.txt", "Contract text".getBytes("UTF-8"));
		signInStore(guid, "JAdES_BASELINE_B");

		// JAdES output goes to the same .P7S file name, but here it holds a detached JWS instead
		// of CMS.
		assertTrue(ItSupport.detachedJws(Files.readAllBytes(new File(new File(STORE, guid), "v1.sig.P7S").toPath())));
	}

	@Test
	public void unknownGuidOrEmptyTokenGiveError() throws Exception {
		Map<String, Object> unknown = toSign("ticket-1", "(no-such-guid)", "PAdES_BASELINE_B");
		assertEquals("ERROR", unknown.get("status"));
		assertNotNull(unknown.get("errorMessage"));

		String guid = storeDocument("v1.pdf", ItSupport.pdf(1));
		// An empty token fails the first step even for a document that exists in the store.
		Map<String, Object> noTicket = toSign("", guid, "PAdES_BASELINE_B");
		assertEquals("ERROR", noTicket.get("status"));

		// A plain GET on /signing answers with page text, not JSON.
		assertTrue(ItSupport.get("/signing").contains("API entry point."));
	}
}
