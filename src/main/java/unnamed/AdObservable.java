package unnamed;

import java.util.Observable;

/** Tells its observers of every event (marks itself changed first, so each notify reaches them). */
public class AdObservable extends Observable {

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
