// Stand-in (not in the served Retrofit 2.9.0): a parameter sent as a form field of the POST body.
// com.raltalix.qsapp.network.ServiceManager puts these fields into an okhttp3.FormBody, which
// HuluInterceptor then moves into the encrypted JSON body. A null value is left out.
package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface PostQuery {
    String value();
}
