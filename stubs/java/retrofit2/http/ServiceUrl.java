// Stand-in (not in the served Retrofit 2.9.0): the base URLs of one service interface, one for the
// debug (develop) mode and one for release. com.raltalix.qsapp.network.ServiceManager reads it.
package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceUrl {
    String debugurl();

    String releaseurl();
}
