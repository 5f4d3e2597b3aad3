/*
 * Handles a choice in the circle spinner: the "Add new" entry starts adding a circle, the "Circle
 * name" entry is ignored, and any other entry saves and shows that circle.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

class CircleSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final CircleOptionsFragment owner;
	
	CircleSpinnerListener(CircleOptionsFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View widget, int position, long id)
	{
		// Entries are matched on their name text and exact case, and position indexes the owner's
		// circleList directly.
		if (owner.circleList.get(position).getName().toString().equals("Add new"))
        {
        	owner.addCircle();
        }
        else if (!owner.circleList.get(position).getName().toString().equals("Circle name"))
        {
        	owner.saveAndShowCircle(owner.circleList.get(position).getId());
        }
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
}
