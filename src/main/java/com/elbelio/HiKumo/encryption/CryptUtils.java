package com.elbelio.HiKumo.encryption;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class CryptUtils
{

    // ---------------------------------------------------------------------------------- 
    // VARIABLES
    // ----------------------------------------------------------------------------------

    /** Logger TAG. */
    private static final Class<CryptUtils> TAG = CryptUtils.class;


    // ---------------------------------------------------------------------------------- 
    // METHODS
    // ----------------------------------------------------------------------------------

    /**
     * Generate a key of 8 bytes for DES encryption
     *
     * @param p_str_base_key Main source data of the key
     * @return A 8 bytes key
     */
    public static String createKey(String p_str_base_key)
    {
        long l_key_long = 0;
        ByteArrayInputStream l_byte_stream = null;
        DataInputStream l_data_stream = null;
        try
        {
            // 1. Read the first 8 bytes of the decoded base key
            l_byte_stream = new ByteArrayInputStream(Base64Utils.base64Decode(p_str_base_key));
            l_data_stream = new DataInputStream(l_byte_stream);
            l_key_long = l_data_stream.readLong();
        }
        catch (Exception l_e)
        {
            l_e.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != l_byte_stream)
                {
                    l_byte_stream.close();
                }
                if (null != l_data_stream)
                {
                    l_data_stream.close();
                }
            }
            catch (Exception l_e)
            {
                l_e.printStackTrace();
            }
        }

        // 2. Add the first 8 bytes of the decoded base key to the MD5 of the base key
        l_key_long = l_key_long + md5Long(p_str_base_key);
        // 3. Encode the calculated value
        return getKeyFromLong(l_key_long, 6);
    }

    /**
     * Generate the base key for DES
     */
    public static String generateBaseKey()
    {
        // Generate the key from a random long
        return getKeyFromLong((new SecureRandom()).nextLong(), -1);
    }

    /**
     * Encode a long as a Base64 key
     *
     * @param p_long_key The Key
     * @param p_size     The size in bytes. Longer data is truncated, shorter data is repeated; a size of 0 or less keeps all 8 bytes
     * @return The key as String
     */
    private static String getKeyFromLong(long p_long_key, int p_size)
    {
        ByteArrayOutputStream l_byte_stream = null;
        DataOutputStream l_data_stream = null;
        try
        {
            l_byte_stream = new ByteArrayOutputStream();
            l_data_stream = new DataOutputStream(l_byte_stream);
            l_data_stream.writeLong(p_long_key);
            l_data_stream.flush();

            byte[] l_byte_result = l_byte_stream.toByteArray();
            if (p_size > 0 && l_byte_result.length != p_size)
            {
                byte[] l_byte_tmp_result = new byte[p_size];
                if (l_byte_result.length > p_size)
                {
                    // truncate
                    for (int i = 0; i < p_size; i++)
                    {
                        l_byte_tmp_result[i] = l_byte_result[i];
                    }
                }
                else
                {
                    // repeat the bytes until the size is reached
                    for (int i = 0, j = 0; i < p_size; i++, j++)
                    {
                        if (j >= l_byte_result.length)
                        {
                            j = 0;
                        }
                        l_byte_tmp_result[i] = l_byte_result[j];
                    }
                }
                l_byte_result = l_byte_tmp_result;
            }

            return Base64Utils.base64Encode(l_byte_result);
        }
        catch (Exception l_e)
        {
            l_e.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != l_byte_stream)
                {
                    l_byte_stream.close();
                }
                if (null != l_data_stream)
                {
                    l_data_stream.close();
                }
            }
            catch (Exception l_e)
            {
                l_e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Decrypt using a key
     *
     * @param p_str_key       The key
     * @param p_str_to_decode String to decrypt
     * @return The decrypted String
     */
    public static String decode(String p_str_key, String p_str_to_decode)
    {
        if (TextUtils.isEmpty(p_str_to_decode))
        {
            return "";
        }

        DesEncrypter l_des = new DesEncrypter(p_str_key.getBytes());
        return l_des.decrypt(p_str_to_decode);
    }

    /**
     * Encrypt using a key
     *
     * @param p_str_key       The key
     * @param p_str_to_encode String to encrypt
     * @return The encrypted String
     */
    public static String encode(String p_str_key, String p_str_to_encode)
    {
        DesEncrypter l_des = new DesEncrypter(p_str_key.getBytes());
        return l_des.encrypt(p_str_to_encode);
    }

    /**
     * Generate an long MD5 value from a String
     *
     * @param p_string The String to encode
     * @return The MD5 from the String as Long
     */
    public static long md5Long(String p_string)
    {
        ByteArrayInputStream l_byte_stream = null;
        DataInputStream l_data_stream = null;
        try
        {
            MessageDigest l_md = MessageDigest.getInstance("MD5");
            l_md.update(p_string.getBytes());
            byte l_digest[] = l_md.digest();

            l_byte_stream = new ByteArrayInputStream(l_digest);
            l_data_stream = new DataInputStream(l_byte_stream);
            return l_data_stream.readLong();
        }
        catch (Exception l_e)
        {
            l_e.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != l_byte_stream)
                {
                    l_byte_stream.close();
                }
                if (null != l_data_stream)
                {
                    l_data_stream.close();
                }
            }
            catch (Exception l_e)
            {
                l_e.printStackTrace();
            }
        }
        return 0;
    }

}
