/*
 * Lists suggestion objects as plain text and returns the chosen object to a listener. newInstance
 * puts the title and the object list into the arguments, and onCreateView inflates the list and
 * sets a default title. onActivityCreated then maps each CommanderPredictionObject to its value
 * and each LocationObject to its displayText, skipping any other type. A click passes the original
 * object at the clicked position to mListener and dismisses the dialog.
 */
package com.pelnorex.pelnorex.mix_search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;

import java.io.Serializable;
import java.util.ArrayList;

public class SuggectionsDialog extends DialogFragment implements AdapterView.OnItemClickListener{

    public OnSuggectionClickListener mListener;

    private ListView _placesList;
    private Context _context;
    /**
     * Holds the original objects, and click positions index into this list, so they match the
     * shown rows only when every element is one of the two mapped types.
     */
    private ArrayList<Object> _predictionObjectList;

    //====Dialog instantiator
    public static SuggectionsDialog newInstance(String title, ArrayList<Object> objList) {

        SuggectionsDialog scf = new SuggectionsDialog();

        Bundle bundle = new Bundle();
        // Stored as a Serializable but read back with getString, which works because the value is
        // a String.
        bundle.putSerializable("title", title);
        bundle.putSerializable("objectList", objList);


        scf.setArguments(bundle);

        return scf;
    }

    public void setOnItemSelectedListener(OnSuggectionClickListener l) {
        mListener = l;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = super.onCreateDialog(savedInstanceState);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.place_list_dialog, container);

        _placesList = (ListView)v.findViewById(R.id.list);

        _context = getActivity();
        // Default title, replaced in onActivityCreated when the arguments carry a non-empty title.
        this.getDialog().setTitle(_context.getResources().getString(R.string.address_title));

        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String title = getArguments().getString("title");
        if (title != null && !title.isEmpty())
            this.getDialog().setTitle(title);

        // Get the query objects passed from the dialog builder
        Serializable obj = getArguments().getSerializable("objectList");
        ArrayList<String> moddedList = new ArrayList<String>();

        // Nothing is shown if the argument is missing or is not an ArrayList.
        if(obj instanceof ArrayList){
            _predictionObjectList = (ArrayList<Object>) obj;
            for(Object o : _predictionObjectList){
                if(o instanceof CommanderPredictionObject)
                    moddedList.add(((CommanderPredictionObject) o).value);
                else if(o instanceof LocationObject)
                    moddedList.add(((LocationObject) o).displayText);
            }

            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,moddedList);
            _placesList.setAdapter(listAdapter);
            _placesList.setOnItemClickListener(this);

            try {

                // An activity that implements the interface replaces any listener set through
                // setOnItemSelectedListener; otherwise the cast fails silently and that listener
                // stays.
                mListener = (OnSuggectionClickListener)getActivity();

            } catch (ClassCastException e) { }

            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The dialog closes even when no listener is set.
        if(mListener != null) mListener.onSuggestionClick(_predictionObjectList.get(position));
        dismiss();
    }

    /**
     * Makes the dialog non-cancelable and commits allowing state loss, so showing it after the
     * activity has saved its state does not throw; any exception is swallowed and the dialog is
     * simply not shown.
     */
    public void show(FragmentTransaction ft)
    {
        try {
            setCancelable(false);
            ft.add(this, null);
            ft.commitAllowingStateLoss();
        }
        catch(Exception  e){}
    }

    //Interface OnSuggectionClickListener
    public interface OnSuggectionClickListener {

        void onSuggestionClick(Object object);

    }
}
