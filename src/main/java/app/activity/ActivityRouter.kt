/*
 * Picks the Activity class the app launches by testing two on/off flags in a fixed priority order,
 * with a class from ActivityClassProvider as the last fallback.
 */
package app.activity

import android.app.Activity
import app.gamecenter.ActivityClassProvider
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.GameHallActivity

/**
 * 统一的启动Activity路由器
 */
object ActivityRouter {
    /**
     * 获取应该启动的主Activity类
     * 优先级顺序：
     * 1. 启用AppActivity时使用 AppActivity
     * 2. 启用GameHall时使用 GameHallActivity
     * 3. 否则使用 ActivityClassProvider 提供的类，默认 GameHallActivity
     */
    @JvmStatic
    fun getTargetActivity(): Class<out Activity> {
        // Branches are tested top to bottom and the first true flag wins, so AppActivity outranks
        // GameHallActivity. ActivityClassProvider is asked only when both flags are false.
        return when {
            isAppActivityEnabled() -> AppActivity::class.java
            isGameHallEnabled() -> org.cocos2dx.javascript.GameHallActivity::class.java
            else -> {
                //兜底，不应该走到这里
                ActivityClassProvider.getActivityClass() ?: GameHallActivity::class.java
            }
        }
    }

    /**
     * 检查是否启用了GameHall
     */
    @JvmStatic
    fun isGameHallEnabled(): Boolean {
        return true
    }

    /**
     * 检查是否启用了AppActivity
     */
    @JvmStatic
    fun isAppActivityEnabled(): Boolean {
        // As written this returns true, so getTargetActivity returns AppActivity and
        // isGameHallOnly returns false.
        return true
    }

    /**
     * 检查是否两者都未启用
     */
    @JvmStatic
    fun isGameHallOnly(): Boolean = !isGameHallEnabled() && !isAppActivityEnabled()

}
