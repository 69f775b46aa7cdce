/*
 * Formats a throwable's stack frames as text and gathers keyed error messages into one block with
 * those frames appended after them.
 */
package com.linecorp.settings.transcoding

class ErrorMessagesLogger {

    companion object {
        /**
         * Joins the frames with newlines and adds none after the last; an empty trace gives an
         * empty string.
         */
        fun getStackTraces(throwable: Throwable): String {
            val stackTrace = throwable.stackTrace
            val sb = StringBuilder()
            var i = 0
            val length = stackTrace.size
            while (i < length) {
                sb.append(stackTrace[i])
                if (i < stackTrace.size - 1) {
                    sb.append("\n")
                }
                i++
            }

            return sb.toString()
        }
    }

    class Creator {

        class ErrorMessageAppender {
            var stackTraces = ""
            private var messages = ""

            fun appendMessage(key: String, message: String) {
                // The "errorMessages" key adds the bare message; any other key adds "key:
                // message". Each entry ends with a newline.
                if (key == "errorMessages") {
                    messages = messages + message + "\n"
                } else {
                    messages = messages + key + ": " + message + "\n"
                }
            }

            override fun toString(): String {
                // trim removes the separator newline when one part is empty, so no messages and no
                // traces give "".
                return (messages + "\n" + stackTraces).trim()
            }
        }
    }
}
