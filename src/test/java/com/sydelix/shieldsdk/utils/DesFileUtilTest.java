/*
 * Checks DesFileUtil's password-based file encryption and decryption, with every file kept in a
 * JUnit TemporaryFolder. A round trip must give back the original bytes and delete the encrypted
 * file. Failures must reach the caller as IOException, and a failed decrypt must leave the
 * encrypted source in place.
 */
package com.sydelix.shieldsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesFileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decryptGivesBackTheEncryptedBytes() throws Exception {
        // 300 lines, each with a three-byte UTF-8 character, give about 3 KB of multi-byte text,
        // so the round trip covers more than a single short block.
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            words.append("word").append(i).append("\u9A97\n");
        }
        byte[] plain = words.toString().getBytes(StandardCharsets.UTF_8);
        File src = tmp.newFile("plain");
        File enc = new File(tmp.getRoot(), "enc");
        File dec = new File(tmp.getRoot(), "dec");
        Files.write(src.toPath(), plain);

        DesFileUtil.encryptFile(src.getPath(), enc.getPath(), "pass-word");
        // The encrypted bytes must differ from the plain ones.
        assertFalse(Arrays.equals(plain, Files.readAllBytes(enc.toPath())));
        DesFileUtil.decryptFile(enc.getPath(), dec.getPath(), "pass-word");

        assertArrayEquals(plain, Files.readAllBytes(dec.toPath()));
        // decryptFile deletes its source once it succeeds.
        assertFalse(enc.exists());
    }

    @Test
    public void encryptFailureReachesTheCaller() throws Exception {
        File src = tmp.newFile("plain");
        String enc = new File(tmp.getRoot(), "enc").getPath();
        // A DES key takes 8 bytes, so the five-character password must fail, and so must a missing
        // source; both must throw IOException rather than be swallowed.
        assertThrows(IOException.class, () -> DesFileUtil.encryptFile(src.getPath(), enc, "short"));
        assertThrows(IOException.class, () -> DesFileUtil.encryptFile(src.getPath() + "-missing", enc, "pass-word"));
    }

    @Test
    public void decryptWithWrongPasswordFailsAndKeepsTheSource() throws Exception {
        File src = tmp.newFile("plain");
        File enc = new File(tmp.getRoot(), "enc");
        Files.write(src.toPath(), "cheater\nbadword\n".getBytes(StandardCharsets.UTF_8));
        DesFileUtil.encryptFile(src.getPath(), enc.getPath(), "pass-word");

        // A wrong password must throw, and unlike a successful decrypt it keeps the encrypted
        // file.
        assertThrows(IOException.class, () -> DesFileUtil.decryptFile(enc.getPath(), tmp.getRoot() + "/dec", "wrong-word"));
        assertTrue(enc.exists());
    }
}
