/*
 * checkAndEnableFingerPrintService runs its checks in a fixed order and returns the code of the
 * first one that fails, so a device with a sensor but no secure lock screen gets 300 even if no
 * finger is enrolled. Only when every check passes does it build a key and cipher;
 * fingerprintManager and cryptoObject are public, and a caller reads them after 600 to pass into
 * FingerprintResultsHandler.startListening.
 */
package com.obteren.network.fingerprint

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.support.v4.content.ContextCompat
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Checks whether fingerprint authentication can be used and, when it can, prepares the manager
 * and a cipher under keyName to authenticate with. The result codes:
 * 100 below Android M, 200 no sensor, 300 no secure lock screen, 400 permission missing,
 * 500 key or cipher could not be made, 600 ready, 700 no finger enrolled.
 */
class FingerprintHelper(private val context: Context, private val keyName: String) {

    var fingerprintManager: FingerprintManager? = null
    var cryptoObject: FingerprintManager.CryptoObject? = null

    fun checkAndEnableFingerPrintService(): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 100
        val manager = context.getSystemService(FingerprintManager::class.java)
        if (manager == null || !manager.isHardwareDetected) return 200
        val keyguardManager = context.getSystemService(KeyguardManager::class.java)
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure) return 300
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) return 400
        // Checked before the cipher is made, so no key is generated for a device that cannot
        // authenticate anyway.
        if (!manager.hasEnrolledFingerprints()) return 700
        try {
            // Any exception from key generation or cipher setup lands in the catch and yields 500,
            // leaving both fields as they were.
            cryptoObject = FingerprintManager.CryptoObject(createCipher())
        } catch (e: Exception) {
            e.printStackTrace()
            return 500
        }
        fingerprintManager = manager
        return 600
    }

    private fun createCipher(): Cipher {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // An AndroidKeyStore instance must be loaded, with a null parameter, before getKey can
        // read the key generated below.
        keyStore.load(null)
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        // The key requires user authentication, so the cipher can only be used once the sensor
        // check passes through the CryptoObject.
        keyGenerator.init(KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build())
        keyGenerator.generateKey()
        val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(keyName, null) as SecretKey)
        return cipher
    }
}
