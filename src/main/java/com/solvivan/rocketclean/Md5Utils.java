/*
 * Computes MD5 digests of a file, a stream or a string as 32-character lowercase hex. The result
 * is the empty string when reading or hashing fails.
 */
package com.solvivan.rocketclean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    /**
     * A missing or unreadable file gives the empty string instead of an exception.
     */
    public static String fileMd5(String path) {
        try {
            InputStream is = new FileInputStream(path);
            String md5Result = md5Stream(is);
            is.close();
            return md5Result;
        } catch (IOException e) {
            // ignored
        }
        return "";
    }

    /**
     * Reads in 8 KB blocks until read returns no more bytes. The stream is left open for the
     * caller to close.
     */
    public static String md5Stream(InputStream is) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte buf[] = new byte[8192];
            int nread = is.read(buf);
            while (nread > 0) {
                digest.update(buf, 0, nread);
                nread = is.read(buf);
            }
            return digestToHex(digest);
        } catch (IOException | NoSuchAlgorithmException e) {
            // ignored
        }
        return "";
    }

    public static String md5String(String value) {
        String rst = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text gives the same hash
            // only where that charset is the same.
            digest.update(value.getBytes());
            rst = digestToHex(digest);
        } catch (NoSuchAlgorithmException nsae) {
            // ignore
        }
        return rst;
    }

    private static String digestToHex(MessageDigest digest) {
        // BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints as 31
        // digits. The loop below pads the result back to 32. In a debuggable build, a result
        // longer than 32 digits is reported.
        String rst = new BigInteger(1, digest.digest()).toString(16);
        if (AppUtils.isDebugBuild(AppContext.getAppContext()) && rst.length() > 32) {
            String warningStr = "md5's length > 32, the AssertionError indicated a bug in Autopilot SDK. Please contract Autopilot Support Team to report the bug";
            AutopilotLogger.report(AppContext.getAppContext(), warningStr);
        }

        // left-pad with zeros to 32 hex digits
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < 32 - rst.length(); i++) {
            sb2.append('0');
        }
        sb2.append(rst);
        rst = sb2.toString();
        return rst;
    }
}
