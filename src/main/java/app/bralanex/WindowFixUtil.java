/*
 * Uses reflection to wrap two framework handlers so that a WindowManager.BadTokenException thrown
 * while they process messages is logged and dropped. hookActivityHandler puts a
 * HandlerCallbackProxy in place of the Handler.Callback of ActivityThread's mH handler.
 * hookToastHandler puts a TNHandlerProxy in place of a Toast's TN mHandler, and only below Android
 * O. Both check for an existing proxy first, so repeated calls do not stack wrappers, and both log
 * and give up on any reflection failure.
 */
package app.bralanex;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import app.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowFixUtil {
    private static final String TAG = "WindowBadTokenExceptionFixUtil";

    public static void hookActivityHandler() {
        try {
            Class c_ActivityThread = Class.forName("android.app.ActivityThread");
            Method func_CurrentActivityThread = c_ActivityThread.getMethod("currentActivityThread");
            func_CurrentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object obj_CurrentActivityThread = func_CurrentActivityThread.invoke(null);
            Field field_mH = c_ActivityThread.getDeclaredField("mH");
            field_mH.setAccessible(true);
            Handler mH = (Handler) field_mH.get(obj_CurrentActivityThread);

            Field field_mCallback = Handler.class.getDeclaredField("mCallback");
            field_mCallback.setAccessible(true);
            Handler.Callback mCallback = (Handler.Callback) field_mCallback.get(mH);
            // Already wrapped means nothing to do; otherwise the current callback, which may be
            // null, is kept inside the proxy.
            if (!(mCallback instanceof HandlerCallbackProxy)) {

                HandlerCallbackProxy handlerCallbackProxy = new HandlerCallbackProxy(mH, mCallback);

                field_mCallback.set(mH, handlerCallbackProxy);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "addActivityWindowBadTokenExceptionCatch() reflection exception");
        }

    }

    public static void hookToastHandler(Toast toast) {
        // On O and later the toast is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        try {
            Field field_mTN = Toast.class.getDeclaredField("mTN");
            field_mTN.setAccessible(true);
            Object obj_mTN = field_mTN.get(toast);
            Class<Toast> toastClass = Toast.class;
            Class<?>[] innerClasses = toastClass.getDeclaredClasses();
            Class<?> innerClass = null;
            // Takes the first nested class of Toast whose name contains "TN"; if none matches,
            // nothing is changed.
            for (Class<?> cs : innerClasses) {
                if (cs.getName().contains("TN")) {
                    innerClass = cs;
                    break;
                }
            }
            if (innerClass != null) {

                Field field_mHandler = innerClass.getDeclaredField("mHandler");
                field_mHandler.setAccessible(true);
                Handler mHandler = (Handler) field_mHandler.get(obj_mTN);
                // Returns without rewrapping a handler this class has already proxied.
                if (mHandler instanceof TNHandlerProxy) {
                    return;
                }
                TNHandlerProxy handlerProxy = new TNHandlerProxy(mHandler);
                field_mHandler.set(obj_mTN, handlerProxy);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "addToastWindowBadTokenExceptionCatch() reflection exception");
        }
    }

    /**
     * Handler 代理类
     */
    public static class HandlerCallbackProxy implements Handler.Callback {

        /**
         * Message code this proxy handles itself; every other code goes to the saved callback.
         */
        public static final int LAUNCH_ACTIVITY = 100;

        private Handler.Callback mCallback;
        private Handler handler;
        // mCallback为mH中的CallBack，将mCallback的引用保存起来，之后调用
        public HandlerCallbackProxy(Handler handler, Handler.Callback callback) {
            this.handler = handler;
            this.mCallback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {

            // Handler.dispatchMessage skips the handler's own handleMessage when the callback
            // returns true, so calling it here and returning true runs it exactly once. For this
            // code the saved callback is never consulted.
            switch (msg.what) {
                case LAUNCH_ACTIVITY:
                    // 直接交给原有 mH 处理，并屏蔽 BadTokenException
                    try {
                        handler.handleMessage(msg);
                    } catch (WindowManager.BadTokenException e) {
                        // 屏蔽错误
                        Logger2.error(TAG, "HHandlerCallbackProxy WindowManager.BadTokenException");
                    }
                    Logger2.debug(TAG, "HHandlerCallbackProxy handleMessage() msg.what=LAUNCH_ACTIVITY return true");
                    return true;
            }

            // For other codes the saved callback's answer is returned; false, including when no
            // callback was saved, lets mH run its normal handleMessage.
            if (mCallback != null) {
                Logger2.debug(TAG, "HHandlerCallbackProxy handleMessage() msg.what=" + msg.what + " mCallback.handleMessage(msg)");
                return mCallback.handleMessage(msg);
            }

            Logger2.debug(TAG, "HHandlerCallbackProxy handleMessage() msg.what=" + msg.what + " return false");

            return false;
        }
    }

    /**
     * Toast TN 的 Handler 代理类
     */
    public static class TNHandlerProxy extends Handler {

        private Handler target;
        public TNHandlerProxy(Handler target) {
            // Built on the target's looper so proxied messages run on the same thread as before.
            super(target.getLooper());
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Logger2.debug(TAG, "TNHandlerProxy handleMessage() msg.what=" + msg.what);
                // Only BadTokenException is caught; any other exception from the target
                // propagates.
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // 屏蔽错误
                Logger2.error(TAG, "TNHandlerProxy WindowManager.BadTokenException");
            }
        }
    }
}
