// Stand-in for the lifecycle library's Observer, which is served only as an AAR.
package androidx.lifecycle;

public interface Observer {
    void onChanged(Object value);
}
