package com.baidu.sim.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.xbill.DNS.utils.base64;

/**
 * Encrypts short strings with the RSA public key taken from an X.509 certificate in the app
 * assets.
 */
public class RsaEncryptor {

    /**
     * Retrieve the public key from the certificate file passed in assets and use RSA
     * to encrypt the input
     *
     * @param context  context
     * @param certName the file asset name of the certificate
     * @param passwd   the password need to be encrypted
     * @return the encryption of the password, or an empty string on failure
     */
    public static String encryptWithCertificate(Context context, String certName,
            String passwd) {
        String encode = "";
        try {
            // The asset stream is never closed on any path.
            InputStream ins = context.getAssets().open(certName,
                    AssetManager.ACCESS_RANDOM);
            CertificateFactory factory = null;
            Certificate cert = null;
            factory = CertificateFactory.getInstance("X.509");
            cert = factory.generateCertificate(ins);
            RSAPublicKey publicKey = (RSAPublicKey) cert.getPublicKey();
            // Rejects keys with an unexpected exponent or size before encrypting; the failure
            // surfaces as the empty result.
            validateKey(publicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // PKCS#1 v1.5 padding limits input to the modulus size minus 11 bytes, e.g. 245 bytes
            // for a 2048-bit key; longer input fails and yields "".
            encode = base64
                    .toString(cipher.doFinal(passwd.getBytes()))
                    .toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encode;
    }

    /**
     * Validates if the key object valid
     *
     * @param key the public key object retrieved from certificate
     */
    static void validateKey(RSAPublicKey key) {
        try {
            // Validate public exponent.
            BigInteger exponent = key.getPublicExponent();
            if (!exponent.equals(BigInteger.valueOf(3))
                    && !exponent.equals(BigInteger.valueOf(65537))) {
                throw new Exception("Public exponent should be 3 or 65537 "
                        + "but is " + exponent.toString(10) + ".");
            }

            // Validate modulus size.
            BigInteger modulus = key.getModulus();
            if (modulus.bitLength() != 2048 && modulus.bitLength() != 1024) {
                throw new Exception("Modulus should be 2048 bits long but "
                        + "is " + modulus.bitLength() + " bits.");
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Build the montgomery constants
     */
    static String buildMontgomeryConstants(RSAPublicKey key) {
        validateKey(key);
        // Output:
        // 1) Size of the modulus in words (32-bit integers).
        // 2) -N^-1 mod 2^32
        // 3) N as 32-bit words
        // 4) R^2 mod N as 32-bit words

        BigInteger modulus = key.getModulus();

        StringBuilder output = new StringBuilder();

        // Modulus length.
        final int numberOfWords = modulus.bitLength() / 32;
        output.append("{").append(numberOfWords);

        // Montgomery parameter 2^32.
        BigInteger montgomeryParameter = BigInteger.valueOf(4294967296L);
        // n' = 2^32 - N^-1 mod 2^32, which is -N^-1 mod 2^32; needs an odd modulus for the inverse
        // to exist.
        BigInteger nPrime = montgomeryParameter.subtract(modulus
                .modInverse(montgomeryParameter));
        String nPrimeString = nPrime.toString(16);
        output.append(",0x").append(nPrimeString);

        // R^2 mod N, where R is 2^bitlength(N)
        final BigInteger r = BigInteger.valueOf(2).pow(
                modulus.bitLength());
        BigInteger rSquared = r.multiply(r).mod(modulus);

        // Modulus
        output.append(",{");
        for (int i = 0; i < numberOfWords; ++i) {
            long m = modulus.mod(montgomeryParameter).longValue();
            output.append(m);
            if (i != numberOfWords - 1) {
                output.append(",");
            }
            modulus = modulus.divide(montgomeryParameter);
        }
        output.append("}");

        // R^2 mod N
        output.append(",{");
        for (int i = 0; i < numberOfWords; ++i) {
            long n = rSquared.mod(montgomeryParameter).longValue();
            output.append(n);
            if (i != numberOfWords - 1) {
                output.append(",");
            }
            rSquared = rSquared.divide(montgomeryParameter);
        }
        output.append("}");
        output.append("}");
        return output.toString();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged without
        // being wrapped.
        throw (T) thrown;
    }

}
