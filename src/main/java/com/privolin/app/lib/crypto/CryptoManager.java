/*
 * Static helpers for MD5 digests of strings and files, Base64 conversion of strings, and AES in
 * CBC mode with PKCS5 padding. Key and IV are built from strings that are padded with '0' or cut
 * to 16 chars. The string encrypt path is UTF-8 bytes, then encrypt(byte[]), then uppercase hex
 * from byte2hex. decrypt(String) reverses it with hex2byte, decrypt(byte[]) and a UTF-8 decode.
 * Failures are printed and usually reported as null. No state is shared between calls.
 */
package com.privolin.app.lib.crypto;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {

    /**
     * Used by both encrypt and decrypt, so ciphertext only round-trips through this pair. CBC
     * needs the 16-byte IV that createIV supplies.
     */
    private static final String CipherMode = "AES/CBC/PKCS5Padding";

    /**
     * MD5 hash as lowercase hex
     */
    public static String stringToMD5(String str) {
        byte[] hash;

        try {
            // A null str throws here inside the try, is caught by the Throwable handler, and the
            // method returns null.
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 so each byte yields exactly two chars: 0x0A gives "0a", not
            // "a". The result is always 32 chars.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * get MD5 as uppercase hex
     */
    public static String getMD5(String Server_Content) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(Server_Content.getBytes("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure, including null input, this returns "" rather than the null that
            // stringToMD5 returns.
            return "";
        }

        // getString makes the digest 32 uppercase hex chars.
        return getString(messageDigest.digest());
    }

    /**
     * get MD5 of a file's content
     */
    public static String getMD5ByFileName(String FileName) {
        String ret = null;
        File file = new File(FileName);
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and digests the mapped buffer directly. A missing file
            // throws on the stream constructor, so ret stays null. The stream is closed in finally
            // either way.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            ret = getString(messageDigest.digest());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if(in!=null) {
                    in.close();
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private static String getString(byte[] bt) {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < bt.length; i++) {
            // For example 0x05 gives "5", length 1, so "05" is appended. 0xAB gives "ab", which
            // becomes "AB" after toUpperCase.
            if (Integer.toHexString(0xFF & bt[i]).length() == 1) {
                stringBuffer.append("0").append(Integer.toHexString(0xFF & bt[i]));
            } else {
                stringBuffer.append(Integer.toHexString(0xFF & bt[i]));
            }

        }
        return stringBuffer.toString().toUpperCase();
    }


    /**
     * BASE64 encode
     */
    public static String EncodeBASE64(String enStr) {
        // getBytes() here uses the platform default charset, unlike the UTF-8 used elsewhere in
        // the class. Base64.DEFAULT wraps output lines and ends it with a newline.
        return Base64.encodeToString(enStr.getBytes(), Base64.DEFAULT);
    }

    /**
     * BASE64 decode
     * if deStr not support BASE64, will cause crash!
     */
    public static String DecodeBASE64(String deStr) {
        byte endeStr[] = Base64.decode(deStr, Base64.DEFAULT);
        // The decoded bytes are also read with the default charset.
        return new String(endeStr);
    }


    /**
     * Pads or truncates the seed to 16 chars for an AES-128 key.
     */
    private static SecretKeySpec createKey(String seed) {
        if (seed == null) {
            // A null seed is treated like any short seed and padded.
            seed = "";
        }

        StringBuffer sb = new StringBuffer(16);
        sb.append(seed);
        // For example "abc" becomes "abc" followed by thirteen '0' chars. A seed over 16 chars
        // keeps only its first 16.
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] raw = null;
        try {
            // The length rule is in chars, not bytes. Non-ASCII chars make raw longer than 16
            // bytes. AES accepts 24 or 32 bytes, and any other length makes cipher.init throw, so
            // encrypt and decrypt return null.
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(raw, "AES");
    }

    /**
     * Pads or truncates the seed to 16 chars for the IV.
     */
    private static IvParameterSpec createIV(String seed) {
        if (seed == null) {
            seed = "";
        }

        StringBuffer sb = new StringBuffer(16);
        sb.append(seed);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] raw = null;
        try {
            // CBC needs exactly 16 IV bytes. Non-ASCII chars make this longer, cipher.init then
            // throws, and the caller returns null.
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new IvParameterSpec(raw);
    }

    public static byte[] encrypt(byte[] clear, String sKey, String sIV) {
        byte[] encrypted = null;

        try {
            SecretKeySpec skeySpec = createKey(sKey);
            // A new Cipher is created on every call, so calls share no cipher state. PKCS5 rounds
            // output up to the next multiple of 16: 5 bytes give 16, and 16 bytes give 32.
            Cipher cipher = Cipher.getInstance(CipherMode);
            IvParameterSpec iv = createIV(sIV);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            encrypted = cipher.doFinal(clear);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return encrypted;
    }

    public static String encrypt(String clear, String sKey, String sIV) {
        byte[] tmp = null;
        try {
            // A null clear throws here and is caught, leaving tmp null. encrypt(byte[]) then fails
            // in doFinal and returns null.
            tmp = clear.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is uppercase hex, two chars per encrypted byte, or null when the cipher fails.
        byte[] encrypted = encrypt(tmp, sKey, sIV);
        return encrypted == null ? null : byte2hex(encrypted);
    }

    public static byte[] decrypt(byte[] encrypted, String sKey, String sIV) {
        byte[] decrypted = null;

        try {
            SecretKeySpec skeySpec = createKey(sKey);
            Cipher cipher = Cipher.getInstance(CipherMode);
            IvParameterSpec iv = createIV(sIV);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Input that is not a multiple of 16 bytes, or that fails the padding check, throws
            // and gives null. A wrong key or IV usually fails the padding check but can
            // occasionally yield wrong bytes instead.
            decrypted = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return decrypted;
    }

    public static String decrypt(String encrypted, String sKey, String sIV) {
        String clearStr = null;
        byte[] tmp = null;

        try {
            // Non-hex chars make parseInt throw, leaving tmp null, so decrypt(byte[]) returns
            // null.
            tmp = hex2byte(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] clear = decrypt(tmp, sKey, sIV);

        if (clear == null) {
            return null;
        }

        try {
            // Malformed UTF-8 is replaced with substitute chars rather than thrown.
            clearStr = new String(clear, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return clearStr;
    }

    public static String byte2hex(byte[] bytes) {
        // For example {0x0F, 0xA0} gives "0FA0". A null array throws here uncaught.
        StringBuffer stringBuf = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            String intStr = Integer.toHexString(bytes[i] & 0xFF);
            if (intStr.length() == 1) {
                stringBuf.append("0");
            }

            stringBuf.append(intStr);
        }

        return stringBuf.toString().toUpperCase();
    }

    private static byte[] hex2byte(String strhex) {
        // Null input and input shorter than 2 chars both give an empty array rather than an error.
        if (strhex == null) {
            return new byte[0];
        }

        int hexLen = strhex.length();
        if (hexLen < 2) {
            return new byte[0];
        }

        strhex = strhex.toLowerCase();
        // An odd trailing char is dropped: "ABC" has length 3, so one byte, 0xAB.
        hexLen /= 2;
        byte[] btArr = new byte[hexLen];

        for (int i = 0; i < hexLen; i++) {
            int pos = i * 2;
            int b = Integer.parseInt(strhex.substring(pos, pos + 2), 16);

            btArr[i] = (byte) (b & 0xFF);
        }

        return btArr;
    }

    /**
     * Has no body; every other member of the class is static.
     */
    public void init() {
    }
}
