/*
 * Holds string helpers that accept null. They check for emptiness, turn null, blank or literal
 * "null" input into plain strings, test a numeric pattern and match fixed category spellings.
 */
package com.obteren.network.utils

class TextUtils {
    companion object {
        fun isEmpty(input: String?): Boolean {
            return input == null || input.isEmpty()
        }


        /**
         * The trim drops every character up to ' ' (spaces and control characters) but is used
         * only for the checks. A non-blank value is returned untrimmed, so " abc " stays " abc "
         * while "  NULL " becomes "".
         */
        fun getString(input: Any?): String {

            if (input != null) {
                return if (input.toString().trim { it <= ' ' } == "") "" else {

                    if (input.toString().trim { it <= ' ' }.equals("null", true)) {
                        ""
                    } else input.toString()
                }
            }
            return ""

        }

        fun getString(input: String?): String {
            if (input != null) {
                return if (input.trim { it <= ' ' } == "") "" else {

                    if (input.trim { it <= ' ' }.equals("null", true)) {
                        ""
                    } else input.toString()
                }
            }
            return ""
        }

        fun setSelectionLength(value: String): Int {

            return if (value.isNotEmpty()) {
                value.length
            } else 0

        }

        /**
         * Accepts an optional minus sign, digits and an optional fraction: "-12.5" matches, but
         * "+1", ".5" and "1." do not.
         */
        fun isNumeric(str: String): Boolean {
            val regex = "-?\\d+(\\.\\d+)?".toRegex()
            return str.matches(regex)
        }

        /**
         * Only these four exact spellings match, so "OTHERS" returns false.
         */
        fun isOthers(str: String): Boolean {
            //others
            return str == "others" || str == "Others" || str == "other" || str == "Other"
        }

        fun isSales(str: String): Boolean {

            return str == "sales" || str == "Sales" || str == "SALES"
        }


    }

}
