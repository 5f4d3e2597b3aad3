// Stand-in for the support library's FragmentTransaction (shortened name), handing on to android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class aa {
	private final FragmentTransaction transaction;
	private final FragmentManager manager;
	private FragmentTransaction other;

	public aa(FragmentTransaction transaction, FragmentManager manager) {
		this.transaction = transaction;
		this.manager = manager;
	}

	// add
	public aa a(int containerId, android.app.Fragment fragment) {
		transaction.add(containerId, fragment);
		return this;
	}

	// remove, in the manager that holds the fragment (a child manager for nested fragments)
	public aa a(android.app.Fragment fragment) {
		FragmentManager owner = fragment.getFragmentManager();
		if (owner != null && owner != manager) {
			if (other == null)
				other = owner.beginTransaction();
			other.remove(fragment);
		} else
			transaction.remove(fragment);
		return this;
	}

	// commit
	public int b() {
		if (other != null)
			other.commit();
		return transaction.commit();
	}

	// commitAllowingStateLoss
	public int c() {
		if (other != null)
			other.commitAllowingStateLoss();
		return transaction.commitAllowingStateLoss();
	}
}
