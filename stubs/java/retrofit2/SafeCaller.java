// Stand-in (not in the served Retrofit 2.9.0): the owner of a request (a screen, presenter or
// callback). When isCancel() is true, com.raltalix.qsapp.network.AbstractSafeCallback drops the
// reply instead of handing it on.
package retrofit2;

public interface SafeCaller {
    boolean isCancel();
}
