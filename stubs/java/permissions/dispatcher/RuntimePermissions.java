// Stand-in for PermissionsDispatcher's annotation (com.github.hotchemi:permissionsdispatcher-annotations is not
// served by Maven Central; later versions need androidx): marks a class whose dispatcher is written by hand.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
