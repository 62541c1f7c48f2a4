/*
 * Runtime-readable annotation for classes that names a table and optionally gives a prefix, a
 * table type (default Default) and forwardMonths, default "1".
 */
package br.framework.annotations;

import br.framework.classes.helpers.Types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface TableAnnotation {
	String tableName();
    String prefix() default "";
	Types.TableType tableType() default Types.TableType.Default;
    String forwardMonths() default "1";
}
