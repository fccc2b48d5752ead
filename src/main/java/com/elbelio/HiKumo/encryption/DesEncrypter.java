package com.elbelio.HiKumo.encryption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesEncrypter
{

    // ----------------------------------------------------------------------------------
    // VARIABLES
    // ----------------------------------------------------------------------------------

    /** Type of algorithm to use. */
    private static final String ALGORITHM = "DES";

    /** Secret key. */
    private SecretKey key;
    /** Cipher for encrypt. */
    private Cipher ecipher;
    /** Cipher for decrypt. */
    private Cipher dcipher;


    // ----------------------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------------------

    /**
     * Constructor used to create this object.
     *
     * @param p_key_bytes  Array of bytes containing DES key.
     */
    public DesEncrypter(byte[] p_key_bytes)
    {
        Exception l_exception = null;
        boolean l_success = false;
        try
        {
            key = new SecretKeySpec(p_key_bytes, ALGORITHM);
            ecipher = Cipher.getInstance(ALGORITHM);
            dcipher = Cipher.getInstance(ALGORITHM);

            ecipher.init(Cipher.ENCRYPT_MODE, key);
            dcipher.init(Cipher.DECRYPT_MODE, key);

            l_success = true;
        }
        catch (NoSuchPaddingException l_e_padding)
        {
            l_exception = l_e_padding;
        }
        catch (NoSuchAlgorithmException l_e_algorithm)
        {
            l_exception = l_e_algorithm;
        }
        catch (InvalidKeyException l_e_key)
        {
            l_exception = l_e_key;
        }
        if (!l_success)
        {
            throw new RuntimeException(l_exception);
        }
    }


    // ----------------------------------------------------------------------------------
    // METHODS
    // ----------------------------------------------------------------------------------

    /**
     * Encrypt the given String with the key and algorithm specified in constructor.
     *
     * @param p_str_to_encrypt  String to encrypt.
     * @return Encrypted and base 64 encoded string.
     */
    public String encrypt(String p_str_to_encrypt)
    {
        if (p_str_to_encrypt == null)
        {
            return null;
        }
        try
        {
            byte[] l_bytes_enc = p_str_to_encrypt.getBytes("UTF8");
            byte[] l_bytes_encrypt = ecipher.doFinal(l_bytes_enc);
            return new String(Base64Utils.base64Encode(l_bytes_encrypt));
        }
        catch (Exception l_e)
        {
            throw new RuntimeException(l_e);
        }
    }

    /**
     * Decrypt string using this object key and algorithm.
     *
     * @param p_str_to_decrypt String to decrypt. Must be in Base64 format.
     * @return Decrypted string.
     */
    public String decrypt(String p_str_to_decrypt)
    {
        if (p_str_to_decrypt == null)
        {
            return null;
        }
        try
        {
            byte[] l_bytes_dec = Base64Utils.base64Decode(p_str_to_decrypt);
            byte[] l_bytes_decrypt = dcipher.doFinal(l_bytes_dec);
            return new String(l_bytes_decrypt, "UTF8");
        }
        catch (Exception l_e)
        {
            throw new RuntimeException(l_e);
        }
    }
}
