// Stand-in for the support library's FragmentManager (shortened name), handing on to android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class p {
	public final FragmentManager manager;
	private final android.app.Fragment owner;

	public p(FragmentManager manager, android.app.Fragment owner) {
		this.manager = manager;
		this.owner = owner;
	}

	// findFragmentById; <fragment> tags in a fragment's layout land in its child manager, so that is searched first
	public Fragment a(int id) {
		android.app.Fragment found = null;
		if (owner != null && owner.getActivity() != null)
			found = owner.getChildFragmentManager().findFragmentById(id);
		if (found == null)
			found = manager.findFragmentById(id);
		return (Fragment) found;
	}

	// beginTransaction
	public aa a() {
		return new aa(manager.beginTransaction(), manager);
	}
}
