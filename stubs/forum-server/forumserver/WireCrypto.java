// Stand-in for the forum API server, for tests and the local start: the wire format of the API
// bodies, the same layout both ways as the app's CryptoUtil reads it:
// base64url-no-padding( 3 random bytes | AES-256-CBC(json) | "qqq" + letter-encoded timestamp | 8 random bytes ),
// key = md5 hex of "~SALT!-#ts", iv = ts as "yyyyMMdd-HHmmss#" in GMT+8.
package forumserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WireCrypto {
  /** The salt literal the app's CryptoUtil uses. */
  static final String SALT = "YOUR_SALT_HERE";
  /** Letter for each digit 0..9. */
  static final String LETTERS = "qakFMIxVwj";
  private static final SecureRandom RANDOM = new SecureRandom();

  private WireCrypto() {}

  public static String encrypt(String json) {
    return encrypt(json, System.currentTimeMillis() / 1000, random(3), random(8));
  }

  public static String encrypt(String json, long ts, byte[] head, byte[] tail) {
    try {
      String t = Long.toString(ts);
      byte[] ct = cipher(Cipher.ENCRYPT_MODE, t).doFinal(json.getBytes(StandardCharsets.UTF_8));
      StringBuilder stamp = new StringBuilder();
      for (char c : String.format("%13s", t).replace(' ', '0').toCharArray()) stamp.append(LETTERS.charAt(c - '0'));
      byte[] mark = stamp.toString().getBytes(StandardCharsets.US_ASCII);
      byte[] out = new byte[head.length + ct.length + mark.length + tail.length];
      System.arraycopy(head, 0, out, 0, head.length);
      System.arraycopy(ct, 0, out, head.length, ct.length);
      System.arraycopy(mark, 0, out, head.length + ct.length, mark.length);
      System.arraycopy(tail, 0, out, out.length - tail.length, tail.length);
      return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Opens a body; throws on anything that is not a well-formed blob. */
  public static String decrypt(String wire) throws GeneralSecurityException {
    byte[] raw = Base64.getUrlDecoder().decode(wire.trim());
    if (raw.length < 3 + 16 + 13 + 8) throw new GeneralSecurityException("short body");
    StringBuilder ts = new StringBuilder();
    for (int i = raw.length - 18; i < raw.length - 8; i++) {
      int d = LETTERS.indexOf((char) raw[i]);
      if (d < 0) throw new GeneralSecurityException("bad timestamp");
      ts.append(d);
    }
    byte[] ct = Arrays.copyOfRange(raw, 3, raw.length - 21);
    return new String(cipher(Cipher.DECRYPT_MODE, ts.toString()).doFinal(ct), StandardCharsets.UTF_8);
  }

  static String key(String ts) throws GeneralSecurityException {
    byte[] d = MessageDigest.getInstance("MD5").digest(("~" + SALT + "!-#" + ts).getBytes(StandardCharsets.UTF_8));
    StringBuilder hex = new StringBuilder();
    for (byte b : d) hex.append(String.format("%02x", b));
    return hex.toString();
  }

  static String iv(String ts) {
    SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd-HHmmss#", Locale.TAIWAN);
    f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    return f.format(new Date(Long.parseLong(ts) * 1000));
  }

  private static Cipher cipher(int mode, String ts) throws GeneralSecurityException {
    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    c.init(mode, new SecretKeySpec(key(ts).getBytes(StandardCharsets.US_ASCII), "AES"),
        new IvParameterSpec(iv(ts).getBytes(StandardCharsets.US_ASCII)));
    return c;
  }

  private static byte[] random(int n) {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte) (1 + RANDOM.nextInt(255));
    return b;
  }
}
