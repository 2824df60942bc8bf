/*
 * Encrypts and decrypts request and response bodies with AES in ECB mode with PKCS5 padding, and
 * carries the ciphertext as Android Base64 text. A single eager instance is shared. Each method
 * builds a new Cipher per call, so no cipher state carries over between calls. Encryption reports
 * failure by returning a fixed marker string; decryption reports it by returning null.
 */
package com.jaltavan.quanz.mvp.system.third.net;

import android.util.Base64;

import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static AESUtils ourInstance = new AESUtils();

    public static AESUtils getInstance() {
        return ourInstance;
    }

    private AESUtils() {
    }

    // 加密向量
    private static final String IV_STRING = "szbanggukejillsh";

    private String getAESKey() {
        String encodedCode = PreferenceUtil.getInstance().getAESCode();
        String code = new String(Base64.decode(encodedCode.getBytes(), Base64.DEFAULT)).substring(6);
        code = new StringBuilder(code).reverse().toString();
        return code;
    }

    // 加密
    public String encryptAES(String content) {
        String encrypt = "加密失败";
        // generate key
        byte[] byteContent;
        try {
            byteContent = content.getBytes("UTF-8");
            // A 16-byte key gives AES-128. PKCS5 padding rounds the input up to the next 16-byte
            // block, so 20 bytes of UTF-8 become 32 bytes of ciphertext and 44 Base64 characters.
            final SecretKeySpec skeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            "YOUR_AES_KEY_16B".getBytes();
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // Base64.DEFAULT inserts line breaks into the output, which is why dealEncryCode
            // removes newlines from this result.
            encrypt = Base64.encodeToString(cipher.doFinal(byteContent), Base64.DEFAULT);
        } catch (Exception e) {
        }
        return encrypt;
    }

    // 解密
    public String decryptAES(String dncryptoStr) {
        try {
            SecretKeySpec key = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("utf-8"), "AES");
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] base64byte = Base64.decode(dncryptoStr, Base64.DEFAULT);
            try {
                // A wrong key or corrupt input makes doFinal throw. The null returned then makes
                // dealEncryCode's replace call throw, and dealResponse catches that.
                byte[] decryptedbytes = cipher.doFinal(base64byte);
                return new String(decryptedbytes, "utf-8");
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }
}
