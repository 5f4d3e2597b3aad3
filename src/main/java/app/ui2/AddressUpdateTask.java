/*
 * Runs on the handler's thread once geocoding finishes. It copies each address onto the user at
 * the same index, refreshes the member list and menu, then interrupts the fragment's shared
 * thread.
 */
package app.ui2;

import app.data.UserRecord;

class AddressUpdateTask implements Runnable {
	 final GeocodeTask task;
	 AddressUpdateTask(GeocodeTask task){this.task=task;}
	 @Override
     public void run() {
		 for(int c = 0; c < task.fragment.users.size(); c++) {
	        	try {
	        	((UserRecord) task.fragment.users.get(c)).setAddress((String)task.fragment.addresses.get(c));
	        	} catch(Exception e) {}
	        }
	        task.fragment.userAdapter.notifyDataSetChanged();
	        task.fragment.refreshOptionsMenu(false);
	        task.fragment.thread.interrupt();
	 }
}
