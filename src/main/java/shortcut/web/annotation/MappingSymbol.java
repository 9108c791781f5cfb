/*
 * Runtime retention keeps both elements visible to reflection, and each element defaults to the
 * empty string, so an element that is left out reads as "" rather than null.
 */
package shortcut.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On an EntCrmAction class, BindingSymbol names the request parameter that selects the method; on
 * a method, MethodInvoke is the value of that parameter that calls it (see EntCrmAction.execute).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface MappingSymbol {
	String BindingSymbol() default "";

	String MethodInvoke() default "";
}
