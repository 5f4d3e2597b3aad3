/*
 * Toggles the tapped panic alert setting, swaps its check icon, and records the new state in the
 * fragment's pending preference editor.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.qualavia.connected.R;
import reusables.AppUtils;

class PanicItemClickListener implements AdapterView.OnItemClickListener {

    private final PanicAlertFragment f;

    PanicItemClickListener(PanicAlertFragment f) {
        this.f = f;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        ImageView viewIcon = (ImageView)v.findViewById(R.id.select);

        boolean alertDefault = false;
        if(f.items.get(position).isEnabled()){
            f.items.get(position).setEnabled(false);
            viewIcon.setImageResource(R.drawable.unchecked);
        }
        else{
            f.items.get(position).setEnabled(true);
            viewIcon.setImageResource(R.drawable.checked);
            alertDefault = true;
        }

        // Row order fixes the key: row 0 is SMS, row 1 email and row 2 push. Tapping an enabled
        // row 1 stores false under panicEmailKey; rows past 2 change only the in-memory item.
        switch (position) {
            case 0:
                f.prefsEditor.putBoolean(AppUtils.panicSmsKey, alertDefault);
                break;

            case 1:
                f.prefsEditor.putBoolean(AppUtils.panicEmailKey, alertDefault);
                break;

            case 2:
                f.prefsEditor.putBoolean(AppUtils.panicPushKey, alertDefault);
                break;

            default:
                break;
        }

        f.adapter.notifyDataSetChanged();
    }

}
