/*
 * Text view that rewrites its own text after layout when it runs past maxLines lines. It cuts the
 * last allowed line short, appends an ellipsis and the seeMoreStr label, and colors the label
 * blue. The builder is reused, so each pass clears its text and spans first.
 */
package io.soldemex.cryptotradingacademy.common.ui.widgets

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.soldemex.cryptotradingacademy.R

class SeeMoreTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs, 0) {
    private val maxLines = Int.MAX_VALUE
    private val seeMoreStr = ""

    private val seeMoreSpan by lazy { ForegroundColorSpan(context.getColor(R.color.colorBlue)) }
    private val spannableBuilder by lazy { SpannableStringBuilder() }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Cut the text at the last allowed line and append an ellipsis with the highlighted label
        if (layout.lineCount > maxLines) {
            with(spannableBuilder) {
                clear()
                clearSpans()

                val showMoreStr = " $seeMoreStr"
                // Backs off from the end of the last allowed line by the length of the label with
                // its leading space, plus one for the ellipsis. For example, a visible end of 50
                // with a five-character showMoreStr cuts at 44.
                val visibleCharRange = layout.getLineVisibleEnd(maxLines - 1) - showMoreStr.length - 1
                val trimmedText = text.subSequence(0, visibleCharRange).toString() + "…" + showMoreStr

                append(trimmedText)

                val showMoreStart = trimmedText.indexOf(seeMoreStr)
                setSpan(seeMoreSpan, showMoreStart, showMoreStart + seeMoreStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Setting the text triggers a new layout, which runs this check again.
                text = this
            }
        }
    }
}
