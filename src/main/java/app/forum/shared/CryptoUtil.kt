/*
 * Decodes a Base64 blob into an AES-CBC ciphertext, recovering its key and IV from a
 * letter-encoded Unix timestamp stored near its end. decrypt strips the framing bytes and restores
 * the timestamp's digits with translateDigits. It derives the key from md5's salted hex digest of
 * that timestamp and the IV from formatTimestamp's text for the same value. Any failure is printed
 * and yields an empty string. pad and repeatTo fill strings with a repeated pattern.
 */
package app.forum.shared

import android.util.Base64

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.math.ceil

object CryptoUtil {

    fun decrypt(data: String): String {
        return try {
            val byDecode = Base64.decode(data, 11)
            // Drops the trailing 8 bytes, and the next line drops the leading 3, leaving the
            // payload plus the 13-byte tail.
            val byData = byDecode.copyOfRange(0, byDecode.size - 8)
            val byContent = byData.copyOfRange(3, byData.size)
            // The last 13 bytes hold 3 filler bytes followed by the encoded timestamp
            val byPayload = byContent.copyOfRange(0, byContent.size - 13)
            val byWithSalt = byContent.copyOfRange(byContent.size - 13 + 3, byContent.size)
            // The result must be all digits, or toLong in formatTimestamp throws and decrypt
            // returns "".
            val timestamp = translateDigits(byWithSalt, false)

            val dDecrypt = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            val longSaltKey = md5(timestamp)
            // The 32-character hex string becomes 32 bytes, so AES runs with a 256-bit key.
            val dAESKeySpec = SecretKeySpec(longSaltKey.toByteArray(), "AES")
            // The pattern always renders to 16 characters, one AES block; e.g. timestamp 0 gives
            // "19700101-080000#".
            val dSecuParamSpec = IvParameterSpec(formatTimestamp(timestamp).toByteArray())
            dDecrypt.init(Cipher.DECRYPT_MODE, dAESKeySpec, dSecuParamSpec)
            val byDecryptedResponse = dDecrypt.doFinal(byPayload)
            val strResult = byDecryptedResponse.toString(Charsets.UTF_8)
            strResult
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun formatTimestamp(timestamp: String): String {
        val tsMillis = timestamp.toLong() * 1000
        val calendar = GregorianCalendar()
        val sdf = SimpleDateFormat("yyyyMMdd-HHmmss#", Locale.TAIWAN)
        sdf.calendar = calendar
        // The zone is fixed, so the IV does not depend on the device's zone.
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        calendar.timeInMillis = tsMillis
        return sdf.format(calendar.time)
    }

    fun md5(plain: String): String {
        val longSaltKey = "~%s!-#%s".format("YOUR_SALT_HERE", plain)
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(longSaltKey.toByteArray())
        // Each byte becomes two lowercase hex digits, so the 16-byte digest yields 32 characters.
        return digest.fold("", { str, it -> str + "%02x".format(it) })
    }

    fun randomBytes(n: Int): ByteArray {
        return (1..n).map {
            (1..255).random().toByte()
        }.toByteArray()
    }

    fun pad(input: String, length: Int, pad: String, sense: String): String {
        val diff = length - input.length
        if (diff <= 0) {
            return input
        }
        return when (sense) {
            "STR_PAD_RIGHT" -> input + repeatTo(pad, diff)
            "STR_PAD_LEFT" -> repeatTo(pad, diff) + input
            else -> {
                // Any other sense centers the input; e.g. diff 5 puts 2 pad characters left and 3
                // right.
                val ceil = ceil((diff / 2).toDouble()).toInt()
                val floor = diff - ceil
                repeatTo(pad, ceil) + input + repeatTo(pad, floor)
            }
        }
    }

    private fun repeatTo(pad: String, _repeat: Int): String {
        var padResult = ""
        var repeat = _repeat
        if (repeat < pad.length) {
            return pad.substring(0, repeat)
        }
        // Whole copies are appended, then a prefix for the remainder; e.g. "ab" with 3 gives
        // "aba".
        while (repeat >= 0) {
            if (repeat >= pad.length) {
                padResult += pad
            } else {
                padResult += pad.substring(0, repeat)
            }
            repeat -= pad.length
        }
        return padResult
    }

    // Maps digits to letters (forward) or letters back to digits
    fun translateDigits(byData: ByteArray, forward: Boolean): String {
        var sSalt = byData.toString(Charsets.UTF_8)
        val digits = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")
        // No letter is a digit, so neither direction's replacements disturb one another.
        val letters = arrayOf("q", "a", "k", "F", "M", "I", "x", "V", "w", "j")
        if (forward) {
            digits.forEachIndexed { index, ch ->
                sSalt = sSalt.replace(ch, letters[index])
            }
        } else {
            letters.forEachIndexed { index, ch ->
                sSalt = sSalt.replace(ch, digits[index])
            }
        }
        return sSalt
    }
}
