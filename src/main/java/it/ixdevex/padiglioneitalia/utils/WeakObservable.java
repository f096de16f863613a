package it.ixdevex.padiglioneitalia.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * An Observable that holds its observers weakly, so a long-lived singleton never keeps an activity
 * alive. Collected observers are dropped.
 */
public class WeakObservable extends Observable {

	private final List<WeakReference<Observer>> observers = new ArrayList<WeakReference<Observer>>();

	@Override
	public synchronized void addObserver(Observer o) {
		if (o == null)
			throw new NullPointerException();
		deleteObserver(o);
		observers.add(new WeakReference<Observer>(o));
	}

	/**
	 * Removes o, and every observer that was collected.
	 */
	@Override
	public synchronized void deleteObserver(Observer o) {
		for (Iterator<WeakReference<Observer>> it = observers.iterator(); it.hasNext();) {
			Observer observer = it.next().get();
			if (observer == null || observer == o)
				it.remove();
		}
	}

	@Override
	public void notifyObservers(Object data) {
		List<Observer> live = new ArrayList<Observer>();
		synchronized (this) {
			if (!hasChanged())
				return;
			clearChanged();
			deleteObserver(null);
			for (WeakReference<Observer> reference : observers)
				live.add(reference.get());
		}
		for (Observer observer : live) {
			if (observer != null)
				observer.update(this, data);
		}
	}
}
