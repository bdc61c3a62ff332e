package cz.brarivo.signmodule.config;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passwords in the configuration are stored encrypted in the OpenSSL "enc" form: base64 of
 * "Salted__", an 8-byte salt and the AES-256-CBC cipher text, with key and IV derived from the
 * passphrase by PBKDF2-HMAC-SHA256 (10000 iterations), as made by
 * openssl enc -aes-256-cbc -pbkdf2 -a -A -pass pass:SignForElo5
 */
public class ConfigHelper {

	private static final String PASSPHRASE = "SignForElo5";

	public static String DecryptPwd(String encryptedPwd) {
		try {
			byte[] data = Base64.getMimeDecoder().decode(encryptedPwd.trim());
			byte[] salt = Arrays.copyOfRange(data, 8, 16);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			byte[] keyAndIv = factory.generateSecret(new PBEKeySpec(PASSPHRASE.toCharArray(), salt, 10000, 48 * 8)).getEncoded();
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyAndIv, 0, 32, "AES"), new IvParameterSpec(keyAndIv, 32, 16));
			return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | RuntimeException ex) {
			throw new IllegalArgumentException("Unable to decrypt the configured password.", ex);
		}
	}
}
