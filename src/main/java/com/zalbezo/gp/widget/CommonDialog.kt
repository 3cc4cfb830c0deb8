/*
 * Collects dialog settings through chained Builder calls and turns them into a platform
 * AlertDialog only in create. The setters may come in any order, and one Builder can create
 * several dialogs from the same settings.
 */
package com.zalbezo.gp.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object CommonDialog {

    /**
     * Builds a plain AlertDialog; the message colour is carried by the message text itself.
     */
    class Builder(private val context: Context) {
        /**
         * create skips each button whose text is still null, and passes a null title or message
         * through.
         */
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        /**
         * With no colour the message goes in unchanged; a colour without a message has no effect.
         */
        private var messageColor: Int? = null
        private var positiveText: CharSequence? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeText: CharSequence? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        fun setTitle(title: CharSequence) = apply { this.title = title }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        fun setMessageColor(color: Int) = apply { this.messageColor = color }

        /**
         * getText keeps any styling in the string resource, which getString would drop.
         */
        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener) =
            setPositiveButton(context.getText(textId), listener)

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener) = apply {
            positiveText = text
            positiveListener = listener
        }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener) =
            setNegativeButton(context.getText(textId), listener)

        fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener) = apply {
            negativeText = text
            negativeListener = listener
        }

        fun create(): Dialog {
            val color = messageColor
            val text = message?.let { msg ->
                if (color == null) msg else SpannableString(msg).apply {
                    // The span covers the whole text: for "Retry?" it runs from 0 to 6.
                    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            val builder = AlertDialog.Builder(context).setTitle(title).setMessage(text)
            positiveText?.let { builder.setPositiveButton(it, positiveListener) }
            negativeText?.let { builder.setNegativeButton(it, negativeListener) }
            return builder.create()
        }
    }
}
