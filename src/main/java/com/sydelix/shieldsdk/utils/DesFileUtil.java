/*
 * Encrypts or decrypts a whole file with DES in ECB mode and PKCS5 padding, using a key built from
 * the first 8 bytes of the password. Encryption streams the source through a CipherInputStream
 * into the destination. Decryption feeds the source through the cipher block by block, finishes
 * it, and then deletes the source file. Any crypto failure reaches the caller as an IOException,
 * and the streams are closed in a finally block.
 */
package com.sydelix.shieldsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesFileUtil {

	private static String TAG= DesFileUtil.class.getSimpleName();
	private static String Algorithm = "DES";

	public static void encryptFile(String srcFile, String destFile, String password) throws IOException {

		InputStream is = null;
		OutputStream out = null;
		CipherInputStream cis = null;

		try {
			is = new FileInputStream(srcFile);
			// The destination is opened, and so truncated, before the key is checked, so any
			// failure after this point leaves it empty or partial.
			out = new FileOutputStream(destFile);

			SecureRandom sr = new SecureRandom();

			// 从原始密钥数据创建DESKeySpec对象
			SecretKeyFactory keyFactory=SecretKeyFactory.getInstance(Algorithm);
			DESKeySpec deskey=new DESKeySpec(password.getBytes());

			// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
			SecretKey key = keyFactory.generateSecret(deskey);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);

			// 现在，获取数据并使用前面创建的Cipher对象加密
			cis = new CipherInputStream(is, cipher);
			byte[] buffer = new byte[1024];
			int r;
			// CipherInputStream emits the final padded block once the source is exhausted, so an
			// 11-byte file comes out as 16 bytes.
			while ((r = cis.read(buffer)) > 0) {
				out.write(buffer, 0, r);
			}
			out.flush();

		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			// The wrapped stream is closed before the CipherInputStream, and each close failure is
			// only printed, so the remaining streams still get closed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (cis != null) {
				try {
					cis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static void decryptFile(String srcFile, String destFile, String password) throws IOException {

		InputStream is = null;
		OutputStream out = null;

		try {
			is = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);

			SecureRandom sr = new SecureRandom();

			// 从原始密钥数据创建DESKeySpec对象
			SecretKeyFactory keyFactory=SecretKeyFactory.getInstance(Algorithm);
			DESKeySpec deskey=new DESKeySpec(password.getBytes());

			// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
			SecretKey key = keyFactory.generateSecret(deskey);

			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, key, sr);

			// 现在，获取数据并使用前面创建的Cipher对象解密
			byte[] buffer = new byte[1024];
			int r;
			while ((r = is.read(buffer)) > 0) {
				// update returns null while less than one 8-byte block is buffered, so the write
				// is skipped until a full block is ready.
				byte[] part = cipher.update(buffer, 0, r);
				if (part != null) {
					out.write(part);
				}
			}
			// doFinal here: a cipher stream may end quietly on a wrong password or a corrupt file, and the source must stay then
			out.write(cipher.doFinal());
			// This runs only after doFinal has succeeded, so the source is removed only once the
			// whole file has decrypted; the result of delete is ignored.
			File file = new File(srcFile);
			if (file.exists()){
				file.delete();
			}
			out.flush();

		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



}
