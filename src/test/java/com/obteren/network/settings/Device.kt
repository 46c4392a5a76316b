/*
 * Prepares the emulated phone for the settings tests. sensor switches on Robolectric's
 * fingerprint, keyguard, feature and permission shadows and installs an in-memory keystore
 * provider. signIn registers employee 101 and a PIN on the server through the test's post helper,
 * launches SplashActivity and waits for the first activity it starts. AndroidKeyStore registers a
 * KeyStore and an AES KeyGenerator under one name; both use the single companion map keys, so a
 * key generated under an alias is the one the store returns. install empties that map and replaces
 * any earlier provider, so keys do not carry over between calls.
 */
package com.obteren.network.settings

import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import com.obteren.network.AppTest
import com.obteren.network.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.time.Duration
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** The phone the tests run on: its fingerprint sensor, its keystore, and a user registered with the server. */
object Device {
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Extracted on each access from the current application's FingerprintManager, so tests can
     * drive authentication results through it.
     */
    val fingerprint: ShadowFingerprintManager get() = Shadow.extract(app.getSystemService(FingerprintManager::class.java))

    /** A sensor (with USE_FINGERPRINT granted) and, if asked, an enrolled finger behind a secure lock screen; the device's keystore. */
    fun sensor(enrolled: Boolean = true) {
        // A secure keyguard and an enrolled finger go together: with enrolled false, the lock
        // screen is also reported as not secure.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(enrolled)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT)
        fingerprint.setIsHardwareDetected(true)
        fingerprint.setHasEnrolledFingerprints(enrolled)
        // Runs on every call, so each call to sensor starts with an empty key map.
        AndroidKeyStore.install()
    }

    /** Employee 101 has registered this device (and set [pin]); the app is launched and reaches the menu. */
    fun signIn(test: AppTest, pin: String = "123456"): Intent {
        // Sends the requests a scan and a saved PIN would make directly to the server, so the app
        // only has to read them back.
        test.post("BarCode/InsertDevice",
                """{"Emp_ID":"101","EmpDeviceNumber":[{"Emp_Device_ID":"${AppTest.DEVICE_ID}"}],"Firebase_Token":""}""")
        test.post("BarCode/InsertPin", """{"Emp_ID":"101","Auth_Pin":"$pin"}""")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var menu: Intent? = null
        // Each pass advances the main looper clock by 500 ms, which runs delayed posts such as a
        // splash delay, until some activity has been started.
        test.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            menu = shadowOf(app).nextStartedActivity
            menu != null
        }
        // Returned as started; the caller takes it to be the menu, and nothing here checks that.
        return menu!!
    }
}

/** Robolectric serves no "AndroidKeyStore" provider: the device's keystore, holding AES keys made from a KeyGenParameterSpec. */
class AndroidKeyStore : Provider("AndroidKeyStore", "1.0", "device keystore") {
    init {
        // The entries map a service type and algorithm to class names, which the security
        // framework instantiates by reflection, so both nested classes need public no-argument
        // constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        /**
         * Key size and randomness are ignored: every key is 128-bit.
         */
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        /**
         * Only a KeyGenParameterSpec is accepted, and any other spec fails the cast; its alias
         * names the key that engineGenerateKey stores.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        /**
         * A fresh random 16-byte AES key, saved under the alias from the last init, so a later
         * KeyStore.getKey with that alias finds it.
         */
        override fun engineGenerateKey(): SecretKey =
                SecretKeySpec(ByteArray(16).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        /**
         * Holds keys only: there are no certificates or dates, and the password is ignored.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Nothing is persisted, and load leaves the map untouched, so loading the keystore keeps
         * the keys already generated.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    companion object {
        /**
         * Shared by Generator and Store through the companion object.
         */
        val keys = HashMap<String, Key>()

        fun install() {
            keys.clear()
            // Removing first matters because addProvider leaves an already installed provider of
            // the same name in place and adds nothing.
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(AndroidKeyStore())
        }
    }
}
