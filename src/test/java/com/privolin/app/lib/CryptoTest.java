package com.privolin.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privolin.app.AppTest;
import com.privolin.app.lib.crypto.CryptoManager;

import org.junit.Test;

public class CryptoTest extends AppTest {

    @Test
    public void md5HexInBothCases() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptoManager.getMD5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoManager.stringToMD5("abc"));
    }

    @Test
    public void aesAndBase64RoundTrip() {
        // the short key and IV are padded with '0' to 16 characters
        String hex = CryptoManager.encrypt("hello vpn", "swiftkey", "swiftiv");
        assertEquals("909968795F90868E55BC020557A6C8A2", hex);
        assertEquals("hello vpn", CryptoManager.decrypt(hex.toLowerCase(), "swiftkey", "swiftiv"));
        assertNull(CryptoManager.decrypt(hex, "otherkey", "swiftiv"));
        // non-ASCII key chars make a 19-byte key: the cipher fails and null comes back
        assertNull(CryptoManager.encrypt("hello vpn", "\u00e9\u00e9\u00e9", "swiftiv"));
        assertEquals("aGVsbG8=\n", CryptoManager.EncodeBASE64("hello"));
        assertEquals("hello", CryptoManager.DecodeBASE64("aGVsbG8="));
    }
}
