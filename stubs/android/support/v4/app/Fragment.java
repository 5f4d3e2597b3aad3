// Stand-in for the support library's Fragment (shortened names as the app calls them), handing on to android.app.Fragment.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
	// framework callbacks, each handed to its short hook
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		a(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return a(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		k();
	}

	@Override
	public void onPause() {
		super.onPause();
		l();
	}

	@Override
	public void onStop() {
		super.onStop();
		m();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		n();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		o();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		g(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		a(requestCode, resultCode, data);
	}

	// short hooks (onCreate, onCreateView, menu, onResume, onPause, onStop, onDestroyView, onDestroy, state, result)
	public void d(Bundle savedInstanceState) {
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void a(Menu menu, MenuInflater inflater) {
	}

	public boolean a(MenuItem item) {
		return false;
	}

	public void k() {
	}

	public void l() {
	}

	public void m() {
	}

	public void n() {
	}

	public void o() {
	}

	public void g(Bundle outState) {
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}

	// short calls
	public final android.app.Activity c() {
		return getActivity();
	}

	public final Resources d() {
		return getResources();
	}

	public final p e() {
		return new p(getFragmentManager(), this);
	}

	public final Bundle b() {
		return getArguments();
	}

	public void b(Bundle args) {
		setArguments(args);
	}

	public void b(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}

	public final String a(int resId) {
		return getString(resId);
	}

	public void a(Intent intent) {
		startActivity(intent);
	}

	public void a(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public View i() {
		return getView();
	}
}
