/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters, two per
 * digest byte. The bytes hashed come from the platform default charset. If MD5 is unavailable, it
 * returns an empty string.
 */
package com.elmetra.clubx.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Uitls {

    public static String encode(String str){

        try {
                // 使用签名生成器MessageDigest类的静态方法 getInstance获得一个MD5的数字签名
                MessageDigest md = MessageDigest.getInstance("MD5");
                // 使用digest方法得到字符串的数字签名
                byte[] messageDigest = md.digest(str.getBytes());
                StringBuffer hexString = new StringBuffer();
                // 把数字签名转换成16进制的字符串形式输出
                for (byte digest : messageDigest) {
                        // 把负数转化正数,
                        int positive = digest & 0xff;
                        String hexSrint = Integer.toHexString(positive);
                        // Integer.toHexString drops leading zeros, so a byte of 0x0a gives "a";
                        // prepending 0 keeps every byte two digits wide, giving "0a".
                        if(hexSrint.length()==1){
                                hexString.append(0);
                                }
                                hexString.append(hexSrint);
                        }
                        return hexString.toString();
                        } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                }
                return "";
        }
}
