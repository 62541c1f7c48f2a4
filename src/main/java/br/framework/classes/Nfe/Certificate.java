package br.framework.classes.Nfe;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

/**
 * Loads a PKCS#12 key store from a stream or file with the password given to the constructor,
 * takes its first alias, and exposes that entry's X509 certificate, keys, serial number and
 * validity. readCertificate must run first: it fills repository, alias and certificate, which
 * getPrivateKey, getPublicKey, getSerialNumber and isExpired read. The same password opens both
 * the store and the private key entry.
 */
public class Certificate implements Serializable {

	private static final long serialVersionUID = 4434534343133234457L;

	private String friendlyName = "";

	private X509Certificate certificate;
	private String password;
	private KeyStore repository;
	private String alias;

	/**
	 * Construtor classe Certificado.
	 * 
	 * @param password
	 *            Senha
	 */
	public Certificate(String password) {
		super();
		// Kept for later getPrivateKey calls, which reopen the key entry with it.
		this.password = password;
		this.alias = "";
	}

	/**
	 * Lê certificado através de um arquivo.
	 * 
	 * @param stream
	 *            Arquivo certificado.
	 */
	public void readCertificate(InputStream stream) throws Exception {
		// Names the SunJSSE provider explicitly, so getInstance throws if that provider is not
		// registered.
		this.setRepository(KeyStore.getInstance("pkcs12", "SunJSSE"));

		this.getRepository()
				.load(stream, this.getPassword().toCharArray());

		Enumeration<String> aliases = this.getRepository().aliases();

		// Only the first alias is used; further entries are ignored. With no alias, alias,
		// certificate and friendlyName keep their previous values.
		if (aliases.hasMoreElements()) {
			this.setAlias(aliases.nextElement());
			X509Certificate cert = (X509Certificate) this.getRepository()
					.getCertificate(this.getAlias());
			this.certificate = cert;

			// The friendly name is the alias text before the first '!', e.g. alias "abc!123" gives
			// "abc"; an alias without '!' is used whole.
			String[] name = this.getAlias().split("!");

			String nameAlias = name[0];

			this.friendlyName = nameAlias;
		}
		
		// The result is discarded; this throws NullPointerException when no certificate has been
		// set on this object.
		this.getSerialNumber();
	}

	/**
	 * Returns true when checkValidity rejects the current date, meaning the certificate is past
	 * its end date or not yet valid, and false otherwise.
	 */
	public Boolean isExpired() {
		Boolean valid = false;

		try {
			this.certificate.checkValidity(new Date());
		} catch (Exception ex) {
			valid = true;
		}

		return valid;
	}

	/**
	 * Retorna chave privada do certificado.
	 */
	public PrivateKey getPrivateKey() throws Exception {

		PrivateKey privateKey;
		Key chavePrivada = this.getRepository().getKey(this.getAlias(),
				this.getPassword().toCharArray());

		// getKey returns null for an alias without a key, and null fails instanceof, so that case
		// and a non-private key both yield null.
		if (chavePrivada instanceof PrivateKey) privateKey = (PrivateKey) chavePrivada;
		else privateKey = null;

		return privateKey;
	}

	/**
	 * Retorna chave pública certificado.
	 */
	public PublicKey getPublicKey() throws Exception {
		return this.certificate.getPublicKey();
	}

	/**
	 * Lê certificado através de um arquivo.
	 * 
	 * @param file
	 *            Arquivo certificado.
	 */
	public void readCertificate(File file) throws Exception {
		InputStream fileStream = new FileInputStream(file);
		this.readCertificate(fileStream);
	}

	/**
	 * Retorna número série certificado.
	 */
	public BigInteger getSerialNumber() {
		return this.certificate.getSerialNumber();
	}

	/**
	 * Retorna valor de propriedade FriendlyName.
	 */
	public String getFriendlyName() {
		return this.friendlyName;
	}

	/**
	 * Retorna certificado X509 em formato objeto.
	 */
	public X509Certificate getCertificate() {
		return this.certificate;

	}

	public KeyStore getRepository() {
		return repository;
	}

	public void setRepository(KeyStore repository) {
		this.repository = repository;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
