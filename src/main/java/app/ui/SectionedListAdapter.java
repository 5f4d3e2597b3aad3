/*
 * Supplies fast-scroll section letters for a list of places. The constructor records the first
 * index at which each upper-cased first letter of a name appears, then sorts the letters for
 * getSections.
 */
package app.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import app.data.PlaceInfo;

import com.qualavia.connected.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class SectionedListAdapter extends ArrayAdapter implements SectionIndexer{
	HashMap sectionPositions = new HashMap();
	String[] sections;
    
	public SectionedListAdapter(Context context, ArrayList items) {
        super(context, R.layout.multiple_simple_list, items);
        int totalSize = items.size();
        for (int i=0; i<totalSize; ++i)
        {
            // Section is first letter
            String section = ((PlaceInfo)items.get(i)).getName().substring(0,1).toUpperCase();
            if (!sectionPositions.containsKey(section))
            {
            	sectionPositions.put(section, i);
            }
        }

        // Sort the sections for display purposes
        Set keys = sectionPositions.keySet();
        ArrayList sectionList = new ArrayList(keys);
        Collections.sort(sectionList);
        
        // Convert the sections back into an array
        sections = new String[sectionList.size()];
        sections = (String[])sectionList.toArray(sections);
        
        
	}

	
	@Override
	public int getPositionForSection(int section) {
		// Maps a section index through the sorted array back to its first item index; with the
		// example above, section 0 is "A" and returns 1.
		return (Integer) sectionPositions.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

}
