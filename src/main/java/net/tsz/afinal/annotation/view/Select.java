package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Select注解属性
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Select {

	/**
	 * 选择事件调用的方法名字
	 */
	String selected();

	/**
	 * 没有选择事件调用的方法
	 */
	String noSelected() default "";
}
