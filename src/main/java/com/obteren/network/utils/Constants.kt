package com.obteren.network.utils

class Constants {
    companion object {
        /**
         * 3 * 60 * 1000L is 180,000 ms, that is 3 minutes. 3 * 60 is computed as Int first, and
         * the L on the last factor makes the result a Long.
         */
        private var BACKGROUND_EXIT_TIMER: Long = 3 * 60 * 1000L
        /**
         * 120 * 60 * 1000L is 7,200,000 ms, that is 2 hours. Keep the L if the factors grow,
         * because an all-Int product overflows past 2,147,483,647 ms, about 24.8 days.
         */
        private var FOREGROUND_EXIT_TIMER: Long = 120 * 60 * 1000L

        /**
         * The three request codes are 123, 124 and 125. Keep them distinct so a result handler can
         * tell which request a result answers.
         */
        const val SCANNER_REQUEST_CODE: Int = 123
        const val FINGER_REQUEST_CODE: Int = 124
        private  var FACE_REQUEST_CODE: Int = 125

        const val KEY_SCAN_RESULT: String = "scanresult"
        const val KEY_HISTORY_DETAILS: String = "historydetails"
        /**
         * This holds "empid", the same string as KEY_USER_EMP_ID, so getKEY_EMP_ID() and
         * getKEY_USER_EMP_ID() return one and the same key. Changing only one of them makes them
         * address different entries.
         */
        const val KEY_EMP_ID : String = "empid"
        const val KEY_CONFIG_RADIUS : String = "radius"
        const val KEY_CONFIG_AUTO_CHECKOUT_TIME : String = "time"

        /**
         * Unlike the private vars, const vals are compile-time constants inlined at each use, so
         * callers see a change only after they are recompiled.
         */
        const val KEY_IS_LOCK_NEEDED : String = "IS_LOCK_NEEDED"
        const val KEY_OD_END : String = "odend"
        /**
         * Key of the fingerprint scan result
         */
        const val KEY_FINGER_RESULT : String = "fingerresult"

        const val KEY_VERIFYDEVICE_RESPONSE : String = "verifyResponse"

        const val KEY_OD_START : String = "odstart"

        const val KEY_OD_START_PROGRAM : String = "startprogram"

        const val KEY_OD_END_PROGRAM : String = "endprogram"

        const val KEY_OD_END_TIME : String = "odendtime"

        const val KEY_OD_START_TIME : String = "odstarttime"

        const val KEY_OD_START_PROGRAM_TIME : String = "startprogramtime"

        const val KEY_OD_END_PROGRAM_TIME : String = "endprogramtime"
        const val KEY_ON_DUTY_MASTER_ID : String = "ondutymasterid"
        const val KEY_ON_DUTY_PROGRAM_ID : String = "ondutyprogramid"
        const val KEY_START_LAT : String = "startlat"
        const val KEY_START_LONG : String = "startlong"

        const val KEY_OUT_OF_RANGE : String = "rangeout"

        const val KEY_OUT_OF_RANGE_TIME : String = "rangeouttime"

        const val KEY_OUT_OF_RANGE_LAT : String = "rangeoutlat"

        const val KEY_OUT_OF_RANGE_LONG : String = "rangeoutlong"


        /**
         * HH is the hour from 0 to 23, so a quarter past two in the afternoon formats as
         * "14:15:00" here and as "14:15" with DATE_FORMAT_HHmm.
         */
        const val DATE_FORMAT_HHmmss : String = "HH:mm:ss"
        const val DATE_FORMAT_HHmm : String = "HH:mm"
        const val DATE_FORMAT_yyyyMMddHHmmss : String = "yyyy-MM-dd HH:mm:ss"
        /**
         * hh is the hour from 1 to 12 and aa is the AM/PM marker, so the same time gives "02:15:00
         * PM". The marker text depends on the formatter's locale, and a 24-hour string does not
         * parse with this pattern.
         */
        const val DATE_FORMAT_yyyyMMddHHmmssaa : String = "yyyy-MM-dd hh:mm:ss aa"
        /**
         * The quoted 'T' is a literal separator. This gives the ISO 8601 local date-time layout
         * with no zone offset and no fractional seconds.
         */
        const val DATE_FORMAT_yyyyMMddTHHmmss : String = "yyyy-MM-dd'T'HH:mm:ss"
        const val DATE_FORMAT_yyyyMMdd : String = "yyyy-MM-dd"

        /**
         * These four values are mixed-case text, unlike the lowercase keys. Kotlin's == on String
         * compares case exactly, so any spelling change must be matched wherever they are
         * compared.
         */
        const val typeStartOd = "ODStartTime"
        const val typeStartProgram = "ProgramStart"
        const val typeEndProgram = "ProgramEnd"
        const val typeEndOd = "ODEndTime"

        const val KEY_NAME : String = "name"
        const val KEY_USER_EMP_ID : String = "empid"
        const val KEY_LOCATION : String = "location"

        const val KEY_USERDATA : String = "userdata"

        const val KEY_WEBVIEW : String = "webview"

        const val KEY_FIREBASE_TOKEN : String = "firebase"
        const val KEY_NOTIFICATION_TYPE : String = "type"

        /**
         * Unlike its neighbours, this message is a public var. ErrorUtils reads it on every call,
         * so assigning it changes the fallback text returned from then on.
         */
        var EXCEPTION_SOMETHING_WENT_WRONG : String = "We are not able to process your request at this time. Please try again after some time!"
        private var EXCEPTION_NO_INTERNET : String = "No internet connection..."
        private var EXCEPTION_NO_INTERNET_CONNECTION : String = "No internet connection. You need to be connected to the internet"
        private var EXCEPTION_UNKNOWN_HOST : String = "Unknown Host Exception..."
        private var EXCEPTION_SLOW_NETWORK_CONNECTION : String = "Slow internet connection..."
        private var EXCEPTION_AUTHORIZATION : String = "Authorization"
        private var ALERT_SECURITY_TITLE : String = "Security Alert"
        private var ALERT_SECURITY_MESSAGE : String = "For security reason, Sign in again!!!"

        private var EXCEPTION_UN_AUTHORIZED : String = "Unauthorized"
        private var EXCEPTION_AUTHORIZATION_DENIED : String = "Authorization has been denied for this request."
        private var EXCEPTION_OLD_VERSION : String = "Seems you are using older version app. Please update your application and enjoy the latest version."
        private var NEW_VERSION : String = "New version"
        private var ERROR_MEEAGE : String = "CRASH_REPORT"
        private var EXCEPTION_NETWORK_TAPPED : String = "Seems your network connection is tapped. Please check the network figuration and try to access the application."
        /**
         * Flags are kept as the strings "1" and "0". Any other stored text equals neither of them.
         */
        const val STR_TRUE: String  = "1"
        const val STR_FALSE: String = "0"
        const val KEY_IS_VERIFIED = "isverified"
        const val KEY_IS_FINGER_SET = "isfinger"

        const val KEY_IS_FROM_NOTIFICATION = "notification"
        const val KEY_LOCK_PIN = "lockpin"
        const val KEY_IS_PIN_SET = "ispin"
        const val KEY_IS_FACE_SET = "isface"
        const val DEVICE_PLATFORM: String = "Android"
        /**
         * These are the app status values, 1 to 3. The status field starts at 0, which matches
         * none of them, so 0 means no status has been set in this process.
         */
        const val APP_OPEN_ID: Int = 1
        const val APP_PAUSE_ID: Int = 2
        const val APP_DESTROYED_ID: Int = 3
        const val APP_STATUS: String = "APP_STATUS"
        const val TYPE_1: String  = "K1"
        const val TYPE_2: String = "K2"
        const val TYPE_3: String = "K3"
        const val TYPE_FACE: String = "Face"
        const val TYPE_FINGER: String = "Finger"
        /**
         * Whether the application is in background mode
         */
        @Suppress("NAME_SHADOWING")
        private var isInBackground = false

        /**
         * These flags live in the companion object, so the whole process shares them. Each starts
         * at false when the class loads and is not saved anywhere.
         */
        fun isInBackground(): Boolean {
            return isInBackground
        }

        fun setInBackground(isInBackground: Boolean) {
            // The parameter shadows the property, hence the NAME_SHADOWING suppression. this.
            // selects the property; without it the line would assign to a read-only parameter and
            // fail to compile.
            this.isInBackground = isInBackground
        }

        @Suppress("NAME_SHADOWING")
        private var isAppStatus = 0

        /**
         * Despite the "is" prefix, this returns an Int: whatever was last passed to setAppStatus,
         * or 0 if nothing was. setAppStatus accepts any Int, not only the APP_*_ID values.
         */
        fun isAppStatus(): Int {
            return isAppStatus
        }

        fun setAppStatus(isAppStatus: Int) {
            this.isAppStatus = isAppStatus
        }

        /**
         * This method is used to get Background Exit Timer
         */
        fun getBACKGROUND_EXIT_TIMER(): Long {
            // The value is in milliseconds: 180,000.
            return BACKGROUND_EXIT_TIMER
        }

        /**
         * This method is used to get Foreground Exit Timer
         */
        fun getFOREGROUND_EXIT_TIMER(): Long {
            // The value is in milliseconds: 7,200,000.
            return  FOREGROUND_EXIT_TIMER
        }

        /**
         * This method is used to get Scanner request code
         */
        fun getSCANNER_REQUEST_CODE(): Int {
            return SCANNER_REQUEST_CODE
        }

        /**
         * This method is used to get Finger print request code
         */
        fun getFINGER_REQUEST_CODE(): Int {
            return FINGER_REQUEST_CODE
        }

        /**
         * This method is used to get Face request code
         */
        fun getFACE_REQUEST_CODE(): Int {
            return FACE_REQUEST_CODE
        }

        /**
         * This method is used to key of scan result
         *
         * @return KEY_SCAN_RESULT  String
         */
        fun getKEY_SCAN_RESULT(): String {
            return KEY_SCAN_RESULT
        }

        /**
         * This method is used to key of history details
         *
         * @return KEY_HISTORY_DETAILS String
         */
        fun getKEY_HISTORY_DETAILS(): String {
            return KEY_HISTORY_DETAILS
        }

        /**
         * This method is used to key of employee Id
         *
         * @return KEY_EMP_ID String
         */
        fun getKEY_EMP_ID(): String {
            return KEY_EMP_ID
        }

        /**
         * This method is used to key of config radius
         *
         * @return KEY_CONFIG_RADIUS String
         */
        fun getKEY_CONFIG_RADIUS(): String {
            return KEY_CONFIG_RADIUS
        }

        /**
         * This method is used to key of config auto checkout time
         *
         * @return KEY_CONFIG_AUTO_CHECKOUT_TIME String
         */
        fun getKEY_CONFIG_AUTO_CHECKOUT_TIME(): String {
            return KEY_CONFIG_AUTO_CHECKOUT_TIME
        }

        /**
         * This method is used to key of od end
         *
         * @return KEY_OD_END String
         */
        fun getKEY_OD_END(): String {
            return KEY_OD_END
        }

        /**
         * This method is used to key of verify device response
         *
         * @return KEY_VERIFYDEVICE_RESPONSE String
         */
        fun getKEY_VERIFYDEVICE_RESPONSE(): String {
            return KEY_VERIFYDEVICE_RESPONSE
        }

        /**
         * This method is used to key of od start
         *
         * @return KEY_OD_START String
         */
        fun getKEY_OD_START(): String {
            return KEY_OD_START
        }

        /**
         * This method is used to key of od start program
         *
         * @return KEY_OD_START_PROGRAM String
         */
        fun getKEY_OD_START_PROGRAM(): String {
            return KEY_OD_START_PROGRAM
        }

        /**
         * This method is used to key of od end program
         *
         * @return KEY_OD_END_PROGRAM String
         */
        fun getKEY_OD_END_PROGRAM(): String {
            return KEY_OD_END_PROGRAM
        }
        /**
         * This method is used to key of od end time
         *
         * @return KEY_OD_END_TIME String
         */
        fun getKEY_OD_END_TIME(): String {
            return  KEY_OD_END_TIME
        }

        /**
         * This method is used to od start time
         *
         * @return KEY_OD_START_TIME String
         */
        fun getKEY_OD_START_TIME(): String {
            return KEY_OD_START_TIME
        }

        /**
         * This method is used to od start program time
         *
         * @return KEY_OD_START_PROGRAM_TIME String
         */
        fun getKEY_OD_START_PROGRAM_TIME(): String {
            return  KEY_OD_START_PROGRAM_TIME
        }

        /**
         * This method is used to od end program time
         *
         * @return KEY_OD_END_PROGRAM_TIME String
         */
        fun getKEY_OD_END_PROGRAM_TIME(): String {
            return KEY_OD_END_PROGRAM_TIME
        }

        /**
         * This method is used to od master id
         *
         * @return KEY_ON_DUTY_MASTER_ID String
         */
        fun getKEY_ON_DUTY_MASTER_ID(): String {
            return KEY_ON_DUTY_MASTER_ID
        }

        /**
         * This method is used to od program id
         *
         * @return KEY_ON_DUTY_PROGRAM_ID String
         */
        fun getKEY_ON_DUTY_PROGRAM_ID(): String {
            return KEY_ON_DUTY_PROGRAM_ID
        }

        /**
         * This method is used to od start latitude
         *
         * @return KEY_START_LAT String
         */
        fun getKEY_START_LAT(): String {
           return  KEY_START_LAT
        }

        /**
         * This method is used to od start longitude
         *
         * @return KEY_START_LONG String
         */
        fun getKEY_START_LONG(): String {
            return KEY_START_LONG
        }

        /**
         * This method is used to key of out of range
         *
         * @return KEY_OUT_OF_RANGE String
         */
        fun getKEY_OUT_OF_RANGE(): String {
            return KEY_OUT_OF_RANGE
        }

        /**
         * This method is used to key of out of range time
         *
         * @return KEY_OUT_OF_RANGE_TIME String
         */
        fun getKEY_OUT_OF_RANGE_TIME(): String {
            return  KEY_OUT_OF_RANGE_TIME
        }

        /**
         * This method is used to key of out of range latitude
         *
         * @return KEY_OUT_OF_RANGE_LAT String
         */
        fun getKEY_OUT_OF_RANGE_LAT(): String {
            return  KEY_OUT_OF_RANGE_LAT
        }

        /**
         * This method is used to key of out of range longitude
         *
         * @return KEY_OUT_OF_RANGE_LONG String
         */
        fun getKEY_OUT_OF_RANGE_LONG(): String {
            return KEY_OUT_OF_RANGE_LONG
        }

        /**
         * This method is used to key of date format HHmmss
         *
         * @return DATE_FORMAT_HHmmss String
         */
        fun getDATE_FORMAT_HHmmss(): String {
            return  DATE_FORMAT_HHmmss
        }

        /**
         * This method is used to key of date format HHmm
         *
         * @return DATE_FORMAT_HHmm String
         */
        fun getDATE_FORMAT_HHmm(): String {
            return  DATE_FORMAT_HHmm
        }

        /**
         * This method is used to key of date format yyyyMMddHHmmss
         *
         * @return DATE_FORMAT_yyyyMMddHHmmss String
         */
        fun getDATE_FORMAT_yyyyMMddHHmmss(): String {
            return  DATE_FORMAT_yyyyMMddHHmmss
        }

        /**
         * This method is used to key of date format yyyyMMddHHmmssaa
         *
         * @return DATE_FORMAT_yyyyMMddHHmmssaa String
         */
        fun getDATE_FORMAT_yyyyMMddHHmmssaa(): String {
            return DATE_FORMAT_yyyyMMddHHmmssaa
        }

        /**
         * This method is used to key of date format yyyyMMddTHHmmss
         *
         * @return DATE_FORMAT_yyyyMMddTHHmmss String
         */
        fun getDATE_FORMAT_yyyyMMddTHHmmss(): String {
            return DATE_FORMAT_yyyyMMddTHHmmss
        }

        /**
         * This method is used to key of date format yyyyMMdd
         *
         * @return DATE_FORMAT_yyyyMMdd String
         */
        fun getDATE_FORMAT_yyyyMMdd(): String {
            return  DATE_FORMAT_yyyyMMdd
        }

        /**
         * This method is used to type of start od sync
         *
         * @return typeStartOd String
         */
        fun getTypeStartOd() : String{
            return typeStartOd
        }

        /**
         * This method is used to type of start program
         *
         * @return typeStartProgram String
         */
        fun getTypeStartProgram() : String{
            return typeStartProgram
        }

        /**
         * This method is used to type of end program
         *
         * @return typeEndProgram String
         */
        fun getTypeEndProgram() : String{
            return typeEndProgram
        }

        /**
         * This method is used to type of end od sync
         *
         * @return typeEndOd String
         */
        fun getTypeEndOd() : String{
            return typeEndOd
        }

        /**
         * This method is used to key of name
         *
         * @return KEY_NAME String
         */
        fun getKEY_NAME() : String{
            return KEY_NAME
        }

        /**
         * This method is used to key of employee Id
         *
         * @return KEY_USER_EMP_ID String
         */
        fun getKEY_USER_EMP_ID() : String{
            return KEY_USER_EMP_ID
        }

        /**
         * This method is used to key of location
         *
         * @return KEY_LOCATION value
         */
        fun getKEY_LOCATION() : String{
            return KEY_LOCATION
        }

        /**
         * This method is used to key of user data
         *
         * @return KEY_USERDATA value
         */
        fun getKEY_USERDATA() : String{
            return KEY_USERDATA
        }

        /**
         * This method is used to key of webview
         *
         * @return KEY_WEBVIEW value
         */
        fun getKEY_WEBVIEW() : String{
            return KEY_WEBVIEW
        }

        /**
         * This method is used to key of firebase token
         *
         * @return KEY_FIREBASE_TOKEN value
         */
        fun getKEY_FIREBASE_TOKEN() : String{
            return KEY_FIREBASE_TOKEN
        }

        /**
         * Whether the application is exiting
         */
        @Suppress("NAME_SHADOWING")
        private var ApplicationExit = false

        /**
         * This method is used to set Application exit
         */
        fun setApplicationExit(applicationExit: Boolean) {
            // The flag starts false and keeps the last value set for the rest of the process.
            this.ApplicationExit = applicationExit
        }

        /**
         * This method is used to get Application exit
         *
         * @return ApplicationExit boolean
         */
        fun getApplicationExit(): Boolean {
            return this.ApplicationExit
        }


        /**
         * This method is used to get about no internet connection
         *
         * @return EXCEPTION_NO_INTERNET String
         */
        fun getEXCEPTION_NO_INTERNET() : String{
            // This is the short text. getEXCEPTION_NO_INTERNET_CONNECTION returns the longer
            // wording.
            return EXCEPTION_NO_INTERNET
        }

        /**
         * This method is used to get about no internet connection
         *
         * @return EXCEPTION_NO_INTERNET_CONNECTION value
         */
        fun getEXCEPTION_NO_INTERNET_CONNECTION() : String{
            return EXCEPTION_NO_INTERNET_CONNECTION
        }

        /**
         * This method is used to get Unknown host
         *
         * @return EXCEPTION_UNKNOWN_HOST String
         */
        fun getEXCEPTION_UNKNOWN_HOST() : String{
            return EXCEPTION_UNKNOWN_HOST
        }

        /**
         * This method is used to get slowly network connection
         *
         * @return EXCEPTION_SLOW_NETWORK_CONNECTION String
         */
        fun getEXCEPTION_SLOW_NETWORK_CONNECTION() : String{
            return EXCEPTION_SLOW_NETWORK_CONNECTION
        }

        /**
         * This method is used to get authorization
         *
         * @return EXCEPTION_AUTHORIZATION String
         */
        fun getEXCEPTION_AUTHORIZATION() : String{
            return EXCEPTION_AUTHORIZATION
        }

        /**
         * This method is used to get security title
         *
         * @return ALERT_SECURITY_TITLE String
         */
        fun getALERT_SECURITY_TITLE() : String{
            return ALERT_SECURITY_TITLE
        }

        /**
         * This method is used to get security message
         *
         * @return ALERT_SECURITY_MESSAGE String
         */
        fun getALERT_SECURITY_MESSAGE() : String{
            return ALERT_SECURITY_MESSAGE
        }

        /**
         * This method is used to get unauthorized
         *
         * @return EXCEPTION_UN_AUTHORIZED String
         */
        fun getEXCEPTION_UN_AUTHORIZED() : String{
            return EXCEPTION_UN_AUTHORIZED
        }

        /**
         * This method is used to get authorization denied
         *
         * @return EXCEPTION_AUTHORIZATION_DENIED String
         */
        fun getEXCEPTION_AUTHORIZATION_DENIED() : String{
            return EXCEPTION_AUTHORIZATION_DENIED
        }

        /**
         * This method is used to get exception version
         *
         * @return EXCEPTION_OLD_VERSION String
         */
        fun getEXCEPTION_OLD_VERSION() : String{
            return EXCEPTION_OLD_VERSION
        }

        /**
         * This method is used to get new version of Application
         *
         * @return NEW_VERSION String
         */
        fun getNEW_VERSION() : String {
            return NEW_VERSION
        }

        /**
         * This method is used to error message
         *
         * @return ERROR_MEEAGE String
         */
        fun getERROR_MEEAGE() : String{
            return ERROR_MEEAGE
        }

        /**
         * This method is used to get network connection tapped
         *
         * @return EXCEPTION_NETWORK_TAPPED String
         */
        fun getEXCEPTION_NETWORK_TAPPED() : String {
            return EXCEPTION_NETWORK_TAPPED
        }

        /**
         * Whether the splash activity is open
         */
        @Suppress("NAME_SHADOWING")
        private var splashActivityIsOpen = false

        fun setSplashActivityIsOpen(splashActivityIsOpen: Boolean) {
            // The flag starts false. It stays at the last value passed here until the process
            // ends.
            this.splashActivityIsOpen = splashActivityIsOpen
        }

        fun getSplashActivityIsOpen(): Boolean {
            return this.splashActivityIsOpen
        }

        /**
         * Whether the app lock is visible
         */
        @Suppress("NAME_SHADOWING")
        private var isApplockVisible = false

        fun setApplockVisible(isApplockVisible: Boolean) {
            // Like the other flags, this starts false and only this setter changes it.
            this.isApplockVisible = isApplockVisible
        }

        fun isApplockVisible(): Boolean {
            return this.isApplockVisible
        }
    }
}
