/*
 * Hashes strings with MD5 and renders the 16-byte digest as 32 lowercase hex characters, either
 * after adding the App_ prefix or on the input as given.
 */
package com.raldalin.jaidbusiness.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * Maps each nibble value from 0 to 15 to its lowercase hex character.
     */
    private static String[] strDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};


    /**
     * 加App_前缀后取MD5
     */
    public static String GetMD5Code(String inputString) {
        String inString = "App_" + inputString;
        String resultString = null;
        try {
            // If MD5 is unavailable, the method returns the prefixed input unhashed, because
            // resultString is set before getInstance.
            resultString = new String(inString);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that encoding.
            resultString = byteToString(md.digest(inString.getBytes()));
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return resultString;
    }

    /**
     * 不加App_前缀
     */
    public static String GetMD5Code2(String inputString) {
        String inString = inputString;
        String resultString = null;
        try {
            resultString = new String(inString);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = byteToString(md.digest(inString.getBytes()));
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return resultString;
    }

    private static String byteToString(byte[] bByte) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < bByte.length; i++) {
            sBuffer.append(byteToArrayString(bByte[i]));
        }
        return sBuffer.toString();
    }

    private static String byteToArrayString(byte bByte) {
        // Java bytes are signed, so adding 256 maps -1 to 255 to make it a valid table index.
        int iRet = bByte;
        if (iRet < 0) {
            iRet += 256;
        }
        // Splits the byte into its high and low nibbles, so 171 gives 10 and 11, which become
        // "ab".
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;
        return strDigits[iD1] + strDigits[iD2];
    }


}
