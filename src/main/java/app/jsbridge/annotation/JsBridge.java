package app.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解类，用于生成方法调度代码.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface JsBridge {

    /** 生成的方法调度代码的类名的后缀 */
    String generatedClassNameSuffix() default "_JsMethodDispatcher";

    /** 方法调度方法名称 */
    String dispatchMethodName() default "dispatchMethods";
}
