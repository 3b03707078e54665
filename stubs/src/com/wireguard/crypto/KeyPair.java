// Replaces com.wireguard.crypto.KeyPair of the WireGuard Android library (not on Maven Central);
// X25519 comes from the JDK's XDH provider.
package com.wireguard.crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.XECPrivateKey;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import javax.crypto.KeyAgreement;

/** An X25519 private key and the public key derived from it. */
public class KeyPair {
    private final Key privateKey;
    private final Key publicKey;

    /** A fresh random key pair. */
    public KeyPair() { this(generate()); }

    public KeyPair(Key privateKey) {
        this.privateKey = privateKey;
        // The public key is the private scalar times the base point u = 9.
        try {
            KeyFactory kf = KeyFactory.getInstance("XDH");
            KeyAgreement ka = KeyAgreement.getInstance("XDH");
            ka.init(kf.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, privateKey.bytes)));
            ka.doPhase(kf.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, BigInteger.valueOf(9))), true);
            publicKey = new Key(ka.generateSecret());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Key generate() {
        try {
            XECPrivateKey k = (XECPrivateKey) KeyPairGenerator.getInstance("X25519").generateKeyPair().getPrivate();
            return new Key(k.getScalar().orElseThrow());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public Key getPrivateKey() { return privateKey; }

    public Key getPublicKey() { return publicKey; }
}
