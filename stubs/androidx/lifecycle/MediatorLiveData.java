// Stand-in for the lifecycle library's MediatorLiveData, which is served only as an AAR and keeps
// its Source private: a Source forwards each value of its LiveData to its observer.
package androidx.lifecycle;

public class MediatorLiveData extends LiveData {
    public static final class Source implements Observer {
        public final LiveData liveData;
        public final Observer observer;

        public Source(LiveData liveData, Observer observer) {
            this.liveData = liveData;
            this.observer = observer;
        }

        @Override
        public void onChanged(Object value) {
            // Forwards every value; the real Source skips values it has already seen, by version.
            observer.onChanged(value);
        }
    }
}
