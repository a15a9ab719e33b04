/*
 * An EditText that shows a clear icon on its right edge while the text holds anything besides
 * whitespace and control characters, and empties itself when a touch is released over the right
 * padding strip. It also rolls back insertions of two or more characters that contain characters
 * outside an allowed set. A TextWatcher added at construction does three things: it saves the text
 * and cursor end before each change, checks the inserted span after the change, and toggles the
 * icon once the change settles. A rollback calls setText, which re-enters the watcher, so the
 * isRestoring flag makes that nested pass skip the saving and the checking.
 */
package com.dallerel.android.center.settings.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import app.game.modules.settings.SettingsRes

class ClearEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {
    // 记录 右侧的清除按钮 Drawable
    private var clearDrawable: Drawable? = resources.getDrawable(SettingsRes.drawable.clear_input)
    // 记录 当前激活使用的 清除按钮 Drawable
    private var activeClearDrawable: Drawable? = null

    /**
     * Cursor end saved before a change and used as the start of the inserted span; for example,
     * with "ab" and the cursor at 2, pasting "xyz" gives the span 2..5.
     */
    private var savedSelectionEnd = 0
    /**
     * Full text from before the latest change that was not a rollback; it is restored when an
     * insertion is rejected.
     */
    private var savedText: String? = null

    init {
        // 清除按钮 Drawable 的边界 取其最小宽高
        clearDrawable!!.let { p ->
            val minWidth = p.minimumWidth
            // setCompoundDrawables uses the drawable's existing bounds, so the bounds must be set
            // here or the icon would not be drawn at a usable size.
            p.setBounds(0, 0, minWidth, p.minimumHeight)
        }
        compoundDrawablePadding =
            context.resources.getDimensionPixelSize(SettingsRes.dimen.clear_drawable_padding)
        // 给该EditText 增加一个 内容改变的监听器，所有的输入事件 均体现在这里
        addTextChangedListener(ClearButtonWatcher())
        // 初始化时 隐藏清除按钮
        setClearDrawableVisible(false)
    }

    /**
     * 设置清除按钮是否 显示
     *
     * @param isVisible true表示 显示  false 表示 隐藏
     */
    private fun setClearDrawableVisible(isVisible: Boolean) {
        // 根据参数 确定 当前激活的 清除按钮为 右侧的清除按钮
        activeClearDrawable = if (isVisible) clearDrawable else null
        // 设置该EditText右侧的 清除按钮，其余三侧保持不变
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1],
            activeClearDrawable, compoundDrawables[3]
        )
    }

    /**
     * 检查当前文本中是否存在 非法的字符
     *
     * @param sourceText 待处理的文本
     * @return true表示有非法字符  false表示没有非法字符
     */
    fun hasInvalidChar(sourceText: String): Boolean {
        // Stops at the first rejected character; an empty string returns false.
        var isInvalid = false
        for (i in 0 until sourceText.length) {
            if (!isValidChar(sourceText[i])) {
                isInvalid = true
                break
            }
        }
        return isInvalid
    }

    /**
     * 检測是否为有效字符
     */
    private fun isValidChar(codePoint: Char): Boolean {
        // Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, checking one UTF-16 unit at a
        // time, so surrogate halves (0xD800–0xDFFF), other control codes and 0xFFFE/0xFFFF are
        // rejected.
        return codePoint.code == 0x0000 || codePoint.code == 0x0009 || codePoint.code == 0x000A || codePoint.code == 0x000D ||
                codePoint.code >= 0x0020 && codePoint.code <= 0xD7FF || codePoint.code >= 0xE000 && codePoint.code <= 0xFFFD ||
                codePoint.code >= 0x10000 && codePoint.code <= 0x10FFFF
    }

    /**
     * The clear zone is the right strip, totalPaddingRight wide, which covers the icon, its
     * padding and the view padding; with width 600 and totalPaddingRight 80, a release at x
     * between 520 and 600 clears the text. The event still goes to super, so normal focus and
     * cursor handling keep working.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val width = width.toFloat()
        val touchClearCloseDistance = totalPaddingRight.toFloat()
        if (event.action == MotionEvent.ACTION_UP) {
            if (x > width - touchClearCloseDistance && x < width && event.y < height) {
                setText("")
            }
        }
        return super.onTouchEvent(event)
    }

    // 实现 输入内容改变的监听
    inner class ClearButtonWatcher : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Skipped during a rollback so the snapshot that is being restored is not overwritten.
            if (!isRestoring) {
                savedSelectionEnd = selectionEnd
                savedText = charSequence.toString()
            }
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (!isRestoring) {
                // Only multi-character insertions such as pastes are checked; single typed
                // characters pass through unchecked.
                if (count >= 2) {
                    // If the saved cursor plus count runs past the new text, the span cannot be
                    // cut out, so the check is skipped.
                    if (savedSelectionEnd + count > charSequence.length) {
                        return
                    }
                    val text = charSequence.subSequence(
                        savedSelectionEnd,
                        savedSelectionEnd + count
                    )
                    if (hasInvalidChar(text.toString())) {
                        // 设置标识符
                        isRestoring = true
                        // 回滚保存的文本内容
                        setText(savedText)
                        // After restoring, the cursor goes to the end of the text.
                        val etext = this@ClearEditText.text
                        if (etext is Spannable) {
                            Selection.setSelection(etext, etext.length)
                        }
                    }
                }
            } else {
                // This is the nested pass caused by setText(savedText); clearing the flag here
                // lets the next user edit be checked again.
                isRestoring = false
            }
        }

        override fun afterTextChanged(editable: Editable) {
            // Trims every character up to a space, so "  " hides the icon and " a " shows it.
            val text = text.toString().trim { it <= ' ' }
            if ("" != text) {
                if (text.isNotEmpty()) setClearDrawableVisible(true) else setClearDrawableVisible(
                    false
                )
            } else {
                setClearDrawableVisible(false)
            }
        }
    }

    /**
     * True only from the start of a rollback until the nested onTextChanged it triggers.
     */
    private var isRestoring = false
}
